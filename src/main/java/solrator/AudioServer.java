/*
 * Runs a TLS file receiver. The constructor builds a Swing log area and menu, opens an SSL server
 * socket on the static port, then loops accepting connections. Each connection gets its own
 * thread. That thread reads a name line, replies "yes", buffers every later byte in memory until
 * the client closes, and saves the bytes as a WAVE file under the static path. main sets port and
 * path before construction, and the menu handlers close the server socket through shutServer.
 */
package solrator;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.SocketException;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import voiceTest.AudioRecorderPanel;

public class AudioServer implements ActionListener {

	private static final long serialVersionUID = 1L;

	public LoggingTextArea txt_area;
	private JMenuBar bar;
	private JMenu menu;
	private JMenuItem jmi_start, jmi_shut, jmi_quit;
	private SSLServerSocket serverSoc = null;
	/**
	 * Most recently accepted connection. Each accept overwrites it, so handler threads use their
	 * own captured copy instead.
	 */
	private SSLSocket clientSoc = null;
	private BufferedReader fileInfo = null;
	private BufferedInputStream fileReader = null;
	private BufferedOutputStream fileWriter = null;
	private PrintStream printStream = null;
	private String fileName = null;
	/**
	 * Set by main from the second argument and prefixed verbatim to each saved name, so a
	 * directory needs a trailing separator.
	 */
	private static String path = "";
	private static int port = 8080;

	public AudioServer() throws Exception {
		Box box = Box.createHorizontalBox();
		bar = new JMenuBar();
		menu = new JMenu("Menu");
		jmi_shut = new JMenuItem("Shut down Server");
		jmi_shut.addActionListener(this);
		jmi_start = new JMenuItem("Start the Server");
		jmi_start.addActionListener(this);
		jmi_quit = new JMenuItem("Quit");
		jmi_quit.addActionListener(this);
		menu.add(jmi_shut);
		menu.add(jmi_start);
		menu.add(jmi_quit);
		bar.add(menu);
		txt_area = new LoggingTextArea(25, 20);
		txt_area.setEditable(false);
		box.add(new JScrollPane(txt_area));
		Container c = new JPanel();
		txt_area.setText("****Welcome to AudioServer*******\n");

		c.add(box);
		try {
			startServer();
		} catch (Exception e1) {
			System.out.println("Could not start server.");
			e1.printStackTrace();
			throw new Exception("Start of server failed.");
		}
		try {
			// receiveFile catches its own IOExceptions, so this loop only ends on an unchecked
			// exception. One example is the NullPointerException from accept once shutServer has
			// set serverSoc to null.
			while (true) {
				receiveFile();
			}
		} catch (Exception e1) {
			System.out.println("Could not start server.");
			e1.printStackTrace();
			throw new Exception("Start of server failed.");
		}

	}

	public static void main(String[] args) {
		try {
			// A missing or non-numeric argument throws an exception that is caught here, so port
			// keeps 8080.
			port = Integer.parseInt(args[0]);
		} catch (Exception e) {
			System.out.println("Could not set port\n");
		}
		try {
			path = args[1];
		} catch (Exception e) {
			System.out.println("Could not set path\n");
		}
		try {
			System.out.println("Using port " + port + " in" + path + "\n");
			new AudioServer();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj.equals(jmi_shut))
			shutServer();
		if (obj.equals(jmi_start))
			;// the server is started by the constructor
		if (obj.equals(jmi_quit)) {
			shutServer();
			System.exit(0);
		}
	}

	public static int getPort() {
		return port;
	}

