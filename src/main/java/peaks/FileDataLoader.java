/*
 * Runnable that fetches the FileData list for one user's session, sending the session's user as
 * supervisor id. A caller runs it on a thread, polls getState until it is true, then reads
 * getData, which is null on failure.
 */
package peaks;

import caller.ClientTransfer;
import caller.transfer.FileData;
import caller.transfer.Session;

import java.util.ArrayList;

public class FileDataLoader implements Runnable
{
		private int sessionid;
	    private int userid;
	    private Session session;
		ArrayList<FileData> files;
		volatile boolean done;

	    public FileDataLoader(Session session,int userid,int sessionid)
	    {
        	this.sessionid = sessionid;
        	this.userid = userid;
        	this.session=session;
        	files=null;
        	done=false;
        }

		public void run()
		{
			// The request carries a null audio and -1 for id, repcounter and turnid, and the reply
			// is cast to the file list.
			FileData data = new FileData();
  			data.sessionid = sessionid;
  			data.userid=userid;
 		 	data.supervisorid=session.userid;
  			data.audio=null;
  			data.id = -1;
  			data.repcounter = -1;
  			data.turnid = -1;

			try
			{
	  			files = (ArrayList) ClientTransfer.doTransfer(session, data);
	  			System.err.println(files.toString());
	  			done=true;
	  		}
	  			catch(Exception failed)
	  		{
	  			failed.printStackTrace();
	  			files=null;
	  			// done is set on failure as well, so polling always ends.
	  			done=true;
	  		}
	 	}


		public synchronized boolean getState()
		{
			return done;
		}

	    public ArrayList<FileData> getData()
	    {
		 	return files;
	 	}

}
