package peaks;

import caller.ClientTransfer;
import caller.transfer.Exercise;
import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import voiceTest.VoiceTest;

public class RecordSelection extends JPanel implements Runnable, ActionListener, returnApp {

	static final long serialVersionUID = 1L;
	private JLabel titleLab;
	private JComboBox exerciseSelection;
	private JButton start;
	private JLabel exLabel;
	private User user;
	private User suser;
	private JButton back;
	private returnApp app;

	private JButton createLink;
	/**
	 * Filtered exercise list. Index i matches combo entry i, and actionPerformed and createLink
	 * rely on this to map the selected index back to an exercise.
	 */
	private ArrayList<Exercise> exercises;
	private String[] comboModel;
	private Session session;
	/**
	 * Null until a combined exercise is started; after that, returnToApp polls it for the next
	 * part instead of returning straight to the caller.
	 */
	private LinkedList<Exercise> todoList= null;
	
	String soundDevice = "default";
	String recordDevice = "default";

	/**
	 * Chooses which APstarter constructor start uses. Only the six-argument constructor sets it,
	 * together with the device names.
	 */
	boolean customAudioDevice=false;
	public RecordSelection(User suser,User user,returnApp app,Session session) throws Exception{
		this.session=  session;
		this.user=user;
		this.suser=suser;
		this.app = app;
		customAudioDevice=false;
		System.out.println("Panel created! "+session.host);
	}

	public RecordSelection(User suser,User user,returnApp app,Session session,String soundDevice,String recordDevice)throws Exception{
		this.session=  session;
		this.user=user;
		this.suser=suser;
		this.app = app;
		this.soundDevice = soundDevice;
		this.recordDevice = recordDevice;
		customAudioDevice=true;
		System.out.println("Panel created! "+session.host);
	}


	
	/**
	 * Must run after this panel has been added to a container, because initGUI reads getParent.
	 * With no parent, the failure is caught and shown in a message dialog.
	 */
	public void run() {
		initGUI();
		System.out.println("Running RecordSelection");
	}

