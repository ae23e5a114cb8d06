/*
 * Runs a symbol-search test in which the patient must click every occurrence of a reference symbol
 * in grid order. It loads images from the base URL plus file names onto paired patient and
 * supervisor button grids, and on the supervisor grid it replaces each occurrence with its 1-based
 * number. Each click is checked against the shared counter, which holds the order of the next
 * expected occurrence, and a timed success or fail event is recorded. A patient click advances the
 * counter only when it hits the expected occurrence, while a supervisor click resets the counter
 * to just after the clicked occurrence. Resizing the patient panel rescales its images, and the
 * test ends once the counter reaches the number of occurrences.
 */
package peaks.tests.skt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class SKTSymbolEventHandler extends SKTEventHandler implements
		ComponentListener {
	// the patient sktPanel 
	Panel126 patient;

	// the supervisor sktPanel
	Panel126 supervisor;

	// the parent test panel
	SKTRecPanel parent;

	// button images
	String[] buttonImages;

	// reference image
	String reference;

	// URL base path
	String url;

	// Offset for pictures
	int beginoffset;

	// Offset for pictures
	int endoffset;

	// counter for correct sorts
	int counter;

	// How often does the reference picture appear
	int appearingNumber;

	// maps a button index to the position of its reference symbol
	HashMap<Integer, Integer> buttonToSymbolPosition;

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

	// constructor
	public SKTSymbolEventHandler(SKTRecPanel recPanel, SKTPanel patient,
			SKTPanel supervisor, String[] symbolSequence, String[] pics,
			String url) {
		buttonImages = pics;
		this.url = url;
		
		Dimension dPatient = new Dimension(10, 10);
		Dimension dSupervisor = new Dimension(50, 50);
		Dimension dReferencePatient = new Dimension(30, 30);
		Dimension dReferenceSupervisor = new Dimension(100, 100);

		// Initialize the common offset-values
		Dimension buttonsize = null;
		// The second-to-last image name is the reference; only the patient grid's first entries
		// are compared with it.
		reference = buttonImages[buttonImages.length - 2];
		appearingNumber = 0;
		beginoffset = 0;
		parent = recPanel;

		// With beginoffset 0, pics[i] maps straight to button i.
		endoffset = patient.numberOfButtons;
		// Both panels must be Panel126 instances, or these casts throw ClassCastException;
		// referenceLabel is reached through this type.
		this.patient = (Panel126) patient;
		this.supervisor = (Panel126) supervisor;
		// Registering here makes every resize of the patient panel call rescalePics.
		this.patient.addComponentListener(this);

		try {
			// set reference picture on patient site
			this.patient.referenceLabel.setPreferredSize(dReferencePatient);
			buttonsize = this.patient.referenceLabel.getSize();
			this.patient.referenceLabel.setMinimumSize(buttonsize);

			// rescale picture
			ImageIcon referenceIcon = new ImageIcon(new URL(url
					+ buttonImages[buttonImages.length - 2]));	
			// Keeps 20% of the label width and 90% of its height, so a 100x50 label gives a 20x45
			// icon; the sizes come from the current layout.
			referenceIcon.setImage(referenceIcon.getImage()
					.getScaledInstance(
										this.patient.referenceLabel.getWidth() - (int) (this.patient.referenceLabel.getWidth() * 0.8),
										this.patient.referenceLabel.getHeight() - (int) (this.patient.referenceLabel.getHeight() * 0.1),
										Image.SCALE_DEFAULT));
		
			this.patient.referenceLabel.setText(null);
			this.patient.referenceLabel.setIcon(referenceIcon);
			this.patient.referenceLabel.setHorizontalAlignment(SwingConstants.CENTER);

			// set reference picture on supervisor site
			this.supervisor.referenceLabel
					.setPreferredSize(dReferenceSupervisor);
			
			this.supervisor.referenceLabel.setText(null);
			// The supervisor label shares the patient's scaled icon instance, and rescalePics
			// never rescales it.
			this.supervisor.referenceLabel.setIcon(referenceIcon);
			this.supervisor.referenceLabel.setHorizontalAlignment(SwingConstants.CENTER);

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		buttonToSymbolPosition = new HashMap<Integer, Integer>();
		counter = 0;

		// patient buttons
		for (JButton button : patient.JButtonArray) {
			button.addActionListener(this);
			button.setBackground(Color.WHITE);
			button.setPreferredSize(dPatient);
		}

		// supervisor buttons
		for (JButton button : supervisor.JButtonArray) {
			button.addActionListener(this);
			button.setBackground(Color.WHITE);
		}

		// fill the arrays of pictures and positions
		for (int i = 0; i < patient.JButtonArray.length; i++) {
			JButton button = patient.JButtonArray[i];
			button.setBackground(Color.WHITE);

			// count the amount of the reference images
			if (buttonImages[i].equals(reference)) {
				// This total becomes the target that ends the test in actionPerformed.
				appearingNumber++;
			}

			try {
				ImageIcon patientIcon = new ImageIcon(new URL(url
						+ pics[i - this.beginoffset]));
				// Scales to 120%, so a 50x40 button gets a 60x48 icon; rescalePics replaces it at
				// the end of the constructor.
				patientIcon.setImage(patientIcon.getImage().getScaledInstance(
						this.patient.JButtonArray[i].getWidth() + (int) (this.patient.JButtonArray[i]
								.getWidth() * 0.2), this.patient.JButtonArray[i]
								.getHeight() + (int) (this.patient.JButtonArray[i].getHeight() * 0.2),
						Image.SCALE_DEFAULT));
				
				System.out.println("Buttonsize: " + this.patient.JButtonArray[i].getWidth() + " , " + this.patient.JButtonArray[i].getHeight());
				button.setText(null);
				button.setIcon(patientIcon);
				button.setMargin(new Insets(2, 2, 2, 2));

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			buttonsize = button.getSize();
			button.setMinimumSize(buttonsize);

			button = supervisor.JButtonArray[i];
			button.setBackground(Color.WHITE);
			button.setText(buttonImages[i]);

			try {
				ImageIcon supervisorIcon = new ImageIcon(new URL(url
						+ pics[i - this.beginoffset]));
				// Supervisor icons use a fixed 30x30 size, whatever the button size.
				supervisorIcon.setImage(supervisorIcon.getImage()
						.getScaledInstance(30, 30, Image.SCALE_DEFAULT));

				button.setText(null);
				button.setIcon(supervisorIcon);
				button.setMargin(new Insets(0, 0, 0, 0));
				button.setPreferredSize(dSupervisor);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			if (buttonImages[i].equals(reference)) {
				// Occurrences are numbered in index order: with the reference at buttons 2, 5 and
				// 9, the map holds 2→0, 5→1 and 9→2, and the supervisor buttons show 1, 2 and 3.
				buttonToSymbolPosition.put(new Integer(i), new Integer(counter));
				counter++;
				button.setText(null);
				// The icon is removed so the supervisor sees only the order number.
				button.setIcon(null);
				button.setText("" + counter);
				button.setFont(new Font("dialog", Font.PLAIN, 20));
			}
		}

		// From here on, counter means the order of the next occurrence the patient must click.
		counter = 0;

		rescalePics(buttonImages, url);
		for (int j = 0; j < buttonImages.length; j++) {
		}
	}

	/**
	 * Scales the patient reference icon to 40% width and 70% height (100x50 gives 40x35) and each
	 * patient button icon to 80% (50x40 gives 40x32). The current sizes are then pinned as minimum
	 * sizes, so the layout cannot shrink these components.
	 */
	private void rescalePics(String[] pics, String url) {

		// size of the last rescaled component
		Dimension buttonsize = null;

		try {
			ImageIcon referenceIcon = new ImageIcon(new URL(url
					+ pics[pics.length - 2]));
			referenceIcon.setImage(referenceIcon.getImage()
					.getScaledInstance(
										patient.referenceLabel.getWidth() - (int) (patient.referenceLabel.getWidth() * 0.6),
										patient.referenceLabel.getHeight() - (int) (patient.referenceLabel.getHeight() * 0.3),
										Image.SCALE_DEFAULT));
			patient.referenceLabel.setIcon(referenceIcon);
			buttonsize = patient.referenceLabel.getSize();
			patient.referenceLabel.setMinimumSize(buttonsize);

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		// The images are offset by beginoffset, so pics[0] lands on button beginoffset.
		for (int i = this.beginoffset; i < this.endoffset; i++) {
			try {
				ImageIcon iconPatient = new ImageIcon(new URL(url
						+ pics[i - this.beginoffset]));
				iconPatient.setImage(iconPatient.getImage().getScaledInstance(
										patient.JButtonArray[i].getWidth() - (int) (patient.JButtonArray[i].getWidth()
												* 0.2),
										patient.JButtonArray[i].getHeight() - (int) (patient.JButtonArray[i].getHeight()
												* 0.2), Image.SCALE_DEFAULT));

				patient.JButtonArray[i].setIcon(iconPatient);
				buttonsize = patient.JButtonArray[i].getSize();
				patient.JButtonArray[i].setMinimumSize(buttonsize);
				patient.JButtonArray[i].setMargin(new Insets(2, 2, 2, 2));

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		return;
	}

	// Standard procedure when a button is clicked
	public void actionPerformed(ActionEvent actionEvent) {
		SKTEvent event;

		Object source = actionEvent.getSource();
		// check which button was clicked
		for (int i = this.beginoffset; i < this.endoffset; i++) {
			if (source.equals(patient.JButtonArray[i])) {
				Color background = patient.JButtonArray[i].getBackground();
				// check if button is not already blue (i.e. already clicked)
				if (!background.equals(Color.BLUE)) {
					event = null;

					// calculates current number
					Integer targetValue = buttonToSymbolPosition.get(new Integer(
							i));
					System.out.println("clicked = " + targetValue + ", sortCounter = " + counter);

					// check if the clicked sktPanel was the expected one
					if (targetValue != null) {
						// Succeeds only for the next occurrence: with counter 1, clicking button 5
						// (order 1) succeeds, and clicking button 9 (order 2) fails.
						if (targetValue.intValue() == counter) {
							background = Color.BLUE;
							event = new SKTObjectIdentifiedEvent(System
									.currentTimeMillis()
									- starttime, "Patient" + i);
							this.patient.JButtonArray[i]
									.setBackground(Color.GREEN);
							this.supervisor.JButtonArray[i]
									.setBackground(Color.GREEN);
							counter++;

						} else {
							background = Color.RED;
							event = new SKTObjectIdentifiedFailEvent(System
									.currentTimeMillis()
									- starttime, "Patient" + i);
						}
					} else {
						// Buttons without the reference symbol have no map entry, so clicking them
						// always fails.
						background = Color.RED;
						event = new SKTObjectIdentifiedFailEvent(System
								.currentTimeMillis()
								- starttime, "Patient" + i);
					}
					// The event time is the milliseconds elapsed since the inherited starttime.
					super.eventList.add(event);
				}

				// Applies the local colour to both grids, so a correct click leaves both buttons
				// blue after the green set above, and a wrong one leaves them red.
				patient.JButtonArray[i].setBackground(background);
				supervisor.JButtonArray[i].setBackground(background);
			}

			// test if it was a supervisor-click
			if (source.equals(supervisor.JButtonArray[i])) {
				event = null;
				// calculates current number
				Integer targetValue = buttonToSymbolPosition.get(new Integer(i));
				System.out.println("clicked = " + targetValue + ", sortCounter = " + counter);

				// check if the clicked sktPanel was the expected one
				if (targetValue != null) {
					// Save current order
					counter = targetValue.intValue();

					// Mark this element as in the correct order
					event = new SKTObjectIdentifiedEvent(System
							.currentTimeMillis()
							- starttime, "Supervisor" + i);
					this.patient.JButtonArray[i].setBackground(Color.BLUE);
					this.supervisor.JButtonArray[i].setBackground(Color.BLUE);
					
					// Delete successrate after this point
					for (int j = i+1; j < this.endoffset; j++) {
						this.patient.JButtonArray[j].setBackground(Color.WHITE);
						this.supervisor.JButtonArray[j].setBackground(Color.WHITE);						
					}
					
					counter++;
					super.eventList.add(event);
				}
			}
		}

		// end the test
		if (this.counter == this.appearingNumber) {
			parent.endTest();
		}
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Fires on each resize of the patient panel, so icons follow the new button sizes.
	 */
	public void componentResized(ComponentEvent e) {
		// rescale pictures
		rescalePics(buttonImages, this.url);
	}

	public void componentShown(ComponentEvent e) {
	}
}
