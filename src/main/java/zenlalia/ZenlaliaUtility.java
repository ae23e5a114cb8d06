/*
 * Client-side helpers that send requests through ClientTransfer.doTransfer and cast the reply,
 * plus local audio file and filename utilities. Most server calls build a Command whose type
 * string selects the operation, with name carrying the key as text (ids become decimal strings),
 * trans a second id, and obj a payload; insert methods send the object itself and parse the reply
 * as a numeric id. Each method catches its own failures and returns a fallback such as -1, false,
 * true, null or an empty object. The audio helpers write a record's byte array to a temp file or
 * read its length through javax.sound.sampled.
 */
package zenlalia;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Session;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;

public class ZenlaliaUtility {

	/**
	 * Eleven ascending values, 1.0 through 5.0, boxed as Double.
	 */
	public static final Double[] drittelNoten = new Double[] { 1.0, 1.3, 1.7,
			2.0, 
			2.3, 2.7, 3.0, 3.3, 3.7, 4.0, 5.0 };
	
	public static final String testdist = "/disks/data1/peakstest/src/segmentation/bin/testdist";
	public static final String lib = "/disks/data1/peakstest/src/segmentation/lib/";
	public static final int WindowLength = 440;
	/**
	 * Derived as 440 / 2 = 220; keeping the expression ties the step to WindowLength if that
	 * changes.
	 */
	public static final int StepSize = WindowLength / 2;