	private void initGUI() {
		try {
			// Remove everything from the parent container
			Container parent = this.getParent();
			// The parent is emptied and switched to absolute positioning, leaving this panel as
			// its only child; the panel is sized to the parent further down.
			parent.removeAll();
			parent.setLayout(null);
			parent.add(this);
			parent.setLocation(0,0);
			this.setLocation(0,0);
			this.setBackground(Color.WHITE);
			// Retrieve all possible Exercises
			Exercise ex = new Exercise();
			// An exercise with id -1 is sent as the request for the full exercise list, and the
			// reply is cast to ArrayList<Exercise>.
			ex.id=-1;

			ArrayList<Exercise> exercises2= (ArrayList<Exercise>)ClientTransfer.doTransfer(session, ex);

			// keep exercises with a real reference, plus combined ("KOMBI") exercises
			exercises = new ArrayList<Exercise>();;
			for (int i = 0; i< exercises2.size(); i++ ) {
				Exercise current = exercises2.get(i);
				System.err.println(current.name+" "+current.id);
				// Keeps an exercise if its reference is non-null and not the text "null" or
				// "NULL". It also keeps one whose reference is null and whose name is "KOMBI". A
				// KOMBI entry whose reference is the text "null" is dropped.
				if(current.reference != null){
					if(!current.reference.equals("null") && !current.reference.equals("NULL")){
						exercises.add(current);
					}
				}
				else if(current.name.equals("KOMBI")){
					exercises.add(current);
					System.out.println(current.reference + " " + current.id);
				}

			}

			//Import their Names in JComboBox
			this.comboModel = new String[exercises.size()];

			for(int i = 0; i<exercises.size(); i++) {
				Exercise current = exercises.get(i);
				// A null reference marks a combined exercise whose type holds comma-separated IDs.
				// Each ID is matched against the filtered list, and every match outside the
				// excluded ID list adds "name/first letter of type ". For type "12,15", with
				// exercise 12 named A of type Text and exercise 15 named B of type Vowel, the
				// label becomes "A/T B/V ". Integer.parseInt rejects spaces, so "12, 15" throws
				// and ends initGUI in the error dialog.
				if (current.reference==null) {
					String[] subex = current.type.split(",");
					String exname = "";
					for(String id: subex) {
						for (Exercise next: exercises) {
							if (next.id==Integer.parseInt(id)&&next.id!=2400&&next.id!=2413&&next.id!=2414&&next.id!=2415&&next.id!=2423&&next.id!=2438&&next.id!=2439&&next.id!=2440&&next.id!=2441&&next.id!=2442&&next.id!=2443&&next.id!=2444&&next.id!=2445&&next.id!=2446&&next.id!=2447&&next.id!=2500&&next.id!=2501&&next.id!=2502&&next.id!=2503&&next.id!=2504&&next.id!=2505&&next.id!=2506&&next.id!=2507)
								exname+= next.name + "/" + next.type.subSequence(0,1) + " ";
						}
					}

					this.comboModel[i]=exname;
				} else if(!current.reference.equals("null") && !current.reference.equals("NULL")){
					this.comboModel[i] = current.name + " / " + current.type;
				}
				System.out.println("got Ex: " + this.comboModel[i]);
			}

			System.out.println("Exloaded!");


			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1};
			thisLayout.rowHeights = new int[] {7, 7, 7, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.1};
			thisLayout.columnWidths = new int[] {82, 440, 7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new Dimension(900, 800));
			{
				titleLab = new JLabel();
				this.add(titleLab, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				titleLab.setText("Aufnahme");
				// The translated text replaces the default set just before it; the other labels
				// and buttons follow the same pattern.
				titleLab.setText(getTrans("RecordSelectionRecord"));
			}
			{
				ComboBoxModel exerciseSelectionModel = 
						new DefaultComboBoxModel<String>(comboModel);
				exerciseSelection = new JComboBox<String>();
				// The combo box and its label share cell (1,1), and the 100-pixel left inset keeps
				// the box clear of the west-anchored label. Start and createLink likewise share
				// cell (1,2), kept apart by CENTER and SOUTH anchors.
				this.add(exerciseSelection, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 100, 0, 0), 0, 0));
				exerciseSelection.setModel(exerciseSelectionModel);
				exerciseSelection.setSize(450, 35);
			}
			{
				exLabel = new JLabel();
				this.add(exLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				exLabel.setText("Aufnahme Typ:");
				exLabel.setText(getTrans("RecordSelectionType"));
			}
			{
				start = new JButton();
				this.add(start, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				start.setText("Aufnahme beginnen");
				start.setText(getTrans("RecordSelectionBegin"));
				start.addActionListener(this);
			}
			{
				back = new JButton();
				this.add(back, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				back.setText("zur\ufffdck");
				back.setText(getTrans("Back"));
				back.addActionListener(this);
			}
			{
				createLink = new JButton();
				this.add(createLink, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				createLink.setText(getTrans("RecordSelectionCreateLink"));
				createLink.addActionListener(this);
			}
			this.setSize(parent.getSize());

			parent.doLayout();
			parent.validate();
			parent.repaint();

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.toString());
		}
	}



	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(start)) {
			// getSelectedItem is null when the list is empty, so nothing starts.
			if(exerciseSelection.getSelectedItem()!=null)
			{
				Exercise ex = exercises.get(exerciseSelection.getSelectedIndex());
				if (ex.reference==null) {
					// Parts are queued in the order their IDs appear in type. Unlike the combo
					// label, this does not skip the excluded IDs, and IDs missing from the
					// filtered list are left out without notice. If no ID matches, poll returns
					// null and start reports the resulting exception in its dialog.
					todoList = new LinkedList<Exercise>();
					String[] subex = ex.type.split(",");
					for(String id: subex) {
						for (Exercise next: exercises) {
							if (next.id==Integer.parseInt(id)) {
								todoList.add(next);
							}
						}
					}
					System.out.println("Doing Multi-Recording with "+todoList.size()+" Tests");
					this.start(todoList.poll());
				} else {
					this.start(ex);
				}
			}
		}

