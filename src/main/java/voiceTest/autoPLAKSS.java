/*
 * Applet with a settings tab, for the data directory and the .test template, and a recording tab
 * holding patient fields. Pressing Start loads the template through VoiceTest and trims its arrays
 * to number-1 items. It then builds a Patient from the fields, opens an AudioRecPanel in a new tab
 * and locks the tabs until rec_done undoes this. Pressing Enter in the ID field fills the fields
 * from an existing patient file in the data directory, or clears them. The GUI is built once on
 * the event thread during init.
 */
package voiceTest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

	public class autoPLAKSS extends JApplet implements ActionListener{
		static final long serialVersionUID = 1L;
		StringBuffer buffer;
		JButton start;
		JButton net;
		JTabbedPane tpane;
		LabelEntry ort;
		FileLabelEntry test;
		JLabel loading;
		JPanel aSubPanel;
		
		/**
		 * Trimmed copies of the loaded test's arrays, passed to AudioRecPanel and cleared in
		 * rec_done; a type that leaves an array null also leaves it null here.
		 */
		String[] texts;
		String[] pics;
		String[] wavs;
		
		LabelEntry id;
		LabelEntry vorname;
		LabelCheckBox mode;
		LabelEntry nachname;
		LabelEntry geschlecht;
		LabelEntry gebDat;
		LabelEntry gebOrt;
		LabelEntry eMail;
		LabelEntry sprMutter;
		LabelEntry sprVater;
		LabelEntry leseNote;
		LabelEntry infos;
		
		AudioRecPanel audPanel;
		JPanel apanel;

		@Override
		public void init(){
			try{
				// Swing components must be built on the event dispatch thread; invokeAndWait
				// blocks init until createGUI has finished.
				SwingUtilities.invokeAndWait(new Runnable(){
					@Override
					public void run(){
						createGUI();
					}
				});
			}
			catch(Exception e){
				System.err.println(e.getCause().getMessage() );
				System.err.println("createGUI didn't successfully complete");
			}
		}

		private void createGUI(){
			tpane = new JTabbedPane(JTabbedPane.TOP);
			apanel = new JPanel();
			aSubPanel = new JPanel();
			JPanel epanel = new JPanel();
			JPanel eSubPanel = new JPanel();
			
			
			net = new JButton("Net Test");

			start = new JButton("Start");
			start.addActionListener(this);
			start.setEnabled(true);
			start.setAlignmentX(JPanel.CENTER_ALIGNMENT);
			
			Dimension panelSize = new Dimension(640,480);
			apanel.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.black));
			epanel.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.black));
			apanel.setSize(panelSize);
			epanel.setSize(panelSize);
			tpane.addTab("Aufnahme",apanel);
			tpane.addTab("Einstellungen",epanel);
			apanel.setLayout(new BorderLayout());
			aSubPanel.setLayout(new BoxLayout(aSubPanel,BoxLayout.PAGE_AXIS));
			epanel.setLayout(new BorderLayout());
			eSubPanel.setLayout(new BoxLayout(eSubPanel,BoxLayout.PAGE_AXIS));
			
			eSubPanel.add(Box.createRigidArea(new Dimension(0,30)));
			epanel.add(Box.createRigidArea(new Dimension(0,30)));
			
			String os=System.getProperty("os.name");
			String path =getParameter("filelocation");
			if(path!=null){
				if(path.startsWith("file:///")&&os.startsWith("Windows"))path=path.substring(8);	
				if(path.startsWith("file://"))path=path.substring(7);
				if(path.endsWith("recorder.html"))path=path.substring(0,path.length()-13);
			}
			// Used when the applet has no filelocation parameter.
			if(path==null)path="C:\\testenv\\";
			ort = new LabelEntry("Datenverzeichnis:",path+"/VoiceTest",15);
			eSubPanel.add(ort);
			ort.setSize(400);
						
			// The default template is a BildText file in the VoiceTest subfolder of the data
			// directory.
			test = new FileLabelEntry("Aufnahme Vorlage:",path+"/VoiceTest/BildTextPLAKSS.test",15);
			test.setFilter(".test");
			
			eSubPanel.add(test);
			test.setSize(400);
			epanel.add(eSubPanel,BorderLayout.PAGE_START);
            
			aSubPanel.add(Box.createRigidArea(new Dimension(0,30)));
			id = new LabelEntry("ID","123",10);
			id.setSize(400);
			aSubPanel.add(id);			
			// Enter in the ID field fires actionPerformed, which loads or clears the patient
			// fields.
			id.text.addActionListener(this);
		
			vorname = new LabelEntry("Vorname","",10);
			vorname.setSize(400);
			aSubPanel.add(vorname);
		
			nachname = new LabelEntry("Nachname","",10);
			nachname.setSize(400);
			aSubPanel.add(nachname);
		
			geschlecht = new LabelEntry("Geschlecht","",10);
			geschlecht.setSize(400);
			aSubPanel.add(geschlecht);
		
			gebDat = new LabelEntry("Geburtsdatum","",10);
			gebDat.setSize(400);
			aSubPanel.add(gebDat);
			
			gebOrt = new LabelEntry("Geburtsort","",10);
			gebOrt.setSize(400);
			aSubPanel.add(gebOrt);
		    
		    
			sprMutter = new LabelEntry("Sprache / Mutter","",10);
			sprMutter.setSize(400);
			aSubPanel.add(sprMutter);
	
		    
			sprVater = new LabelEntry("Sprache / Vater","",10);
			sprVater.setSize(400);
			aSubPanel.add(sprVater);
		
			leseNote = new LabelEntry("Lese Note","",10);
			leseNote.setSize(400);
			aSubPanel.add(leseNote);
		
			infos = new LabelEntry("Anmerkungen","",10);
			
			eMail = new LabelEntry("eMail","",10);
			
			eMail.setSize(400);
			infos.setSize(400);
			aSubPanel.add(infos);
			aSubPanel.add(eMail);
			// Its state is passed to AudioRecPanel.setLiveMode when recording starts.
			mode = new LabelCheckBox("Daten\ufffdbertragung",false);
			mode.setSize(400);
			aSubPanel.add(mode);
			
			aSubPanel.add(start);
			net.addActionListener(this);
			
			aSubPanel.add(Box.createVerticalGlue());
			apanel.add(aSubPanel, BorderLayout.PAGE_START); 

			apanel.setLocation(0,0);
			epanel.setLocation(0,0);		
			getContentPane().add(tpane);
			setSize(panelSize);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void actionPerformed(ActionEvent e){
			try{
				Object obj = e.getSource();
				// An empty ID blocks only the Start branch; the ID-field and net branches below
				// still run.
				if(id.text.getText().equalsIgnoreCase("")){
					System.out.println("Keine Patienten ID!!");
				}
				else{
					if(obj.equals(start)){
					// The label stays in the panel until loading fails or rec_done removes it.
					loading = new JLabel("Loading ...");						
					aSubPanel.add(loading);
					loading.repaint();
					
					start.setEnabled(false);
					try {
						VoiceTest vTest = new VoiceTest(test.getText());
						// a click test has numberOfPictures pictures per item
						if (vTest.pics!=null) pics = Arrays.copyOf(vTest.pics, (vTest.number-1)*Math.max(1, vTest.numberOfPictures));
						if(vTest.texts!=null) texts = new String[vTest.number-1];
						if(vTest.wavs!=null) wavs = new String[vTest.number-1];
						// Copies number-1 items per array. A 6-line BildText template gives number
						// 4, so 3 pictures and 3 texts. For AudioBildKlick with number 3, pics
						// keeps (3-1)*4 = 8 entries, while numberOfPictures -1 counts as 1.
						for(int i = 0; i < vTest.number-1; i++){
							if(vTest.pics!=null)pics[i] = vTest.pics[i];
							if(vTest.texts!=null)texts[i] = vTest.texts[i];
							if(vTest.wavs!=null)wavs[i] = vTest.wavs[i];
						}

						// A non-numeric ID throws NumberFormatException here, which the catch
						// below turns back into an enabled Start button.
						Patient patient = new Patient(Integer.parseInt(id.getText()),
								nachname.getText(), vorname.getText(), geschlecht.getText(), infos.getText(),
								gebDat.getText(),Calendar.getInstance().getTime().toString(),gebOrt.getText(),sprMutter.getText(),sprVater.getText(), leseNote.getText(),eMail.getText());
								   
						audPanel = new AudioRecPanel(this,texts,pics,wavs,ort.getText(),patient,vTest.Testname,vTest.Type);
						audPanel.setLiveMode(mode.isSelected());

						patient.writeTo(ort.getText());
						
						tpane.add("Record",audPanel);
						tpane.setSelectedComponent(audPanel);
						// Tab switching stays locked until rec_done re-enables it.
						tpane.setEnabled(false);
					}
					catch (Exception ex){
						ex.printStackTrace();
						start.setEnabled(true);
						aSubPanel.remove(loading);
						validate();
					}
					
				}
				}
					
				// Looks for "<data directory>/<ID>.txt"; if that file is readable, every field is
				// filled from it, otherwise every field is cleared.
				if(obj.equals(id.text)){
					File patient = new File(ort.getText()+"/"+id.getText()+".txt");
					if(patient.canRead()){
						System.out.println("Patient existiert; lade Daten ...");
						Patient pat = new Patient(patient.getAbsolutePath());
						nachname.text.setText(pat.m_lastname);
						vorname.text.setText(pat.m_firstname);
						geschlecht.text.setText(pat.m_gender);
						gebDat.text.setText(pat.m_birth);
						gebOrt.text.setText(pat.m_geb_ort);
						sprMutter.text.setText(pat.m_spr_mutter);
						sprVater.text.setText(pat.m_spr_vater);
						leseNote.text.setText(pat.m_lese_note);
						infos.text.setText(pat.m_infos);
						eMail.text.setText(pat.m_eMail);
					}
					else{
						nachname.text.setText("");
						vorname.text.setText("");
						geschlecht.text.setText("");
						gebDat.text.setText("");
						gebOrt.text.setText("");
						sprMutter.text.setText("");
						sprVater.text.setText("");
						leseNote.text.setText("");
						infos.text.setText("");
						eMail.text.setText("");
					}
				}
				
				// Builds a FileTransmission for a fixed host and file and calls start on it.
				if(obj.equals(net)){
					FileTransmission testTra = new FileTransmission("recorder-host.example",new File("/home/user/translit.txt"));
					testTra.start();
				}
			}catch(Exception ee){System.err.println(ee.toString() + "Load Test didn't successfully complete");}
		}
		
		/**
		 * Reverses a successful Start: it frees the arrays, unlocks and returns to the recording
		 * tab, and removes the record tab and the loading label. It relies on audPanel and loading
		 * having been set by that Start.
		 */
		public void rec_done() {
			texts = null;
			pics = null;
			wavs = null;
			tpane.setEnabled(true);
			tpane.setSelectedComponent(apanel);
			tpane.remove(audPanel);
			audPanel = null;
			start.setEnabled(true);
			aSubPanel.remove(loading);			
			validate();
		}	
}
