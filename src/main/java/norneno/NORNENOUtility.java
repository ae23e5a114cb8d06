package norneno;

import caller.Server;

/**
 * Settings of the NORNENO number recognition on the server.
 */
public class NORNENOUtility {
	/** the number recognizer, the script RecognitionWrapper runs for the same job */
	public static String norneno_recognizer = Server.getInstance().path + "/progs/norneno_recognition.pl";
}
