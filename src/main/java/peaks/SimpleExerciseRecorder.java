package peaks;

import caller.ClientTransfer;
import caller.transfer.Exercise;
import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import peaks.translation.Translation;

import voiceTest.AudioRecorderPanel;
import voiceTest.VoiceTest;

/**
 * 
 * This is a simple exercise recorder. 
 * Its to be used to run a particular Peaks test on a server.
 * Therefore it tries to get the exercises from the server,
 * then selects the given exercise by id.
 * After that the APstarter is invoked.
 * 
 * 
 * The following parameters are used to get informations from and to the
 * server:
 * - host			this is the host URL to contact the server.
 * - suserid		this is the user ID of the Student which can be used to 
 * 					check whether he did the assigned tests or not.
 * - userid			this is the user ID of the examiner, it can only be
 * 					used to authorize the requests to the server
 * - username		this is the examiners username
 * - key			this is the examiners password
 * - exid			this is the test id of the test that should be
 * 					recorded.
 * 
 * 
 *
 */
public class SimpleExerciseRecorder extends JApplet implements ActionListener,returnApp{

	private static final long serialVersionUID = 1234332L;
	
	private JButton micTest;
	private JLabel logoLabel;
	private JButton jButton2;
	private Translation translation;
	private JLabel Info;
	private JLabel Info2;
	private JLabel Info3;
	private User suser;
	private User user;
	private Exercise ex;
	private String host;
	private String port;
	private Session session;
	private volatile boolean stuffDone;
	private boolean errorHappend=true;
	private ArrayList<Exercise> exercises;
	private LinkedList<Exercise> todoList=null;
	private JFrame micFrame;
	private boolean mictestOn;

	public SimpleExerciseRecorder(){
	}

