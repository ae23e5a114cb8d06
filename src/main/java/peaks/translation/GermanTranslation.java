/*
 * Fills the inherited table with German interface texts. After the superclass constructor runs,
 * the constructor sets name to "GermanTranslation" and calls table.put once per key. The keys
 * match FrenchTranslation for the shared screens, but this table also carries questionnaire texts
 * under the GlobalScoringCAudit keys and the UserRegisterUnknownEmail message. It leaves out
 * ExcelExport and the smoker, weight and height patient labels. The class adds no methods, and
 * everything is reached through the name and table fields inherited from Translation.
 */
package peaks.translation;

/**
 * This class stores alle the GermanStrings
 * 
 *
 */
public class GermanTranslation extends Translation{
    
    /**
     * This constructor adds all the German Strings to the table
     */
    public GermanTranslation(){
        // Runs Translation's constructor before any put. table is not created in this class, so it
        // has to exist by the time that constructor and its field initializers are done.
        super();

        // Overwrites the inherited name with this class's identifier; it has no link to the keys
        // stored below.
        name = "GermanTranslation";
        /*
         * General words which are used almost in every dialog:
         */
        table.put("Yes", "Ja");
        table.put("No", "Nein");
        table.put("Enter", "Eingabe");
        table.put("Back", "Zurück");
        
        // Unlike the French value under the same key, this Gender label includes a trailing colon.
        table.put("Gender", "Geschlecht:");
        table.put("Male", "männlich");
        table.put("Female", "weiblich");
        
        /*
         * Login Panel:
         */
        
        table.put("Password", "Passwort:");
        table.put("LoginServer", "Server:");
        table.put("LoginUser", "Benutzer:");
        table.put("WelcomeMessage", "Willkommen bei Peaks!");
        table.put("LoginLMELabel", "Lehrstuhl für Mustererkennung");
        table.put("LoginPhoniatricsLabel", "Abteilung für Phoniatrie und Pädaudiologie");
        table.put("LoginFAULabel", "Friedrich-Alexander-Universität Erlangen-Nürnberg");
        table.put("LoginLoginButton", "Anmelden");
        table.put("LanguageSelectionLabel", "Sprache:");
        table.put("LoginMictestButton", "Mikro Test");
        table.put("LoginNewUserButton", "Neuer Benutzer");
        // The trailing ": " keeps a server message appended directly to this value separated from
        // the colon.
        table.put("LoginServerError", "Bei Server trat ein Fehler auf: ");
        
        /*
         * AudioRecorderPanel
         */
        table.put("AudioRecorderPanelPlay", "Abspielen");
        table.put("AudioRecorderPanelRecord", "Aufnehmen");
        table.put("AudioRecorderPanelPause", "Pause");
        table.put("AudioRecorderPanelStop", "Stop");
        table.put("AudioRecorderPanelCont", "Weiter");
        
        /*
         * Main Menu
         */
        table.put("MainMenuPatients", "Patienten:");
        table.put("MainMenuRecordings", "Aufnahmen:");
        table.put("MainMenuRecord", "Aufnahme");
        table.put("MainMenuDate", "Datum");
        table.put("MainMenuNewPatient", "Neuer Patient");
        table.put("MainMenuDelete", "Patienten löschen");
        table.put("MainMenuPatientEdit", "Patienten bearbeiten");
        table.put("MainMenuRecordButton", "Aufnahme");
        table.put("MainMenuTransliteration", "Verschriftung");
        table.put("MainMenuIntelligibilityScoring", "Globale Bewertung");
        table.put("MainMenuPhonescoring", "Lautbewertung");
        table.put("MainMenuAutomaticEvaluation", "Automatische Bewertung");
        table.put("MainMenuTranscriptionEvaluation", "Transkriptions Bewertung");
        table.put("MainMenuComparisonModule", "Vergleich der Bewertungen");
        table.put("MainMenuSammonCompute", "Sammon Karte erstellen");
        table.put("MainMenuSammonView", "Sammon Viewer");
        table.put("MainMenuTypeOfScore", "Art der Bewertung:");
        table.put("MainMenuEnd", "Ende");
        table.put("MainMenuNewNodeName", "Names des neuen Knoten: ");
        table.put("MainMenuSinglePatientOnlyError", "Bitte treffen Sie eine eindeutige Auswahl!");
        // Ends with ": " so an error detail can be concatenated straight after it.
        table.put("MainMenuError", "Fehler: ");
        table.put("MainMenuResultType", "Typ des Ergebnisses: ");
        table.put("MainMenuResultSelection", "Bitte Ergebnistyp wählen");
        table.put("MainMenuNumberOfLablers", "Anzahl der Bewerter: ");
        table.put("MainMenuLabelers", "Bewerter");
        table.put("MainMenuLabeler", "Bewerter ");
        
        /*
         * User Registration Panel
         */
        table.put("UserRegisterName", "Name:");
        table.put("UserRegisterPasswd", "Passwort:");
        table.put("UserRegisterPasswdConf", "Passwort (Bestätigung):");
        table.put("UserRegisterEmail", "E-Mail:");
        // Only this class puts UserRegisterUnknownEmail; looking up the key in the French table
        // finds no entry there.
        table.put("UserRegisterUnknownEmail", "Bitte geben sie eine korrekte Emailadresse an");
        table.put("UserRegisterTempPath", "Lokales Verzeichnis:");
        table.put("UserRegisterRegister", "Registrieren");
        
        /*
         * Record Panel
         */  
        
        table.put("RecordPanelBack", "Zurück");
        table.put("RecordPanelStop", "Stopp");
        table.put("RecordPanelForward", "Weiter");
        // These two values use the words Rose and Frosch, while the French values say "Correct"
        // and "Faux". Only the keys are shared between the tables, not the meaning of the
        // displayed words.
        table.put("RecordPanelForwardRight", "Rose/Weiter");
        table.put("RecordPanelForwardWrong", "Frosch/Weiter");
        
        /*
         * Patient Register Panel
         */
        
        table.put("PatientRegisterID", "ID:");
        table.put("PatientRegisterBirthDate", "Geburtstag:");
        table.put("PatientRegisterMothersTongue", "Sprache der Mutter:");
        table.put("PatientRegisterFathersTongue", "Sprache des Vaters:");
        table.put("PatientRegisterDiagnosticFindings", "Befund:");
        table.put("PatientRegisterTumorType", "Art des Tumors:");    
        table.put("PatientRegisterTNM", "TNM Klassifikation:");
        table.put("PatientRegisterTumorSize", "Größe des Tumors:");   
        table.put("PatientRegisterDateOfSurgery", "Datum der OP:");
        table.put("PatientRegisterTypeOfSurgery", "Art der OP:");
        table.put("PatientRegisterNumberOfSurgeries", "Anzahl der OPs:");
        table.put("PatientRegisterTumorPosition", "Lokalisation des Tumors:");
        table.put("PatientRegisterIrradiation", "Bestrahlung:");
        table.put("PatientRegisterChemoTherapy", "Chemotherapie:");
        // The patient form labels end at DentalProsthesis; this table stores no smoker, weight or
        // height labels.
        table.put("PatientRegisterDentalProsthesis", "Zahnprothese:");
        
        /*
         * Record Selection Panel
         */
        table.put("RecordSelectionRecord", "Aufnahme:");
        table.put("RecordSelectionType", "Typ:");
        table.put("RecordSelectionBegin", "Aufnahme");
        table.put("RecordSelectionCreateLink", "Aufnahmelink erstellen");
        table.put("RecordSelectionLinkInstruction", "Bitte senden Sie diese Adresse an den Patienten, um die Aufnahme durchzuführen:");
        
        /*
         * Global Scoring Panel
         */
        table.put("GlobalScoringTitle", "Globale Bewertung");
        table.put("GlobalScoringType", "Typ:");
        table.put("GlobalScoringIntelligibility", "Verständlichkeit");
        table.put("GlobalScoringPoliteness", "Höflichkeit");
        table.put("GlobalScoringQuality", "Qualität");
        table.put("GlobalScoringNoScore", "keine Note");
        table.put("GlobalScoringVeryGood", "sehr gut");
        table.put("GlobalScoringGood", "gut");
        table.put("GlobalScoringSatisfactory", "befriedigend");
        table.put("GlobalScoringSufficient", "ausreichend");
        // The \n splits the message into two lines wherever the component showing it honours line
        // breaks. The space after it starts the second line with a blank.
        table.put("GlobalScoringSufficientRating", "Die Bewertung is schon ausreichend.\n Wollen Sie zurück zum Hauptmenu?");
        table.put("GlobalScoringNotEnough", "mangelhaft");
        table.put("GlobalScoringChangePatient", "Patienten wechseln");
        // The GlobalScoringCAudit keys that follow exist only in the German table. They hold a
        // confirmation prompt for leaving the list and a five-question listening questionnaire.
        table.put("GlobalScoringCAuditReallyChangePatient", "Diese Liste wirklich verlassen?");
        // The first question's text has no leading number, while the Q2 to Q5 texts begin with
        // theirs. The number shown therefore comes from the string itself.
        table.put("GlobalScoringCAuditQ1Intelligibility", "Haben Sie verstanden, was der Sprecher gesagt hat?");
        
        // Answer keys follow the pattern question key + "A" + 1-based index, for example
        // GlobalScoringCAuditQ1Intelligibility + "A3". Each answer text starts with its own "(n)"
        // label; Q1 has answers A1 to A5.
        table.put("GlobalScoringCAuditQ1IntelligibilityA1", "(1) Ja, der Satz ist klar verständlich");
        table.put("GlobalScoringCAuditQ1IntelligibilityA2", "(2) Ja, aber einige Teile waren nicht einfach zu verstehen");
        table.put("GlobalScoringCAuditQ1IntelligibilityA3", "(3) Na ja, man muss sich anstrengen, um den Satz zu verstehen");
        table.put("GlobalScoringCAuditQ1IntelligibilityA4", "(4) Nein, die meisten Satzteile waren unverständlich");
        table.put("GlobalScoringCAuditQ1IntelligibilityA5", "(5) Nein, der Satz war völlig unverständlich");
        
        table.put("GlobalScoringCAuditQ2Accent", "2. Haben Sie einen fremdsprachigen Akzent gehört?");
        
        table.put("GlobalScoringCAuditQ2AccentA1", "(1) Nein");
        table.put("GlobalScoringCAuditQ2AccentA2", "(2) Nur einen sehr leichten");
        table.put("GlobalScoringCAuditQ2AccentA3", "(3) Da war ein Akzent");
        table.put("GlobalScoringCAuditQ2AccentA4", "(4) Ein starker Akzent");
        table.put("GlobalScoringCAuditQ2AccentA5", "(5) Ein extrem starker Akzent");
        
        table.put("GlobalScoringCAuditQ3Accentwhich", "3. Welchen Akzent hat der Sprecher Ihrer Meinung nach?");
        
        // Q3 is the only question with ten answers, A1 to A10; Q1, Q2, Q4 and Q5 each stop at A5.
        // Code that steps through answer indices needs the right count for each question.
        table.put("GlobalScoringCAuditQ3AccentwhichA1", "(1) Amerikanisch");
        table.put("GlobalScoringCAuditQ3AccentwhichA2", "(2) Britisch");
        table.put("GlobalScoringCAuditQ3AccentwhichA3", "(3) Französisch");
        table.put("GlobalScoringCAuditQ3AccentwhichA4", "(4) Italienisch");
        table.put("GlobalScoringCAuditQ3AccentwhichA5", "(5) Türkisch");
        table.put("GlobalScoringCAuditQ3AccentwhichA6", "(6) Spanisch");
        table.put("GlobalScoringCAuditQ3AccentwhichA7", "(7) Russisch");
        table.put("GlobalScoringCAuditQ3AccentwhichA8", "(8) Japanisch");
        table.put("GlobalScoringCAuditQ3AccentwhichA9", "(9) Indisch");
        // A10 is the answer for a rater who cannot name the accent, so it falls outside the list
        // of languages in A1 to A9.
        table.put("GlobalScoringCAuditQ3AccentwhichA10", "(10) Ich weiss es nicht");
        
        table.put("GlobalScoringCAuditQ4Melody", "4. Die Satzmelodie klingt...");
        
        table.put("GlobalScoringCAuditQ4MelodyA1", "(1) normal");
        table.put("GlobalScoringCAuditQ4MelodyA2", "(2) akzeptabel, aber nicht hundertprozentig normal");
        table.put("GlobalScoringCAuditQ4MelodyA3", "(3) etwas ungewöhnlich");
        table.put("GlobalScoringCAuditQ4MelodyA4", "(4) ungewöhnlich");
        table.put("GlobalScoringCAuditQ4MelodyA5", "(5) sehr ungewöhnlich");
        
        // The question text names German rhythm explicitly, so it only fits German recordings.
        table.put("GlobalScoringCAuditQ5Rhythm", "5. Die deutsche Sprache hat einen charakteristischen Rhythmus (Länge der Silben). Wie bewerten Sie den bei diesem Satz?");
        
        // Q4 and Q5 use identical answer texts but separate keys. Editing one scale therefore
        // leaves the other unchanged.
        table.put("GlobalScoringCAuditQ5RhythmA1", "(1) normal");
        table.put("GlobalScoringCAuditQ5RhythmA2", "(2) akzeptabel, aber nicht hundertprozentig normal");
        table.put("GlobalScoringCAuditQ5RhythmA3", "(3) etwas ungewöhnlich");
        table.put("GlobalScoringCAuditQ5RhythmA4", "(4) ungewöhnlich");
        table.put("GlobalScoringCAuditQ5RhythmA5", "(5) sehr ungewöhnlich");
        
        
        /*
         * Phonetic Scoring Panel
         * 
         */
        table.put("PhoneticScoringTransliteration", "Verschriftung");
        table.put("PhoneticScoringRecognizerPhonInventory", "Lautinventar des Erkenners");
        table.put("PhoneticScoringPhonemesOfCurrentTurn", "Laute der Äußerung");
        table.put("PhoneticScoringAdditionalPhonInventory", "Zusätzliches Lautinventar");
        table.put("PhoneticScoringNotEnoughSpaces", "Nicht genügend Leerzeichen");
        table.put("PhoneticScoringLokalizationShift", "Rückerverlagerung");
        table.put("PhoneticScoringNasality", "Hypernasalität");
        table.put("PhoneticScoringTension", "Tension");
        table.put("PhoneticScoringElision", "Elision");
        table.put("PhoneticScoringLaryngealReplacement", "Laryngeale Ersetzung");
        // Both tables store a message here saying that no transliteration was found and that the
        // program returns to the main menu.
        table.put("PhoneticScoringNoTransliterationFound", "Keine Verschriftung gefunden. Kehre ins Hauptmenu zurück.");
        
        /*
         * SessionTypeChooser:
         */
        table.put("SessionTypeChooserTitle", "Auswahl der Session");
        table.put("SessionTypeChooserPrompt", "Sessiontyp:");
        
        /*
         * SessionInfoPopup:
         */
        table.put("SessionInfoDuration", "Dauer");
        
        /*
         * TransmissionHandler:
         */
        table.put("TransmissionHandlerText", "Übertrage restliche Daten...");
        table.put("TransmissionHandlerTitle", "Datenübertragung");
        
        
        
        // The keys in this group use the same Unkonwn spelling as FrenchTranslation, and lookups
        // must use that spelling exactly.
        table.put("PatientRegisterSuccess", "Patient erfolgreich angelegt!");
        table.put("PatientRegisterExist","Patient mit dieser ID existiert schon. Bitte verwenden Sie eine andere ID.");
        // Tells the user to enter the date as day, month and year separated by dots, matching the
        // form described by the French value.
        table.put("PatientRegisterUnkonwnDate","Das Datum kann nicht gelesen werden. Bitte geben Sie es im Format 'Tag.Monat.Jahr' ein.");
        table.put("PatientRegisterUnkonwnName","Bitte geben Sie eine ID ein.");
        
        
        table.put("UserRegisterSuccess", "Benutzer erfolgreich angelegt!");
        table.put("UserRegisterNameEmpty", "Benutzername ist leer!");
        table.put("UserRegisterConfirmPassword", "Bitte überprüfen Sie Ihr Passwort");
        table.put("UserRegisterNameExists", "Benutzername ist schon vergeben");
        // Final put of the constructor. When it returns, table holds every German value this class
        // supplies, and this class adds no entries later.
        table.put("UserRegisterCantReadDir", "Das Verzeichnis kann nicht gelesen werden.");
    }
}
