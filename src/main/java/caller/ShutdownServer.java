/*
 * Logs in as operator with an MD5 hex digest of a fixed password, then uses the returned Session
 * to send a Command of type kill. The first argument is passed to the login transfer and echoed
 * when done.
 */
package caller;

import caller.transfer.Command;
import caller.transfer.Session;
import caller.transfer.User;

import java.security.MessageDigest;

public class ShutdownServer {
	
	
	public static void main(String args[])
	{
		try {
			Command com = new Command();
			com.type = "kill";
			User user = new User();
			user.name = "operator";
			user.email = null; // a login: a User with an e-mail registers
			String pwd = "PASSWORD_PLACEHOLDER";
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd.getBytes());
			byte[] digest = md.digest();
			
			user.passwd = "";
			for(int i=0;i<digest.length;i++)
			{
				user.passwd+=Integer.toHexString(digest[i]&0xFF);
			}
			
			
			Session session = (Session)ClientTransfer.doTransfer(args[0], user);
			ClientTransfer.doTransfer(session, com);
			System.out.println("Sent shutdown Command to "+args[0]);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}

}
