/*
 * Builds one PatientListener per patient name on a background thread, advancing a LoadingFrame
 * after each one, and collects the panels in pat. A patient whose constructor throws is logged and
 * skipped, so getPL can hold fewer panels than names. When the loop ends, par must be a
 * LocalLabelTool for the loadingDone call. isDone reads i while run advances it.
 */
package LabelTool;

import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.JPanel;

public class PatientLoader implements Runnable{
	ArrayList patients;
	ArrayList pat;
	DatabaseGateway db;
	int uid;
	JApplet par;
	String location;
	Lexikon lex;
	LoadingFrame loadingFrame;
	Thread thread;
	int i;
    
	public PatientLoader (ArrayList patients, DatabaseGateway db, int uid, JApplet par, String location, Lexikon lexikon){
		this.patients = patients;
		this.db = db;
		this.uid = uid;
		this.par = par;
		this.location = location;
		this.lex = lexikon;
		this.pat = new ArrayList();	
	}
	
	public void start() {
		loadingFrame = new LoadingFrame("Loading Patients");
		loadingFrame.setMax(patients.size());		
		loadingFrame.start();
		thread = new Thread (this);
		thread.setName("Loading Patients");
		thread.start();
	}
	
	public void run() {
		i=0;
		while (i<patients.size()) {
			String patient = (String)patients.get(i);
			try {
				JPanel tPanel = new PatientListener(db, uid, patient, par, location,lex);
				pat.add(tPanel);
			} catch (Exception ex) {
				System.out.println(location+"/patlist"+ex.toString());
			}
			loadingFrame.setValue(i+1);
			i++;
		}
        
        ((LocalLabelTool)par).loadingDone();
		loadingFrame.setVisible(false);
	}
	
	public ArrayList getPL(){
		return pat;
	}
	
	public boolean isDone(){
		if (i>=patients.size()) {
			return true;
		} else {
			return false;
		}
	}
}
