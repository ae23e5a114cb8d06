/*
 * Drives the Zenlalia Swing application end to end against a shared test server: logging in,
 * creating, editing and deleting projects, managing evaluation types, aligning student and
 * reference recordings, defining segments, exporting grades and playing audio. Tests make their
 * own WAV tones, upload them or pick them through file dialogs, and check both the widgets and
 * what the utility methods read back from the server. Private widgets are reached by reflection
 * through get, and widget changes run on the event thread through onEdt. The static fields set up
 * once in start are shared by all tests; the projects and references lists feed the AfterClass
 * cleanup.
 */
package zenlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testing.Gui.find;
import static testing.Gui.onEdt;
import static testing.Gui.playWithAPause;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import caller.ClientTransfer;
import caller.TestServer;
import caller.transfer.Session;
import caller.transfer.User;
import peaks.ReturnAppUpdateName;
import zenlalia.bravevel.AudioCompareFrame;
import zenlalia.bravevel.BraveVelPanel;

public class ZenlaliaTest {

	static TestServer server;
	static User user;
	static Session session;
	static File dir;
	/** what the tests stored whose audio lies in the test server's directory, which goes at the end */
	static ArrayList<String> projects = new ArrayList<String>(), references = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		server = TestServer.shared();
		// the server's data directory is new: drop the rows of earlier runs, whose audio is gone
		try (Connection db = java.sql.DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks",
				"<db-password>")) {
			// These six tables are emptied outright, while evaluation types keep only 'default',
			// which new projects get and which the type test expects to survive a delete.
			for (String t : new String[] { "projects", "student", "reference", "evaluation", "distance", "segments" })
				db.createStatement().executeUpdate("DELETE FROM zenlalia_" + t);
			db.createStatement().executeUpdate("DELETE FROM zenlalia_evaluation_type WHERE name <> 'default'");
		}
		// The session from this login is what every utility call and panel below uses.
		user = TestServer.register("zen", "pw");
		session = TestServer.login(user.name, "pw");
		dir = Files.createTempDirectory("zenlalia").toFile();
	}

	/** removes it as the program does: a project by the main menu's delete, with its records and distances */
	@AfterClass
	public static void removeStored() throws Exception {
		// A fresh main menu per name, built with a null third argument, is enough to reach the
		// private method.
		Method deleteProject = ZenlaliaMainMenu.class.getDeclaredMethod("deleteProject", String.class);
		deleteProject.setAccessible(true);
		for (String name : projects)
			deleteProject.invoke(new ZenlaliaMainMenu(session, user, null), name);
		for (String name : references)
			ZenlaliaUtility.removeAudioReferenceFile(session, name);
	}

	/** 22050 Hz 16-bit mono PCM: a tone of hz[i] for seconds[i], one after the other */
	static File wav(String name, double[] hz, double[] seconds) throws Exception {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (int p = 0; p < hz.length; p++)
			for (int i = 0; i < Math.round(seconds[p] * 22050); i++) {
				// An amplitude of 8000 stays well inside the signed 16-bit range.
				int s = (int) (8000 * Math.sin(2 * Math.PI * hz[p] * i / 22050));
				// Little-endian: low byte first, then the high byte; the arithmetic shift keeps a
				// negative sample's sign bits.
				pcm.write(s & 0xff);
				pcm.write(s >> 8 & 0xff);
			}
		byte[] b = pcm.toByteArray();
		// The nanoTime suffix varies the names of repeated calls with the same prefix.
		File f = new File(dir, name + System.nanoTime() % 100000 + ".wav");
		// The frame count is b.length / 2 because each mono 16-bit frame takes two bytes; signed
		// little-endian matches how the bytes were written.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), new AudioFormat(22050, 16, 1, true, false),
				b.length / 2), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	static File student() throws Exception {
		// 300 Hz for samples 0 to 6614, 1200 Hz for 6615 to 13229, 3000 Hz for 13230 to 19844:
		// 19845 samples, 0.9 s.
		return wav("student", new double[] { 300, 1200, 3000 }, new double[] { 0.3, 0.3, 0.3 });
	}

	/** the student's tones, slower and faster: the 1200 Hz tone lies from 0.6 s to 0.8 s */
	static File reference() throws Exception {
		// 13230, 4410 and 8820 samples, 26460 in all; the 1200 Hz tone spans samples 13230 to
		// 17639.
		return wav("ref", new double[] { 300, 1200, 3000 }, new double[] { 0.6, 0.2, 0.4 });
	}

	/** a field the class keeps to itself */
	static Object get(Object o, String field) {
		// Walks from the object's class up through its superclasses and returns the first declared
		// field of that name, private ones included; a name that no class declares ends in a
		// NullPointerException once the walk passes Object.
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException inSuper) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
	}

	static <T extends Window> T showing(Class<T> type, Predicate<T> which) {
		// Returns the first showing window of that type that passes the test, or null if none
		// does.
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w)))
				return type.cast(w);
		return null;
	}

	static JButton button(Component root, String text) {
		return find(root, JButton.class, b -> text.equals(b.getText()));
	}

	static void click(Component root, String text) throws Exception {
		onEdt(button(root, text)::doClick);
		// The empty second call waits until events queued by the click have run on the event
		// thread, so the test sees their effects.
		onEdt(() -> {});
	}

	/** for a click that opens a modal dialog */
	static void clickLater(Component root, String text) {
		// A doClick that opens a modal dialog would not return until the dialog closes, so it is
		// queued and the test thread moves on to dialog().
		SwingUtilities.invokeLater(button(root, text)::doClick);
	}

	/** waits for a modal dialog, works on it, then lets the event that opened it finish */
	static void dialog(Consumer<JDialog> action) throws Exception {
		// Polls every 50 ms for up to 200 rounds, about 10 s, before failing; the first showing
		// JDialog of any kind is taken.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					onEdt(() -> action.accept((JDialog) w));
					onEdt(() -> {});
					return;
				}
			Thread.sleep(50);
		}
		fail("no dialog");
	}

	static void choose(File f) throws Exception {
		dialog(d -> {
			JFileChooser c = find(d, JFileChooser.class);
			// Both the multiple and the single selection are set, so the chooser holds this file
			// either way it is read.
			c.setSelectedFiles(new File[] { f });
			c.setSelectedFile(f);
			c.approveSelection();
		});
	}

	static void ok() throws Exception {
		dialog(d -> button(d, "OK").doClick());
	}

	/**
	 * Callbacks that do nothing, so panels can be built and shown without the main application
	 * behind them.
	 */
	static ReturnAppUpdateName app = new ReturnAppUpdateName() {
		public void returnToApp() {
		}

		public void returnToAppUpdate() {
		}

		public void returnToAppUpdate(String name) {
		}
	};

	static JFrame show(Component panel) throws Exception {
		JFrame frame = new JFrame();
		onEdt(() -> {
			frame.add(panel);
			frame.setSize(900, 637);
			frame.setVisible(true);
		});
		// The panel is also run as a Runnable on the event thread, so only panels that implement
		// Runnable can be shown; the cast fails for others.
		onEdt((Runnable) panel);
		return frame;
	}

	static void drag(JLabel wave, int from, int to) throws Exception {
		// Press, drag and release all happen at half the label's height, dispatched in one
		// event-thread task so the listeners see them in that order.
		int y = wave.getHeight() / 2;
		onEdt(() -> {
			wave.dispatchEvent(new MouseEvent(wave, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, from, y, 1,
					false, MouseEvent.BUTTON1));
			wave.dispatchEvent(new MouseEvent(wave, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, to, y, 0,
					false, MouseEvent.NOBUTTON));
			wave.dispatchEvent(new MouseEvent(wave, MouseEvent.MOUSE_RELEASED, 0, 0, to, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** plays the panel's recording; the stand-in sound card must get all its samples */
	static void assertPlays(BraveVelPanel player, File wav) throws Exception {
		// Deleting the capture first means its length counts only this playback, since a missing
		// file has length 0.
		File played = new File(System.getenv("PEAKS_AUDIO_DIR"), "played.raw");
		played.delete();
		click(player, "PLAY");
		// The first 44 bytes are the WAV header AudioSystem writes for this PCM format; the rest
		// is the raw sample data.
		byte[] pcm = Arrays.copyOfRange(Files.readAllBytes(wav.toPath()), 44, (int) wav.length());
		// Waits up to 100 × 100 ms for the capture to reach the sample count.
		for (int i = 0; i < 100 && played.length() < pcm.length; i++)
			Thread.sleep(100);
		// Arrays.copyOf pads a short capture with zeros, so missing samples fail the comparison,
		// while bytes past the end are ignored.
		assertTrue(Arrays.equals(pcm, Arrays.copyOf(Files.readAllBytes(played.toPath()), pcm.length)));
	}

	@Test
	public void loginNewEditDeleteProjectWithPrecompute() throws Exception {
		// Starts the full application and finds its login frame by title.
		Zenlalia.main(new String[0]);
		JFrame frame = showing(JFrame.class, f -> "Zenlalia".equals(f.getTitle()));
		Zenlalia app = find(frame, Zenlalia.class);
		onEdt(() -> {
			((JTextField) get(app, "userField")).setText(user.name);
			((JTextField) get(app, "passwdField")).setText("pw");
		});
		click(frame, "Einloggen");
		click(frame, "new project");

		EditProjectPanel form = find(frame, EditProjectPanel.class);
		String name = "p" + System.nanoTime();
		File student = student(), reference = reference();
		// Only the reference is kept for cleanup, because this test deletes the project and its
		// record itself.
		references.add(reference.getName());
		onEdt(() -> {
			((JTextField) get(form, "nameTextField")).setText(name);
			((JTextField) get(form, "examinerTextField")).setText("Ex");
			((JTextField) get(form, "assessorTextField")).setText("As");
			((JTextArea) get(form, "descriptionTextArea")).setText("a class");
		});
		clickLater(form, "add records");
		choose(student);
		JComboBox<?> references = (JComboBox<?>) get(form, "addReferenceBox");
		// The selection is queued because choose() must answer the file dialog that follows it;
		// the flag is checked later through britishEnglish.
		SwingUtilities.invokeLater(() -> references.setSelectedItem("British English"));
		choose(reference);
		JList<?> inDatabase = (JList<?>) get(form, "dbList");
		onEdt(() -> inDatabase.setSelectedValue(reference.getName(), false));
		// <<< moves the reference selected in the database list into the project, which
		// saved.references confirms.
		click(form, "<<<");
		click(form, "submit");

		// After submit, the first list with items holds the new project, already selected.
		JList<?> projects = find(frame, JList.class, l -> l.getModel().getSize() > 0);
		assertEquals(name, projects.getSelectedValue());
		Project saved = ZenlaliaUtility.getProject(session, name);
		assertEquals(Arrays.asList(reference.getName()), saved.references);
		assertEquals("default", saved.evaltype.name);
		AudioStudentFile record = ZenlaliaUtility.getRecordsAssociatedWithProject(session, saved.id).get(0);
		// The stored record's name is the uploaded file name with the project date added by
		// addDate2Filename.
		assertEquals(ZenlaliaUtility.addDate2Filename(student.getName(), saved.date), record.filename);
		assertTrue(ZenlaliaUtility.getAudioReferenceFile(session, reference.getName()).britishEnglish);

		// the background precompute maps each student frame to reference frames
		int referenceId = ZenlaliaUtility.getAudioReferenceFile(session, reference.getName()).id;
		// The distances are computed in the background, so this polls for up to 10 s.
		for (int i = 0; i < 100 && !ZenlaliaUtility.checkDistanceMatrix(session, record.id, referenceId); i++)
			Thread.sleep(100);
		ArrayList<TimeStamp> map = ZenlaliaUtility.getDistanceMatrix(session, record.id, referenceId).distance;
		// With frames of 440 samples every 220, the student's 19845 samples give (19845 − 440) /
		// 220 + 1 = 88 + 1 = 89 entries, one per student frame.
		assertEquals((3 * 6615 - 440) / 220 + 1, map.size());
		// The last entry ends at the reference's last frame, (26460 − 440) / 220 = 118.
		assertEquals((13230 + 4410 + 8820 - 440) / 220, map.get(map.size() - 1).endFrame);
		TimeStamp middle = map.get(45); // 0.45 s into the student's 1200 Hz tone
		// The reference's 1200 Hz tone covers samples 13230 to 17640, frames 13230 / 220 ≈ 60 to
		// 17640 / 220 ≈ 80; the check allows 58 to 80.
		assertTrue(middle.toString(), middle.beginFrame >= 58 && middle.endFrame <= 80);

		// edit: select, overview, edit, submit
		click(frame, "select project");
		click(frame, "edit project");
		onEdt(() -> ((JTextField) get(find(frame, EditProjectPanel.class), "examinerTextField")).setText("Dr Ex"));
		click(frame, "submit");
		assertEquals("Dr Ex", ZenlaliaUtility.getProject(session, name).examiner);

		// delete with its records and distances
		click(frame, "back");
		// Back on the main list the project must still be selected, since delete project acts on
		// the selection.
		assertEquals(name, find(frame, JList.class, l -> l.getModel().getSize() > 0).getSelectedValue());
		click(frame, "delete project");
		assertFalse(ZenlaliaUtility.checkProject(session, name));
		assertEquals(0, ZenlaliaUtility.getRecordsAssociatedWithProject(session, saved.id).size());
		assertFalse(ZenlaliaUtility.checkDistanceMatrix(session, record.id, referenceId));
		// The student's audio under the server's data directory goes with the record.
		assertFalse(new File(server.dir, "audio/student/" + record.filename).exists());

		click(frame, "exit");
		// exit must dispose the main frame, not only hide it.
		assertFalse(frame.isDisplayable());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void addEditDeleteEvaluationTypes() throws Exception {
		// The form is built directly with the no-op callbacks and shown through show(), without
		// logging in.
		EditProjectPanel form = new EditProjectPanel(session, user, app);
		JFrame frame = show(form);
		String type = "t" + System.nanoTime();
		click(form, "add type");
		NewEvaluationTypePanel added = find(frame, NewEvaluationTypePanel.class);
		// One added row gives the criterion text field and radio buttons at index 0.
		click(added, "add row");
		onEdt(() -> {
			((JTextField) get(added, "nameTextField")).setText(type);
			((ArrayList<JTextField>) get(added, "criteria")).get(0).setText("vowels");
			((ArrayList<JRadioButton>) get(added, "grades")).get(0).setSelected(true);
		});
		click(added, "submit");
		// A criterion read back maps to true when its grades button was chosen; the rhythm row
		// below, with binaries chosen, maps to false.
		HashMap<String, Boolean> criteria = new HashMap<String, Boolean>();
		criteria.put("vowels", true);
		EvaluationType stored = ZenlaliaUtility.getEvaluationType(session, type);
		assertEquals(criteria, stored.criteria);

		// editing changes that type, under its name and id
		JComboBox<?> types = (JComboBox<?>) get(form, "evalBox");
		assertEquals(type, types.getSelectedItem());
		click(form, "edit type");
		NewEvaluationTypePanel edited = find(frame, NewEvaluationTypePanel.class);
		click(edited, "add row");
		onEdt(() -> {
			((ArrayList<JTextField>) get(edited, "criteria")).get(1).setText("rhythm");
			((ArrayList<JRadioButton>) get(edited, "binaries")).get(1).setSelected(true);
		});
		click(edited, "submit");
		criteria.put("rhythm", false);
		// Editing updates the stored type in place: the id stays the same and both criteria are
		// kept.
		assertEquals(stored.id, ZenlaliaUtility.getEvaluationType(session, type).id);
		assertEquals(criteria, ZenlaliaUtility.getEvaluationType(session, type).criteria);
		assertEquals(type, types.getSelectedItem());
		int copies = 0;
		for (int i = 0; i < types.getItemCount(); i++)
			copies += type.equals(types.getItemAt(i)) ? 1 : 0;
		// The box holds the name once, so an edit replaces its entry instead of adding another.
		assertEquals(1, copies);

		// deleting is refused for 'default' and for a type a project uses
		onEdt(() -> types.setSelectedItem("default"));
		// A refusal is a modal message, so delete is queued and ok() dismisses it.
		clickLater(form, "delete type");
		ok();
		assertTrue(ZenlaliaUtility.checkEvaluationType(session, "default"));
		Project project = new Project();
		project.name = "uses" + type;
		project.evaltype = stored;
		// A project that uses the type makes the delete below fail until removeProject runs.
		ZenlaliaUtility.insertProject(session, project);
		onEdt(() -> types.setSelectedItem(type));
		clickLater(form, "delete type");
		ok();
		assertTrue(ZenlaliaUtility.checkEvaluationType(session, type));
		ZenlaliaUtility.removeProject(session, project.name);
		// With no project using the type the delete needs no dialog, so a plain click is enough.
		click(form, "delete type");
		assertFalse(ZenlaliaUtility.checkEvaluationType(session, type));
		onEdt(frame::dispose);
	}

	@Test
	public void compareAndEvaluate() throws Exception {
		// a project as the project form stores it; one reference is too short to align
		HashMap<String, Boolean> criteria = new HashMap<String, Boolean>();
		criteria.put("vowels", true);
		criteria.put("rhythm", false);
		// The project is assembled directly rather than through the form: the type, audio and
		// project are uploaded, and the record is assigned afterwards.
		EvaluationType type = new EvaluationType("e" + System.nanoTime(), criteria);
		// Uploading the type returns its new id as a string.
		type.id = Integer.parseInt((String) ClientTransfer.doTransfer(session, type));
		Date date = Date.valueOf("2024-05-06");
		// The tiny reference has round(0.01 × 22050) = 221 samples, fewer than one 440-sample
		// frame, so it gets no mapping.
		File student = student(), reference = reference(), tiny = wav("tiny", new double[] { 300 }, new double[] { 0.01 });
		ClientTransfer.doTransfer(session, new AudioStudentFile(date, -1, student));
		ClientTransfer.doTransfer(session, new AudioReferenceFile(date, true, reference));
		ClientTransfer.doTransfer(session, new AudioReferenceFile(date, true, tiny));
		Project project = new Project();
		project.name = "c" + System.nanoTime();
		// The project and both references are left for removeStored to delete.
		projects.add(project.name);
		references.addAll(Arrays.asList(reference.getName(), tiny.getName()));
		project.date = date;
		project.evaltype = type;
		project.examiner = "Ex";
		project.description = "vowels; rhythm";
		project.references = new ArrayList<String>(Arrays.asList(reference.getName(), tiny.getName()));
		project.id = ZenlaliaUtility.insertProject(session, project);
		String record = ZenlaliaUtility.addDate2Filename(student.getName(), date);
		// This command links the uploaded record, by its dated file name, to the new project id.
		caller.transfer.Command assign = new caller.transfer.Command();
		assign.type = "updateAudioStudentFile";
		assign.name = record;
		assign.field = project.id + "";
		ClientTransfer.doTransfer(session, assign);
		// Computes the distances for the project's record and references before the editor opens.
		ZenlaliaUtility.precomputeDistanceMatrix(session, project);

		JFrame overview = show(new ProjectMainPanel(session, user, app, project));
		// evaluate opens the comparison editor in its own window, which is then looked up among
		// the showing windows.
		click(overview, "evaluate");
		AudioCompareFrame editor = showing(AudioCompareFrame.class, f -> true);
		assertPlays(editor.studentBraveVelPanel, student);
		assertPlays(editor.referenceBraveVelPanel, reference);

		// a range in the student's 1200 Hz tone maps into the reference's (0.6 s to 0.8 s)
		JLabel wave = (JLabel) get(editor.studentBraveVelPanel, "wavePatternLabel");
		// 40% to 60% of the student wave's width is 0.36 s to 0.54 s of the 0.9 s recording,
		// inside its 1200 Hz tone.
		drag(wave, wave.getWidth() * 4 / 10, wave.getWidth() * 6 / 10);
		int begin = (Integer) get(editor.referenceBraveVelPanel, "segmentStart");
		int end = (Integer) get(editor.referenceBraveVelPanel, "segmentEnd");
		// The mapped range must lie within 0.58 s and 0.83 s, counted at 44100 per second, around
		// the reference tone at 0.6 to 0.8 s.
		assertTrue(begin + "-" + end, begin > 0.58 * 44100 && end < 0.83 * 44100 && end > begin);

		JMenuItem define = find(editor.menu, JMenuItem.class, m -> "define segment".equals(m.getText()));
		// Queued, since the menu item opens a modal input dialog that dialog() fills with the name
		// and confirms.
		SwingUtilities.invokeLater(define::doClick);
		dialog(d -> {
			find(d, JTextField.class).setText("mid");
			button(d, "OK").doClick();
		});
		int referenceId = ZenlaliaUtility.getAudioReferenceFile(session, reference.getName()).id;
		TimeStamp mid = ZenlaliaUtility.getSegments(session, referenceId).get("mid");
		// The stored segment is in frames, 58 to 81 around the reference tone's frames 60 to 80.
		assertTrue(mid.toString(), mid.beginFrame >= 58 && mid.endFrame <= 81);
		JList<?> segments = (JList<?>) get(editor, "segmentsList");
		onEdt(() -> segments.setSelectedValue("mid", false));
		click(editor, "delete segment");
		// Deleting the only segment leaves this reference with none.
		assertFalse(ZenlaliaUtility.checkSegments(session, referenceId));
		// cancelling the name defines no segment
		SwingUtilities.invokeLater(define::doClick);
		// Setting the option pane's value to cancel closes the input dialog as Cancel would.
		dialog(d -> find(d, JOptionPane.class).setValue(JOptionPane.CANCEL_OPTION));
		assertFalse(ZenlaliaUtility.checkSegments(session, referenceId));

		// grades go into the export
		onEdt(() -> {
			// The grade box is the only combo box with more than five items; 2.3 goes to the
			// graded criterion and 'no' to the binary one.
			find(editor, JComboBox.class, b -> b.getItemCount() > 5).setSelectedItem(2.3);
			find(editor, JRadioButton.class, r -> "no".equals(r.getText())).setSelected(true);
		});
		File csv = new File(dir, "grades.csv");
		clickLater(editor, "export csv");
		choose(csv);
		ok();
		// The last CSV line is the record name and then one field per criterion in
		// getCriteriaNames order: ;2.3 for vowels, ;no for rhythm.
		String expected = record;
		for (String criterion : type.getCriteriaNames())
			expected += criterion.equals("vowels") ? ";2.3" : ";no";
		java.util.List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals(expected, lines.get(lines.size() - 1));
		// The description contains the separator, so it is written in quotes.
		assertTrue(lines.contains("description;\"vowels; rhythm\""));

		// a reference without a mapping: a range selects nothing there
		JList<?> references = (JList<?>) get(editor, "referenceList");
		onEdt(() -> references.setSelectedValue(tiny.getName(), false));
		// No assertion follows: the drag over a reference without a mapping must simply complete
		// before the window closes.
		drag(wave, wave.getWidth() / 4, wave.getWidth() / 2);

		// closing the editor goes back to the overview
		onEdt(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)));
		// Closing disposes the editor and leaves the overview showing.
		assertFalse(editor.isDisplayable());
		assertTrue(overview.isShowing());
		onEdt(overview::dispose);
	}

	/** records without a reference, one of them no wav: the editor shows them, its empty player stays ready, and a
	 * pause neither repeats nor loses samples */
	@Test
	public void playsRecordsWithoutReference() throws Exception {
		HashMap<String, Boolean> criteria = new HashMap<String, Boolean>();
		criteria.put("vowels", true);
		EvaluationType type = new EvaluationType("e" + System.nanoTime(), criteria);
		type.id = Integer.parseInt((String) ClientTransfer.doTransfer(session, type));
		Project project = new Project();
		project.name = "r" + System.nanoTime();
		projects.add(project.name);
		project.date = Date.valueOf("2024-05-07");
		project.evaltype = type;
		project.examiner = "Ex";
		project.description = "";
		project.references = new ArrayList<String>();
		project.id = ZenlaliaUtility.insertProject(session, project);
		// The broken record holds plain text, not a WAV file.
		File student = student(), broken = new File(dir, "broken" + System.nanoTime() % 100000 + ".wav");
		Files.write(broken.toPath(), "no audio".getBytes());
		// Both records are uploaded already tied to the project, the broken one first.
		for (File f : new File[] { broken, student })
			ClientTransfer.doTransfer(session, new AudioStudentFile(project.date, project.id, f));

		JFrame overview = show(new ProjectMainPanel(session, user, app, project));
		click(overview, "evaluate");
		AudioCompareFrame editor = showing(AudioCompareFrame.class, f -> true);
		JList<?> records = (JList<?>) get(editor, "studentList");
		// The broken record is selected first and the student's last, so the student's recording
		// is what the editor plays below.
		for (File f : new File[] { broken, student }) {
			String name = ZenlaliaUtility.addDate2Filename(f.getName(), project.date);
			onEdt(() -> records.setSelectedValue(name, false));
		}
		// With no references, the reference player has nothing loaded.
		BraveVelPanel empty = editor.referenceBraveVelPanel;
		click(empty, "PLAY");
		// Polls up to 50 × 100 ms until PLAY is back and STOP is disabled, the player's ready
		// state.
		for (int i = 0; i < 50 && (button(empty, "PLAY") == null || button(empty, "STOP").isEnabled()); i++)
			Thread.sleep(100);
		assertFalse(button(empty, "PLAY") == null || button(empty, "STOP").isEnabled());

		// playWithAPause is given the PLAY button and 300; the bytes it returns must start with
		// the file's samples after the 44-byte header.
		byte[] played = playWithAPause(button(editor.studentBraveVelPanel, "PLAY"), 300);
		byte[] pcm = Arrays.copyOfRange(Files.readAllBytes(student.toPath()), 44, (int) student.length());
		assertTrue(Arrays.equals(pcm, Arrays.copyOf(played, pcm.length)));
		onEdt(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)));
		onEdt(overview::dispose);
	}

	/** 30 February is no date: the form says so and stores no project */
	@Test
	public void refusesADayTheMonthLacks() throws Exception {
		EditProjectPanel form = new EditProjectPanel(session, user, app);
		JFrame frame = show(form);
		String name = "d" + System.nanoTime();
		onEdt(() -> {
			((JTextField) get(form, "nameTextField")).setText(name);
			((JTextField) get(form, "dateTextField")).setText("2024-02-30");
			((JTextField) get(form, "examinerTextField")).setText("Ex");
		});
		// Submit is queued because the refusal is a modal message that ok() dismisses.
		clickLater(form, "submit");
		ok();
		assertFalse(ZenlaliaUtility.checkProject(session, name));
		onEdt(frame::dispose);
	}

	/** two criteria of one name: the form says so and stores no type */
	@Test
	@SuppressWarnings("unchecked")
	public void refusesTwoCriteriaOfOneName() throws Exception {
		EditProjectPanel form = new EditProjectPanel(session, user, app);
		JFrame frame = show(form);
		String type = "t" + System.nanoTime();
		click(form, "add type");
		NewEvaluationTypePanel added = find(frame, NewEvaluationTypePanel.class);
		click(added, "add row");
		// Two rows, filled below with the same criterion name and both set to grades.
		click(added, "add row");
		onEdt(() -> {
			((JTextField) get(added, "nameTextField")).setText(type);
			for (int i = 0; i < 2; i++) {
				((ArrayList<JTextField>) get(added, "criteria")).get(i).setText("vowels");
				((ArrayList<JRadioButton>) get(added, "grades")).get(i).setSelected(true);
			}
		});
		clickLater(added, "submit");
		ok();
		// The duplicate is refused, so no type of that name is stored.
		assertFalse(ZenlaliaUtility.checkEvaluationType(session, type));
		onEdt(frame::dispose);
	}
}
