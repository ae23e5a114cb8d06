/*
 * Timer task that logs, then sends an evaluation-context request on the session to keep the
 * connection in use; any failure is silently ignored.
 */
package peaks;

import caller.localserver.Logger;
import caller.transfer.Session;

import java.util.TimerTask;

public class KeepAliveTask extends TimerTask {

	Session session;
	Logger log;
	
	public KeepAliveTask(Session session, Logger log) {
		this.session = session;
		this.log = log;
	}
	
	public void run() {
		log.log("Keeping Connection Alive ... ");
		try {
			InformationExchanger.getEvaluationContexts(session);
		} catch (Exception e) {
			return;
		}
	}
}
