/*
 * Builds a French lookup table for the user interface, mapping language-neutral keys to display
 * text. The constructor runs the superclass constructor, sets the inherited name to
 * "FrenchTranslation", then calls table.put once per key, grouped by screen. All state lives in
 * the inherited name and table fields, and the class adds no methods of its own, so every lookup
 * goes through what Translation provides. A key that is never put here is simply absent from this
 * table.
 */
package peaks.translation;

/**
 * This class stores some French Strings
 * 
 *
 */
public class FrenchTranslation extends Translation{
    /**
     * This constructor fills the table with French Strings
     */
    public FrenchTranslation(){
        // Runs Translation's constructor first. Nothing in this class creates table, so it must
        // already exist once that constructor and its field initializers finish, or every put
        // below throws.
        super();
        // Overwrites the inherited name with this class's identifier; it is a plain string and is
        // independent of the keys stored in table.
        name = "FrenchTranslation";
        /*
         * General words which are used almost in every dialog:
         */
        table.put("Yes", "Oui");
        table.put("No", "Non");
        table.put("Enter", "Entrer");
        table.put("Back", "Retour");
        
        // Keys are language-neutral, so every translation class must spell a key exactly the same
        // way for a lookup to find its value in both tables.
        table.put("Gender", "Sexe");
        table.put("Male", "Masculin");
        table.put("Female", "Feminin");
        
        /*
         * Login Panel:
         */
        table.put("Password", "Mot de Passe:");
        // The colon is part of the stored value, so code showing these labels gets the punctuation
        // from the table itself.
        table.put("LoginServer", "Serveur:");
        table.put("LoginUser", "Login:");
        table.put("WelcomeMessage", "Benvenue au            ");
        table.put("LoginLMELabel", "Université d'Erlangen-Nuremberg, Chaire de la Reconnaissance des Formes");
        table.put("LoginPhoniatricsLabel", "Ecole Nationale d'Ingénieurs de Tunis");
        table.put("LoginFAULabel", "");
        table.put("LoginLoginButton", "Login");
        table.put("LanguageSelectionLabel", "Langue:");
        table.put("LoginMictestButton", "Test du Microphone");
        table.put("LoginNewUserButton", "Nouvel Utilisateur");
        // The value ends with a colon and a space, so text appended straight after it stays
        // separated; for example, value + "timeout" reads "...au Serveur: timeout".
        table.put("LoginServerError", "Une erreur s'est produite au Serveur: ");
        
        /*
         * AudioRecorderPanel
         */
        table.put("AudioRecorderPanelPlay", "Jouer");
        table.put("AudioRecorderPanelRecord", "Enregistrer");
        table.put("AudioRecorderPanelPause", "Pause");
        table.put("AudioRecorderPanelStop", "Stop");
        table.put("AudioRecorderPanelCont", "Continuer");
        
        /*
         * Main Menu
         */
        table.put("MainMenuPatients", "Patient:");
        table.put("MainMenuRecordings", "Enregistrements:");
        table.put("MainMenuRecord", "Enregistrement");
        table.put("MainMenuDate", "Données");
        table.put("MainMenuNewPatient", "Nouveau patient");
        table.put("MainMenuDelete", "Supprimer patient");
        table.put("MainMenuPatientEdit", "Modifier patient");
        table.put("MainMenuRecordButton", "Enregistrer");
        table.put("MainMenuTransliteration", "Translittération");
        table.put("MainMenuIntelligibilityScoring", "Note globale");
        table.put("MainMenuPhonescoring", "Note phonétique");
        table.put("MainMenuAutomaticEvaluation", "Evaluation automatique");
        table.put("MainMenuTranscriptionEvaluation", "Evaluation de la translittération");
        table.put("MainMenuComparisonModule", "Module de comparaison");
        table.put("MainMenuSammonCompute", "Créer une carte de Sammon");
        table.put("MainMenuSammonView", "Visualiser la carte de Sammon");
        table.put("MainMenuTypeOfScore", "Type de Notation: ");
        // GermanTranslation puts no ExcelExport key, so this text exists only in the French table.
        table.put("ExcelExport", "Exporter en format Excel");
        table.put("MainMenuEnd", "Fin");
        table.put("MainMenuNewNodeName", "Nom du nouveau noeud: ");
        table.put("MainMenuSinglePatientOnlyError", "Choisissez une seule entrée SVP!");
        // Ends with ": " so an error detail can be concatenated directly after the word.
        table.put("MainMenuError", "Erreur: ");
        table.put("MainMenuResultType", "Type de résultat: ");
        table.put("MainMenuResultSelection", "Choisissez un type de résultat SVP");
        // The key is spelled MainMenuNumberOfLablers, the same spelling GermanTranslation uses;
        // lookups must match it character for character.
        table.put("MainMenuNumberOfLablers", "Nombre d'étiquetteurs: ");
        table.put("MainMenuLabelers", "étiquetteurs");
        table.put("MainMenuLabeler", "étiquetteur");
        
        /*
         * User Registration Panel
         */
        table.put("UserRegisterName", "Nom:");
        table.put("UserRegisterPasswd", "Mot de passe:");
        table.put("UserRegisterPasswdConf", "Mot de passe (confirmation):");
        // GermanTranslation also puts UserRegisterUnknownEmail next to its e-mail label; this
        // table holds no value for that key.
        table.put("UserRegisterEmail", "E-Mail:");
        table.put("UserRegisterTempPath", "Répertoire local:");
        table.put("UserRegisterRegister", "Enregistrer");
        
        /*
         * Audio Recorder Panel
         */
        table.put("AudioRecorderPanelPlay", "Jouer");
        table.put("AudioRecorderPanelRecord", "Enregistrer");
        table.put("AudioRecorderPanelPause", "Pause");
        table.put("AudioRecorderPanelStop", "Stop");
        table.put("AudioRecorderPanelCont", "Reprendre");
        
        /*
         * Record Panel
         */    
        table.put("RecordPanelBack", "Precendent");
        table.put("RecordPanelStop", "Stop");
        table.put("RecordPanelForward", "Suivant");
        table.put("RecordPanelForwardRight", "Correct/Suivant");
        table.put("RecordPanelForwardWrong", "Faux/Suivant");
        
        /*
         * Patient Register Panel
         */
        table.put("PatientRegisterID", "ID:");
        table.put("PatientRegisterBirthDate", "Date de naissance:");
        table.put("PatientRegisterMothersTongue", "Langue de la mère:");
        table.put("PatientRegisterFathersTongue", "Langue du père:");
        table.put("PatientRegisterDiagnosticFindings", "Résultats du diagnostique:");
        table.put("PatientRegisterTumorType", "Type de la tumeur:");    
        table.put("PatientRegisterTNM", "TNM:");
        table.put("PatientRegisterTumorSize", "Dimension de la tumeur:");   
        table.put("PatientRegisterDateOfSurgery", "Date de l'intervention chirurgicale:");
        table.put("PatientRegisterTypeOfSurgery", "Tipe de l'intervention chirurgicale:");
        table.put("PatientRegisterNumberOfSurgeries", "Numéro de l'intervention chirurgicale:");
        table.put("PatientRegisterTumorPosition", "Position de la tumeur:");
        table.put("PatientRegisterIrradiation", "Irradiation:");
        table.put("PatientRegisterChemoTherapy", "Chimiothérapie :");
        table.put("PatientRegisterDentalProsthesis", "Prothèse dentaire:");
        // PatientRegisterSmoke, PatientRegisterWeight and PatientRegisterHeight are put only here;
        // GermanTranslation stores no value for these three keys.
        table.put("PatientRegisterSmoke", "Fumeur:");
        table.put("PatientRegisterWeight", "Poids:");
        table.put("PatientRegisterHeight", "Taille:");
        
        /*
         * Record Selection Panel
         */
        table.put("RecordSelectionRecord", "Enregistrement:");
        table.put("RecordSelectionType", "Type:");
        table.put("RecordSelectionBegin", "Commencer");
        table.put("RecordSelectionCreateLink", "Créer un lien d'enregistrement");
        table.put("RecordSelectionLinkInstruction", "Veuillez fourninr ce lien d'enregistrement au patient pour qu'il puisse faire l'enregistrement:");
        
        /*
         * Global Scoring Panel
         */
        table.put("GlobalScoringTitle", "Note Globale");
        table.put("GlobalScoringType", "Type: ");
        table.put("GlobalScoringIntelligibility", "Intelligibilité");
        table.put("GlobalScoringQuality", "Qualité");
        table.put("GlobalScoringPoliteness", "Politesse");
        // The grade keys run from NoScore through VeryGood down to NotEnough. GermanTranslation
        // puts the same grade keys with German text and adds its GlobalScoringCAudit questionnaire
        // keys on top.
        table.put("GlobalScoringNoScore", "Pas de note");
        table.put("GlobalScoringVeryGood", "Très bien");
        table.put("GlobalScoringGood", "Bien");
        table.put("GlobalScoringSatisfactory", "Moyen");
        table.put("GlobalScoringSufficient", "Faible");
        // Stored as a single line; the German value under this key embeds a \n line break instead.
        table.put("GlobalScoringSufficientRating", "Votre évaluation est déjà suffisante. Voulez-vous retourner au menu principal ?");
        table.put("GlobalScoringNotEnough", "Très faible");
        table.put("GlobalScoringChangePatient", "Changer de patient");
        
        /*
         * Phonetic Scoring Panel
         */
        table.put("PhoneticScoringTransliteration", "Translittértion");
        table.put("PhoneticScoringRecognizerPhonInventory", "Inventaire du reconnaisseur de phonèmes");
        table.put("PhoneticScoringPhonemesOfCurrentTurn", "Phonèmes de la phrase courante");
        table.put("PhoneticScoringAdditionalPhonInventory", "Inventaire des phonèmes addittionnels");
        table.put("PhoneticScoringNotEnoughSpaces", "Espace insuffisant");
        table.put("PhoneticScoringLokalizationShift", "Changement de la localisation");
        table.put("PhoneticScoringNasality", "Nasalité");
        table.put("PhoneticScoringTension", "Tension");
        table.put("PhoneticScoringElision", "Elision");
        table.put("PhoneticScoringLaryngealReplacement", "Articulation glottale");
        table.put("PhoneticScoringNoTransliterationFound", "Aucune Translittération trouvée. Retour au menu principal..");
        
        /*
         * SessionTypeChooser:
         */
        table.put("SessionTypeChooserTitle", "Choisir un type de session");
        table.put("SessionTypeChooserPrompt", "Type de session:");      
        
        /*
         * SessionInfoPopup:
         */
        table.put("SessionInfoDuration", "Durée");
        
        /*
         * TransmissionHandler:
         */
        table.put("TransmissionHandlerText", "Envoi des données restantes...");
        table.put("TransmissionHandlerTitle", "Trasmission des données");
        
        
        // Feedback messages for patient registration are kept apart from the field labels. Their
        // key names use the spelling Unkonwn, which any lookup must match exactly.
        table.put("PatientRegisterSuccess", "Patient créé avec succès!");
        table.put("PatientRegisterExist","Ce patient existe déjà. Choisir un ID différent.");
        // Tells the user to type dates as day, month and year separated by dots; the German value
        // under the same key describes the same form.
        table.put("PatientRegisterUnkonwnDate","Le format de la date est erronné. Utilisez le format: 'jour.mois.année'");
        table.put("PatientRegisterUnkonwnName","Entrez un ID.");        
        
        // Outcome messages for user registration, shared by key with GermanTranslation.
        table.put("UserRegisterSuccess", "Utilisateur ajouté avec succès!");
        table.put("UserRegisterNameEmpty", "Nom d'utilisateur vide!");
        table.put("UserRegisterConfirmPassword", "Veuillez vérifier votre mot de passe");
        table.put("UserRegisterNameExists", "Nom d'utilisateur déjà utilisé.");
        // Last entry of the constructor. Once it returns, table holds every French value this
        // class supplies, and nothing here adds entries later.
        table.put("UserRegisterCantReadDir", "Impossible de lire le répertoire.");
    }
}
