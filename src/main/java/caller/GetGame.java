package caller;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Request of the Flash bridge for the turns of an exercise; the server looks up the exercise
 * named kapitel+"_"+aufgabe, the name BuildGame gives it. The getGame line names the task the
 * way flashRequest reads it (the word reading, vocabulary, vocabulary2, ... anywhere in the line)
 * and the chapter as a number, e.g. "getGame;reading;1".
 */
public class GetGame implements Serializable {
	static final long serialVersionUID = 1L;

	public String kapitel;
	public String aufgabe;

	public GetGame(String flashData) {
		for (String task : new String[] { "reading", "vocabulary2", "vocabulary", "buildsentence", "moorwords",
				"listening" })
			if (aufgabe == null && flashData.indexOf(task) >= 0)
				aufgabe = task;
		Matcher number = Pattern.compile("\\d+").matcher(flashData.replace(String.valueOf(aufgabe), ""));
		if (number.find())
			kapitel = number.group();
	}
}
