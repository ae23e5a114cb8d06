/*
 * Exercises the server's evaluation requests end to end over the socket, with one supervisor
 * session that every test shares. start copies the tree under stubs/serverdata into the shared
 * test server's directory before any test runs. Tests upload audio made by audio, tone and pause,
 * store transcriptions or ratings with store, queue evaluations with send, and then collect them
 * with evaluate or reported. Those two poll until the server stops answering with its computing
 * messages. Expert accounts created by expert, and the ratings stored under them, are kept in
 * static lists so that removeExperts can delete them after the last test.
 */
package caller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import LabelTool.ExpertRating;
import caller.transfer.Command;
import caller.transfer.FileData;
import caller.transfer.IntelligibilityResult;
import caller.transfer.PatientContext;
import caller.transfer.ProsodicFeatures;
import caller.transfer.Result;
import caller.transfer.SammonKarte;
import caller.transfer.Session;
import caller.transfer.SessionInfo;
import caller.transfer.TranscriptionResult;
import caller.transfer.TwoIntegerResult;
import caller.transfer.User;
import caller.transfer.WAResult;
import caller.transfer.WordHypothesisGraph;
import selvomex.SammonPunkt;
import weka.classifiers.functions.LinearRegression;
import weka.classifiers.lazy.IBk;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * The server's evaluation queue (caller.RecognitionWrapper) with the recognizer stand-ins of
 * stubs/serverdata, driven through the socket as the clients' evaluation buttons do.
 */
public class EvaluationQueueTest {

	/**
	 * The shared server; its dir is the target of the copied files and the place where tests look
	 * for reports, segments and scripts.
	 */
	static TestServer server;
	static User supervisor;
	static Session session;

