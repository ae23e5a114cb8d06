/*
 * Fetches one user's results for a session on a worker thread. run() sends a query Result through
 * ClientTransfer and stores the reply. Callers poll getState() and then read getData().
 */
package ars;

import caller.ClientTransfer;
import caller.transfer.Result;
import caller.transfer.Session;

import java.util.ArrayList;

public class ResultLoader implements Runnable {
	private int sessionid;
	private int userid;
	private Session session;
	private String type;
	private volatile ArrayList<Result> results;
	private volatile boolean done;

	public ResultLoader(Session session, int userid, int sessionid, String type) {
		super();
		this.sessionid = sessionid;
		this.userid = userid;
		this.session = session;
		this.type = type;
		this.results = null;
		this.done = false;
	}

	public void run() {
		Result r = new Result();
		r.sessionid = sessionid;
		r.userid = userid;
		r.superid = session.userid;
		r.result = null;
		// Only the session, user, caller's user id and type are filled in; every other field is
		// cleared to null or -1.
		r.id = -1;
		r.repcounter = -1;
		r.turnid = -1;
		r.type = type;
		try {
			this.results = (ArrayList<Result>) ClientTransfer.doTransfer(
					session, r);
			// results is written before done, and both are volatile, so once getState() returns
			// true getData() sees the final list.
			this.done = true;
		} catch (Exception e) {
			e.printStackTrace();
			// A failure still sets done, so pollers stop waiting and must treat a null getData()
			// as the error case.
			this.results = null;
			this.done = true;
		}

	}

	public synchronized boolean getState() {
		return this.done;
	}

	public ArrayList<Result> getData() {
		return results;
	}
}
