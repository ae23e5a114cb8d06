package caller;

import java.io.Serializable;

/**
 * Request of the Flash bridge for the turns of an exercise; the server looks up the exercise
 * named kapitel+"_"+aufgabe, the name BuildGame gives it.
 */
public class GetGame implements Serializable {
	static final long serialVersionUID = 1L;

	public String kapitel;
	public String aufgabe;

	public GetGame(String flashData) {
		String[] data = flashData.split(";");
		aufgabe = data[0];
		kapitel = data[1];
	}
}
