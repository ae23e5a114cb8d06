/*
 * Listens on port 6666 and gives each accepted connection its own thread running a flashRequest,
 * which handles that client until it fails.
 */
package caller;

import java.net.ServerSocket;
import java.net.Socket;

public class myServerTest{


	public static void main(String[] args) throws Exception{
        int port = 6666;
		System.out.println("Willkommen!\nServer gestartet...\n");
		ServerSocket flashSocket = new ServerSocket(port);

		while(true){

			Socket connSocket = flashSocket.accept();
			flashRequest flash = new flashRequest(connSocket);
			Thread thread = new Thread(flash);
			thread.start();


		 }

	 }
}
