/*
 * Sends queued Result objects to the server on a background thread, one at a time and in order.
 * Each result is removed only after its transfer succeeds; any exception stops the loop, leaves
 * the rest queued and still sets done.
 */
package peaks;

import caller.ClientTransfer;
import caller.transfer.Result;
import caller.transfer.Session;

import java.io.IOException;
import java.util.ArrayList;

public class ResultTransmission implements Runnable {
	Thread thread = new Thread(this);
	boolean done;
	boolean running;
	Session session;
	ArrayList<Result> data;
	
	public ResultTransmission(Session session, Result data) {
		this.session = session;
		this.data= new ArrayList<Result>();
		this.data.add(data);
		this.running = false;
		this.done = false;
	}
	
	/**
	 * The thread is created along with the object, so start can run only once; a second call
	 * throws IllegalThreadStateException.
	 */
	public void start() {
		System.out.println("Transmission started");
		this.running = true;
		thread.start();
	}

	@Override
	public void run() {
		while (data.size()>0) {
			Object result;
			try {
				result = ClientTransfer.doTransfer(session, data.get(0));
				System.out.println(result);
				data.remove(0);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		this.running = false;
		this.done = true;
	}
	
	public boolean isRunning() {
		return this.running;
	}
	
	public boolean isDone() {
		return this.done;
	}

	public void add(Result res) {
		this.data.add(res);
	}
}
