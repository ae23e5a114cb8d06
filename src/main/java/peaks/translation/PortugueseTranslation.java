/*
 * Fills the table inherited from Translation with Portuguese display text. All the work happens in
 * the constructor. It lets the base constructor run, sets name, and then calls table.put once per
 * key, grouped by screen under the inline headings. Each key is matched exactly as written,
 * spellings such as Unkonwn and Lablers included. Renaming a key therefore stops it from matching
 * any lookup that uses the old spelling, while a value can be reworded without touching its key.
 */
package peaks.translation;

/**
 * The Portuguese translation. 
 */
public class PortugueseTranslation extends Translation {

	/**
	 * Java runs the Translation constructor, and with it that class's field setup, before this
	 * body starts. The puts below add to whatever table that setup created, and name is assigned
	 * here after the base has run.
	 */
	public PortugueseTranslation () {
		super();
		name = "PortugueseTranslation"; // translation name
		
		// General 
		table.put("Yes", "Sim");
		// Values are stored verbatim, accents included.
		table.put("No", "Não");
		table.put("Enter", "Enter");
		table.put("Back", "Voltar");
		table.put("Gender", "Sexo");
		table.put("Male", "Masculino");
		table.put("Female", "Feminino");
		// The colon belongs to the value, so this table supplies its own label punctuation. The
		// Spanish table does the same for the same key.
		table.put("Password", "Senha:");
		table.put("LoginServer","Servidor:");
		table.put("LoginUser", "Usuário:");
		// Loginscreen
		table.put("WelcomeMessage", "Bem vindo ao    Peaks!");
		table.put("LoginLMELabel","Laboratório de Reconhecimento de Padrão");	
		table.put("LoginPhoniatricsLabel","Departmento de Fonética e Pedaudiology");
		table.put("LoginFAULabel", "Universidade Erlangen-Nuremberg");
		table.put("LoginLoginButton","Login");		
		table.put("LanguageSelectionLabel","Língua:");
		table.put("LoginMictestButton", "Teste o Microfone");
		table.put("LoginNewUserButton", "Novo Usuário");
		// The value ends in a colon and a space, so any text joined directly after it stays
		// separated from the label.
		table.put("LoginServerError", "Um erro ocorreu no servidor: ");		
		
		// Audio recorder panel
		table.put("AudioRecorderPanelPlay", "Tocar");
		table.put("AudioRecorderPanelRecord", "Gravar");
		table.put("AudioRecorderPanelPause", "Pausar");
		table.put("AudioRecorderPanelStop", "Parar");
		table.put("AudioRecorderPanelCont", "Continuar");
		
		// Main menu
		table.put("MainMenuPatients","Pacientes:");
		table.put("MainMenuRecordings","Gravações:");
		table.put("MainMenuRecord", "Gravar");
		table.put("MainMenuDate", "Data");
		table.put("MainMenuNewPatient", "Novo paciente");
		table.put("MainMenuDelete", "Apagar paciente");
		table.put("MainMenuPatientEdit", "Editar paciente");
		table.put("MainMenuRecordButton", "Gravar");
		table.put("MainMenuTransliteration", "Transliteração");
		table.put("MainMenuIntelligibilityScoring", "Pontuação global");
		table.put("MainMenuPhonescoring", "Pontuação fonética");
		table.put("MainMenuAutomaticEvaluation", "Avaliação Automática");
		table.put("MainMenuTranscriptionEvaluation", "Avaliação da Transliteração");
		table.put("MainMenuComparisonModule", "Módulo Comparativo");
		table.put("MainMenuSammonCompute", "Criar Mapa de Sammon");
		table.put("MainMenuSammonView", "Visualizar Mapa de Sammon");
		table.put("MainMenuTypeOfScore", "Tipo de pontuação:");
		table.put("ExcelExport", "Exportar para Excel");
		table.put("MainMenuEnd", "Fim");		
		// As with the error prefix above, the trailing space is part of the value and keeps text
		// appended after it apart from the colon.
		table.put("MainMenuNewNodeName", "Nome do novo nó: ");
		table.put("MainMenuSinglePatientOnlyError", "Por favor escolha somente uma opcção!");
		table.put("MainMenuError", "Erro: ");
		table.put("MainMenuResultType", "Tipo de resultado: ");
		table.put("MainMenuResultSelection", "Por favor escolha o tipo de resultado");
		// The trailing spaces here and on MainMenuLabeler are kept in the text. MainMenuLabelers
		// has none, so it joins directly to whatever follows it.
		table.put("MainMenuNumberOfLablers","Número de avaliadores: ");
		table.put("MainMenuLabelers","avaliadores");
		table.put("MainMenuLabeler","avaliador ");		
		
		// User register
		table.put("UserRegisterName", "Nome:");
		table.put("UserRegisterPasswd", "Senha:");
		table.put("UserRegisterPasswdConf", "Senha (confirmação):");
		table.put("UserRegisterEmail", "E-Mail:");
		table.put("UserRegisterTempPath", "Diretório local");
		table.put("UserRegisterRegister", "Registrar");		
		 
		// Audio Recorder Panel
		table.put("AudioRecorderPanelPlay", "Toque");
		table.put("AudioRecorderPanelRecord", "Gravar");
		table.put("AudioRecorderPanelPause", "Pausar");
		table.put("AudioRecorderPanelStop", "Parar");
		table.put("AudioRecorderPanelCont", "Continuar");
		
		// Only Back, Stop and Forward are given for the record panel. The RecordPanelForwardRight
		// and RecordPanelForwardWrong keys that the Spanish table puts have no Portuguese entry
		// here.
		table.put("RecordPanelBack", "Anterior");
		table.put("RecordPanelStop", "Parar");
		table.put("RecordPanelForward", "Próximo");
		
		// Patient register
		table.put("PatientRegisterID", " Identificador:");
		// The label states the expected date order as dd.mm.aaaa. The error text under
		// PatientRegisterUnkonwnDate repeats it as dia.mes.ano, so a change to one should be
		// reflected in the other.
		table.put("PatientRegisterBirthDate", "Dia do nascimento (dd.mm.aaaa) :");
		table.put("PatientRegisterMothersTongue", "Língua da mãe:");
		table.put("PatientRegisterFathersTongue", "Língua do pai:");
		table.put("PatientRegisterDiagnosticFindings", "Anotações sobre diagnóstico:");
		table.put("PatientRegisterTumorType", "Tipo de tumor:");
		table.put("PatientRegisterTNM", "TNM:");
		table.put("PatientRegisterTumorSize", "Tamanho do tumor :");
		table.put("PatientRegisterDateOfSurgery","Dia da cirurgia:");		
		table.put("PatientRegisterTypeOfSurgery","Tipo de cirurgia:");		
		table.put("PatientRegisterNumberOfSurgeries", "Número de cirugias:");
		table.put("PatientRegisterTumorPosition","Posição do tumor:");
		table.put("PatientRegisterIrradiation","Irradiação:");
		table.put("PatientRegisterChemoTherapy","Quimioterapia:");		
		table.put("PatientRegisterDentalProsthesis","Prótese dentária:");
		table.put("PatientRegisterSmoke","Fumante:");
		table.put("PatientRegisterWeight","Peso:");
		table.put("PatientRegisterHeight","Altura:");
		
		// Record selection 
		table.put("RecordSelectionRecord", "Gravar:");
		table.put("RecordSelectionType", "Tipo:");
		table.put("RecordSelectionBegin", "começar");
		table.put("RecordSelectionCreateLink","criar link de gravação");
		table.put("RecordSelectionLinkInstruction", "Por favor forneça ao paciente o seguinte link para a execução direta da gravação:"); 
		
		// Global scoring 
		table.put("GlobalScoringTitle", "Pontuação Global");
		table.put("GlobalScoringType", "Tipo: ");
		table.put("GlobalScoringIntelligibility", "Inteligibilidade");
		table.put("GlobalScoringQuality", "Qualidade");
		table.put("GlobalScoringPoliteness", "Cortesia");		
		table.put("GlobalScoringNoScore", "Sem pontuação");
		table.put("GlobalScoringVeryGood", "Muito bom");
		table.put("GlobalScoringGood", "Bom");
		// These keys name grade slots rather than words to translate. Satisfactory holds the
		// middle grade, while Sufficient and NotEnough hold the two lowest, Ruim and Muito ruim.
		table.put("GlobalScoringSatisfactory", "Intermediário");
		table.put("GlobalScoringSufficient", "Ruim");
		// The \n splits the message into two lines wherever the text is shown with newlines
		// honoured. The space after it then starts the second line.
		table.put("GlobalScoringSufficientRating", "Sua avaliação terminou.\n Voltar ao menu principal?"); 		
		table.put("GlobalScoringNotEnough","Muito ruim");
		table.put("GlobalScoringChangePatient", "Outro paciente");
			
		// Phonetic Scoring
		table.put("PhoneticScoringTransliteration","Transliteração");		
        table.put("PhoneticScoringRecognizerPhonInventory","Inventário fonético do reconhecedor");
        table.put("PhoneticScoringPhonemesOfCurrentTurn","Fones da amostra atual");
        table.put("PhoneticScoringAdditionalPhonInventory","Inventário fonético adicional");
        table.put("PhoneticScoringNotEnoughSpaces","Espaços em branco insuficiente");
        table.put("PhoneticScoringLokalizationShift","Deslocamento do lugar");
        table.put("PhoneticScoringNasality","Nasalidade");
        table.put("PhoneticScoringTension","Tensão");
        table.put("PhoneticScoringElision","Elision");
        table.put("PhoneticScoringLaryngealReplacement","Laryngeal replaced");       
        // A single value carries both the notice and the return to the main menu, so the text is
        // shown as one message.
        table.put("PhoneticScoringNoTransliterationFound","Nenhuma transliteração encontrada. Voltando ao menu principal.");		
		
		// Session start dialog 
		table.put("SessionTypeChooserTitle", "Escolha o tipo de sessão");
		table.put("SessionTypeChooserPrompt", "Tipo de sessão:");
		
		// Session type info
		table.put("SessionInfoDuration", "Duração");
		
		// Transmission handler progress bar
		table.put("TransmissionHandlerText", "Enviando últimos dados ...");
		table.put("TransmissionHandlerTitle", "Transmissão de dados");
		
		// Register Error Messages 
		table.put("PatientRegisterSuccess", "Paciente foi criado com sucesso!");
		table.put("PatientRegisterExist", "Paciente já existente. Por favor utilize outro identificador.");
		// The error text names the date order with a dot separator, matching the hint in the birth
		// date label.
		table.put("PatientRegisterUnkonwnDate", "Dia de nascimento incorreto. Por favor preencha no seguinte formato: dia.mes.ano");	
		// Despite the Name in the key, the value asks for the patient identifier, the same field
		// labelled by PatientRegisterID.
		table.put("PatientRegisterUnkonwnName", "Por favor informe o identificador.");
		table.put("UserRegisterSuccess", "Usuário adicionado com sucesso!");
		table.put("UserRegisterNameEmpty", "Nome do usuário vazio!");
		table.put("UserRegisterConfirmPassword", "Por favor cheque sua senha");
		table.put("UserRegisterNameExists","Nome de usuário já utilizado.");
		table.put("UserRegisterCantReadDir", "Não foi possível abrir o diretório.");
	}
}
