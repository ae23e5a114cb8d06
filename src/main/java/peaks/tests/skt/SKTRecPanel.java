package peaks.tests.skt;

import caller.ClientTransfer;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import peaks.AudioRecPanel;
import peaks.returnApp;

import voiceTest.VoiceTest;

/**
 * SKTRecPanel is the container for the gui and eventhandler for the SKT
 * This class is a subclass of AudioRecPanel defined by PEAKS
 * 
 */
public class SKTRecPanel extends AudioRecPanel 
{
	public String type;
	protected SKTPanel patientPanel;
	protected SKTPanel supervisorPanel;
	protected SKTEventHandler eventHandler;
	JFrame patientFrame;
	
	SKTWavPlayer stressor = new SKTWavPlayer();
	Timer timer;

	
		
	/**
	 * The basic constructor for SKTRecPanel.
	 * @param father the returnApp which initializes the recording application
	 * @param textArray the text instructions from the SKT file
	 * @param pictureArray if present, contains the pictures of the test
	 * @param waveArray if present, contains the filenames of the wave files for acoustic stimulus
	 * @param suser the User object of the supervisor who initialized the test
	 * @param user the user object of the test participant
	 * @param turn details of how subtests will be tested for voice activity --> not of interest for SKT
	 * @param url the url of the directory which contains the ressources for the test
	 * @param session the Session object in which the result data is saved
	 */
	public SKTRecPanel(returnApp father, String[] textArray, String[] pictureArray, String[] waveArray,
			User suser, User user, Turn[] turn, String url, Session session) {
		super(father, textArray, pictureArray, waveArray, suser, user, turn, url, session);
	}
	
	/**
	 * The more detailed constructor for SKTRecPanel.
	 * @param father the returnApp which initializes the recording application
	 * @param textArray the text instructions from the SKT file
	 * @param pictureArray if present, contains the pictures of the test
	 * @param waveArray if present, contains the filenames of the wave files for acoustic stimulus
	 * @param suser the User object of the supervisor who initialized the test
	 * @param user the user object of the test participant
	 * @param turn details of how subtests will be tested for voice activity --> not of interest for SKT
	 * @param url the url of the directory which contains the ressources for the test
	 * @param session the Session object in which the result data is saved
	 * @param type the SKT subtype (Frame12Sync,Frame12,Frame12Learn,Frame10Sync,Frame10Sort,Frame10Return,Frame126Symbol,Frame34Interference,Frame48Sync). 
	 * 			Depending on type a different GUI and EventListener is set.
	 */
	public SKTRecPanel(returnApp father, String[] textArray, String[] pictureArray, String[] waveArray,
			User suser, User user, Turn[] turn, String url, Session session, String type) {
		super(father, textArray, pictureArray, waveArray, suser, user, turn, url, session);
		this.type = type;
		/* within the GUI, we only need the displayed subpanel and the options of return/continue */
		SubPanel.removeAll();
		MainPanel.removeAll();
		
		/* we do not need any RecFrames or other VT specific features of the AudioRecPanel */
		maxLen = 1;
		
		/* the wav-file loop is initialized */
		stressor.init();
		
		/* if any of these types are used the corresponding panel with the specific grid arrangement is chosen */
		if(type.equals("Frame12Sync") || type.equals("Frame12") || type.equals("Frame12Learn")){
			if(!type.equals("Frame12")){
				patientPanel = new Panel12();
				patientPanel.initGUI();
			}
			else{
				patientPanel = null;
			}
			supervisorPanel = new Panel12();
			supervisorPanel.initGUI();
		}
		
		if(type.equals("Frame10Sync") || type.equals("Frame10Sort") || type.equals("Frame10Return")){
			patientPanel = new Panel20();
			patientPanel.initGUI();
			
			supervisorPanel = new Panel20();
			supervisorPanel.initGUI();
		}
		
		if(type.equals("Frame126Symbol")){
			patientPanel = new Panel126();
			patientPanel.initGUI();
			
			supervisorPanel = new Panel126();
			supervisorPanel.initGUI();
		}

		if(type.equals("Frame34Interference")){
			patientPanel = new Panel34();
			patientPanel.initGUI();
			
			supervisorPanel = new Panel34();
			supervisorPanel.initGUI();
		}
		
		if(type.equals("Frame48Sync")){
			patientPanel = new Panel48();
			patientPanel.initGUI();
			
			supervisorPanel = new Panel48();
			supervisorPanel.initGUI();
		}					
		
		/* the patient frame is placed on the second screen if there is one */
		try{
			GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] gd=ge.getScreenDevices();

			GraphicsConfiguration gc=gd[1].getDefaultConfiguration();
			patientFrame=new JFrame(gc);
		}catch(Exception e){
			patientFrame=new JFrame();
		}
		
