/*
 * Applet that logs a user in against a database and then steps through a list of patients, one tab
 * at a time. The start button's handler checks the login, then Testmachen loads patient names from
 * a web list and builds one PatientListener panel per name. It shows the first panel in an
 * evaluation tab with the tab bar disabled. nextPatient advances through the same list using
 * counter and returns to the login tab when the list is exhausted.
 */
package LabelTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import voiceTest.LabelEntry;

public class LabelTool_2 extends JApplet implements ActionListener {

	final static long serialVersionUID = 1L;
	
	JButton start;
	JTabbedPane tpane;
	LabelEntry server;
	LabelEntry login;
	LabelEntry passwd;
	JPanel aPanel;
	JPanel aSubPanel;
	/**
	 * Panels for every patient, in load order; counter is the index of the one on screen.
	 */
	ArrayList list;
	int counter;
	
	public void init() {
		try { 
			// Builds the GUI on the event dispatch thread and waits for it to finish. Errors
			// thrown by createGUI arrive wrapped, so the message of the cause is printed.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					createGUI();
				}
			}); 
		} catch (Exception e) { 
			System.err.println(e.getCause().getMessage());
			System.err.println("createGUI didn't successfully complete");
		};
	};
	private void createGUI() {
		this.tpane= new JTabbedPane(JTabbedPane.TOP);
		this.aPanel= new JPanel();
		this.aSubPanel= new JPanel();
		start= new JButton("Anfangen");
		start.addActionListener(this);
		start.setEnabled(true);
		start.setAlignmentX(Component.CENTER_ALIGNMENT);
		Dimension panelSize= new Dimension(640,480);
		this.aPanel.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.black));
		this.tpane.addTab("Login",this.aPanel);
		this.aPanel.setLayout(new BorderLayout());
		this.aSubPanel.setLayout(new BoxLayout(this.aSubPanel,BoxLayout.PAGE_AXIS));		
		this.server= new LabelEntry("Server:","203.0.113.21",15);
		this.aSubPanel.add(server);
		server.setSize(400);		
		this.login= new LabelEntry("Login:","user1",15);
		this.aSubPanel.add(login);
		login.setSize(400);		
		this.passwd= new LabelEntry("Passwort:","PASSWORD",15);
		// The entry's text field is replaced by a JPasswordField, and actionPerformed reads the
		// password from this field.
		this.passwd.text= new JPasswordField(15);
		this.aSubPanel.add(passwd);
		passwd.setSize(400);		
		this.aSubPanel.add(Box.createRigidArea(new Dimension(0,30)));
		this.aSubPanel.add(Box.createVerticalGlue());
		this.aSubPanel.add(start);
		this.aPanel.add(this.aSubPanel,BorderLayout.PAGE_START);
		this.aPanel.setLocation(0,0);
		this.getContentPane().add(tpane);
		this.setSize(panelSize);
	};
	
	/**
	 * Resets list and counter, then reads one patient name per line from "patlist" under the base
	 * URL in the system property labeltool.web, which has a built-in default.
	 */
	public void Testmachen(DatabaseGateway db, int uid) 
	{
		this.list=new ArrayList();
		this.counter=0;
		try
		{
			URL input=new URL(System.getProperty("labeltool.web","http://203.0.113.21/bilder/hno/")+"patlist");
			BufferedReader reader= new BufferedReader(
					new InputStreamReader(input.openStream()));
			try
			{
				String patient;
				while((patient=reader.readLine())!=null) // nicht ready(): bei einer URL vor dem Eintreffen der Daten false
				{
					JPanel tPanel= new PatientListener(db, uid, patient, this, null, new Lexikon(""));
					this.list.add(tPanel);
				};
					// An empty list makes get(0) throw, which lands in the catch below and shows
					// the load error. Otherwise the first panel is shown with the tab bar disabled
					// until nextPatient enables it again.
					PatientListener listener=(PatientListener)this.list.get(this.counter);
					this.tpane.addTab("Auswertung",listener);
					this.tpane.setSelectedComponent(listener);
					this.tpane.setEnabled(false);
					this.tpane.validate();
					listener.playCurrent();
			}catch(Exception e)
			{
				new ErrorView("Auswertung", "Patientenliste konnte nicht geladen werden.", false).setVisible(true);
			}finally
			{
				reader.close();
			};
		}catch(Exception e)
		{
			new ErrorView("Datei lesen", "Konnte Dateien auf dem Server nicht lesen..\n Ueberpruefen Sie Ihre Internetverbindung",false).setVisible(true);
		};
	};

	public void actionPerformed(ActionEvent e) {
		try {
			Object obj=e.getSource();
			// Nothing happens without a server name, and only the start button is handled.
			if (!server.text.getText().equalsIgnoreCase(""))
			{
				if (obj.equals(start))
				{
					try
					{
						DatabaseGateway db=new DatabaseGateway(server.getText(),"hno","hno","DB_PASSWORD");
						// Single quotes in the login are doubled so it stays inside the string
						// literal of the condition. An empty result means the user is unknown.
						ArrayList passwort=db.getRecord("users","passwd","login = '"+login.getText().replace("'","''")+"'");
					
						if (!passwort.isEmpty())
						{
							// Compares the first stored password with the typed one, then fetches
							// the user's id by the same condition and starts the patient run.
							if (passwort.get(0).equals(this.passwd.text.getText()))
							{
								int uid=Integer.parseInt((String)db.getRecord("users","uid","login = '"+login.getText().replace("'","''")+"'").get(0));
								Testmachen(db,uid);
			 				}else
			 				{
			 					new ErrorView("Anmeldung","Passwort falsch!",false).setVisible(true);
			 				};
			 			}else
			 			{
			 				new ErrorView("Anmeldung","Benutzer unbekannt!",false).setVisible(true);
			 			};
					}catch(Exception sql)
					{
				 		System.out.println("sql:"+sql.toString());
			 		};
				};
			}else
			{
				System.out.println("Kein Server!!");
			};
		} catch (Exception ee) { 
			System.err.println(ee.getMessage());
			System.err.println("Event didn't successfully complete");
		};		
	};
	/**
	 * counter is advanced before the removal, so counter-1 is the panel just finished. When no
	 * panels remain, the login tab is selected and tab switching is enabled again.
	 */
	public void nextPatient()
	{
		this.counter+=1;
		this.tpane.remove((JPanel)this.list.get(this.counter-1));
		if(this.list.size()>this.counter)
		{
			this.tpane.add("Auswertung",(JPanel)this.list.get(this.counter));
			this.tpane.setSelectedComponent((JPanel)this.list.get(this.counter));
			PatientListener listener=(PatientListener)this.list.get(this.counter);
			listener.playCurrent();
		}else
		{
			this.tpane.setSelectedComponent(this.aPanel);
			this.tpane.setEnabled(true);
		};
	};
};
