/*
 * Sends one object to a server over an SSL socket using Java serialization and returns the reply
 * object, opening a new connection for each call. The first argument picks the target: a String is
 * the host name, a Session supplies its host and is sent ahead of the payload, and anything else
 * means localhost. Without a session the server must answer with a success flag followed by an
 * object; with a session it answers with an object only.
 */
package caller;

import caller.transfer.Session;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public abstract class ClientTransfer
{
	public static Object doTransfer(Object sess,Object object) throws IOException,ClassNotFoundException,Exception
	{
		Socket socket = null;
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		Object result = null;
		String host = "localhost";
		Session session = null;
		if (sess instanceof String)
			host = (String)sess;
		if (sess instanceof Session)
		{	
			session = (Session)sess;
			host = session.host;
		}
		try
		{
			// One specific host name is redirected to another host on port 8080; every other host
			// uses Server.port.
			int port = host.equals("frontend.example")?8080:Server.port;
			if (host.equals("frontend.example"))
				host = "backend.example";

			socket = SSLSocketFactory.getDefault().createSocket(host,port);
			SSLSocket sslsock = (SSLSocket)socket;
			sslsock.setEnabledCipherSuites(sslsock.getSupportedCipherSuites());
			out = new java.io.ObjectOutputStream(socket.getOutputStream());
			in = new java.io.ObjectInputStream(socket.getInputStream());
		}
		catch (Exception serverexception)
		{
			// Setup failures close any socket already opened and are rethrown to the caller.
			System.out.println("ClientTransfer: "+serverexception.toString());
			serverexception.printStackTrace();
			if (socket != null)
				socket.close();
			throw serverexception;
		}
		
		//Falls keine Session existiert
		boolean success;
		if (session == null)
		{
			System.out.println("Starting new session");
			try
			{
				out.writeObject(object);
			}
			catch (Exception writeException)
			{
				System.out.println("ClientTransfer: could not write Object "+writeException.toString());
				socket.close();
				throw writeException;
			}
		}
		else //Session existiert
		{
			try
			{
				out.writeObject(session);
				out.writeObject(object);
			}
			catch (Exception writeException)
			{
				System.out.println("ClientTransfer: could not write Object "+writeException.toString());
				socket.close();
				throw writeException;
			}
		}

		try
		{
		//Falls keine Session existiert
		if (session == null)
		{
			try
			{
				success = in.readBoolean();
			}
			catch (Exception e)
			{
				success = false;
				System.out.println("ClientTransfer: could not read success "+e.toString());
			}
		
			result = in.readObject();

			// On a false flag the reply object carries the reason: it is thrown if it is an
			// Exception, otherwise its text is wrapped in an IOException.
			if (!success)
			{
				System.err.println("ClientTransfer failed due to: "+result.toString());
				if (result instanceof Exception)
				{
					Exception exe = (Exception)result;
					throw exe;
				}
				else
					throw new IOException("ClientTransfer failed due to: "+result.toString());
			}
		}
		else //Session existiert
			result = in.readObject();
		}
		finally
		{
			socket.close();
		}
		// A reply that is an Exception is thrown in either mode, so callers never receive an
		// Exception as a normal result.
		if (result instanceof Exception)
		{
			throw (Exception)result;
		}
		return result;
	}
	
}