	@BeforeClass
	public static void start() throws Exception {
		server = TestServer.shared();
		// Files.walk visits each directory before its entries, so createDirectories always runs
		// before any copy into that directory. The root itself relativizes to an empty path and so
		// resolves to server.dir.
		Path stubs = Paths.get("stubs/serverdata");
		try (Stream<Path> files = Files.walk(stubs)) {
			// Casting the method reference to Iterable lets the stream be consumed in a plain
			// loop, where the checked IOException of Files.copy can propagate.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = server.dir.toPath().resolve(stubs.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		// Every test creates its patients under this supervisor and reuses the session logged in
		// here.
		supervisor = TestServer.register("eval", "pw");
		session = TestServer.login(supervisor.name, "pw");
	}

	/** raw 16 kHz 16-bit mono little-endian audio; per part: seconds, start and end frequency (0: silence), amplitude */
	static byte[] audio(double... parts) {
		// Room for 20 seconds: 16000 samples of 2 bytes each second gives 20 * 32000 = 640000
		// bytes. Longer input makes putShort throw BufferOverflowException.
		ByteBuffer b = ByteBuffer.allocate(20 * 32000).order(ByteOrder.LITTLE_ENDIAN);
		for (int p = 0; p < parts.length; p += 4) {
			// Samples in this part; for example, 0.5 s gives 8000.
			int n = (int) (parts[p] * 16000);
			double phase = 0;
			for (int i = 0; i < n; i++) {
				// The phase accumulates the instantaneous frequency, swept linearly from start to
				// end over the part, so a sweep has no jumps. The phase restarts at 0 for each
				// part.
				phase += 2 * Math.PI * (parts[p + 1] + (parts[p + 2] - parts[p + 1]) * i / n) / 16000;
				// The cast truncates toward zero. Amplitude 8000 stays well inside the short range
				// of ±32767.
				b.putShort((short) (parts[p + 3] * Math.sin(phase)));
			}
		}
		// Only the bytes written are returned; for example, tone(0.5, 200) yields 8000 samples,
		// which is 16000 bytes.
		return Arrays.copyOf(b.array(), b.position());
	}

	/** a tone of the given length and frequency */
	static double[] tone(double seconds, double hz) {
		return new double[] { seconds, hz, hz, 8000 };
	}

	static double[] pause(double seconds) {
		// With zero frequency and amplitude, every sample of the part is 0.
		return new double[] { seconds, 0, 0, 0 };
	}

	static byte[] audio(double[]... parts) {
		// Flattens the parts into one array, which the other overload reads in steps of four.
		return audio(Stream.of(parts).flatMapToDouble(Arrays::stream).toArray());
	}

	/** stores a result of one recording, as the labelling panels do */
	static Result store(FileData fd, int superid, String type, Object value) throws Exception {
		// In these tests, superid is -1 for transcriptions, the labeler's or expert's id for
		// ratings, and 0 for the recorder's sums.
		Result r = new Result(fd);
		r.superid = superid;
		r.type = type;
		r.result = value;
		// The server's answer is ignored. The sent Result is returned so that expert ratings can
		// be listed for removal.
		ClientTransfer.doTransfer(session, r);
		return r;
	}

	/** a session-wide request of the main menu's evaluation buttons (turn, repetition, superid -1) */
	static Result request(User patient, int sessionid, String type) {
		// Only patient, session and type are set; the type chooses the evaluation.
		Result res = new Result();
		res.userid = patient.id;
		res.sessionid = sessionid;
		res.type = type;
		return res;
	}

	/** sends the request again while the server answers that it is computing it */
	static Object evaluate(Result res) throws Exception {
		// Each poll resends the same request; the first answer with a non-null result ends the
		// wait.
		return await(() -> ((Result) ClientTransfer.doTransfer(session, res)).result);
	}

	static <T> T await(Callable<T> poll) throws Exception {
		// Keeps the latest pending message, so that a timeout shows what the server last said.
		Exception last = null;
		// 240 polls, 250 ms apart, allow about one minute per evaluation.
		for (int i = 0; i < 240; i++) {
			try {
				T value = poll.call();
				if (value != null)
					return value;
			} catch (Exception pending) {
				last = pending;
				String m = String.valueOf(pending.getMessage());
				// Any exception other than the two computing messages fails the test at once, with
				// its message.
				assertTrue(m, m.startsWith("Berechne") || m.startsWith("Der Server berechnet"));
			}
			Thread.sleep(250);
		}
		throw new AssertionError("not computed: " + last);
	}

	/** the server reports some values as the message of an exception */
	static String reported(Result res, String prefix) throws Exception {
		// Returns the first exception message that starts with prefix. A transfer that succeeds
		// yields null and is polled again; other exceptions reach await, which accepts only the
		// computing messages.
		return await(() -> {
			try {
				ClientTransfer.doTransfer(session, res);
			} catch (Exception e) {
				if (e.getMessage().startsWith(prefix))
					return e.getMessage();
				throw e;
			}
			return null;
		});
	}

	/**
	 * Starts an evaluation without waiting. The server's computing exception is swallowed, so
	 * several evaluations can be queued before any is awaited.
	 */
	static void send(Result res) {
		try {
			ClientTransfer.doTransfer(session, res);
		} catch (Exception queued) {
		}
	}

	@Test
	public void wordAccuracy() throws Exception {
		// System.nanoTime makes the exercise name unique per run. ex[1] and ex[2] are the turns
		// for the two texts.
		int[] ex = TestServer.exercise("WA" + System.nanoTime(), "file:///dev/null", "Text", "eins zwei drei", "vier fuenf");
		User patient = TestServer.patient(supervisor, "pat");
		// "zwei" not said; "vier" said twice
		FileData a = TestServer.upload(session, supervisor, patient, ex[1], audio(tone(0.5, 200), pause(0.5), tone(0.5, 250)));
		// Three tones for the three words of "vier vier fuenf".
		FileData b = TestServer.upload(session, supervisor, patient, ex[2], audio(tone(0.15, 200), pause(0.15), tone(0.1, 200), pause(0.2), tone(0.4, 220)));
		Session second = TestServer.login(supervisor.name, "pw");
		// A second session's recording of turn 1; only requests for second.id see it.
		TestServer.upload(second, supervisor, patient, ex[1], audio(tone(0.4, 200), pause(0.1), tone(0.4, 200), pause(0.1), tone(0.5, 200)));
		store(a, -1, "Verschriftung", new TranscriptionResult("eins drei"));
		store(b, -1, "Verschriftung", new TranscriptionResult("vier vier fuenf"));
		// all sessions of the patient, then the other kinds for the first one
		for (String type : new String[] { "WA", "WATrans", "WAadap" })
			send(request(patient, session.id, type));
		send(request(patient, second.id, "WA"));

		WAResult wa = (WAResult) evaluate(request(patient, session.id, "WA"));
		// Five reference words over both turns. One deletion ("zwei") and one insertion ("vier")
		// give WA (5 - 1 - 1) / 5 = 60 %, while WR counts no insertions: (5 - 1) / 5 = 80 %.
		assertEquals(60, wa.WA, 0.01);
		assertEquals(80, wa.WR, 0.01);
		wa = (WAResult) evaluate(request(patient, second.id, "WA"));
		assertEquals(100, wa.WA, 0.01);
		wa = (WAResult) evaluate(request(patient, session.id, "WATrans"));
		// The expected 100 fits transcriptions that list exactly the words said.
		assertEquals(100, wa.WA, 0.01);
		wa = (WAResult) evaluate(request(patient, session.id, "WAadap"));
		assertEquals(60, wa.WA, 0.01);
	}

	/** a recognizer that writes more to its error output than a pipe holds (here 300 KB of progress dots) */
	@Test
	public void wordAccuracyOfAChattyRecognizer() throws Exception {
		// The original script stays reachable under the name quiet.pl in the same directory.
		Path script = server.dir.toPath().resolve("progs/servereval2.pl"), quiet = script.resolveSibling("quiet.pl");
		Files.move(script, quiet);
		// The wrapper writes 300000 dots to its error output and then execs quiet.pl with the same
		// arguments. A writer blocks once a pipe is full, so the evaluation finishes only if that
		// output is read while the recognizer runs.
		Files.writeString(script, "#!/bin/sh\nhead -c 300000 /dev/zero | tr '\\0' . >&2\nexec \"$(dirname \"$0\")/quiet.pl\" \"$@\"\n");
		script.toFile().setExecutable(true);
		try {
			int[] ex = TestServer.exercise("Chatty" + System.nanoTime(), "file:///dev/null", "Text", "eins");
			User patient = TestServer.patient(supervisor, "pat");
			TestServer.upload(session, supervisor, patient, ex[1], audio(tone(0.5, 200)));
			assertEquals(100, ((WAResult) evaluate(request(patient, session.id, "WA"))).WA, 0.01);
		} finally {
			// Restores the original script even if the test fails, so later tests use it.
			Files.move(quiet, script, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void prosodicFeatures() throws Exception {
		int[] ex = TestServer.exercise("Pros" + System.nanoTime(), "file:///dev/null", "Text", "aaa");
		User patient = TestServer.patient(supervisor, "pat");
		// One 2 s sweep from 150 to 300 Hz at amplitude 8000.
		FileData fd = TestServer.upload(session, supervisor, patient, ex[1], audio(2, 150, 300, 8000));
		store(fd, -1, "Verschriftung", new TranscriptionResult("aaa aaa"));
		send(request(patient, session.id, "AutomatischeProsodischeMerkmale"));
		send(request(patient, session.id, "AutomatischeProsodischeMerkmaleTrans"));

		ProsodicFeatures auto = (ProsodicFeatures) evaluate(request(patient, session.id, "AutomatischeProsodischeMerkmale"));
		// Position of the word-duration feature, which indexes features in both results.
		int duration = Arrays.asList(auto.description).indexOf("DauerLenAbsWort0,0");
		// One recognized word lasting 2000 ms, with a tolerance of 20 ms.
		assertArrayEquals(new double[] { 2000 }, auto.features[duration], 20);
		// 225 Hz is the middle of the 150-300 Hz sweep.
		assertEquals(225, auto.meanF0max(), 10);
		ProsodicFeatures trans = (ProsodicFeatures) evaluate(request(patient, session.id, "AutomatischeProsodischeMerkmaleTrans"));
		// The transcription "aaa aaa" splits the same 2 s into two words of 1000 ms each.
		assertArrayEquals(new double[] { 1000, 1000 }, trans.features[duration], 20);
	}

	@Test
	public void dsiFromStoredFeaturesAndDBA() throws Exception {
		int[] ex = TestServer.exercise("DSI" + System.nanoTime(), "file:///dev/null", "Text", "aaa");
		User patient = TestServer.patient(supervisor, "pat");
		TestServer.upload(session, supervisor, patient, ex[1], audio(2, 150, 300, 8000));
		double[] dsi = new double[2];
		for (int i = 0; i < 2; i++) {
			SessionInfo info = new SessionInfo(session.id);
			// The first pass sends 60 dB(A) and the second 70, for the same recording.
			info.dBA = 60 + 10 * i;
			ClientTransfer.doTransfer(session, info);
			// substring(6) removes the prefix "DSI = ", which is six characters long.
			dsi[i] = Double.parseDouble(reported(request(patient, session.id, "DSI"), "DSI = ").substring(6));
		}
		// 2 s phonation, highest F0 300 Hz, almost no jitter, 60 dB(A)
		assertEquals(0.26 + 0.0053 * 300 - 0.26 * 60 + 12.4, dsi[0], 0.3);
		// Only the level changes between passes. Its coefficient of 0.26 times the 10 dB(A) step
		// is exactly 2.6, so every other term must come out equal in both passes.
		assertEquals(2.6, dsi[0] - dsi[1], 1e-9);
	}

	@Test
	public void contextEvaluationWritesReport() throws Exception {
		int[] ex = TestServer.exercise("Ctx" + System.nanoTime(), "file:///dev/null", "Text", "eins zwei drei");
		User patient = TestServer.patient(supervisor, "pat");
		TestServer.upload(session, supervisor, patient, ex[1], audio(tone(0.5, 200), pause(0.5), tone(0.5, 250)));
		// a context scoring WA / 20
		Instances data = waDividedBy20();
		PatientContext context = new PatientContext();
		context.name = "ctx" + System.nanoTime();
		context.userids = new int[] { patient.id };
		context.classif = new LinearRegression();
		// The regression is trained on waDividedBy20's five rows. Only the empty header (capacity
		// 0) is kept as the context's instances.
		context.classif.buildClassifier(data);
		context.instances = new Instances(data, 0);
		context.was = new double[] { 40, 60, 80 };
		context.wrs = new double[] { 50, 70, 90 };
		context.verst = new double[] { 2, 3, 4 };
		// The server answers "done" once it has stored the context.
		assertEquals("done", ClientTransfer.doTransfer(session, context));

		Result res = request(patient, session.id, "FullContextEvaluation");
		// additionalInfo names the context to evaluate.
		res.additionalInfo = context.name;
		res.superid = supervisor.id;
		String message = reported(res, "SVOreg result is: ");
		// Splitting on colons, spaces and newlines gives "SVOreg", "result", "is" and then the
		// value. Two of the three words were said, so WA is 66.67, and the score is 66.67 / 20 ≈
		// 3.33.
		assertEquals(66.67 / 20, Double.parseDouble(message.split("[: \n]+")[3]), 0.01);
		File report = new File(server.dir, "tex/" + patient.name + "_" + context.name + ".pdf");
		// Polls until the report exists. ISO-8859-1 maps each byte to one character, so the PDF's
		// text operators can be searched.
		String pdf = await(() -> report.exists() ? new String(Files.readAllBytes(report.toPath()), StandardCharsets.ISO_8859_1) : null);
		// The report prints both numbers with a decimal comma, rounded to one place.
		assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Wortakkuratheit:   66,7)") && pdf.contains("(Bewertung:         3,3)"));
	}

	/** WA and an intelligibility of WA / 20, for five WA values */
	static Instances waDividedBy20() {
		FastVector attributes = new FastVector();
		attributes.addElement(new Attribute("WA"));
		attributes.addElement(new Attribute("Verst"));
		Instances data = new Instances("context", attributes, 0);
		// Class index 1 makes Verst the predicted attribute.
		data.setClassIndex(1);
		// Rows with WA 20, 40, 60, 80 and 100 and Verst 1 to 5.
		for (int wa = 20; wa <= 100; wa += 20)
			data.add(new Instance(1, new double[] { wa, wa / 20.0 }));
		return data;
	}

	@Test
	public void contextWithAClassifierThatReadsTheDataset() throws Exception {
		Instances data = waDividedBy20();
		PatientContext context = new PatientContext();
		context.classif = new IBk();
		context.classif.buildClassifier(data);
		// The context gets only the empty header, so the result can come only from the rows that
		// IBk kept when it was built.
		context.instances = new Instances(data, 0);
		// the features of no recording: one feature, no values
		Path dir = Files.createTempDirectory("ctx");
		Path names = Files.createDirectories(dir.resolve("merkmale/merkmale99")).resolve("Phrasenmerkmalekennung");
		// A feature-name list with one feature, in the directory layout that ProsodicFeatures
		// reads.
		Files.write(names, "Merkmale 1\nF0MaxWort 0\n".getBytes());
		ProsodicFeatures none = new ProsodicFeatures(dir.toString(), new String[0]);
		// WA 60 matches the training row 60 → 3 exactly, so the nearest neighbour gives 3.
		assertEquals(3, context.evaluatePatientContext(none, new WAResult(60, 70)), 1e-9);
	}

	@Test
	public void numberRecognition() throws Exception {
		int[] ex = TestServer.exercise("Num" + System.nanoTime(), "file:///dev/null", "Text", "3", "5");
		User patient = TestServer.patient(supervisor, "pat");
		// Three tones for the task whose sum is 3.
		FileData three = TestServer.upload(session, supervisor, patient, ex[1], audio(tone(0.3, 200), pause(0.4), tone(0.3, 200), pause(0.4), tone(0.3, 200)));
		// Two tones for the task whose sum is 5, so the answer recognized there should be 2.
		FileData two = TestServer.upload(session, supervisor, patient, ex[2], audio(tone(0.3, 200), pause(0.4), tone(0.3, 200)));
		// the recorder stores each task's correct sum with answer -1
		store(three, 0, TwoIntegerResult.type, new TwoIntegerResult(3));
		store(two, 0, TwoIntegerResult.type, new TwoIntegerResult(5));
		// The "calc" suffix starts the computation; the plain type later lists the results.
		Result calc = request(patient, session.id, TwoIntegerResult.type + "calc");
		ClientTransfer.doTransfer(session, calc);
		ArrayList<Result> answers = await(() -> {
			ArrayList<Result> list = (ArrayList<Result>) ClientTransfer.doTransfer(session,
					request(patient, session.id, TwoIntegerResult.type));
			// Keeps polling while the second task still holds the stored answer -1.
			return ((TwoIntegerResult) list.get(1).result).answer == -1 ? null : list;
		});
		assertEquals("result: 3 / answer: 3", answers.get(0).result.toString());
		assertEquals("result: 5 / answer: 2", answers.get(1).result.toString());
	}

	@Test
	public void phoneEvaluation() throws Exception {
		// A lexicon of two words with their phone strings.
		TestServer.lexicon(session, "ja\tja:\nnein\tnaIn\n");
		Files.createDirectories(server.dir.toPath().resolve("sitobock"));
		// Category names for the two words, in the sitobock directory under the server dir.
		Files.write(server.dir.toPath().resolve("sitobock/plakss_words.cats"), "ja\tJA\nnein\tNEIN\n".getBytes());
		User labeler = TestServer.register("lab", "pw");
		// Two expert accounts; their ratings are stored under their ids as superid.
		int[] experts = { expert("expert1"), expert("expert2") };

		int[] ex = TestServer.exercise("Phone" + System.nanoTime(), "file:///dev/null", "Text", "nein nein", "ja nein");
		User patient = TestServer.patient(supervisor, "pat");
		// "nein" so quiet that only its byte-swapped samples would be loud
		byte[] quiet = audio(new double[] { 0.5, 200, 200, 8000, 0.5, 300, 300, 6 });
		FileData b = TestServer.upload(session, supervisor, patient, ex[1], audio(tone(0.5, 200)));
		// Recording a is turn ex[2] ("ja nein") with the quiet second half; b is the loud one-tone
		// recording of turn ex[1].
		FileData a = TestServer.upload(session, supervisor, patient, ex[2], quiet);
		store(a, -1, "Verschriftung", new TranscriptionResult("ja nein"));
		store(b, -1, "Verschriftung", new TranscriptionResult("nein"));
		// Intelligibility 4 for a and 2 for b, rated by the labeler.
		store(a, labeler.id, "Verst", new IntelligibilityResult(4));
		store(b, labeler.id, "Verst", new IntelligibilityResult(2));
		// The phones of "ja nein", with a space between the two words.
		String[] phones = { "j", "a", " ", "n", "e", "i", "n" };
		for (int expert : experts) {
			ExpertRating rating = new ExpertRating("t", phones, new String[] { "ja", "nein" }, expert, 9);
			// Only the first expert's rating has a 1 in slot 1 of attribute 1; otherwise the two
			// ratings are the same.
			rating.attribs[1] = new LabelTool.Attribute(new int[] { 0, expert == experts[0] ? 1 : 0, 0, 0, 0, 0, 0, 0, 0 });
			// Stored ratings are listed so that removeExperts can delete them.
			ratings.add(store(a, expert, "Expert", rating));
		}

		String scores = evaluate(request(patient, session.id, "PhoneScoresTrans")).toString();
		assertTrue(scores, scores.contains("j 4.0 1.0\n") && scores.contains("a 3.0 2.0\n"));

		send(request(patient, session.id, "emptyPhoneEvalRepository"));
		// Requests are queued in order: the repository is emptied first, then filled.
		send(request(patient, session.id, "feedPhoneEvalRepository"));
		File words = new File(server.dir, "word_segments");
		// Segment files are named patient id, turn id, supervisor id, session id and 0, then the
		// word, phone and label parts.
		String name = patient.id + "." + ex[2] + "." + supervisor.id + "." + session.id + ".0";
		// Polls until at least one word segment file has been written.
		String[] saved = await(() -> words.list() != null && words.list().length > 0 ? words.list() : null);
		// Only one segment file exists, for JA; no segment is written for the quiet "nein".
		assertArrayEquals(new String[] { name + ".JA.X" }, saved);
		String[] phoneFiles = new File(server.dir, "phone_segments").list();
		// File.list has no fixed order, so the array is sorted before comparing.
		Arrays.sort(phoneFiles);
		assertArrayEquals(new String[] { name + ".JA.a.1.X", name + ".JA.j.0.O" }, phoneFiles);
	}

	@Test
	public void phoneCutOfAMiddlePhone() throws Exception {
		// a word over frames 10-39 with phones from frames 10, 20 and 30; each audio byte holds its frame
		File lattice = File.createTempFile("whg", null), raw = File.createTempFile("audio", null);
		Files.writeString(lattice.toPath(), "LATTICE\n0\t1\tnie\t1.000\t10\t39\t(AP (Z  n 10 i 20 e 30))\nEND_LATTICE\n");
		// Frame size in bytes, with two bytes per sample.
		int frame = 2 * Definitions.SAMPLES_PER_FRAME;
		byte[] audio = new byte[50 * frame];
		for (int i = 0; i < audio.length; i++)
			audio[i] = (byte) (i / frame);
		Files.write(raw.toPath(), audio);
		// Word 0, phone 1 ("i") runs from its own start frame, 20, to the next phone's start, 30.
		byte[] phone = new WordHypothesisGraph(lattice.getPath()).getSinglePhonefromFile(raw.getPath(), 0, 1);
		// Bytes 20 * frame up to 30 * frame hold the values 20 to 29, so the cut must cover
		// exactly frames 20 to 29.
		assertArrayEquals(Arrays.copyOfRange(audio, 20 * frame, 30 * frame), phone);
	}

	/** the labeler accounts these tests registered and the ratings stored under them: removed at the end */
	static ArrayList<User> registered = new ArrayList<User>();
	static ArrayList<Result> ratings = new ArrayList<Result>();

	/** the id of the labeler account of that name, registered if missing */
	static int expert(String name) throws Exception {
		User user = new User();
		user.name = name;
		// Registration is sent without a session, so the user needs these fields set; both dates
		// are the epoch.
		user.email = name + "@example.org";
		user.birth = new java.sql.Date(0);
		user.opzeit = new java.sql.Date(0);
		Object answer = null;
		try {
			answer = ClientTransfer.doTransfer("localhost", user);
		} catch (Exception exists) {
		}
		// Only a returned user with a positive id counts as newly registered.
		if (answer instanceof User && ((User) answer).id > 0)
			registered.add((User) answer);
		Command single = new Command();
		single.type = "getSingleUser";
		single.name = name;
		return ((User) ClientTransfer.doTransfer(session, single)).id;
	}

	@AfterClass
	public static void removeExperts() throws Exception {
		// Connects to the database directly, since the class ends after the tests.
		DatabaseNew db = new DatabaseNew("localhost", "caller");
		for (User expert : registered) {
			for (Result rating : ratings)
				if (rating.superid == expert.id)
					db.removeResult(rating);
			db.removeUser(expert);
		}
		db.closeConnection();
	}

	@Test
	public void wordChainAndAlignment() throws Exception {
		int[] ex = TestServer.exercise("Chain" + System.nanoTime(), "file:///dev/null", "Text", "ja");
		Files.createDirectories(server.dir.toPath().resolve("CALLER/lm"));
		// Language models 0 and 1 both list the same three words.
		for (String lm : new String[] { "0", "1" })
			Files.write(server.dir.toPath().resolve("CALLER/lm/" + lm), "ja\nnein\nvielleicht\n".getBytes());
		User patient = TestServer.patient(supervisor, "pat");
		// A short tone and a longer one, after a pause.
		FileData fd = TestServer.upload(session, supervisor, patient, ex[1], audio(tone(0.2, 200), pause(0.3), tone(0.5, 200)));
		// as the Flash bridge asks for them
		Result chain = new Result(fd);
		chain.superid = 0;
		chain.type = "getWordChain";
		// The recognizer maps the two tones to "ja nein".
		assertEquals("ja nein", ((Result) ClientTransfer.doTransfer(session, chain)).result);
		// The same request with another type asks for the word hypothesis graph.
		chain.type = "getAligner:2";
		String whg = (String) ((Result) ClientTransfer.doTransfer(session, chain)).result;
		// The graph holds "ja" on frames 0-19, with phone "a" starting at frame 10, and ends with
		// END_LATTICE.
		assertTrue(whg, whg.contains("0\t1\tja\t1.000\t0\t19\t(AP (Z  j 0 a 10))\n") && whg.endsWith("END_LATTICE\n"));
	}

	@Test
	public void mllrSammonMap() throws Exception {
		String test = "Sammon" + System.nanoTime();
		int[] ex = TestServer.exercise(test, "file:///dev/null", "Text", "eins");
		User[] patients = new User[3];
		// Two low voices and one high one.
		double[] hz = { 300, 400, 3000 };
		for (int i = 0; i < 3; i++) {
			patients[i] = TestServer.patient(supervisor, "pat");
			TestServer.upload(session, supervisor, patients[i], ex[1], audio(tone(1, hz[i])));
			// All three adaptations are queued before any is awaited.
			send(request(patients[i], session.id, "WAadap"));
		}
		for (User p : patients)
			evaluate(request(p, session.id, "WAadap"));
		Command com = new Command();
		com.type = "ComputeSammon";
		com.obj = patients;
		com.obj2 = supervisor;
		// A unique map name, so the poll below finds only this run's map.
		com.field = "map" + System.nanoTime();
		com.name = test;
		try {
			ClientTransfer.doTransfer(session, com);
		} catch (Exception started) {
			// If the request returns without an exception, this assertion does not run.
			assertEquals("Berechne Sammon-Karte", started.getMessage());
		}
		Command maps = new Command();
		maps.type = "getSammonMaps";
		// Polls the list of maps until the one named com.field appears.
		SammonKarte map = await(() -> {
			for (SammonKarte k : (ArrayList<SammonKarte>) ClientTransfer.doTransfer(session, maps))
				if (k.name.equals(com.field))
					return k;
			return null;
		});
		float[][] xy = new float[3][];
		// Points are matched by name; the trailing dot stops one patient's name from matching
		// another name that begins with it.
		for (Object o : (Iterable<?>) map.map2D::iterator) {
			SammonPunkt p = (SammonPunkt) o;
			for (int i = 0; i < 3; i++)
				if (p.getName().contains("list" + patients[i].name + "."))
					xy[i] = new float[] { p.getX(), p.getY() };
		}
		// the two low voices lie closer together than either to the high one
		double near = Math.hypot(xy[0][0] - xy[1][0], xy[0][1] - xy[1][1]);
		assertTrue(near < Math.hypot(xy[0][0] - xy[2][0], xy[0][1] - xy[2][1]));
		assertTrue(near < Math.hypot(xy[1][0] - xy[2][0], xy[1][1] - xy[2][1]));
	}
}
