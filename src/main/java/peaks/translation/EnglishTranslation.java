/*
 * Fills the inherited lookup table with English display strings and sets name to identify this
 * translation. Keys mostly begin with the screen or dialog they belong to, followed by the element
 * they label, and they are grouped by screen in the order below. Everything happens in the
 * constructor, so every new instance holds the full set of entries; the table, the name field and
 * how callers read them come from Translation. Several values end in a colon or a trailing space,
 * so any text placed after them follows directly.
 */
package peaks.translation;

/**
 * English strings for the user interface.
 * 
 */
public class EnglishTranslation extends Translation {

	public EnglishTranslation() {
		// name is a plain string literal, so renaming the class does not change it.
		name = "EnglishTranslation";

		// Generic keys not tied to a screen; here each value equals its key, unlike most later
		// entries, whose keys carry a screen prefix.
		table.put("Yes", "Yes");
		table.put("No", "No");
		table.put("Enter", "Enter");
		table.put("Back", "Back");
		table.put("Gender", "Gender");
		table.put("Male", "Male");
		table.put("Female", "Female");

		// Login screen labels; the Password value carries a colon that its key lacks, and
		// UserRegisterPasswd below puts the same text under its own key.
		table.put("Password", "Password:");
		table.put("LoginServer", "Server:");
		table.put("LoginUser", "Username:");
		// The leading spaces belong to the stored value itself; nothing here trims or formats it.
		table.put("WelcomeMessage", "       Welcome to Peaks!");
		table.put("LoginLMELabel", "Example Institute");
		table.put("LoginPhoniatricsLabel", "Example Clinic Unit");
		table.put("LoginFAULabel", "Example College");
		table.put("LoginLoginButton", "Login");
		table.put("LanguageSelectionLabel", "Language:");
		table.put("LoginMictestButton", "Microphone Test");
		table.put("LoginNewUserButton", "New User");
		// Ends with a colon and a space, so the value reads as a prefix for server error text
		// placed after it.
		table.put("LoginServerError", "An error occured at the server: ");
		/* ==============================MainMenu================= */
		table.put("AudioRecorderPanelPlay", "Play");
		table.put("AudioRecorderPanelRecord", "Record");
		table.put("AudioRecorderPanelPause", "Pause");
		table.put("AudioRecorderPanelStop", "Stop");
		table.put("AudioRecorderPanelCont", "Continue");
		// List headers such as Patients and Recordings end in colons, while button captions do
		// not.
		table.put("MainMenuPatients", "Patients:");
		table.put("MainMenuRecordings", "Recordings:");
		table.put("MainMenuRecord", "Record");
		table.put("MainMenuDate", "Date");
		table.put("MainMenuNewPatient", "New patient");
		table.put("MainMenuDelete", "Delete patient");
		table.put("MainMenuPatientEdit", "Edit patient");

		table.put("MainMenuRecordButton", "Record");
		table.put("MainMenuTransliteration", "Transliteration");
		// Key and shown text differ here: IntelligibilityScoring shows as Global scoring, and
		// Transliteration Evaluation sits under a TranscriptionEvaluation key, so search by key
		// rather than by the visible text.
		table.put("MainMenuIntelligibilityScoring", "Global scoring");
		table.put("MainMenuPhonescoring", "Phone scoring");
		table.put("MainMenuAutomaticEvaluation", "Automatic Evaluation");
		table.put("MainMenuTranscriptionEvaluation", "Transliteration Evaluation");
		table.put("MainMenuComparisonModule", "Comparison Module");
		table.put("MainMenuSammonCompute", "Create Sammon map");
		table.put("MainMenuSammonView", "Sammon Viewer");
		table.put("MainMenuTypeOfScore", "Type of score:");
		// ExcelExport has no MainMenu prefix although it sits in this block; lookups must use the
		// key exactly as written.
		table.put("ExcelExport", "Excel Export");
		table.put("MainMenuEnd", "End");
		table.put("MainMenuNewNodeName", "Name of the new node: ");
		table.put("MainMenuSinglePatientOnlyError", "Please choose a single entry!");
		table.put("MainMenuError", "Error: ");
		table.put("MainMenuResultType", "Type of the result: ");
		table.put("MainMenuResultSelection", "Please choose a result type");
		// The key spells Lablers while the value says labelers, and lookups must match the key.
		// Labelers and Labeler give the plural and singular forms, the singular with a trailing
		// space.
		table.put("MainMenuNumberOfLablers", "Number of labelers: ");
		table.put("MainMenuLabelers", "labelers");
		table.put("MainMenuLabeler", "labeler ");

		/* ============================UserRegistrations============= */
		table.put("UserRegisterName", "Name:");
		table.put("UserRegisterPasswd", "Password:");
		table.put("UserRegisterPasswdConf", "Password (confirmation):");
		table.put("UserRegisterEmail", "E-Mail:");
		table.put("UserRegisterUnknownEmail", "Please specify a correct email adress");
		// The TempPath key is shown to the user as Local directory.
		table.put("UserRegisterTempPath", "Local directory:");
		table.put("UserRegisterRegister", "Register");

		/* ============================AudioRecordPanel============= */
		table.put("AudioRecorderPanelPlay", "Play");
		table.put("AudioRecorderPanelRecord", "Record");
		table.put("AudioRecorderPanelPause", "Pause");
		table.put("AudioRecorderPanelStop", "Stop");
		table.put("AudioRecorderPanelCont", "Resume");

		/* =================RecordPanel lower line ================= */
		table.put("RecordPanelBack", "Previous");
		table.put("RecordPanelStop", "Stop");
		table.put("RecordPanelForward", "Next");
		table.put("RecordPanelForwardRight", "Right/Next");
		table.put("RecordPanelForwardWrong", "Wrong/Next");

		// ==================Patient Registration==============
		table.put("PatientRegisterID", "ID:");
		table.put("PatientRegisterBirthDate", "Date of birth:");
		table.put("PatientRegisterMothersTongue", "Mother's tongue:");
		table.put("PatientRegisterFathersTongue", "Father's tongue:");
		table.put("PatientRegisterDiagnosticFindings", "Diagnostic findings:");
		table.put("PatientRegisterTumorType", "Tumor type:");
		table.put("PatientRegisterTNM", "TNM:");
		table.put("PatientRegisterTumorSize", "Tumor Size:");
		table.put("PatientRegisterDateOfSurgery", "Date of surgery:");
		table.put("PatientRegisterTypeOfSurgery", "Type of surgery:");
		table.put("PatientRegisterNumberOfSurgeries", "Number of surgeries:");
		table.put("PatientRegisterTumorPosition", "Tumor position:");
		table.put("PatientRegisterIrradiation", "Irradiation:");
		table.put("PatientRegisterChemoTherapy", "Chemo therapy:");
		table.put("PatientRegisterDentalProsthesis", "Dental prosthesis:");
		table.put("PatientRegisterSmoke", "Smoker:");
		table.put("PatientRegisterWeight", "Weight:");
		table.put("PatientRegisterHeight", "Height:");

		// ==================RecordSelection==============================
		table.put("RecordSelectionRecord", "Record:");
		table.put("RecordSelectionType", "Type:");
		table.put("RecordSelectionBegin", "begin");
		table.put("RecordSelectionCreateLink", "create Recordlink");
		table.put("RecordSelectionLinkInstruction", "Please give the patient the following Recordlink in order to perform the recording:");

		// ====================GlobalScoring==============================
		table.put("GlobalScoringTitle", "Global Scoring");
		table.put("GlobalScoringType", "Type: ");
		table.put("GlobalScoringIntelligibility", "Intelligibility");
		table.put("GlobalScoringQuality", "Quality");
		table.put("GlobalScoringPoliteness", "Politeness");
		table.put("GlobalScoringNoScore", "No score");
		// The score keys run VeryGood, Good, Satisfactory, Sufficient, NotEnough, but the shown
		// scale is Very good, Good, Intermediate, Poor, Very poor, so Satisfactory shows
		// Intermediate and Sufficient shows Poor.
		table.put("GlobalScoringVeryGood", "Very good");
		table.put("GlobalScoringGood", "Good");
		table.put("GlobalScoringSatisfactory", "Intermediate");
		table.put("GlobalScoringSufficient", "Poor");
		// Contains a newline followed by a space, so the question starts on a second line that
		// begins with a space.
		table.put("GlobalScoringSufficientRating", "Your rating is already sufficient.\n Do you want to return to the main menu?");
		table.put("GlobalScoringNotEnough", "Very poor");
		table.put("GlobalScoringChangePatient", "Change patient");
		table.put("GlobalScoringCAuditReallyChangePatient", "Really quit this list?");

		// CAudit questions: each question key such as Q1Intelligibility has answers under the same
		// key plus A1, A2 and so on, and the number in that suffix equals the number in
		// parentheses at the start of the answer text.
		table.put("GlobalScoringCAuditQ1Intelligibility", "1. Did you understand what the speaker said?");
		table.put("GlobalScoringCAuditQ1IntelligibilityA1", "(1) yes, the sentence is completely understandable");
		table.put("GlobalScoringCAuditQ1IntelligibilityA2", "(2) yes, but some parts are not easy to understand");
		table.put("GlobalScoringCAuditQ1IntelligibilityA3", "(3) well, the sentence needs some effort to be understood");
		table.put("GlobalScoringCAuditQ1IntelligibilityA4", "(4) no, most parts of the sentence are not easy to understand");
		table.put("GlobalScoringCAuditQ1IntelligibilityA5", "(5) no, the sentence cannot be understood at all");

		table.put("GlobalScoringCAuditQ2Accent", "2. Did you hear a foreign, non-English accent?");
		table.put("GlobalScoringCAuditQ2AccentA1", "(1) no");
		table.put("GlobalScoringCAuditQ2AccentA2", "(2) very slight");
		table.put("GlobalScoringCAuditQ2AccentA3", "(3) some accent");
		table.put("GlobalScoringCAuditQ2AccentA4", "(4) strong accent");
		table.put("GlobalScoringCAuditQ2AccentA5", "(5) extreme accent");

		// Q3 has ten answers rather than five, with A10 as the don't-know option, so code that
		// reads answers must not assume five per question.
		table.put("GlobalScoringCAuditQ3Accentwhich", "3. What kind of accent do you think this speaker has?");
		table.put("GlobalScoringCAuditQ3AccentwhichA1", "(1) American");
		table.put("GlobalScoringCAuditQ3AccentwhichA2", "(2) British");
		table.put("GlobalScoringCAuditQ3AccentwhichA3", "(3) French");
		table.put("GlobalScoringCAuditQ3AccentwhichA4", "(4) Italian");
		table.put("GlobalScoringCAuditQ3AccentwhichA5", "(5) German");
		table.put("GlobalScoringCAuditQ3AccentwhichA6", "(6) Spanish");
		table.put("GlobalScoringCAuditQ3AccentwhichA7", "(7) Russian");
		table.put("GlobalScoringCAuditQ3AccentwhichA8", "(8) Japanese");
		table.put("GlobalScoringCAuditQ3AccentwhichA9", "(9) Indian");
		table.put("GlobalScoringCAuditQ3AccentwhichA10", "(10) I don't know");

		table.put("GlobalScoringCAuditQ4Melody", "4. This sentence's melody sounds...");
		table.put("GlobalScoringCAuditQ4MelodyA1", "(1) normal");
		table.put("GlobalScoringCAuditQ4MelodyA2", "(2) acceptable, but not perfectly normal");
		table.put("GlobalScoringCAuditQ4MelodyA3", "(3) slightly unusual");
		table.put("GlobalScoringCAuditQ4MelodyA4", "(4) unusual");
		table.put("GlobalScoringCAuditQ4MelodyA5", "(5) very unusual");

		// Q5 is longer than the other questions and includes an explanation in parentheses; its
		// five answers reuse the wording of Q4.
		table.put("GlobalScoringCAuditQ5Rhythm", "5. The English language has a characteristic rhythm (timing of the syllables). How do you assess the rhythm of this sentence?");
		table.put("GlobalScoringCAuditQ5RhythmA1", "(1) normal");
		table.put("GlobalScoringCAuditQ5RhythmA2", "(2) acceptable, but not perfectly normal");
		table.put("GlobalScoringCAuditQ5RhythmA3", "(3) slightly unusual");
		table.put("GlobalScoringCAuditQ5RhythmA4", "(4) unusual");
		table.put("GlobalScoringCAuditQ5RhythmA5", "(5) very unusual");

		// ===================================PhoneticScoring==================
		table.put("PhoneticScoringTransliteration", "Transliteration");
		table.put("PhoneticScoringRecognizerPhonInventory", "Recognizer's phone inventory");
		table.put("PhoneticScoringPhonemesOfCurrentTurn", "Phones of current turn");
		table.put("PhoneticScoringAdditionalPhonInventory", "Additional phone inventory");

		table.put("PhoneticScoringNotEnoughSpaces", "Not Enough Spaces");

		table.put("PhoneticScoringLokalizationShift", "Shift of localization");
		table.put("PhoneticScoringNasality", "Nasality");
		table.put("PhoneticScoringTension", "Tension");
		table.put("PhoneticScoringElision", "Elision");
		table.put("PhoneticScoringLaryngealReplacement", "Laryngeal replaced");

		// The text announces a return to the main menu; the string alone does not perform that
		// return.
		table.put("PhoneticScoringNoTransliterationFound", "No Transliteration found. Returning to main menu.");

		// ===============Session Type Chooser Dialog============================
		table.put("SessionTypeChooserTitle", "Choose session type");
		table.put("SessionTypeChooserPrompt", "Session type:");
		// ============Strings in the table of the Session Overview
		// Panel===============
		table.put("SessionInfoDuration", "Duration");
		// =========Other Strings which must be translated==============================
		table.put("TransmissionHandlerText", "Sending remaining Data...");
		table.put("TransmissionHandlerTitle", "Data transmission");

		// Feedback messages for the patient and user registration forms; Unkonwn in two of the
		// keys is the spelling that lookups must use.
		table.put("PatientRegisterSuccess", "Patient successfully created!");
		table.put("PatientRegisterExist", "Patient already exists. Please use another ID.");
		// The message tells the user to write dates as day.month.year, so keep it in step with the
		// format the date parsing expects.
		table.put("PatientRegisterUnkonwnDate", "Date cannot be parsed. Please enter the date in the following format: 'day.month.year'");
		table.put("PatientRegisterUnkonwnName", "Please Enter an ID.");
		table.put("UserRegisterSuccess", "User added successfully!");
		table.put("UserRegisterNameEmpty", "User name is empty!");
		table.put("UserRegisterConfirmPassword", "Please check your password");
		table.put("UserRegisterNameExists", "Username is already in use.");
		table.put("UserRegisterCantReadDir", "Cannot read the directory.");

	}

}
