package peaks;

import caller.Server;
import caller.transfer.User;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Static helpers shared by the clients and the server.
 */
public class Utils {

	public static final int BORDER_THICKNESS = 2;
	public static final int BORDER_THICKNESS_HIGHLIGHT = 5;
	/** pause between two pictures of a highlighted exercise, in ms */
	public static final long WAITING_TIME_BETWEEN_PICTURES = 500;

	/** database host and name of the offline import tools */
	public static String peakshost = Server.dbserver;
	public static String peaksdb = Server.dbname;

	public static User[] arrayListToArray(ArrayList<User> list) {
		return list.toArray(new User[list.size()]);
	}

	/** copies the list into the given array */
	public static <T> void arrayListToArray(List<? extends T> list, T[] array) {
		for (int i = 0; i < list.size() && i < array.length; i++)
			array[i] = list.get(i);
	}

	/** copies the enumeration into the given array */
	public static void enumerationToArray(Enumeration<?> e, Object[] array) {
		for (int i = 0; e.hasMoreElements() && i < array.length; i++)
			array[i] = e.nextElement();
	}

	public static double[] arrayListToDouble(ArrayList<Double> list) {
		double[] array = new double[list.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = list.get(i);
		return array;
	}

	public static double[][] arrayListToDoubleArray(ArrayList<double[]> list) {
		return list.toArray(new double[list.size()][]);
	}

	public static String[] arrayListToString(ArrayList<String> list) {
		return list.toArray(new String[list.size()]);
	}

	public static int[] arrayListToInt(ArrayList<Integer> list) {
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = list.get(i);
		return array;
	}

	public static String stringArray2String(String[] array) {
		return String.join(" ", array);
	}

	/** the ratings [rater][item] with one more rater appended */
	public static double[][] addRater(double[][] ratings, double[] rater) {
		double[][] all = new double[ratings.length + 1][];
		System.arraycopy(ratings, 0, all, 0, ratings.length);
		all[ratings.length] = rater;
		return all;
	}

	/** number format of the default locale, without grouping */
	public static NumberFormat getLocaleNumberFormat() {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		return nf;
	}

	/** a save dialog for files ending in ext; the chosen path, or null */
	public static String myFileChoose(String ext) {
		return myFileChoose(ext, true);
	}

	/** a save (or open) dialog for files ending in ext; the chosen path, or null */
	public static String myFileChoose(String ext, boolean save) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(ext, ext.replace(".", "")));
		int answer = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
	}

	/** a directory dialog; the chosen path, or null */
	public static String myChooseDirectory() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
	}

	/** the mixer whose name is the given one, or null */
	public static Mixer.Info resolveMixer(String name) {
		for (Mixer.Info m : AudioSystem.getMixerInfo())
			if (m.getName().trim().equals(name))
				return m;
		return null;
	}

	public static void startKeepAliveRecord(boolean isalive) {
		Peaks.getBiosignalWrapper().startKeepAliveRecord(isalive);
	}

	public static byte[] getBytesFromFile(String file) throws IOException {
		return readAll(new FileInputStream(file));
	}

	public static byte[] getBytesFromURL(URL url) throws IOException {
		return readAll(url.openStream());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static ImageIcon resizeImage(ImageIcon icon, int width, int height) {
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
}
