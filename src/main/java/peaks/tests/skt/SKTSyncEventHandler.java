package peaks.tests.skt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class SKTSyncEventHandler extends SKTEventHandler implements ComponentListener{

	// panel to work upon in each case
	SKTPanel patient;
	SKTPanel supervisor;

	// pointer for parent sktPanel
	SKTRecPanel parent;

	// String-Array for symbols
	String[] panel48texts = null;

	// array for the pictures to choose from
	String[] pictures;

	// basepath for urls
	String url;

	// beginning of pictureaccess
	int beginoffset;

	// ending of pictureaccess
	int endoffset;

	// getter for panel48texts
	public String[] getPanel48texts() {
		return panel48texts;
	}

	// setter for panel48texts
	public void setPanel48texts(String[] panel48texts) {
		this.panel48texts = panel48texts;
	}

	// getter for beginoffset
	public int getBeginoffset() {
		return beginoffset;
	}

	// setter for beginoffset
	public void setBeginoffset(int beginoffset) {
		this.beginoffset = beginoffset;
	}

	// getter for endoffset
	public int getEndoffset() {
		return endoffset;
	}

	// setter for endoffset
	public void setEndoffset(int endoffset) {
		this.endoffset = endoffset;
	}

	// constructor for one sync buttonGrid
	public SKTSyncEventHandler(SKTRecPanel recPanel, SKTPanel patient, SKTPanel supervisor,
			String[] pics, String url) {
		// common initialization
		this.beginoffset = 0;
		this.parent = recPanel;

		// setting sktPanel buttonGrid start and end
		this.endoffset = patient.numberOfButtons;

		this.patient = patient;
		this.patient.addComponentListener(this);
		this.supervisor = supervisor;

		this.pictures = pics;
		this.url = url;

		loadPics(pics, url);
	}

	public SKTSyncEventHandler(SKTRecPanel recPanel, SKTPanel patient, SKTPanel supervisor,
			String[] pics, String url, int beginOffSet, int endOffSet) {
		// common initialization
		this.beginoffset = beginOffSet;
		this.parent = recPanel;

		// setting sktPanel buttonGrid start and end
		this.endoffset = endOffSet;

		this.patient = patient;
		this.patient.addComponentListener(this);
		this.supervisor = supervisor;

		this.pictures = pics;
		this.url = url;

		loadPics(pics, url);
	}

	private void loadPics(String[] pics, String url) {

		// Dimension for JButtons
		Dimension dPatient = new Dimension(150, 150);
		Dimension dSupervisor = new Dimension(100, 100);

		// size of the last patient button with a picture
		Dimension buttonsize = null;

		try {
			// assign the transformed pictures to buttonGrid from patient to
			// supervisor
			for (int i = beginoffset; i < endoffset; i++) {
				// Patientpanel 
				
				JButton button = patient.JButtonArray[i];
				
				button.setPreferredSize(dPatient);
				button.addActionListener(this);
				button.setBackground(Color.WHITE);
				button.setText("");

				ImageIcon icon = new ImageIcon(new URL(url
						+ pics[i - beginoffset]));
				ImageIcon iconPatient = new ImageIcon(new URL(url
						+ pics[i - beginoffset]));

				iconPatient.setImage(iconPatient.getImage()
							.getScaledInstance(button.getWidth()
										- (int) (button.getWidth() * 0.1),
										button.getHeight()
											- (int) (button.getHeight() * 0.1),
										Image.SCALE_DEFAULT));
				
				// supervisor icon size depends on the picture set
				if (pics.length == 12) {
					icon.setImage(iconPatient.getImage().getScaledInstance(150, 150, Image.SCALE_DEFAULT));
				} else if (beginoffset != 0){
					icon.setImage(iconPatient.getImage().getScaledInstance(100, 100, Image.SCALE_DEFAULT));
				} else {
					icon.setImage(iconPatient.getImage().getScaledInstance(65, 65, Image.SCALE_DEFAULT));
				}
								
				button.setIcon(iconPatient);
				buttonsize = button.getSize();
				button.setMargin(new Insets(2, 2, 2, 2));

				// Supervisorpanel
				button = supervisor.JButtonArray[i];
				button.setPreferredSize(dSupervisor);
				button.addActionListener(this);
				button.setBackground(Color.WHITE);
				button.setText("");
				button.setIcon(icon);

				
			}

			if (this.beginoffset != 0) {
				for (int j = 0; j < this.beginoffset; j++) {
					// Patientpanel
					JButton button = patient.JButtonArray[j];
					button.setPreferredSize(dPatient);
					button.addActionListener(this);
					button.setBackground(Color.WHITE);
					button.setText("");
					button.setMinimumSize(buttonsize);
					
					// Supervisorpanel
					button = supervisor.JButtonArray[j];
					button.setPreferredSize(dSupervisor);
					button.addActionListener(this);
					button.setBackground(Color.WHITE);
					button.setText("");
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	private void rescalePics(String[] pics, String url) {

		// size of the last patient button with a picture
		Dimension buttonsize = null;

		try {
			// rescale the pictures on the patient buttonGrid
			for (int i = beginoffset; i < endoffset; i++) {
				// Patientpanel
				JButton button = patient.JButtonArray[i];

				ImageIcon iconPatient = new ImageIcon(new URL(url
						+ pics[i - beginoffset]));
				iconPatient.setImage(iconPatient.getImage()
							.getScaledInstance(button.getWidth()
										- (int) (button.getWidth() * 0.1),
										button.getHeight()
											- (int) (button.getHeight() * 0.1),
										Image.SCALE_DEFAULT));

				button.setIcon(iconPatient);
				buttonsize = button.getSize();

			}

			if (this.beginoffset != 0) {
				for (int j = 0; j < this.beginoffset; j++) {
					// Patientpanel
					JButton button = patient.JButtonArray[j];
					button.setMinimumSize(buttonsize);
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	public void actionPerformed(ActionEvent actionEvent) {
		SKTEvent event;

		// Initialisze helpers
		Object source = actionEvent.getSource();
		boolean allSelected = true;

		// check which button was clicked
		for (int i = beginoffset; i < endoffset; i++) {
			if (source.equals(patient.JButtonArray[i])) {
				Color background = patient.JButtonArray[i].getBackground();
				// check if button is not already blue (i.e. already clicked)
				if (!background.equals(Color.BLUE)) {
					event = null;

					// test if it was a success
					boolean hit = false;
					if (panel48texts != null) {
						for (int j = 48; j < 60; j++) {
							if (panel48texts[i].equals(panel48texts[j])) {
								hit = true;
							}
						}
					} else {
						hit = true;
					}

					// mark the clicked sktPanel in any sktPanel state accordingly
					if (hit) {
						background = Color.BLUE;
						event = new SKTObjectIdentifiedEvent(System
								.currentTimeMillis()
								- starttime, "Patient" + i);
						super.eventList.add(event);
						patient.JButtonArray[i].setBackground(background);
						supervisor.JButtonArray[i].setBackground(background);
					} else {
						background = Color.BLUE;
						event = new SKTObjectIdentifiedFailEvent(System
								.currentTimeMillis()
								- starttime, "Patient" + i);
						super.eventList.add(event);
						patient.JButtonArray[i].setBackground(background);
						supervisor.JButtonArray[i].setBackground(Color.RED);
					}
				}
			}

			// test if it was a mistake on supervisor side
			if (source.equals(supervisor.JButtonArray[i])) {
				Color background = supervisor.JButtonArray[i].getBackground();

				if (background.equals(Color.BLUE)) {
					background = Color.RED;
					event = new SKTObjectIdentifiedFailEvent(System
							.currentTimeMillis()
							- starttime, "Supervisor" + i);
					super.eventList.add(event);
				}

				supervisor.JButtonArray[i].setBackground(background);
				patient.JButtonArray[i].setBackground(background);
			}
			allSelected = patient.JButtonArray[i].getBackground().equals(
					Color.BLUE) && allSelected;
		}

		// end the test when every sktPanel is correctly marked
		if (panel48texts != null) {
			int counter = 0;
			for (int i = beginoffset; i < endoffset; i++) {
				boolean hit = false;
				if (patient.JButtonArray[i].getBackground().equals(Color.BLUE)) {
					for (int j = 48; j < 60; j++) {
						if (panel48texts[i].equals(panel48texts[j])) {
							hit = true;
						}
					}
				}
				if (hit)
					counter++;
			}

			if (counter == 12) {
				parent.endTest();
			}
		} else {
			if (allSelected) {
				parent.endTest();
			}
		}
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		// rescale pictures
		rescalePics(pictures, this.url);
	}

	public void componentShown(ComponentEvent e) {
	}
}
