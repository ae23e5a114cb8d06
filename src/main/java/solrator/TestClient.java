/*
 * Command-line sender for Server. It prompts for host, port and file name, connects over plain
 * TCP, sends the name as one line and waits for a one-line reply. Unless the reply is "no" it
 * streams the file byte by byte and then closes the socket, which is how the receiver learns the
 * file has ended.
 */
package solrator;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class TestClient {
    public static void main(String args[]) {

        try {
            BufferedReader user = new BufferedReader(new InputStreamReader(System.in));
            //server
            System.out.println("Client: Easy sender");
            System.out.print("Client: Server:");
            String remoteHost = user.readLine();
            //port num
            System.out.print("Client: Server port:");
            // A non-numeric port throws NumberFormatException, which neither catch clause below
            // handles.
            int port = Integer.parseInt(user.readLine());
            //file
            System.out.print("Client: File name:");
            String fileName = user.readLine();   
            
            //socket
            System.out.println("Client: Try to"+remoteHost+"Connecting..");
            Socket skt               = new Socket(remoteHost, port);    //make socket
            System.out.println("Client: Success !try send File");        
            BufferedReader serverInfo = new BufferedReader(new InputStreamReader(skt.getInputStream()));
            PrintStream      printStream   = new PrintStream(skt.getOutputStream());
            
            //send msg to server
            printStream.println(fileName);
            
            // Any reply other than "no", not only "yes", lets the upload go ahead.
            if (serverInfo.readLine().equals("no")) {
                System.out.println("Client: Rejected");
                System.exit(0);
            }
            System.out.print("Client: Send OK!");
            
            //send file to server
            BufferedInputStream fileReader = new BufferedInputStream(new FileInputStream(fileName));
            int readFile;
            while ((readFile = fileReader.read()) != -1) {
                System.out.print(".");
                printStream.write(readFile);
            }
            //close inputStream
            fileReader.close();
            printStream.flush();
            skt.close();
            System.out.println("Client: Complete");
        } catch (UnknownHostException e) {
            System.out.println(e.toString());
        } catch (IOException e) {
            System.out.println(e.toString());
        }
    }
}
