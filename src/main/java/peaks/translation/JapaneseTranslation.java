/*
 * Supplies the Japanese display strings for the program's screens and dialogs. All the work
 * happens in the constructor. It sets the inherited name and then fills the inherited table with
 * one key-to-text pair per put call. Keys are grouped by a prefix that names the screen or feature
 * they belong to, such as Login, MainMenu, PatientRegister or GlobalScoring.
 */
package peaks.translation;

/**
 * Declares no fields or methods of its own, so everything an instance holds after construction
 * lives in the inherited name and table.
 */
public class JapaneseTranslation extends Translation {
  public JapaneseTranslation() {
    // The name is written as a literal rather than derived from the class, so renaming the class
    // leaves this value unchanged.
    name = "JapaneseTranslation";

    table.put("Yes", "はい");
    table.put("No", "いいえ");
    table.put("Enter", "入力");
    table.put("Back", "戻る");
    table.put("Gender", "性");
    table.put("Male", "男");
    table.put("Female","女");
    table.put("LoginServer", "サーバ");
    table.put("LoginUser", "ユーザ");
    // This value ends in a colon followed by a space, as do MainMenuNewNodeName, MainMenuError,
    // MainMenuResultType and MainMenuNumberOfLablers below. That trailing separator is part of the
    // stored text and should survive any rewording.
    table.put("LoginServerError", "サーバでエラーが発生しました： ");
    table.put("Password", "パスワード");
    // The eleven escaped U+3000 characters are full-width ideographic spaces between the greeting
    // and the closing character. Writing them as escapes keeps the exact count visible in the
    // source, and the whole gap is part of the stored value.
    table.put("WelcomeMessage", "ようこそ\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000へ");
    table.put("LoginLMELabel","架空ラボ");
    table.put("LoginPhoniatricsLabel", "サンプル学院");
    table.put("LoginFAULabel", "見本ラボ");
    table.put("LoginLoginButton", "ログイン");
    table.put("LanguageSelectionLabel", "言語");
    table.put("LoginMictestButton","マイクテスト");
    table.put("LoginNewUserButton", "登録する");
    table.put("AudioRecorderPanelPlay", "再生する");
    table.put("AudioRecorderPanelRecord", "録音する");
    table.put("AudioRecorderPanelPause", "休止");
    table.put("AudioRecorderPanelStop", "停止");
    table.put("AudioRecorderPanelCont", "続ける");
    // UserRegisterName repeats the LoginUser text, and UserRegisterRegister below repeats
    // LoginNewUserButton. Each key still needs its own put, so changing one leaves the other as it
    // was.
    table.put("UserRegisterName", "ユーザ");
    table.put("UserRegisterPasswd", "パスワード");
    table.put("UserRegisterPasswdConf", "パスワード（確認）");
    table.put("UserRegisterEmail", "メールアドレス");
    table.put("UserRegisterTempPath", "パス");
    table.put("UserRegisterRegister", "登録する");
    table.put("RecordPanelBack", "前");
    table.put("RecordPanelStop", "停止");
    table.put("RecordPanelForward", "次");
    // These two values keep the English words Right and Wrong in front of a slash and the Japanese
    // word for next. That keeps both labels distinct from the plain RecordPanelForward text.
    table.put("RecordPanelForwardRight", "Right/次");
    table.put("RecordPanelForwardWrong", "Wrong/次");

    table.put("MainMenuPatients", "話者リスト");
    table.put("MainMenuRecordings", "録音リスト");
    table.put("MainMenuRecord", "コンテンツ");
    table.put("MainMenuDate", "日時");
    table.put("MainMenuNewPatient", "話者入力");
    table.put("MainMenuDelete", "話者消す");
    table.put("MainMenuPatientEdit", "話者変更");
    table.put("MainMenuRecordButton", "録音する");
    table.put("MainMenuTransliteration", "書き起こす");
    table.put("MainMenuIntelligibilityScoring", "主観評価");
    table.put("MainMenuPhonescoring", "音素評価する");
    table.put("MainMenuAutomaticEvaluation", "自動認識評価");
    table.put("MainMenuTranscriptionEvaluation", "書き起こし評価");
    table.put("MainMenuComparisonModule", "比較モジュール（ドイツ語）");
    // Full-width Latin letters are used here and in values such as PatientRegisterID and
    // PatientRegisterTNM, so the letters match the width of the surrounding Japanese characters.
    table.put("MainMenuSammonCompute", "ＣＯＳＭＯＳを作成する");
    table.put("MainMenuSammonView", "ＣＯＳＭＯＳＶｉｅｗｅｒを開く");
    table.put("MainMenuTypeOfScore", "評価タイプ");
    table.put("ExcelExport", "Excel-Fileに書き出し");
    table.put("MainMenuEnd", "ログオフ");
    table.put("MainMenuNewNodeName", "新しいノードの名前: ");
    table.put("MainMenuSinglePatientOnlyError", "一つのエントリだけ選んで下さい。");
    table.put("MainMenuError", "エラー: ");
    table.put("MainMenuResultType", "結果のタイプ: ");
    table.put("MainMenuResultSelection", "結果のタイプを選んで下さい");
    table.put("MainMenuNumberOfLablers", "主観評価しました人の人数を選んで下さい: ");
    table.put("MainMenuLabelers", "主観評価しました人");
    table.put("MainMenuLabeler", "主観評価しました人 ");

    table.put("PatientRegisterID", "話者ＩＤ");
    table.put("PatientRegisterBirthDate", "生年月日");
    table.put("PatientRegisterMothersTongue", "母親の母国語");
    table.put("PatientRegisterFathersTongue", "父親の母国語");
    table.put("PatientRegisterDiagnosticFindings", "特記事項");
    table.put("PatientRegisterTumorType", "腫瘍");
    table.put("PatientRegisterTNM", "ＴＮＭ");
    table.put("PatientRegisterTumorSize", "腫瘍サイズ");
    table.put("PatientRegisterDateOfSurgery", "手術日");
    table.put("PatientRegisterTypeOfSurgery", "手術タイプ");
    table.put("PatientRegisterNumberOfSurgeries", "手術回数");
    table.put("PatientRegisterTumorPosition", "腫瘍の場所");
    table.put("PatientRegisterIrradiation", "被曝線量");
    table.put("PatientRegisterChemoTherapy", "化学療法");
    table.put("PatientRegisterDentalProsthesis", "補てつ");
    table.put("PatientRegisterSmoke", "喫煙者");
    table.put("PatientRegisterWeight", "体重");
    table.put("PatientRegisterHeight", "身長");

    table.put("RecordSelectionRecord", "録音リスト");
    table.put("RecordSelectionType", "録音タイプ");
    table.put("RecordSelectionBegin", "録音する");
    table.put("RecordSelectionCreateLink", "録音リンク作成");
    table.put("RecordSelectionLinkInstruction", "録音リンクは話者に教えて下さい。録音リンクで録音ができます：");

    table.put("GlobalScoringTitle", "グローバル評価");
    table.put("GlobalScoringType", "評価タイプ");
    table.put("GlobalScoringIntelligibility", "明りょう性");
    table.put("GlobalScoringQuality", "声質");
    table.put("GlobalScoringPoliteness", "洗練");
    table.put("GlobalScoringNoScore", "評価なし");
    // VeryGood, Good, Satisfactory, Sufficient and NotEnough form a graded scale running from very
    // good to very bad. NotEnough is put after the SufficientRating prompt rather than next to
    // Sufficient.
    table.put("GlobalScoringVeryGood", "とても良い");
    table.put("GlobalScoringGood", "良い");
    table.put("GlobalScoringSatisfactory", "普通");
    table.put("GlobalScoringSufficient", "悪い");
    table.put("GlobalScoringSufficientRating", "評価はもう足ります。メーンメニューに戻りましょうか？");
    table.put("GlobalScoringNotEnough", "とても悪い");
    table.put("GlobalScoringChangePatient", "患者を変わる");

    // Every key in this block shares the PhoneticScoring prefix. Editing a value changes only the
    // displayed text, while renaming a key means any lookup must use the new spelling.
    table.put("PhoneticScoringTransliteration","PhoneticScoringTransliteration");
    table.put("PhoneticScoringRecognizerPhonInventory","PhoneticScoringRecognizerPhonInventory");
    table.put("PhoneticScoringPhonemesOfCurrentTurn","PhoneticScoringPhonemesOfCurrentTurn");
    table.put("PhoneticScoringAdditionalPhonInventory","PhoneticScoringAdditionalPhonInventory");
    table.put("PhoneticScoringNotEnoughSpaces","PhoneticScoringNotEnoughSpaces");
    table.put("PhoneticScoringLokalizationShift","PhoneticScoringLokalizationShift");
    table.put("PhoneticScoringNasality","PhoneticScoringNasality");
    table.put("PhoneticScoringHypoNasality","Hyponasalität");
    table.put("PhoneticScoringHypoLateralization","Lateralität");
    table.put("PhoneticScoringHypoInterdentalization","Interdentalität");
    table.put("PhoneticScoringTension","PhoneticScoringTension");
    table.put("PhoneticScoringElision","PhoneticScoringElision");
    table.put("PhoneticScoringLaryngealReplacement","PhoneticScoringLaryngealReplacement");
    table.put("PhoneticScoringNasalizedConsonant","Nasaler Durchschlag");
    table.put("PhoneticScoringNoTransliterationFound","PhoneticScoringNoTransliterationFound");


     table.put("SessionTypeChooserTitle", "セッションタイプ");
     table.put("SessionTypeChooserPrompt", "セッション");

     table.put("SessionInfoDuration","時間");

     table.put("CreateContextEnterName", "コンテクストの名前:");
     table.put("TransmissionHandlerText", "残っているデータを送信しています...");
     table.put("TransmissionHandlerTitle", "データの送信");

     table.put("GaussianXWA", "Wortakkuratheit");
     table.put("GaussianXWR", "Wortkorrektheit");
     table.put("GaussianXVerst", "Verständlichkeit");
     table.put("GaussianYNumber", "Anzahl");
     table.put("GaussianPatientgroup", "andere Patienten");
     table.put("GaussianCurrentPatient", "aktueller Patient");

     table.put("NameSort","名前でソートする");
     table.put("DateSort","生年月日でソートする");

     table.put("PatientRegisterSuccess","話者を入力しました!");
     table.put("PatientRegisterExist","この話者のＩＤはもう使っています.別のＩＤ使ってください。");
     // The message asks for dates in day.month.year order inside Japanese corner brackets, so its
     // wording must match the date format the input accepts. This key and the next are spelled
     // Unkonwn, and any lookup must use that exact spelling.
     table.put("PatientRegisterUnkonwnDate","日を処理できません。『日.月.年』で入れてください 。");
     table.put("PatientRegisterUnkonwnName","話者ＩＤを入れてください。");

     // These user-registration messages are full sentences ending in the Japanese full stop,
     // unlike the short button and field labels earlier in the table.
     table.put("UserRegisterSuccess","ユーザを登録しました。");
     table.put("UserRegisterNameEmpty","ユーザを入れてください。");
     table.put("UserRegisterConfirmPassword","パスワードを確認してください。");
     table.put("UserRegisterNameExists","入れたユーザはもう使っています。別のユーザを入れてください。");
     table.put("UserRegisterCantReadDir","フォルダは見つかれませんでした。");

  }
}
