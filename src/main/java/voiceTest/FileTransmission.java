package voiceTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import solrator.AudioServer;

/**
 * Sends one file on its own thread to a solrator.AudioServer: the file name on a line, the
 * server's answer ("yes" or "no"), then the bytes. start must be called to launch it.
 */
public class FileTransmission implements Runnable {
	Thread thread;
	String host;
	File file;

	public FileTransmission(String host, File file) {
		thread = new Thread(this);
		thread.setName(file.getName());
		this.host = host;
		this.file = file;
	}

	public void start() {
		thread.start();
	}

	public void run() {
		try {
			SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, AudioServer.getPort());
			try {
				socket.setEnabledCipherSuites(socket.getSupportedCipherSuites());
				PrintStream out = new PrintStream(socket.getOutputStream());
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				out.println(file.getName());
				if ("yes".equals(in.readLine())) {
					Files.copy(file.toPath(), out);
					out.flush();
				} else {
					System.err.println("FileTransmission: " + file + " rejected by " + host);
				}
			} finally {
				socket.close();
			}
		} catch (Exception e) {
			System.err.println("FileTransmission.start() failed due to: " + e.toString());
		}
	}
}
