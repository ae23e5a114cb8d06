/*
 * Turns the first command-line argument into epoch milliseconds by trying date patterns one after
 * another in nested catch blocks, printing the value of the first pattern that parses. If no
 * pattern fits, a plain number is read as milliseconds and the matching Date text is printed
 * instead, and "0" is printed when that fails too.
 */
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

	public static void main(String[] args) {
		if (args.length > 0) {
			try {
				// Parsing starts at the first character and need not use the whole text, so input
				// with extra text after the date can still match.
				SimpleDateFormat df = new SimpleDateFormat("dd.MM.yy");
				Date date = df.parse(args[0]);
				System.out.println(date.getTime());
			} catch(Exception e) {
				try {
					SimpleDateFormat df = new SimpleDateFormat("MM.yy");
					Date date = df.parse(args[0]);
					System.out.println(date.getTime());		
				} catch(Exception f) {
					try {
						SimpleDateFormat df = new SimpleDateFormat("dd.MM.yy");
						Date date = df.parse(args[0]);
						System.out.println(date.getTime());
					} catch(Exception g) {
						try {
							SimpleDateFormat df = new SimpleDateFormat("MM.yy");
							Date date = df.parse(args[0]);
							System.out.println(date.getTime());		
						} catch(Exception h) {
							try {
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
								Date date = df.parse(args[0]);
								System.out.println(date.getTime());
							} catch(Exception i) {
								try {
									// Matches the text that Date.toString prints, so the output of
									// the numeric branch can be parsed again here.
									SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
									Date date = df.parse(args[0]);
									System.out.println(date.getTime());
								} catch (Exception j) {
									try {
										// Here the direction is reversed: the argument is taken as
										// milliseconds and a readable date is printed.
										long value = Long.parseLong(args[0]);
										Date date = new Date(value);
										System.out.println(date);
									} catch(Exception k) {
										System.out.println("0");
									}
								}
							}
						}
					}
				}
			}
		} else {
			System.out.println("No date given");
			Date date = new Date(1203363769456l);
		}
		System.exit(0);
	}

}