	/**
	 * check if a Project with the given name already exists in the db
	 * 
	 * @return true if it already exists. false not
	 */
	public static boolean checkProject(Session session, String name) {

		Command com = new Command();
		com.name = name;
		com.type = "checkProject";

		Object result;
		try {
			result = ClientTransfer.doTransfer(session, com);
			// Only the exact reply "true" counts as existing, and that case also shows a warning
			// dialog; a non-String reply throws ClassCastException and lands in the catch below.
			if ((((String) result).equals("true"))) {
				System.out
						.println("Error! project with name " + name + " already exists in database");
				JOptionPane.showMessageDialog(null, "Error! project with name "
						+ name + " already exists in database", "Error",
						JOptionPane.WARNING_MESSAGE);
				return true;

			}
			return false;
		} catch (Exception ex) {
			System.err.println("Error! Could not check for existing project");
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"Error! Could not check for existing project", "Error",
					JOptionPane.WARNING_MESSAGE);
			// A failed check reports true, the same as an existing name, so a caller that creates
			// the project only on false will not create it.
			return true;
		}

	}

	/**
	 * Sends the Project itself rather than a Command; the reply text is parsed as the new id, and
	 * -1 remains the result if the transfer or the parse fails, e.g. a reply of "abc" throws
	 * NumberFormatException.
	 */
	public static int insertProject(Session session, Project project) {
		int id = -1;
		try {
			String result = ((String) ClientTransfer.doTransfer(session, project));
			id = Integer.parseInt(result);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					"Could not register project in DB");
			System.out.println("Could not register project in DB");
			ex.printStackTrace();
		}
		return id;
	}

	public static boolean updateProject(Session session, String name,
			Project newProject) {

		Command com = new Command();
		com.name = name;
		com.type = "updateProject";
		com.obj = newProject;

		Object result;
		try {
			result = ClientTransfer.doTransfer(session, com);
			// The reply is compared case-insensitively, so "DONE" also counts; any other reply
			// returns false without a dialog, and only an exception shows one.
			if ((((String) result).equalsIgnoreCase("done"))) {
				System.out.println("Project updated!");
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			System.err.println("Error! Could not update existing project");
			ex.printStackTrace();
			JOptionPane
					.showMessageDialog(null,
							"Error! Could not update existing project",
							"Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}

	}

	/**
	 * Unlike the other getters here, a failure returns null rather than an empty object, so
	 * callers must check for null.
	 */
	public static Project getProject(Session session, String name) {
		Command com = new Command();
		com.name = name;
		com.type = "getProject";
		Object result;
		Project project;
		try {
			result = ClientTransfer.doTransfer(session, com);
			project = (Project) result;
		} catch (Exception ex) {
			System.err.println("Error! Could not open " + name);
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error! Could not open "
					+ name, "Error", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		return project;
	}

	public static void removeProject(Session session, String name) {
		Command com = new Command();
		com.name = name;
		com.type = "removeProject";
		try {
			// The reply is ignored; only an exception is noticed, and it is only logged, so the
			// caller cannot tell whether the removal happened.
			ClientTransfer.doTransfer(session, com);
		} catch (Exception e) {
			System.err.println("Error! Could not remove Project");
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Scans the whole list without stopping at the first match; an empty list gives false.
	 */
	public static boolean contains(ArrayList<Project> projects, int id) {
		boolean contained = false;
		for (Project p : projects){
			if (p.id == id) contained = true;
		}
		return contained;
	}

	public static ArrayList<AudioStudentFile> getRecordsAssociatedWithProject(
			Session session,int project_id) {
		Command com = new Command();
		// The project id travels as decimal text, e.g. 42 becomes "42".
		com.name = new String(""+project_id);
		com.type = "getAllStudentRecords";

		Object result;
		ArrayList<AudioStudentFile> records = new ArrayList<AudioStudentFile>();
		try {
			result = ClientTransfer.doTransfer(session, com);
			// Unchecked cast of the reply; on failure the empty list created above is returned, so
			// an empty result and a failed request look alike.
			records = (ArrayList<AudioStudentFile>) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not request list of records");
			e.printStackTrace();
		}
		return records;
	}

	public static AudioStudentFile getAudioStudentFile(Session session,
			int recordID) {
		Command com = new Command();
		com.name = recordID + "";
		com.type = "getAudioStudentFileByID";
		Object result;
		AudioStudentFile record;
		try {
			result = ClientTransfer.doTransfer(session, com);
			record = (AudioStudentFile) result;
		} catch(Exception ex) {
			System.err.println("Error! Could not acquire record file");
	 		ex.printStackTrace();
			// On failure a newly constructed AudioStudentFile with default contents is returned
			// instead of null.
			record = new AudioStudentFile();
		}
		return record;
	}
	
	public static void removeAudioFile(Session session, AudioFile audiofile) {
		String record = audiofile.filename;
		Command com = new Command();
		com.name = record;
		// The filename is the key and the runtime type picks the command: an AudioStudentFile
		// sends removeAudioStudentFile, any other AudioFile sends removeAudioReferenceFile.
		if (audiofile instanceof AudioStudentFile){
			com.type = "removeAudioStudentFile";
		} else {
			com.type = "removeAudioReferenceFile";
		}
		Object result;
		try {
			result = ClientTransfer.doTransfer(session, com);
			// A reply other than "done" is only logged; the method returns nothing either way.
			if (!((String) result).equals("done")) {
				System.err.println("Error! Could not delete " + record);
			}
		}
		catch(Exception ex) {
			System.err.println("Error! Could not delete " + record);
			ex.printStackTrace();
		}
	}

	public static AudioReferenceFile getAudioReferenceFile(
			Session session, String name) {
		Command com = new Command();
		com.name = name;
		com.type = "getAudioReferenceFile";
		Object result;

		AudioReferenceFile reference;
		try {
			result = ClientTransfer.doTransfer(session, com);
			reference = (AudioReferenceFile) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not acquire reference");
			e.printStackTrace();
			// Same fallback as getAudioStudentFile: a new empty AudioReferenceFile on failure.
			reference = new AudioReferenceFile();
		}
		return reference;
	}

	public static ArrayList<AudioReferenceFile> getReferences(
			Session session, ArrayList<String> names) {
		Command com;
		Object result;
		ArrayList<AudioReferenceFile> references = new ArrayList<AudioReferenceFile>();
		// The Command carries only the type, so the request asks for every reference record; on
		// failure the empty list above is kept.
		com = new Command();
		com.type = "getAllReferenceRecords";
		try {
			result = ClientTransfer.doTransfer(session, com);
			references = (ArrayList<AudioReferenceFile>) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not request list of records");
			e.printStackTrace();
		}

		return references;

	}

	/**
	 * Unlike removeAudioFile, this reports the outcome: true only when the server replies exactly
	 * "done", false on any other reply or exception.
	 */
	public static boolean removeAudioReferenceFile(Session session,
			String reference) {
		Command com = new Command();
		com.name = reference;

		com.type = "removeAudioReferenceFile";
		Object result;
		try {
			result = ClientTransfer.doTransfer(session, com);
			if (!((String) result).equals("done")) {
				System.err.println("Error! Could not delete " + reference);
				return false;
			}
		} catch (Exception ex) {
			System.err.println("Error! Could not delete " + reference);
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean checkEvaluationType(Session session, String name) {
		boolean exists = false;

		Command com = new Command();
		com.name = name;
		com.type = "checkEvaluationType";

		Object result = null;
		try {
			result = ClientTransfer.doTransfer(session, com);
			exists = ((String) result).equals("true");
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not check for existing Evaluation Type");
			e.printStackTrace();
			// A failed check yields false here, the opposite of checkProject, so a failure reads
			// as "not present".
			exists = false;
		}
		return exists;
	}

	public static ArrayList<Project> getProjectsAssociatedWithEvaluationType(
			Session session, String name) {

		Command com = new Command();
		com.name = name;
		com.type = "getProjectsAssociatedWithEvaluationType";
		Object result = null;
		ArrayList<Project> associatedProjects;
		try {
			result = ClientTransfer.doTransfer(session, com);
			associatedProjects = (ArrayList<Project>) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not check for existing Evaluation Type");
			e.printStackTrace();
			// Fallback is an empty list, so "no associated projects" and "request failed" look the
			// same to callers.
			associatedProjects = new ArrayList<Project>();
		}
		return associatedProjects;

	}

	public static EvaluationType getEvaluationType(Session session,
			String name) {
		Command com = new Command();
		com.name = name;
		com.type = "getEvaluationType";
		Object result = null;
		EvaluationType type;
		try {
			result = ClientTransfer.doTransfer(session, com);
			type = (EvaluationType) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not check for existing Evaluation Type");
			e.printStackTrace();
			// Fallback on failure is a new EvaluationType rather than null.
			type = new EvaluationType();
		}
		return type;
	}

	public static void removeEvaluationType(Session session, String name) {

		Command com = new Command();
		com.name = name;
		com.type = "removeEvaluationType";
		try {
			ClientTransfer.doTransfer(session, com);
		} catch (Exception e) {
			System.err.println("Error! Could not remove Evaluation Type");
			e.printStackTrace();
			return;
		}

	}

	/**
	 * Same pattern as insertProject: the Evaluation itself is sent, the reply is parsed as the new
	 * id, and -1 signals failure.
	 */
	public static int insertEvaluation(Session session,
			Evaluation eva) {
		int id = -1;
		try {
			String result = ((String) ClientTransfer.doTransfer(session, eva));
			id = Integer.parseInt(result);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					"Could not register evaluation in DB");
			System.out.println("Could not register evaluation in DB");
			ex.printStackTrace();
		}
		return id;
	}

	public static void updateEvaluation(Session session,
			Evaluation eva) {

		Command com = new Command();
		// The key is the evaluation's record_id as text, the same key getEvaluation and
		// removeEvaluation use.
		com.name = eva.record_id + "";
		com.type = "updateEvaluation";
		com.obj = eva;

		try {
			// The reply is not checked, so "Evaluation updated!" prints whenever the transfer does
			// not throw.
			ClientTransfer.doTransfer(session, com);
			System.out.println("Evaluation updated!");
		} catch (Exception ex) {
			System.err.println("Error! Could not update existing evaluation");
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"Error! Could not update existing evaluation", "Error",
					JOptionPane.WARNING_MESSAGE);
		}

	}

	public static Evaluation getEvaluation(Session session, int recordID) {
		Command com = new Command();
		com.name = recordID + "";
		com.type = "getEvaluation";
		Object result = null;
		Evaluation eva;
		try {
			result = ClientTransfer.doTransfer(session, com);
			eva = (Evaluation) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not acquire Evaluation");
			e.printStackTrace();
			// Fallback on failure is a new Evaluation rather than null.
			eva = new Evaluation();
		}
		return eva;
	}

	public static void removeEvaluation(Session session, int recordID) {
		Command com = new Command();
		com.name = recordID + "";
		com.type = "removeEvaluation";
		try {
			ClientTransfer.doTransfer(session, com);
		} catch (Exception e) {
			System.err.println("Error! Could not remove Evaluation");
			e.printStackTrace();
			return;
		}
	}

	public static ArrayList<Evaluation> getEvaluationsAssociatedWithProject(
			Session session,int projectID) {
		
		Command com = new Command();
		com.name = projectID + "";
		com.type = "getEvaluationsAssociatedWithProject";
		ArrayList<Evaluation> evas;
		Object result = null;
		try {
			result = ClientTransfer.doTransfer(session, com);
			evas = (ArrayList<Evaluation>) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not check for associated Evaluations");
			e.printStackTrace();
			// Fallback is an empty list, indistinguishable from a project with no evaluations.
			evas = new ArrayList<Evaluation>();
		}
		return evas;
		
	}

	public static boolean checkSegments(Session session,int referenceID) {
		/**
		 * check if Segments for the given reference already exist in
		 * the db
		 * 
		 * @return true if they already exist or the check failed, false if not
		 */
		Command com = new Command();
		com.name = referenceID + "";
		com.type = "checkSegments";

		Object result;
		try {
			result = ClientTransfer.doTransfer(session, com);
			// Only the exact reply "true" counts; any other string gives false.
			if ((((String) result).equals("true"))) {
				return true;
			}
			return false;
		} catch (Exception ex) {
			System.err
					.println("Error! Could not check for existing Segments");
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"Error! Could not check for existing Segments", "Error",
					JOptionPane.WARNING_MESSAGE);
			// On failure true is returned, so a caller that inserts only on false will not insert.
			return true;
		}

	}

	/**
	 * Same pattern as insertProject: the Segments object is sent directly and -1 signals failure.
	 */
	public static int insertSegments(Session session,
			Segments seg) {
		int id = -1;
		try {
			String result = ((String) ClientTransfer.doTransfer(session, seg));
			id = Integer.parseInt(result);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Could not register Segments in DB");
			System.out.println("Could not register Segments in DB");
			e.printStackTrace();
		}
		return id;
	}

	public static boolean updateSegments(Session session, Segments seg) {
		Command com = new Command();
		com.type = "updateSegments";
		com.obj = seg;

		// success starts as an empty string so a failed transfer still reaches the final test and
		// returns false.
		String success="";
		try {
			success = ((String) ClientTransfer.doTransfer(session, com));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Could not update Segments in DB");
			System.out.println("Could not update Segments in DB");
			e.printStackTrace();
		}
		return success.equalsIgnoreCase("done");

	}

	public static Segments getSegments(Session session, int referenceID) {
		Command com = new Command();
		com.name = referenceID + "";
		com.type = "getSegments";
		Object result;
		Segments segments;
		try {
			result = ClientTransfer.doTransfer(session, com);
			segments = (Segments) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not acquire Segments");
			e.printStackTrace();
			// Fallback on failure is a new Segments object keyed to nothing.
			segments = new Segments();
		}
		return segments;
	}

	public static void removeSegments(Session session, int referenceID) {
		Command com = new Command();
		com.name = referenceID + "";
		com.type = "removeSegments";
		try {
			ClientTransfer.doTransfer(session, com);
		} catch (Exception e) {
			System.err.println("Error! Could not remove Segments");
			e.printStackTrace();
			return;
		}
	}
	
	public static boolean checkDistanceMatrix(Session session, int recordID, int referenceID) {
		/* check if DistanceMatrix for Record
		 * with the given referenceID already exists 
		 * in the DB
		 * 
		 */
		Command com = new Command();
		// The record id goes in name and the reference id in trans; the get, remove and compute
		// calls below use the same pair layout.
		com.name = recordID + "";
		com.trans = referenceID + "";
		com.type = "checkDistanceMatrix";

		Object result;
		try {
			result = ClientTransfer.doTransfer(session, com);
			if ((((String) result).equals("true"))) {
				return true;
			}
			return false;
		} catch (Exception ex) {
			System.err
					.println("Error! Could not check for existing DistanceMatrix");
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"Error! Could not check for existing DistanceMatrix", "Error",
					JOptionPane.WARNING_MESSAGE);
			// True on failure, as in checkSegments, so an insert guarded by this check is skipped.
			return true;
		}

	}

	/**
	 * Same insert pattern: the DistanceMatrix object is sent directly, the reply is parsed as an
	 * id, and -1 signals failure.
	 */
	public static int insertDistanceMatrix(Session session, DistanceMatrix seg) {
		int id = -1;
		try {
			String result = ((String) ClientTransfer.doTransfer(session, seg));
			id = Integer.parseInt(result);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Could not register DistanceMatrix in DB");
			System.out.println("Could not register DistanceMatrix in DB");
			e.printStackTrace();
		}
		return id;
	}

	public static DistanceMatrix getDistanceMatrix(Session session, int recordID, int referenceID) {
		Command com = new Command();
		com.name = recordID + "";
		com.trans = referenceID + "";
		com.type = "getDistanceMatrix";
		Object result;
		DistanceMatrix seg;
		try {
			result = ClientTransfer.doTransfer(session, com);
			seg = (DistanceMatrix) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not acquire DistanceMatrix");
			e.printStackTrace();
			// Fallback on failure is a new DistanceMatrix rather than null.
			seg = new DistanceMatrix();
		}
		return seg;
	}

	public static void removeDistanceMatrix(Session session, int recordID,int referenceID) {
		Command com = new Command();
		com.name = recordID + "";
		com.trans = referenceID + "";
		com.type = "removeDistanceMatrix";
		try {
			ClientTransfer.doTransfer(session, com);
		} catch (Exception e) {
			System.err.println("Error! Could not remove Distance Matrix");
			e.printStackTrace();
			return;
		}
	}
	public static void removeDistanceMatricesAssociatedWithRecord(Session session, int recordID) {
		Command com = new Command();
		com.name = recordID + "";
		// Removal is keyed by record id alone, with no reference id in trans, and any reply is
		// ignored.
		com.type = "removeDistanceMatricesAssociatedWithRecord";
		try {
			ClientTransfer.doTransfer(session, com);
		} catch (Exception e) {
			System.err.println("Error! Could not remove Distance Matrices");
			e.printStackTrace();
			return;
		}
	}

	public static DistanceMatrix computeDistanceMatrix (Session session, int recordID, int referenceID){
		Command com = new Command();
		com.name = recordID + "";
		com.trans = referenceID + "";
		// Same request shape and empty-object fallback as getDistanceMatrix; only the type string
		// differs, and the reply is cast the same way.
		com.type = "computeDistanceMatrix";
		Object result;
		DistanceMatrix seg;
		try {
			result = ClientTransfer.doTransfer(session, com);
			seg = (DistanceMatrix) result;
		} catch (Exception e) {
			System.err
					.println("Error! Server error. Could not compute DistanceMatrix");
			e.printStackTrace();
			seg = new DistanceMatrix();
		}
		return seg;
		
	}

	public static void precomputeDistanceMatrix (Session session, Project project){
		Command com = new Command();
		com.type = "precomputeDistanceMatrix";
		// The whole Project is the payload; any reply is ignored and failures are only logged,
		// without a dialog.
		com.obj = project;
		try {
			ClientTransfer.doTransfer(session, com);
		} catch (Exception ex) {
			System.err.println("Error! Could not precompute DistanceMatrix");
			ex.printStackTrace();
		}
	}
	
	public static File makeFile(AudioFile record) {
		String filename;
		try {
			filename = saveAudioFile(record);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					"Error! Cannot write file to /tmp", "Error",
					JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
			// Returns null after a warning dialog when saving throws IOException, so callers must
			// check for null.
			return null;
		}
		return new File(filename);
	}

	public static String saveAudioFile(AudioFile audiofile) throws IOException {
		// The audio's filename is the temp-file prefix and the suffix is empty, so the created
		// name is that filename plus generated characters with no extension; File.createTempFile
		// rejects a prefix shorter than three characters with IllegalArgumentException.
		String tempFile = File.createTempFile(audiofile.filename, "").getAbsolutePath();
		FileOutputStream writer = new FileOutputStream(tempFile);
		try {
			System.out.println("Writing audio file in: " + tempFile);
			// audio must hold a byte array, or the cast throws ClassCastException; the finally
			// block closes the stream even when the write fails.
			writer.write((byte[]) audiofile.audio);
		} finally {
			writer.close();
		}
		return tempFile;
	}

	public static boolean deleteFile(String filename) {
		File file = new File(filename);
		return file.delete();
	}

	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// i > 0 rejects a name starting with a dot and i < length - 1 rejects a trailing dot;
		// these cases and a name with no dot return null. E.g. "Take.WAV" gives "wav".
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	public static String printStringArray(String[] array) {
		String ret = "";
		// Each element is followed by one space, so the result ends with a space; an empty array
		// gives "".
		for (String s : array) {
			ret += (s + " ");
		}
		return ret;
	}

	public static String addDate2Filename(String filename, Date date) {
		// Assumes a three-letter extension after a dot: the last four characters are dropped for
		// the stem and the last three kept. java.sql.Date.toString gives yyyy-mm-dd, so "rec.wav"
		// becomes "rec_yyyy-mm-dd.wav".
		String rname = filename.substring(0, filename.length() - 4);
		String ext = filename.substring(filename.length() - 3, filename.length());
		return rname + "_" + date.toString() + "." + ext;
	}

	public static String stripDate(String filename) {
		// Undoes addDate2Filename: 15 characters come off the end, "_" (1) + date (10) + "." (1) +
		// extension (3), then "." and the extension are added back. A name shorter than 15
		// characters throws StringIndexOutOfBoundsException.
		String rname = filename.substring(0, filename.length() - 15);
		String ext = filename.substring(filename.length() - 3, filename.length());
		return rname + "." + ext;
	}

	public static int MapRange(long range1, long range2, int x) {
		// Scales x from 0..range1 onto 0..range2 by a float ratio and rounds: x = 50, range1 =
		// 200, range2 = 1000 gives 0.25 * 1000 = 250. A range1 of 0 makes the ratio infinite or
		// NaN, which Math.round turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
		float transfer = (float)x / range1;
		return Math.round(transfer * range2);
	}
	
	/**
	 * Same mapping with the parameter types swapped, so x can be a long such as a frame position.
	 */
	public static int MapRange(int range1, int range2, long x) {
		float transfer = (float)x / range1;
		return Math.round(transfer * range2);
	}
	
	public static long getAudioLengthInMilliseconds(File audioFile)
			throws UnsupportedAudioFileException, IOException,
			LineUnavailableException {

		Clip clip;
		// Opening a Clip needs a free audio line, which is why LineUnavailableException can
		// escape.
		clip = AudioSystem.getClip();

		AudioInputStream ais = AudioSystem.getAudioInputStream(audioFile);
		try {
			clip.open(ais);

			// getMicrosecondLength() / 1000 is long division, so the value is already truncated
			// before Math.round sees it, e.g. 2,999,999 microseconds gives 2999 ms. The finally
			// block releases the clip and stream even if open throws.
			return Math.round(clip.getMicrosecondLength() / 1000);
		} finally {
			clip.close();
			ais.close();
		}
	}

	public static long getAudioLengthInMilliseconds(AudioFile audioFile)
			throws UnsupportedAudioFileException, IOException,
			LineUnavailableException {

		Clip clip;
		clip = AudioSystem.getClip();

		// Same as the File version, but parses the in-memory byte array, so audio must be a byte
		// array in a format AudioSystem recognises.
		AudioInputStream ais = AudioSystem
				.getAudioInputStream(new ByteArrayInputStream(
						(byte[]) audioFile.audio));

		try {
			clip.open(ais);

			return Math.round(clip.getMicrosecondLength() / 1000);
		} finally {
			clip.close();
			ais.close();
		}
	}

	public static long getAudioLengthInFrames(File audioFile)
			throws LineUnavailableException, IOException,
			UnsupportedAudioFileException {

		AudioInputStream ais = AudioSystem.getAudioInputStream(audioFile);

		try {
			// getFrameLength returns AudioSystem.NOT_SPECIFIED (-1) when the stream does not know
			// its length.
			return ais.getFrameLength();
		} finally {
			ais.close();
		}
	}

	public static long getAudioLengthInFrames(AudioFile audioFile)
			throws LineUnavailableException, IOException,
			UnsupportedAudioFileException {

		// Frame count read from the stored bytes instead of a file on disk.
		AudioInputStream ais = AudioSystem
				.getAudioInputStream(new ByteArrayInputStream(
						(byte[]) audioFile.audio));

		return ais.getFrameLength();
	}

	public static long getAudioLengthInBytes(AudioFile audioFile)
			throws LineUnavailableException, IOException,
			UnsupportedAudioFileException {

		// Length of the whole stored byte array, the same bytes saveAudioFile writes out, so it
		// counts any file header as well as sample data.
		byte[] bytes = (byte[]) audioFile.audio;

		return bytes.length;
	}
}