		if(e.getSource().equals(back)){
			// Clears this panel's components before handing control back to the caller.
			this.removeAll();
			app.returnToApp();
		}
	
		if(e.getSource().equals(createLink)){
			createLink();
		}

	}


	private void createLink(){
		final String host="peaks.example";
		// Returns without building a link when nothing is selected (index -1).
		if (exerciseSelection.getSelectedIndex() < 0) return;
		int exid =  exercises.get(exerciseSelection.getSelectedIndex()).id;
		int suserid = this.suser.id;
		int userid = user.id;
		String username = user.name;
		String key = user.passwd;
		String host1 = session.host;
		String trans= Peaks.getTranslation().getClass().getName();


		// Parameter values are appended as they are, without URL encoding. trans carries the class
		// name of the current translation object, and host carries the session's host.
		String URL =
			
				"https://"+host+"/peaks/record.php?"+				
				"exid="+exid+"&"+
				"suserid="+suserid+"&"+		
				"userid="+userid+"&"+
				"username="+username+"&"+
				"key="+key+"&"+
				"trans="+trans+"&"+
				"host="+host1;
		
		// The input dialog shows the URL in an editable field so it can be selected and copied;
		// its return value is ignored.
		JOptionPane.showInputDialog (getTrans("RecordSelectionLinkInstruction"), URL);
	}

	private void start(Exercise ex)  {
		try {
			// The user's email is cleared before suser is sent to the server at session.host. The
			// server replies with a new Session, whose host is then set to the current one.
			suser.email = null;
			Session newS = (Session) ClientTransfer.doTransfer(session.host, suser);
			newS.host = session.host;
			// Keeps the reference up to and including its last slash, so "a/b/c.xml" becomes
			// "a/b/"; a reference without a slash yields an empty string.
			String url = ex.reference.substring(0, ex.reference.lastIndexOf("/")+1);

			// erhalte Turns per Übertragung:

			@SuppressWarnings("unchecked")
			ArrayList<Turn> tlist = (ArrayList<Turn>) ClientTransfer.doTransfer(session, ex);
			Turn[] turns = new Turn[tlist.size()];
			for (int i=0;i<tlist.size();i++) {
				turns[i] = tlist.get(i);

				System.err.println("turn i "+turns[i]);
			}

			VoiceTest vt= null;

			try{
				// If building a VoiceTest from the reference as a URL fails, VoiceTest is built
				// from the plain string instead, and the new session's translation value replaces
				// the base path passed to APstarter.
				vt = new VoiceTest(new URL(ex.reference));
			}catch(Exception e){
				vt = new VoiceTest(ex.reference);
				url = newS.translation;

			}

			APstarter starter;
			
			// This panel is passed for both leading parameters. The constructor that takes device
			// names is used only when names were given at construction.
			if(customAudioDevice)
			starter = new APstarter(this, this, vt, suser,user, turns, url, newS,soundDevice,recordDevice);
			else
			starter = new APstarter(this, this, vt, suser,user, turns, url, newS);

			System.out.println("start Exercise");
			System.out.println(url);
			// The selection UI is cleared and the panel switched to BorderLayout before the
			// starter runs later on the event dispatch thread.
			this.removeAll();
			this.setLayout(new BorderLayout());
			this.doLayout();
			this.revalidate();
			SwingUtilities.invokeLater(starter);

		} catch (Exception exe) {
			// Failures are only reported in a dialog. They occur before the components are
			// removed, so the panel keeps its current contents.
			JOptionPane.showMessageDialog(null, exe.toString());
		}	
	}

	private String getTrans(String str) {
		// The translation lookup result is cast to String.
		return (String) Peaks.getTranslation().getTranslation(str);
	}

	public void returnToApp() {
		if(todoList==null) {
			app.returnToApp();
		} else {
			System.out.println("Using List");
			if (todoList.size()>0) {
				this.start(todoList.poll());
				System.out.println("Polled");
			}
			else {
				this.app.returnToApp();
				System.out.println("Empty");
				
			}
		}
	}

	public void returnToAppUpdate() {
		// Behaves exactly like returnToApp.
		returnToApp();
		
	}
}
