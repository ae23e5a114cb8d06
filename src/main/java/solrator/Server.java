/*
 * Receives files over plain TCP on port 1009, one connection at a time in an endless loop. For
 * each client it reads a name line, asks the local user through a Swing Yes/No dialog, and replies
 * "yes" or "no". After "yes" it copies every later byte into a file in the working directory until
 * the client closes. An IOException on one connection is printed and the loop goes on, while one
 * from opening the socket or from accept ends main.
 */
package solrator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;

/**
 * Receives files from clients after the user confirms each one.
 */
public class Server {
    
    public static void main(String[] args) {
        // Ports below 1024 usually need elevated privileges on Unix-like systems.
        int port = 1009; //default port
    
        try{
            new BufferedReader(new InputStreamReader(System.in));
            System.out.println("Starting Post Office....");
            System.out.println("server port: "+port);

            //make a serverSocket
            ServerSocket      serverSkt = new ServerSocket(port);
            
            while(true){
                System.out.println("Server:  Listening");
                Socket skt = serverSkt.accept(); //wait connection
                try{
                //get message to file    
                PrintStream       printStream = new PrintStream(skt.getOutputStream());
                BufferedReader fileInfo = new BufferedReader(new InputStreamReader(skt.getInputStream()));
                String fileName = fileInfo.readLine();

                System.out.println("Server:  Connect"+skt.getInetAddress()+"with");
                System.out.print("Server: Receive?" + fileName + " (yes/no) ? ");

                // Only the Yes button gives YES_OPTION; No and closing the dialog (CLOSED_OPTION)
                // both take the "no" path.
                int yesOrNo = JOptionPane.showConfirmDialog( null, null,"Receive?",                             
                        JOptionPane.YES_NO_OPTION);
                
                if (yesOrNo != JOptionPane.YES_OPTION){
                    printStream.println("no");
                    skt.close();
                }
                
                else{
                    printStream.println("yes");
                    System.out.print("\nServer:  OK!Receive"+fileName);
                    //get file from client 
                    BufferedInputStream  fileReader = new BufferedInputStream(skt.getInputStream());
                    // getName keeps only the last path element, so a sent name "/tmp/a.wav" is
                    // written as "a.wav" in the working directory.
                    BufferedOutputStream fileWriter = new BufferedOutputStream(new FileOutputStream(new File(fileName).getName()));
                    for (int readin; (readin = fileReader.read()) != -1;) {
                        System.out.print(".");
                        fileWriter.write(readin);
                    }
                    
                    /* close inputStream */
                    fileReader.close();
                    fileWriter.flush();
                    fileWriter.close();
                    skt.close();
                    System.out.println("\nFinished");
                }
                }catch(IOException e){
                    System.out.println(e.toString());
                }finally{
                    // Closes the socket on every path; the second close after the normal path has
                    // no effect.
                    try{ skt.close(); }catch(IOException ignored){}
                }
            }
        }catch(IOException e){
            System.out.println(e.toString());
        }
    }
}