		if(patientPanel !=null)
		{
			patientFrame.add(patientPanel);
			patientFrame.setSize(patientPanel.getPreferredSize());
		}
		else{
			patientFrame.getContentPane().setBackground(Color.WHITE);
			JLabel label = new JLabel("Bitte nennen Sie die 12 Gegenstaende");
			label.setFont(new Font("dialog", Font.BOLD, 40));
			label.setForeground(Color.blue);
			
			label.setSize(300, 200);
			patientFrame.getContentPane().add(label,BorderLayout.CENTER);
		}

		patientFrame.setVisible(true);	
	
		/* according to type, an EventListener is set */
		if(type.equals("Frame12Sync") || type.equals("Frame10Sync")|| type.equals("Frame48Sync")){
			if(type.equals("Frame10Sync")){
				eventHandler =new SKTSyncEventHandler(this, patientPanel, supervisorPanel, textArray,url,10,20);	
			}else{
				eventHandler =new SKTSyncEventHandler(this, patientPanel, supervisorPanel, pictureArray,url);
				if(type.equals("Frame48Sync"))
				{
					((SKTSyncEventHandler)(eventHandler)).setPanel48texts(pictureArray);
				}
			}
		}
		
		if(type.equals("Frame12Learn")){
			eventHandler =new SKTLearnEventHandler(this, patientPanel, supervisorPanel, pictureArray,url);	
		}
		
		if(type.equals("Frame12")){
			eventHandler =new SKTCountEventHandler(this, supervisorPanel, pictureArray, url);	
		}
		
		if(type.equals("Frame10Sort")){
			eventHandler =new SKTSortEventHandler(this, patientPanel, supervisorPanel, textArray, url);	
		}
		if(type.equals("Frame10Return")){
			eventHandler =new SKTReturnEventHandler(this, patientPanel, supervisorPanel, textArray,url);	
		}
		
		if(type.equals("Frame126Symbol")){
			eventHandler =new SKTSymbolEventHandler(this, patientPanel, supervisorPanel, textArray,pictureArray,url);	
		}
		
		if(type.equals("Frame34Interference")){
			eventHandler =new SKTInterferenceEventHandler(this, patientPanel, supervisorPanel, textArray);	
		}
		
		timer = new Timer();
		
		SKTEndRecordTimerTask task = new SKTEndRecordTimerTask(this);
		
		stressor.start();
		 
		if(type.equals("Frame12Learn")){
			// learning tasks are only displayed for 5 seconds
			timer.schedule(task, 5000);
		}else{
			timer.schedule(task, 60000);
		}

		/* after the GUI is completed, it is displayed in the frame */
		this.SubPanel = supervisorPanel;
		this.SubPanel.setSize(800, 600);
		MainPanel.add(SubPanel,BorderLayout.CENTER);
		MainPanel.add(ButtonPane,BorderLayout.SOUTH);
		MainPanel.setSize(800,700);
		this.patientFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);

		/* the frame must update if a larger layout manager is set, else parts of the frame might be invisible */
		this.revalidate();
		this.validate();
	}

	SKTEvent[] events = null;
	
	/**
	 * Stops the stressor, hides the patient frame and
	 * sends the collected Events to the server
	 */
	protected synchronized void endTest() 
	{
		// the test ends once: by its handler or by the end timer, whichever comes first
		timer.cancel();
		if (events != null)
			return;
		// now the wavfile is stopped, send and close the main window
		stressor.stop();
		events= new SKTEvent[eventHandler.eventList.size()];
		for(int i=0;i<events.length;i++){
			events[i] = eventHandler.eventList.get(i);
		}
		
		patientFrame.dispose();
		
		forward.doClick();

		final Thread transThread = new Thread( new Runnable(){

			public void run() 
			{
				Result r = new Result(patTrans.getData());
				r.type = "SKTResult";
				r.result = events;
				r.superid = Suser.id;
				
				try 
				{
					Object o = ClientTransfer.doTransfer(session, r);
					System.err.println("gespeichert " +o.toString());
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "SKT-Ergebnis nicht gespeichert: " + e);
				} 
				catch (ClassNotFoundException e) 
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "SKT-Ergebnis nicht gespeichert: " + e);
				} 
				catch (Exception e) 
				{

					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "SKT-Ergebnis nicht gespeichert: " + e);
				} 
			}
		});
		
		transThread.start();
	}
	//for testing purposes only: runs the test specified in the URL below
	public static void main(String[] args)
	{
		JFrame testFrame = new JFrame();
		String[] texts = null;
		String[] pics = null;
		Turn[] turns = {new Turn()};
		String type = "";
		String url = "";
		
		try 
		{
			VoiceTest test = new VoiceTest(new URL("http://media.example/peaks/SKT/SKT_FormA_Sub1.txt"));
			texts = test.texts;
			pics = test.pics;
			type = test.Type;
			url = "http://media.example/peaks/SKT/";
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}

		SKTRecPanel sktPanel = new SKTRecPanel(null, texts, pics, null, new User(), new User(), turns, url, new Session(), type);
		
		testFrame.add(sktPanel);
		testFrame.setSize(800, 700);
		testFrame.validate();
		testFrame.setVisible(true);
	}
}
