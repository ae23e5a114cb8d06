package peaks;

import caller.transfer.User;
import peaks.biosignals.BiosignalWrapper;
import peaks.translation.EnglishTranslation;
import peaks.translation.Translation;

public class Peaks {

	public static String imageURL = "http://peaks.example/peaks/peaks_logo.gif";
	private static Translation translation = null;
	private static BiosignalWrapper bio = null;

	/**
	 * The language of the user interface; English until one is chosen.
	 */
	public static Translation getTranslation() {
		if (translation == null)
			translation = new EnglishTranslation();
		return translation;
	}

	public static void setTranslation(Translation t) {
		translation = t;
	}

	public static BiosignalWrapper getBiosignalWrapper() {
		return bio;
	}

	public static void setBiosignalWrapper(User currentUser) {
		bio = new BiosignalWrapper(currentUser.info != null ? currentUser.info : System.getProperty("java.io.tmpdir"));
	}

	public static boolean isProVersion() {
		return isEdition("Pro");
	}

	public static boolean isStereoVersion() {
		return isEdition("Stereo");
	}

	public static boolean isChildVersion() {
		return isEdition("Child");
	}

	/**
	 * The edition is chosen at start with -Dpeaks.edition=..., naming one or more (comma
	 * separated) of the marker classes in peaks.versions.
	 */
	private static boolean isEdition(String marker) {
		for (String chosen : System.getProperty("peaks.edition", "").split(",")) {
			if (chosen.trim().replace("peaks.versions.", "").equals(marker)) {
				try {
					Class.forName("peaks.versions." + marker);
					return true;
				} catch (ClassNotFoundException e) {
					return false;
				}
			}
		}
		return false;
	}
}
