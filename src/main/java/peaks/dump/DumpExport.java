/*
 * Reads a Java serialization dump from the directory given as the first argument, or from a
 * default, one object at a time until end of file. It prints each User, Command and Result, and
 * writes the audio bytes of each FileData to its own .ssg file in the same directory. The last
 * user name becomes the file-name prefix only once a LoadTableModel command arrives, so audio
 * before that is labeled no_user.
 */
package peaks.dump;

import caller.transfer.Command;
import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;

public class DumpExport {
	public static void main(String[] args) {
		try {
			String dir = args.length > 0 ? args[0] : "/home/demo/TEMP/aa";
			
			String filename = dir+"/dump";
			
			FileInputStream inStream = new FileInputStream(filename);
			BufferedInputStream bStream = new BufferedInputStream(inStream);
			ObjectInputStream objStream = new ObjectInputStream(bStream);
			String user_name	= "unknown_user";
			String prefix	= "no_user";
			while (true) {
				Object obj;
				try {
					// End of stream ends the program normally; any other error reaches the outer
					// catch, which prints the stack trace and stops the export.
					obj=objStream.readObject();
				} catch (EOFException e) {
					return;
				}
				if (obj instanceof User) {
					User user = (User) obj;
					System.out.println("User "+user.name);
					user_name = user.name;
				} else if (obj instanceof Command) {
					Command command = (Command)obj;
					System.out.println("Command: "+command.toString());
					if (command.type.equals("LoadTableModel")) {
						prefix = user_name;
					}
				} else if (obj instanceof FileData) {
					FileData filedata = (FileData)obj;
					if (filedata.audio != null) {
						System.out.println("audio obj: "+filedata.audio.getClass().getCanonicalName());
						System.out.println("FileData userid: "+filedata.toString());
						// Audio of any type other than a byte array throws ClassCastException here
						// and ends the export.
						byte[] samples = (byte[]) filedata.audio;
						// With session 3, turn 2 and prefix u1 the output is
						// dir/test.session.3.name.u1.turn.2.ssg; a repeated session and turn
						// overwrites the earlier file.
						String wavname=dir+"/test.session."+filedata.sessionid+".name."+prefix+".turn."+filedata.turnid+".ssg";
						FileOutputStream outStream = new FileOutputStream(wavname);
						BufferedOutputStream bOutStream = new BufferedOutputStream(outStream);
						bOutStream.write(samples);
						bOutStream.close();
						outStream.close();
					}
				} else if (obj instanceof Result) {
					Result result = (Result) obj;
					System.out.println("Result: "+result.toString());
				} else {
					System.out.println("unknown obj:"+obj.getClass().getCanonicalName());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
