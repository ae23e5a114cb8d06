/*
 * Extends JTextArea so that setText and append also print their text to standard output.
 */
package solrator;

import javax.swing.JTextArea;

public class LoggingTextArea extends JTextArea {

	public LoggingTextArea(int rows, int columns) {
		super(rows, columns);
	}
	
	public void setText(String text) {
		super.setText(text);
		log(text);
	}

	public void log(String message) {
		System.out.println(message);
	}
	
	public void append(String text) {
		super.append(text);
		log(text);
	}
}
