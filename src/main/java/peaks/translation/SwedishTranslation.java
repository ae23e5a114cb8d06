/*
 * Fills the inherited lookup table with Swedish display texts keyed by English identifiers, and
 * sets the translation's name. All work happens in the constructor. It relies on table already
 * existing when this body runs, which Java guarantees for anything the superclass or its field
 * initialisers create. Keys cover login, audio recording, main menu, user and patient
 * registration, scoring and data transfer screens. Some values end in a colon or a space so they
 * can serve as labels or prefixes.
 */
package peaks.translation;

public class SwedishTranslation extends Translation {

  /**
   * Each put stores one key/value pair. A lookup has to use the key exactly as written here,
   * including unusual spellings such as Unkonwn, or it will not find these values.
   */
  public SwedishTranslation() {
         
    
    // name is assigned in the body, not passed to a superclass constructor, so the implicit
    // no-argument super constructor has already run.
    this.name = "SwedishTranslation";


       // Values contain å, ä and ö, so the compiler must read this file in the encoding it was
       // saved in. A mismatch turns them into garbled characters at run time.
       table.put("Yes", "ja");
	table.put("No", "nej");
	table.put("Enter", "fyll i");
	table.put("Back", "tillbaka");
	
	table.put("Gender", "kön");
	table.put("Male", "manlig");
	table.put("Female", "kvinnlig");

	
        // Values like this one end with a colon so they can stand directly before an input field.
        table.put("Password", "lösenord:");
	table.put("LoginServer", "server:");
	table.put("LoginUser", "användare:");
	// The trailing space is part of the stored text, so anything joined after the greeting stays
	// separated from it.
	table.put("WelcomeMessage","Välkommen hos Peaks! ");
	table.put("LoginLMELabel","Universitetsinstitutionen för mönsterigenkänning");
        table.put("LoginPhoniatricsLabel","Foniatrisk och barnaudiologisk avdelning");
	table.put("LoginFAULabel","Universitetet Erlangen-Nürnberg");
	table.put("LoginLoginButton","Logga in");
	table.put("LanguageSelectionLabel","språk:");
	table.put("LoginMictestButton","mikrofontest");
	table.put("LoginNewUserButton","ny användare");

	
	
// Ends in colon and space, so a detail appended after it reads as a continuation of the message.
table.put("LoginServerError","fel i servern: ");

table.put("AudioRecorderPanelPlay", "spela upp");
table.put("AudioRecorderPanelRecord", "inspelning");
table.put("AudioRecorderPanelPause", "paus");
table.put("AudioRecorderPanelStop","stopp");
table.put("AudioRecorderPanelCont","fortsätt");

	
// Several main-menu labels also end in a colon, while button texts such as the one for deleting a
// patient do not.
table.put("MainMenuPatients", "patient:");
table.put("MainMenuRecordings", "inspelnings:");
table.put("MainMenuRecord", "inspelningar");
table.put("MainMenuDate", "datum");
table.put("MainMenuNewPatient", "ny patient");
table.put("MainMenuDelete", "radera patient");
table.put("MainMenuPatientEdit", "jobba med patient");
table.put("MainMenuRecordButton","inspelning");
table.put("MainMenuTransliteration","transkription");
table.put("MainMenuIntelligibilityScoring","global utvärdering");
table.put("MainMenuPhonescoring","utvärdering av ljud");
table.put("MainMenuAutomaticEvaluation","automatisk utvärdering");
table.put("MainMenuTranscriptionEvaluation","utvärdering av transkriptionen");

table.put("MainMenuComparisonModule","jämförelse av utvärderingarna");

table.put("MainMenuSammonCompute", "göra Sammon-karta");
table.put("MainMenuSammonView", "Sammon-vy");
table.put("MainMenuTypeOfScore", "slag av utvärdering:");

table.put("ExcelExport","Excel Export");

table.put("MainMenuEnd", "slut");
table.put("MainMenuNewNodeName", "namn på nya noden: ");
table.put("MainMenuSinglePatientOnlyError", "Var god gör ett entydigt val!");
table.put("MainMenuError", "fel: ");

table.put("MainMenuResultType", "slag av resultat: ");
table.put("MainMenuResultSelection", "Var god välj arten av resultat");

table.put("MainMenuNumberOfLablers", "antal av bedömare: ");
table.put("MainMenuLabelers", "bedömare");
table.put("MainMenuLabeler", "bedömare ");

table.put("UserRegisterName", "namn:");
table.put("UserRegisterPasswd", "lösenord:");
table.put("UserRegisterPasswdConf", "lösenord (bekräfta):");
table.put("UserRegisterEmail", "epost:");
table.put("UserRegisterTempPath", "lokal förteckning:");
table.put("UserRegisterRegister", "registrera");


// These five keys were already put above under the same names. If table keeps one value per key,
// as a Map does, these later texts are the ones that remain, so moving either block changes what
// the recorder panel shows.
table.put("AudioRecorderPanelPlay", "uppspelning");
table.put("AudioRecorderPanelRecord", "inspelning");
table.put("AudioRecorderPanelPause", "paus");
table.put("AudioRecorderPanelStop", "Stop");
table.put("AudioRecorderPanelCont", "nästa");

table.put("RecordPanelBack", "föregående");
table.put("RecordPanelStop", "stopp");
table.put("RecordPanelForward", "nästa");
table.put("RecordPanelForwardRight", "riktigt/nästa");
table.put("RecordPanelForwardWrong", "felakig/nästa");

// Patient form labels all end in a colon, matching the field-label style of the login and user
// forms.
table.put("PatientRegisterID", "ID:");
table.put("PatientRegisterBirthDate", "födelsedag:");
table.put("PatientRegisterMothersTongue", "moderns språk:");
table.put("PatientRegisterFathersTongue", "faderns språk:");
table.put("PatientRegisterDiagnosticFindings", "undersökningsfynd:");
table.put("PatientRegisterTumorType", "arten av tumör:");

table.put("PatientRegisterTNM", "TNM-klassificering:");
table.put("PatientRegisterTumorSize", "tumorstorlek:");
table.put("PatientRegisterDateOfSurgery", "operationsdatum:");
table.put("PatientRegisterTypeOfSurgery", "arten av operation:");
table.put("PatientRegisterNumberOfSurgeries", "antal av operationer:");
table.put("PatientRegisterTumorPosition", "tumorlokalisation:");
table.put("PatientRegisterIrradiation", "strålterapi:");
table.put("PatientRegisterChemoTherapy", "kemoterapi:");
table.put("PatientRegisterDentalProsthesis", "tandprotes:");
table.put("PatientRegisterSmoke", "rökare:");
table.put("PatientRegisterWeight", "vikt:");
table.put("PatientRegisterHeight", "kroppslängd:");



table.put("RecordSelectionRecord", "inspelning:");
table.put("RecordSelectionType", "art:");
table.put("RecordSelectionBegin", "inspelning");
table.put("RecordSelectionCreateLink", "skapa länk till inspelning");
// The instruction ends in a colon because the address to send to the patient is meant to follow
// it.
table.put("RecordSelectionLinkInstruction", "Var god sänd denna adress till patienten för att kunna genomföra inspelningen:");


table.put("GlobalScoringTitle", "global utvärdering");
table.put("GlobalScoringType", "art: ");
table.put("GlobalScoringIntelligibility", "förståelighet");
table.put("GlobalScoringQuality", "kvalitet");
table.put("GlobalScoringPoliteness", "artighet");
table.put("GlobalScoringNoScore","inget betyg");
table.put("GlobalScoringVeryGood","mycket bra");
table.put("GlobalScoringGood","bra");
table.put("GlobalScoringSatisfactory","tillfredsställande");
table.put("GlobalScoringSufficient","knappt godkänt");
// Unlike the neighbouring grade names, this value is a full yes/no question.
table.put("GlobalScoringSufficientRating","Utvärderingen räcker. Vill ni gå tillbaka till huvudmenyn?");
table.put("GlobalScoringNotEnough","ej godkänt");
table.put("GlobalScoringChangePatient","skifta patient");

table.put("PhoneticScoringTransliteration","transkription");
table.put("PhoneticScoringRecognizerPhonInventory","taligenkänningsprogrammets ljudförråd");
table.put("PhoneticScoringPhonemesOfCurrentTurn","utsagans ljud");
table.put("PhoneticScoringAdditionalPhonInventory","ytterligare ljudförråd");
table.put("PhoneticScoringNotEnoughSpaces","för få mellanslag");
table.put("PhoneticScoringLokalizationShift","tillbakasättning");
table.put("PhoneticScoringNasality","nasalering");
table.put("PhoneticScoringTension","tension");
table.put("PhoneticScoringElision","elision");
table.put("PhoneticScoringLaryngealReplacement","laryngal ersättning ");
table.put("PhoneticScoringNoTransliterationFound","Ej hittat någon transkription. Återgår till huvudmenyn.");


    // Session, transfer and result messages below are full sentences rather than short labels.
    table.put("SessionTypeChooserTitle", "Välj art av session.");
    table.put("SessionTypeChooserPrompt", "art av session:");

    table.put("SessionInfoDuration", "duration");
    
    table.put("TransmissionHandlerText","Överför resterande data...");

    table.put("TransmissionHandlerTitle","dataöverföring");


    table.put("PatientRegisterSuccess", "Patient-ID klar!");
    table.put("PatientRegisterExist", "Det finns redan patient med denna ID. Var god välj någon annan!");
    // The message asks for dates as day.month.year separated by dots, so it should match the date
    // format the registration input actually accepts.
    table.put("PatientRegisterUnkonwnDate", "Datum går inte att läsa. Var god använd formatet 'dag.månad.år'");
    table.put("PatientRegisterUnkonwnName", "Var god skriv in en ID.");

    // User registration feedback covers success plus four failure cases: empty name, unconfirmed
    // password, taken name and an unreadable directory.
    table.put("UserRegisterSuccess", "Användare klar!");
    table.put("UserRegisterNameEmpty", "Användarnamnet är tomt!");
    table.put("UserRegisterConfirmPassword", "Var god kolla ditt lösenord");
    table.put("UserRegisterNameExists", "Användarnamnet redan upptaget.");
    table.put("UserRegisterCantReadDir", "Förteckningen går inte att läsa.");


  };

}