	/**
	 * This is the normal applet init.
	 * It gets the parameters from the html code
	 * and sets up the translation object.
	 * 
	 */
	public void init(){
		try {
			//Set the correct translator
			translation=(Translation)(Class.forName(getParameter("trans"))).newInstance();

			Peaks.setTranslation(translation);

			//setup the user who takes the exercise
			suser=new User();
			Peaks.setBiosignalWrapper(suser);
			suser.id=Integer.parseInt(getParameter("suserid"));
				
			//setup the user who puts the exercise,i.e. the examiner
			user=new User();
			user.id=Integer.parseInt(getParameter("userid"));
			user.name=getParameter("username");
			user.email=null;
			user.passwd=getParameter("key");

			//set the host for the connection
			host=getParameter("host");

			ex=new Exercise(); 

			stuffDone=false;

			//get the exercise id
			ex.id=Integer.parseInt(getParameter("exid"));

			this.setBackground(Color.WHITE);
			Thread thread=new Thread(new Runnable(){
				public void run(){
					fetchStuff();
				}
			});
			thread.start();
			initGUI();

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,e.toString());
		}
	}

	private void fetchStuff(){
		try{
			session = (Session) ClientTransfer.doTransfer(host, user);
			Exercise exer = new Exercise();
			exer.id=-1;
			boolean found=false;
			//get all exercises
			ArrayList exercises2 = (ArrayList) ClientTransfer.doTransfer(session,exer);
			exercises = new ArrayList<Exercise>();
			Exercise current;
			//keep the exercises with a reference and the combined ones
			for(int i=0;i<exercises2.size();i++){
				current = (Exercise) exercises2.get(i);
				if(current.reference!=null){
					if(!current.reference.equals("null")&&!current.reference.equals("NULL")){
						exercises.add(current);
					}
				} else if(current.name.equals("KOMBI")){
					exercises.add(current);
				}
			}

			for(Exercise ex2:exercises){
				if(!found){	
					if(ex2.id==ex.id){
						found=true;
						ex=ex2;
					}
				}
			}
			if(found){
				errorHappend=false;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		stuffDone=true;
	}

	/**
	 * The standard GUI of this applet.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.1};
			thisLayout.rowHeights = new int[] {142, 350, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.1};
			thisLayout.columnWidths = new int[] {450, 7};
			getContentPane().setLayout(thisLayout);
			getContentPane().setBackground(Color.WHITE);
			this.setSize(900, 700);

			{
				micTest = new JButton();
				getContentPane().add(
						micTest,
						new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(50, 100, 100,
										50), 0, 0));
				micTest.setText("Mikro Test");
				micTest.setText((String)
						translation.getTranslation("LoginMictestButton"));
				micTest.addActionListener(this);
			}
			{
				jButton2 = new JButton();
				getContentPane().add(
						jButton2,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(50, 50,
										100, 100), 0, 0));
				jButton2.setText((String)
						translation.getTranslation("MainMenuRecordButton"));
				jButton2.addActionListener(this);
			}
			{
				ImageIcon logoIcon = new ImageIcon(new URL(
						Peaks.imageURL));
				logoLabel = new JLabel(logoIcon);
				getContentPane().add(
						logoLabel,
						new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets(0, 0,
										0, 0), 0, 0));
			}
			{
				Info = new JLabel();
				getContentPane().add(
						Info,
						new GridBagConstraints(0, 2, 2, 2, 0.0, 0.0,
								GridBagConstraints.SOUTHWEST,
								GridBagConstraints.NONE, new Insets(0,30,60,0), 0, 0));
				Info.setText("Example Chair");
				Info.setText((String) translation
						.getTranslation("LoginLMELabel"));
			}
			{
				Info2 = new JLabel();
				getContentPane().add(
						Info2,
						new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
								GridBagConstraints.SOUTHWEST,
								GridBagConstraints.NONE, new Insets(0,30,40,0), 0, 0));
				Info2.setText("Example Department");
				Info2
				.setText((String) translation
						.getTranslation("LoginPhoniatricsLabel"));
			}
			{
				Info3 = new JLabel();
				getContentPane().add(
						Info3,
						new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
								GridBagConstraints.SOUTHWEST,
								GridBagConstraints.NONE, new Insets(0,30,20,0), 0, 0));
				Info3
				.setText("Example University");
				Info3.setText((String) translation
						.getTranslation("LoginFAULabel"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(micTest)){
			micTest();
		}
		if(e.getSource().equals(jButton2) && stuffDone){
			if (!errorHappend)
				record();
			else
				JOptionPane.showMessageDialog(null, "Transmission failed. Please check the Link!");
		}
	}

	private void record(){
		if(micFrame!=null){
			micFrame.dispose();
			micFrame=null;
			mictestOn=false;
		}

		if(ex.reference == null){
			todoList = new LinkedList<Exercise>();
			String[] subex=ex.type.split(",");
			for(String id:subex){
				for(Exercise next:exercises){
					if(next.id==Integer.parseInt(id))
						todoList.add(next);
				}
			}
			System.out.println("Doing Multi-Recording with " +todoList.size()+" Tests");

			//Do first
			start(todoList.poll());
		}else{
			start(ex);
		}


	}

	private void micTest(){
		if(!mictestOn){
			micFrame=new JFrame();
			micFrame.setVisible(true);
			mictestOn=true;
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					AudioRecorderPanel ap=new AudioRecorderPanel();
					micFrame.add(ap);
					micFrame.setTitle("Mikro Test");
					micFrame.setSize(new Dimension(300,100));
					micFrame.validate();
				}
			});
		}else{
			if(micFrame!=null){
				micFrame.dispose();
				micFrame=null;
				mictestOn=false;
			}
		}
	}

	private void start(Exercise ex){
		try{
			String url = ex.reference.substring(0,ex.reference.lastIndexOf("/")+1);
			
			ArrayList tlist=(ArrayList)ClientTransfer.doTransfer(session, ex);
			Turn[] turns=new Turn[tlist.size()];
			for(int i=0;i<tlist.size();i++){
				turns[i]=(Turn)tlist.get(i);
			}
			VoiceTest vt=null;
			try{
				vt=new VoiceTest(new URL(ex.reference));
			}catch(Exception e){
				vt=new VoiceTest(ex.reference);
				url=session.translation;
			}
			APstarter starter = new APstarter(getContentPane(), this,vt,suser,user,turns,url,session);
			System.out.println(url);
			getContentPane().removeAll();
			getContentPane().setLayout(new BorderLayout());
			getContentPane().doLayout();
			getContentPane().validate();
			SwingUtilities.invokeLater(starter);
		} catch (Exception exe) {
			JOptionPane.showMessageDialog(null,exe.toString());
			todoList=null;
			returnToApp();
		}

	}

	public void returnToApp() {
		if(todoList==null){
			showStart();
		}else{
			try{
				System.out.println("Using List");
				if(todoList.size()>0){
					//Do second,...
					session = (Session) ClientTransfer.doTransfer(host, user);
					start(todoList.poll());
					System.out.println("Polled");
				}else{
					System.out.println("Empty");
					showStart();
				}
			}catch(Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,e.toString());
				showStart();
			}
		}

	}

	/** shows the recorder's start screen again */
	private void showStart() {
		getContentPane().removeAll();
		initGUI();
		validate();
		getContentPane().doLayout();
		getContentPane().validate();
		this.repaint();
	}

	public void returnToAppUpdate() {
		returnToApp();
	}
}
