/*
 * Tests the receiving servers end to end over real sockets. audioServer picks a free port, starts
 * AudioServer.main on a daemon thread and retries connecting over TLS until it listens. Each audio
 * test sends a file name line, expects "yes", sends raw samples, and then polls until the wav
 * holds its 44-byte header plus the samples before reading it back. The plain-server test waits
 * until the server thread is blocked in accept, feeds the client's console answers through a
 * replaced System.in, clicks the Yes dialog, and restores System.in afterwards.
 */
package solrator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import testing.Dialogs;

public class ReceiversTest {

	@Rule
	public Timeout timeout = Timeout.seconds(60);
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Daemon threads let the JVM exit even while a server is still blocked in accept or read.
	 */
	static Thread background(Runnable main) {
		Thread t = new Thread(main);
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** starts the audio server on a free port, writing into dir: a connection to it */
	static SSLSocket audioServer(File dir) throws Exception {
		int port;
		// Port 0 lets the system choose a free port; the socket is closed right away so
		// AudioServer can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String[] args = { String.valueOf(port), dir.getPath() + "/" };
		background(() -> AudioServer.main(args));
		SSLSocket s = null;
		// Retries every 100 ms while nothing listens yet; the Timeout rule caps the whole test at
		// 60 s.
		while (s == null) {
			try {
				s = (SSLSocket) SSLSocketFactory.getDefault().createSocket("localhost", port);
			} catch (java.net.ConnectException notYet) {
				Thread.sleep(100);
			}
		}
		// Enables every supported suite, not only the default ones, so the handshake can agree on
		// whatever suite the server offers.
		s.setEnabledCipherSuites(s.getSupportedCipherSuites());
		return s;
	}

	@Test
	public void audioServerWritesTheReceivedSamplesAsWav() throws Exception {
		File dir = tmp.newFolder();
		SSLSocket s = audioServer(dir);
		byte[] pcm = new byte[6400];
		// A single nonzero byte makes shifted or lost samples fail the array comparison.
		pcm[11] = 5;
		PrintStream out = new PrintStream(s.getOutputStream());
		// Only the last path element matters: the file is expected as dir/take.wav.
		out.println("/somewhere/take.wav");
		out.flush();
		assertEquals("yes", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
		out.write(pcm);
		s.close();
		File wav = new File(dir, "take.wav");
		// Waits up to 10 s until the 44-byte header and all 6400 sample bytes are on disk.
		for (int i = 0; i < 100 && wav.length() < 44 + pcm.length; i++)
			Thread.sleep(100);
		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		assertEquals(16000f, in.getFormat().getSampleRate(), 0);
		assertArrayEquals(pcm, in.readAllBytes());
	}

	@Test
	public void audioServerKeepsSamplesSentRightAfterTheName() throws Exception {
		File dir = tmp.newFolder();
		SSLSocket s = audioServer(dir);
		// the name line and the samples in one write, as a buffered client sends them
		byte[] sent = java.util.Arrays.copyOf("take.wav\n".getBytes(), 9 + 6400);
		sent[9] = 3;
		s.getOutputStream().write(sent);
		assertEquals("yes", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
		s.close();
		File wav = new File(dir, "take.wav");
		for (int i = 0; i < 100 && wav.length() < 44 + 6400; i++)
			Thread.sleep(100);
		assertArrayEquals(java.util.Arrays.copyOfRange(sent, 9, sent.length), AudioSystem.getAudioInputStream(wav).readAllBytes());
	}

	@Test
	public void testClientSendsAFileThePlainServerConfirms() throws Exception {
		Thread server = background(() -> Server.main(new String[0]));
		// Polls the server thread's stack so the client is not started before the server is
		// listening.
		while (!java.util.Arrays.stream(server.getStackTrace()).anyMatch(f -> f.getMethodName().equals("accept")))
			Thread.sleep(50);
		// nanoTime keeps the name unique, because the received copy lands in the shared working
		// directory.
		File sent = tmp.newFile("solrator" + System.nanoTime() + ".raw");
		Files.write(sent.toPath(), new byte[] { 7, 8, 9 });
		// the plain server writes into its working directory
		File received = new File(sent.getName());
		InputStream stdin = System.in;
		// Answers the client's three console reads in order: host, port and the path of the file
		// to send.
		System.setIn(new ByteArrayInputStream(("localhost\n1009\n" + sent.getPath() + "\n").getBytes()));
		try {
			background(() -> TestClient.main(new String[0]));
			Dialogs.click(Dialogs.waitFor(JOptionPane.class), "Yes");
			for (int i = 0; i < 100 && received.length() < 3; i++)
				Thread.sleep(100);
			assertArrayEquals(new byte[] { 7, 8, 9 }, Files.readAllBytes(received.toPath()));
		} finally {
			// Restores stdin and deletes the copy even on failure, since the working directory
			// outlives the temporary folder.
			System.setIn(stdin);
			received.delete();
		}
	}
}
