/*
 * Fills the table inherited from Translation with Spanish display text, using the same constructor
 * pattern as the Portuguese table. It covers the same screen groups. It adds an invalid-email
 * message, right and wrong variants of the record panel's forward button, and a five-question
 * listening questionnaire. Questionnaire keys follow the pattern GlobalScoringCAuditQ<n><Topic>,
 * with answers suffixed A<k> and each text carrying its own printed number. Keys must match their
 * lookups exactly as spelled, so only the values can be reworded without touching any key.
 */
package peaks.translation;

/**
 * The Spanish translation. 
 */
public class SpanishTranslation extends Translation {

	/**
	 * Java runs the Translation constructor, and so its field setup, before this body. The
	 * assignment to name and every put therefore act on state the base has already set up.
	 */
	public SpanishTranslation () {
		super();
		name = "SpanishTranslation"; // translation name
		
		// General 
		table.put("Yes","Sí");
		table.put("No","No");
		table.put("Enter","Enviar");
		table.put("Back","Atrás");
		table.put("Gender","Género");
		table.put("Male","Masculino");
		table.put("Female","Femenino");
		// The colon belongs to the value, so label punctuation comes from this table rather than
		// being added around it.
		table.put("Password","Contraseña:");
		table.put("LoginServer","Servidor:");
		table.put("LoginUser", "Usuario:");
		// Loginscreen
		table.put("WelcomeMessage", "       Bienvenido a Peaks!");
		table.put("LoginLMELabel","Laboratorio de Reconocimiento de Patrones");		
		table.put("LoginPhoniatricsLabel","Departamento de Foniatría y Pediatría");
		table.put("LoginFAULabel","Universidad de Erlangen-Nuremberg");
		table.put("LoginLoginButton","Login");
		table.put("LanguageSelectionLabel","Idioma:");
		table.put("LoginMictestButton", "Probar micrófono");
		table.put("LoginNewUserButton", "Nuevo usuario");
		// The trailing space after the colon keeps any detail text appended to this prefix apart
		// from it.
		table.put("LoginServerError", "Error en el servidor: ");		
		
		// Audio recorder panel
		table.put("AudioRecorderPanelPlay", "Reproducir");
		table.put("AudioRecorderPanelRecord", "Grabar");
		table.put("AudioRecorderPanelPause", "Pausar");
		table.put("AudioRecorderPanelStop", "Detener");
		table.put("AudioRecorderPanelCont", "Continuar");

		
		// Main menu
		table.put("MainMenuPatients","Pacientes:");
		table.put("MainMenuRecordings","Grabaciones:");
		table.put("MainMenuRecord", "Grabación");
		table.put("MainMenuDate", "Fecha");
		table.put("MainMenuNewPatient", "Nuevo paciente");
		table.put("MainMenuDelete", "Eliminar paciente");
		table.put("MainMenuPatientEdit", "Editar paciente");
		table.put("MainMenuRecordButton", "Grabar");
		table.put("MainMenuTransliteration", "Transcripción de texto");
		table.put("MainMenuIntelligibilityScoring", "Evaluación global");
		table.put("MainMenuPhonescoring", "Evaluación de fonos");
		table.put("MainMenuAutomaticEvaluation", "Evaluación automática");
		table.put("MainMenuTranscriptionEvaluation", "Evaluación de la transcripción");
		table.put("MainMenuComparisonModule", "Módulo de comparación");
		table.put("MainMenuSammonCompute", "Crear mapa de Sammon");
		table.put("MainMenuSammonView", "Vizualizar mapa de Sammon");
		// This value ends in a colon and a space, so text placed right after it stays separated.
		table.put("MainMenuTypeOfScore", "Tipo de evaluación: ");
		table.put("ExcelExport", "Exportar a Excel");
		table.put("MainMenuEnd", "Finalizar");		
		table.put("MainMenuNewNodeName", "Nombre del nuevo nodo: ");
		table.put("MainMenuSinglePatientOnlyError", "¡Escoja un solo registro, por favor!");
		table.put("MainMenuError", "Error: ");
		table.put("MainMenuResultType", "Tipo de resultado: ");
		table.put("MainMenuResultSelection", "Escoja un tipo de resultado por favor");
		// The key keeps its spelling, Lablers, and must be looked up that way. The trailing space
		// on the singular MainMenuLabeler below is kept in the text, while the plural has none.
		table.put("MainMenuNumberOfLablers", "Número de evaluadores: ");
		table.put("MainMenuLabelers","evaluadores");
		table.put("MainMenuLabeler","evaluador ");
		
		// User register
		table.put("UserRegisterName", "Nombre:");
		table.put("UserRegisterPasswd", "Contraseña:");
		table.put("UserRegisterPasswdConf", "Confirmación de contraseña:");
		table.put("UserRegisterEmail", "Correo electrónico: ");
		// Of the two tables shown, only the Spanish one puts this key.
		table.put("UserRegisterUnknownEmail", "Indique una dirección de correo electrónico válida por favor");
		table.put("UserRegisterTempPath", "Directorio local: ");
		table.put("UserRegisterRegister", "Registrar");		
		
		// Audio Recorder Panel
		table.put("AudioRecorderPanelPlay", "Reproducir");
		table.put("AudioRecorderPanelRecord", "Grabar");
		table.put("AudioRecorderPanelPause", "Pausar");
		table.put("AudioRecorderPanelStop", "Detener");
		table.put("AudioRecorderPanelCont", "Resumir");
		
		table.put("RecordPanelBack", "Anterior");
		table.put("RecordPanelStop", "Detener");
		table.put("RecordPanelForward", "Siguiente");
		// The right and wrong variants label the forward action together with a verdict on the
		// recording. Both are written as verdict/action with a slash between them.
		table.put("RecordPanelForwardRight", "Correcto/Siguiente");
		table.put("RecordPanelForwardWrong", "Incorrecto/Siguiente");
		
		// Patient register
		table.put("PatientRegisterID", "ID:");
		// Unlike the Portuguese label, this one gives no date format. The expected order,
		// día.mes.año, appears only in the PatientRegisterUnkonwnDate message.
		table.put("PatientRegisterBirthDate", "Fecha de nacimiento:");
		table.put("PatientRegisterMothersTongue", "Lenguaje de la madre:");
		table.put("PatientRegisterFathersTongue", "Lenguaje del padre:");
		table.put("PatientRegisterDiagnosticFindings", "Diagnósticos e historia médica:");
		table.put("PatientRegisterTumorType", "Tipo de tumor:");
		table.put("PatientRegisterTNM", "Clasificación TNM:");
		table.put("PatientRegisterTumorSize", "Tamaño del tumor:");
		table.put("PatientRegisterDateOfSurgery", "Fecha de la cirugía:");		
		table.put("PatientRegisterTypeOfSurgery", "Tipo de cirugía:");		
		table.put("PatientRegisterNumberOfSurgeries", "Número de cirugías:");
		table.put("PatientRegisterTumorPosition", "Posición del tumor:");
		table.put("PatientRegisterIrradiation", "Irradiación:");
		table.put("PatientRegisterChemoTherapy", "Quimioterapia:");		
		table.put("PatientRegisterDentalProsthesis", "Prótesis dental:");
		table.put("PatientRegisterSmoke", "Fumador:");
		table.put("PatientRegisterWeight", "Peso:");
		table.put("PatientRegisterHeight", "Estatura:");
		
		// Record selection 
		table.put("RecordSelectionRecord", "Grabar:");
		table.put("RecordSelectionType", "Tipo:");
		table.put("RecordSelectionBegin", "Empezar");
		table.put("RecordSelectionCreateLink", "Crear Recordlink");
		table.put("RecordSelectionLinkInstruction", "Por favor entréguele al paciente el siguiente Recordlink para poder realizar la grabación:"); 
		
		// Global scoring 
		table.put("GlobalScoringTitle", "Evaluación global");
		table.put("GlobalScoringType", "Tipo: ");
		table.put("GlobalScoringIntelligibility", "Inteligibilidad");
		table.put("GlobalScoringQuality", "Calidad");
		table.put("GlobalScoringPoliteness", "Cortesía");		
		table.put("GlobalScoringNoScore", "Sin evaluación");
		table.put("GlobalScoringVeryGood", "Muy buena");
		table.put("GlobalScoringGood", "Buena");
		// These keys name grade slots, not literal words. Satisfactory holds Regular, and
		// Sufficient and NotEnough hold the two lowest grades, Mala and Muy mala.
		table.put("GlobalScoringSatisfactory", "Regular");
		table.put("GlobalScoringSufficient", "Mala");
		// The \n splits the message into two lines where newlines are honoured. The inverted
		// question mark opens the second line, after a leading space.
		table.put("GlobalScoringSufficientRating", "Ha completado la evaluación.\n ¿Desea regresar al menú principal?"); 		
		table.put("GlobalScoringNotEnough","Muy mala");
		table.put("GlobalScoringChangePatient", "Cambiar de paciente");
        // This value is a yes/no question about leaving the current list, phrased separately from
        // the GlobalScoringChangePatient button label.
        table.put("GlobalScoringCAuditReallyChangePatient","¿Salir de esta lista?");
        
        // Question one of five. The question text carries its own printed number, and each answer
        // carries its number in parentheses, so the displayed numbering comes entirely from these
        // strings. Question one has answers A1 to A5.
        table.put("GlobalScoringCAuditQ1Intelligibility","1. ¿Entendió lo que el hablante dijo?");
        table.put("GlobalScoringCAuditQ1IntelligibilityA1","(1) sí, la frase se entiende perfectamente");
        table.put("GlobalScoringCAuditQ1IntelligibilityA2","(2) sí, pero algunas partes son difíciles de entender");
        table.put("GlobalScoringCAuditQ1IntelligibilityA3","(3) más o menos, hay que esforzarse para entender la frase");
        table.put("GlobalScoringCAuditQ1IntelligibilityA4","(4) no, la mayor parte de la frase es difícil de entender");
        table.put("GlobalScoringCAuditQ1IntelligibilityA5","(5) no, no se puede entender nada de la frase");
        
        // The accent-strength scale runs from A1, no accent, to A5, an extreme accent, so a higher
        // index means a stronger accent.
        table.put("GlobalScoringCAuditQ2Accent","2. ¿Escuchó un acento extranjero?");
        table.put("GlobalScoringCAuditQ2AccentA1","(1) no");
        table.put("GlobalScoringCAuditQ2AccentA2","(2) muy leve");
        table.put("GlobalScoringCAuditQ2AccentA3","(3) algo de acento");
        table.put("GlobalScoringCAuditQ2AccentA4","(4) acento fuerte");
        table.put("GlobalScoringCAuditQ2AccentA5","(5) acento extremo");
        
        // This question runs to A10, while the other four stop at A5, so the number of answers
        // differs between questions. A10 is the option for a listener who cannot tell the accent.
        table.put("GlobalScoringCAuditQ3Accentwhich","3. Qué tipo de acento cree que tiene el hablante?");
        table.put("GlobalScoringCAuditQ3AccentwhichA1","(1) Latino");
        table.put("GlobalScoringCAuditQ3AccentwhichA2","(2) Español");
        table.put("GlobalScoringCAuditQ3AccentwhichA3","(3) Frances");
        table.put("GlobalScoringCAuditQ3AccentwhichA4","(4) Italiano");
        table.put("GlobalScoringCAuditQ3AccentwhichA5","(5) Alemán");
        table.put("GlobalScoringCAuditQ3AccentwhichA6","(6) Inglés");
        table.put("GlobalScoringCAuditQ3AccentwhichA7","(7) Ruso");
        table.put("GlobalScoringCAuditQ3AccentwhichA8","(8) Japonés");
        table.put("GlobalScoringCAuditQ3AccentwhichA9","(9) Indio");
        table.put("GlobalScoringCAuditQ3AccentwhichA10","(10) No lo distingo");

        // The intonation scale uses the same five steps as the rhythm question below, from normal
        // at A1 to very odd at A5. Only the wording of A2 differs between the two.
        table.put("GlobalScoringCAuditQ4Melody","4. La entonación en esta frase suena...");
        table.put("GlobalScoringCAuditQ4MelodyA1","(1) normal");
        table.put("GlobalScoringCAuditQ4MelodyA2","(2) adecuada, pero no es completamente normal");
        table.put("GlobalScoringCAuditQ4MelodyA3","(3) un poco rara");
        table.put("GlobalScoringCAuditQ4MelodyA4","(4) rara");
        table.put("GlobalScoringCAuditQ4MelodyA5","(5) muy rara");
        
        // The longest question text. It explains the term cadence inside the string itself, in
        // parentheses, rather than in a separate key.
        table.put("GlobalScoringCAuditQ5Rhythm","5. El español tiene una cadencia (ritmo de las sílabas) característica. ¿Cómo evalúa usted la cadencia de esta frase?");
        table.put("GlobalScoringCAuditQ5RhythmA1","(1) normal");
        table.put("GlobalScoringCAuditQ5RhythmA2","(2) aceptable, pero no es completamente normal");
        table.put("GlobalScoringCAuditQ5RhythmA3","(3) un poco rara");
        table.put("GlobalScoringCAuditQ5RhythmA4","(4) rara");
        table.put("GlobalScoringCAuditQ5RhythmA5","(5) muy rara");
        
		// Phonetic Scoring
		table.put("PhoneticScoringTransliteration","Transcripción");		
        // Fonos here and fonemas in the additional inventory below are different words, each
        // stored as written for its own key.
        table.put("PhoneticScoringRecognizerPhonInventory","Inventario de fonos del reconocedor");
        table.put("PhoneticScoringPhonemesOfCurrentTurn","Fonos de la grabación actual");
        table.put("PhoneticScoringAdditionalPhonInventory","Inventario de fonemas adicionales");
        table.put("PhoneticScoringNotEnoughSpaces","No hay suficientes espacios");
        table.put("PhoneticScoringLokalizationShift","Lugar de articulación incorrecto");
        table.put("PhoneticScoringNasality","Nasalidad");
        table.put("PhoneticScoringTension","Tensión");
        table.put("PhoneticScoringElision","Elisión");
        table.put("PhoneticScoringLaryngealReplacement","Articulación glotal");       
        // As in the Portuguese table, one value carries both the notice and the return to the main
        // menu.
        table.put("PhoneticScoringNoTransliterationFound","No se encontró transcripción. Regresando al menú principal.");		
		
		// Session start dialog 
		table.put("SessionTypeChooserTitle", "Escoja tipo de sesión");
		table.put("SessionTypeChooserPrompt", "Tipo de sesión:");
		
		// Session type info
		table.put("SessionInfoDuration", "Duración");
		
		// Transmission handler progress bar
		table.put("TransmissionHandlerText", "Enviando los datos faltantes...");
		// Paired with TransmissionHandlerText above, this value supplies the title of the same
		// progress display.
		table.put("TransmissionHandlerTitle", "Transmisión de datos");
		
		// Register Error Messages 
		table.put("PatientRegisterSuccess", "El paciente ha sido registrado con éxito!");
		table.put("PatientRegisterExist", "El paciente ya existe. Por favor use una ID diferente.");
		// The single quotes around the format are part of the text, and the dot-separated day,
		// month and year order is spelled out in full.
		table.put("PatientRegisterUnkonwnDate", "El formato de fecha no es válido. Por favor ingrese la fecha en el siguiente formato: 'día.mes.año'");	
		table.put("PatientRegisterUnkonwnName", "Ingrese una ID por favor.");
		table.put("UserRegisterSuccess", "Usuario agregado con éxito!");
		// Like the other register messages, this value ends with an exclamation mark but has no
		// opening ¡.
		table.put("UserRegisterNameEmpty", "El campo nombre de usuario está vacio!");
		table.put("UserRegisterConfirmPassword", "Verifique su contraseña por favor");
		table.put("UserRegisterNameExists", "Ese nombre de usuario ya está en uso.");
		table.put("UserRegisterCantReadDir", "No se puede leer el directorio.");
	}
}