	/**
	 * Reads one byte at a time up to a newline so nothing past the name line is consumed, leaving
	 * the file bytes in the socket stream for the copy. Returns null only at end of stream with no
	 * bytes read and drops a trailing \r. Decodes with the platform charset, so "a.wav\r\n" yields
	 * "a.wav".
	 */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			line.write(b);
		if (b == -1 && line.size() == 0)
			return null;
		byte[] bytes = line.toByteArray();
		int len = bytes.length;
		if (len > 0 && bytes[len - 1] == '\r')
			len--;
		return new String(bytes, 0, len);
	}

	private void receiveFile() {
		try {
			txt_area.append("\nServer: Waiting the connection...");
			System.out.println(serverSoc);
			clientSoc = (SSLSocket) serverSoc.accept();
			// Captured in a final local because the clientSoc field is overwritten by the next
			// accept while this thread still runs.
			final SSLSocket acceptedSoc = clientSoc;
			Thread thread = new Thread() {
				public void run() {
					try {
						SSLSocket clientSoc = acceptedSoc;
						PrintStream printStream = new PrintStream(
								clientSoc.getOutputStream());
						String fileName = readLine(clientSoc.getInputStream());
						txt_area.append("\nServer >> Connection Incoming"
								+ clientSoc.getInetAddress());
						txt_area.append("\nServer: Receive?" + fileName
								+ " (yes/no) ? ");
						// incoming files are always accepted
						int receive_ans = 0;
						if (receive_ans == JOptionPane.NO_OPTION) {
							printStream.println("no");
							clientSoc.close();
						} else {
							byte[] buffer = new byte[1024];
							printStream.println("yes");
							txt_area.append("\nServer >> Received! File name: "
									+ fileName);
							BufferedInputStream fileReader = new BufferedInputStream(
									clientSoc.getInputStream());
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							BufferedOutputStream fileWriter = new BufferedOutputStream(
									baos);
							// getName drops any directory part of the sent name, and path is
							// prepended without a separator. Path "rec/" and name "x/y.raw" give
							// "rec/y.raw". A null name becomes "null" through String.valueOf.
							String outname = path
									+ new File(String.valueOf(fileName)).getName();
							// read returns -1 only after the client closes or shuts down its
							// output, which is what ends the upload; no length is sent.
							for (int readin; (readin = fileReader.read(buffer)) != -1;) {
								txt_area.append(".");
								fileWriter.write(buffer, 0, readin);
							}

							// write bytes to file
							fileWriter.flush();
							// The flush above pushes bytes still held in the BufferedOutputStream
							// into baos; without it toByteArray could miss the tail.
							ByteArrayInputStream bais = new ByteArrayInputStream(
									baos.toByteArray());
							// The length argument counts sample frames. Dividing the byte count by
							// 2 counts two bytes per frame, so 4096 received bytes give 2048
							// frames.
							AudioInputStream aain = new AudioInputStream(bais,
									AudioRecorderPanel.getAudioFormat(),
									(long) baos.toByteArray().length / 2);
							AudioSystem.write(aain, AudioFileFormat.Type.WAVE,
									new File(outname));

							// close input and output stream
							fileReader.close();
							fileWriter.flush();
							fileWriter.close();
							clientSoc.close();
							txt_area.append("\nFinished");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							acceptedSoc.close();
						} catch (IOException ignored) {
						}
					}
				}
			};
			// receiveFile returns as soon as the thread starts, so the constructor's loop can
			// accept the next connection while this one is saved.
			thread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void startServer() throws SocketException, IOException {
		txt_area.append("\nServer Initializing.......\n");
		// The default factory takes its keys from the JVM's default SSL context, such as the
		// javax.net.ssl.keyStore system properties.
		serverSoc = (SSLServerSocket) SSLServerSocketFactory.getDefault()
				.createServerSocket(port);
		// Enables every cipher suite the provider supports instead of only the default-enabled
		// set.
		serverSoc.setEnabledCipherSuites(serverSoc.getSupportedCipherSuites());
		txt_area.append(serverSoc.getInetAddress().toString());
		txt_area.append("\nPort: " + serverSoc.getLocalPort() + "\n");
	}

	private void shutServer() {
		try {
			// A null serverSoc means shutdown already ran, so a second call only logs that.
			if (serverSoc != null) {
				txt_area.append("\nServer >> Shuting down the server ...");
				// close all stream and the serverSoc
				serverSoc.close();
				serverSoc = null;
				if (printStream != null)
					printStream.close();
				if (fileReader != null)
					fileReader.close();
				if (fileWriter != null)
					fileWriter.flush();
				if (clientSoc != null)
					clientSoc.close();

				txt_area.append("\nServer >> Shutdown Complete");
			} else {
				txt_area.append("\nServer >> Already Shut");
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e);
		}
	}
}
