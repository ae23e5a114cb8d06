/*
 * A Swing window that appends logged objects to a text pane and, from its button, re-registers one
 * selected user under a new name and re-records that user's session audio. On a click it sends a
 * copy of the user to the server, loads the selected session's files on a background thread, then
 * for each file captures audio while the original is played and queues the capture as a
 * transmission. handleTransmissions runs the queue one item at a time, setting thread priority
 * from the recording flag. The same list is exposed through getTransmissions to the
 * TransmissionHandler started at the end.
 */
package peaks;

import LabelTool.AudioPlayer;

import caller.ClientTransfer;
import caller.localserver.Logger;
import caller.transfer.FileData;
import caller.transfer.Session;
import caller.transfer.User;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import voiceTest.AudioRecorderPanel;

public class LogFrame extends JFrame implements Logger,ActionListener,TransmittingPanel{
	static final long serialVersionUID = 752784L;
	private JScrollPane jScrollPane1;
	private JButton jRegisterAudio;
	private JTextPane jLog;
	private JLabel jLabel1;
	private MainMenu menu;
	/**
	 * The host of this session receives the transfer of suser, and the session itself is passed to
	 * each FileDataTransmission.
	 */
	Session session;
	User suser;
	/**
	 * Stays null until the first recording run, and a new list replaces it on each run.
	 */
	ArrayList<FileDataTransmission> transmissions;
	/**
	 * recording chooses the priority of started transmissions, and done is set by
	 * handleTransmissions.
	 */
	boolean recording = false,done = false;
	
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// The last column and the two lower rows take any extra space, so the log grows with
			// the window.
			thisLayout.rowWeights = new double[] {0.0, 0.1, 0.1};
			thisLayout.rowHeights = new int[] {34, 7, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.1};
			thisLayout.columnWidths = new int[] {50, 61, 138, 300, 20};
			getContentPane().setLayout(thisLayout);
			{
				jScrollPane1 = new JScrollPane();
				// The scroll pane spans columns 0–3 and rows 1–2, which leaves column 4 for the
				// button beside it.
				getContentPane().add(jScrollPane1, new GridBagConstraints(0, 1, 4, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 20, 20), 0, 0));
				{
					jLog = new JTextPane();
					jScrollPane1.setViewportView(jLog);
					jLog.setPreferredSize(new Dimension(477, 334));
				}
			}
			{
				jLabel1 = new JLabel();
				getContentPane().add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,20,0,0), 0, 0));
				jLabel1.setText("Log:");
			}
			{
				jRegisterAudio = new JButton();
				getContentPane().add(jRegisterAudio, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 20), 0, 0));
				jRegisterAudio.setText("Register Audio");
				jRegisterAudio.addActionListener(this);
			}
			this.setSize(778, 426);
		} catch (Exception e) {
			// Layout errors are only printed, so the frame may show partly built.
			e.printStackTrace();
		}
	}
	
	public LogFrame(MainMenu menu,Session session,User suser){
		this.menu = menu;
		this.session = session;
		this.suser=suser;
		initGUI();
		setTitle("Peaks Log");
	}
	
	@Override
	public void log(Object e){
		// The whole text is read and rewritten on each call, so the cost grows with the log's
		// length.
		this.jLog.setText(this.jLog.getText()+e+"\n");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(this.jRegisterAudio)){
			User users[] = menu.getSelectedUsers();
			// With zero or several users selected nothing happens except resetting the cursor and
			// enabling the frame.
			if(users.length==1){
				User user = users[0];
				// A copy is registered, so the selected user keeps its id, which is later used to
				// load the old files.
				User user2 = new User(user);
				user2.name=JOptionPane.showInputDialog("Enter new Username for User '"+user2.name+"': ",user2.name);
				User registeredUser;
				String peaksServer=menu.session.host;
				user2.tongue=suser.name;
				try {
					registeredUser= (User) ClientTransfer.doTransfer(peaksServer, user2);
				} catch (Exception e2) {
					// transfer failed, ask for another user name and retry
					user2.name=JOptionPane.showInputDialog("Enter new Username for User '"+user2.name+"': ",user2.name);
					// A cancelled dialog returns null and stops the whole action.
					if(user2.name==null){
						registeredUser=null;
					} else if(!user2.name.equals("")){
						try {
							registeredUser= (User) ClientTransfer.doTransfer(peaksServer, user2);
						} catch (IOException e1) {
							e1.printStackTrace();
							registeredUser=null;
						} catch (ClassNotFoundException e1) {
							e1.printStackTrace();
							registeredUser=null;
						} catch (Exception e1) {
							e1.printStackTrace();
							registeredUser=null;
						}
					} else {
						// An empty name skips registration, and the new files then carry user id
						// -1.
						registeredUser=new User();
						registeredUser.id=-1;
					}
				}
				if(registeredUser!=null){
					// The session id comes from the row selected in aufnahmenTable, looked up in
					// sessionList.
					FileDataLoader loader = new FileDataLoader(menu.session,user.id,menu.sessionList.get(menu.aufnahmenTable.getSelectedRow()).id);
					Thread t = new Thread(loader);
					t.start();
					this.setEnabled(false);
					this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					// busy-wait until the loader has fetched all files
					while(!loader.getState()){
						repaint();
					}
					this.suser.email=null;
					recording = true;
					transmissions = new ArrayList<FileDataTransmission>();
					Session newS;
					try {
						newS = (Session) ClientTransfer.doTransfer(session.host, suser);
						newS.host = session.host;
						ArrayList<FileData> FileDataList = loader.files;
						for(FileData oldFile:FileDataList){
							AudioRecorderPanel recorder=new AudioRecorderPanel();
							// start recording, play back the original, then stop recording
							recorder.captB.doClick();
							AudioPlayer player = new AudioPlayer();
							try {
								player.setBytes(((byte[])oldFile.audio));
								player.play();
								recorder.captB.doClick();
								// Each new record copies the old file and replaces only its user
								// id, audio and session id.
								FileData newData=new FileData(oldFile);
								newData.userid=registeredUser.id;
								newData.audio=recorder.capture.stream().toByteArray();
								newData.sessionid=newS.id;
								FileDataTransmission patTrans=new FileDataTransmission(session,newData);
								transmissions.add(patTrans);
								// Called after every file, so uploads proceed at low priority
								// while later files are still being recorded.
								handleTransmissions();
							} catch (Exception e1) {
								// A failing file is skipped and the loop moves on to the next.
								e1.printStackTrace();
							} finally {
								recorder.close();
							}
						}
						TransmissionHandler traha = new TransmissionHandler(this,null);
						// recording is cleared before the handler starts, so transmissions it
						// starts get maximum priority.
						recording = false;
						traha.start();
					} catch (Exception e1) {
						e1.printStackTrace();
						recording=false;
					}
				}
			}
			// Reached on every path, including aborted registration.
			this.setEnabled(true);
			this.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	public void handleTransmissions(){
		boolean runningIt=false;
		for(int i=0;i<transmissions.size();i++){
			FileDataTransmission patTra = transmissions.get(i);
			if(patTra.running)
				runningIt=true;
			if(patTra.done){
				transmissions.remove(patTra);
				// The index steps back because removal shifts later items left; with [doneA, b], b
				// moves to index 0 and would otherwise be skipped.
				i--;
			}
		}
		// Only the head of the queue is started, and only when none is running, so transfers go
		// one at a time in order.
		if(!runningIt){
			if(transmissions.size()>0){
				// low priority while still recording, full priority afterwards
				FileDataTransmission patTra = transmissions.get(0);
				if(recording)
					patTra.thread.setPriority(Thread.MIN_PRIORITY);
				else
					patTra.thread.setPriority(Thread.MAX_PRIORITY);
				patTra.start();
			}else{
				System.out.println("No data to transmit.");
				// done becomes true only when nothing is running and the queue is empty.
				done=true;
			}
		}else{
			done=false;
		}
	}

	@Override
	public ArrayList<FileDataTransmission> getTransmissions() {
		// Returns the live list, not a copy, so callers see and change the same queue.
		return transmissions;
	}
}
