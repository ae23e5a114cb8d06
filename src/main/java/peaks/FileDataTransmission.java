/*
 * Runs one ClientTransfer.doTransfer call for a FileData on its own thread, named after the file,
 * and exposes flags that callers can poll. The constructor only creates the thread, so start must
 * be called to launch it; run clears running and sets done whether the transfer returned or threw.
 */
package peaks;

import caller.ClientTransfer;
import caller.transfer.FileData;
import caller.transfer.Session;

public class FileDataTransmission implements Runnable {
	Thread thread;
	volatile boolean done;
	volatile boolean running;
	Session session;
	FileData data;

	public FileData getData() {
		return data;
	}

	public FileDataTransmission(Session session, FileData data) {
		thread = new Thread(this);
		thread.setName(data.filename);
		this.session = session;
		this.data = data;
		running = false;
		done = false;
	}

	public void start() {
		System.out.println("Transmission started");
		running = true;
		thread.start();
	}

	public void run() {
		try {
			System.out.println(ClientTransfer.doTransfer(session, data));
		} catch (Exception e) {
			System.err.println("FileTransmission.start() failed due to: "
					+ e.toString());
		}
		running = false;
		done = true;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isDone() {
		return done;
	}

}
