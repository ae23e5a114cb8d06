package peaks.tests.skt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Event-Handler des Sortier-Tests
 *
 */
public class SKTSortEventHandler extends SKTEventHandler implements
		ComponentListener {

	SKTPanel patient; // Panels unseren Tests
	SKTPanel supervisor;
	// Das "Parent"-Panel, z.B. zum Beenden des Tests
	SKTRecPanel parent;

	String[] buttonImages; // Array mit den Bildnamen
	String url; // URL mit Quellpfad fuer Bilder

	// Hilfsvariablen zur korrekten Anzeigelogik der Buttons mit Skalierung
	Boolean initScaling;
	String[] pictures;

	// Hilfs-Map fuer Zuordnungen von benutzter Reihenfolge der Bilder
	// zur sortierten Reihenfolge
	HashMap<Integer, Integer> originalToSorted, sortedToOriginal;
	
	
	/**
	 * Bereich der ausgewerteten Buttons (Ende = Anzahl der Buttons)
	 * 
	 */
	int beginoffset;
	int endoffset;

	public int getBeginoffset() {
		return beginoffset;
	}

	public void setBeginoffset(int beginoffset) {
		this.beginoffset = beginoffset;
	}

	public int getEndoffset() {
		return endoffset;
	}

	public void setEndoffset(int endoffset) {
		this.endoffset = endoffset;
	}

	// Zaehler fuer den Ausgewaehlten/Ueberpruften Button bei anklicken
	int sortCounter;

	public SKTSortEventHandler(SKTRecPanel recPanel, SKTPanel patient,
			SKTPanel supervisor, String[] numberSequence, String url) {
		// Buttonnamen setzen
		this.buttonImages = numberSequence; 
		
		// hilfsvariablen zum bilder anpassen der vergrößerungsfaktoren
		this.pictures = numberSequence; 
		
		
		this.url = url;

		// Abfangen, dass nur im Start die Bildgroesse der Buttons angepasst
		// werden soll
		this.initScaling = false;

		// Anzahl der zu sortierenden Bilder = halbe Laenge der Bildliste
		int[] origNumber = new int[numberSequence.length/2];
		int[] sortedNumber = new int[numberSequence.length/2];
		// Hilfsvariablen zur Aufbereitung der originalen Zahlenfolge
		int startint = 0;
		int endint = 0;

		// Extrahieren der Integer-Zahlen aus dem kompletten String der Bilder
		for (int i = 0; i < origNumber.length; i++) {
			try {
				startint = buttonImages[i].indexOf("_");
				endint = buttonImages[i].indexOf("_", startint + 1);
				origNumber[i] = Integer.parseInt((buttonImages[i].substring(
						startint + 1, endint)));
			} catch (NumberFormatException e) {
				System.out.println("keine Zahl gefunden");
			}
			sortedNumber[i] = origNumber[i];
		}
		// Sortiere die Zahlen-Sequenz
		Arrays.sort(sortedNumber);

		// Zuordnungen zwischen originaler und sortierter Reihenfolge aufbauen
		originalToSorted = new HashMap<Integer,Integer>();
		sortedToOriginal = new HashMap<Integer,Integer>();
		
		for (int i = 0; i < origNumber.length; i++) {
			for (int j = 0; j < origNumber.length; j++) {
				if (sortedNumber[i] == origNumber[j]) {
					// mapping speichern
					originalToSorted.put(new Integer(j), new Integer(i));
				}
			}
		}
		
		for (int i = 0; i < origNumber.length; i++) {
			for (int j = 0; j < origNumber.length; j++) {
				if (sortedNumber[i] == origNumber[j]) {
					// mapping speichern
					sortedToOriginal.put(new Integer(i), new Integer(j));
				}
			}
		}

		beginoffset = 0;

		// Speichere Referenz auf "Parent"-Panel
		this.parent = recPanel;

		endoffset = patient.numberOfButtons;

		this.patient = patient;
		this.patient.addComponentListener(this);
		this.supervisor = supervisor;

		int h1 = 150;
		int w1 = 150;
		Dimension dPatient = new Dimension(h1, w1);

		Dimension buttonsize = null;

		// setting the size of the JButtons to prefered size
		for (JButton button : patient.JButtonArray) {
			button.addActionListener(this);
			button.setBackground(Color.WHITE);
			button.setPreferredSize(dPatient);
		}
		// Anmelden eines Listeners bei jedem Button
		for (JButton button : supervisor.JButtonArray) {
			button.addActionListener(this);
			button.setBackground(Color.WHITE);
		}

		// Fuellen der Buttons mit "Bildern", d.h. den Bildnamen
		for (int i=0; i<origNumber.length; i++) {
			try {
				ImageIcon iconPatient = new ImageIcon(new URL(url
						+ buttonImages[i-beginoffset]));

				iconPatient.setImage(iconPatient.getImage().getScaledInstance(
						patient.JButtonArray[i].getWidth()
								- (int) (patient.JButtonArray[i].getWidth() * 0.1),
						patient.JButtonArray[i].getHeight()
								- (int) (patient.JButtonArray[i].getHeight() * 0.1),
						Image.SCALE_DEFAULT));

				ImageIcon iconSupervisor = new ImageIcon(new URL(url
						+ buttonImages[i-beginoffset]));

				iconSupervisor.setImage(iconSupervisor.getImage()
						.getScaledInstance(100, 100, Image.SCALE_DEFAULT));

				// rufbuttons mit bildern
				patient.JButtonArray[10 + i].setText("");
				patient.JButtonArray[10 + i].setIcon(iconPatient);
				// hier wird die Buttongroesse nachträglich veraendert
				buttonsize = patient.JButtonArray[10 + i].getSize();
				patient.JButtonArray[10 + i].setMinimumSize(buttonsize);

				// weisses Panel
				patient.JButtonArray[i].setText("");
				// hier wird die Buttongroesse nachträglich veraendert
				patient.JButtonArray[i].setMinimumSize(buttonsize);

				supervisor.JButtonArray[10 + i].setText("");
				supervisor.JButtonArray[10 + i].setIcon(iconSupervisor);

				supervisor.JButtonArray[i].setText("");

				int h2 = 90; // Hoehe und Breite auf Panel setzen
				int w2 = 90;
				Dimension dSupervisor = new Dimension(h2, w2);

				supervisor.JButtonArray[10 + i].setPreferredSize(dSupervisor);
				supervisor.JButtonArray[i].setPreferredSize(dSupervisor);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} // end for

		// zum feststellen welche buttons im Zustand gruen geklickt sind
		sortCounter = 0;

		// methode, die die klickbuttons scaliert
		this.initrescalePics(pictures, url);
	}

	private void initrescalePics(String pics[], String url) {
		System.out.println("InitRescale");
		Dimension buttonsize = null;

		int[] origNumber = new int[buttonImages.length/2];

		for (int i=0; i<origNumber.length; i++) {
			try { // Schwarze Panel quellbilder
				ImageIcon iconPatient = new ImageIcon(new URL(url
						+ buttonImages[i-beginoffset]));
				// Skalierung der Bilder
				iconPatient.setImage(iconPatient.getImage().getScaledInstance(
						patient.JButtonArray[i].getWidth()
								- (int) (patient.JButtonArray[i].getWidth() * 0.1),
						patient.JButtonArray[i].getHeight()
								- (int) (patient.JButtonArray[i].getHeight() * 0.1),
						Image.SCALE_DEFAULT));

				patient.JButtonArray[10 + i].setText("");

				patient.JButtonArray[10 + i].setIcon(iconPatient);
				buttonsize = patient.JButtonArray[10 + i].getSize();
				patient.JButtonArray[10 + i].setMinimumSize(buttonsize);

				// weisse Panel 
				patient.JButtonArray[i].setMinimumSize(buttonsize);
	
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	private void rescalePics(String pics[], String url) {
		System.out.println("Rescale");
		Dimension buttonsize = null;

		int blue = 0;
		int green = 0;
		int white = 0;
		int red = 0;
		// Versatz zwischen den unteren und den oberen Buttons
		int offset = 10;

		// Bilder je nach Zustand (Hintergrundfarbe) des Buttons neu skalieren
		for (int i=0; i<patient.JButtonArray.length; i++) {
			if (patient.JButtonArray[i].getBackground().equals(Color.BLUE)) {
				try {
					// weisse Panel 2.quellbilder
					ImageIcon iconPatient = new ImageIcon(new URL(url
							+ buttonImages[i]));
					// Skalierung der Bilder
					iconPatient.setImage(iconPatient.getImage()
							.getScaledInstance(
									patient.JButtonArray[i].getWidth()
											- (int) (patient.JButtonArray[i]
													.getWidth() * 0.1),
									patient.JButtonArray[i].getHeight()
											- (int) (patient.JButtonArray[i]
													.getHeight() * 0.1),
									Image.SCALE_DEFAULT));

					patient.JButtonArray[i].setIcon(iconPatient);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				blue++;
			}
			if (patient.JButtonArray[i].getBackground().equals(Color.RED)) {

				try {
					// weisses Panel 1.quellbilder
					ImageIcon iconPatient = new ImageIcon(new URL(url
							+ buttonImages[i-offset]));
					// Skalierung der Bilder
					iconPatient.setImage(iconPatient.getImage()
							.getScaledInstance(

									patient.JButtonArray[i].getWidth()
											- (int) (patient.JButtonArray[i]
													.getWidth() * 0.1),
									patient.JButtonArray[i].getHeight()
											- (int) (patient.JButtonArray[i]
													.getHeight() * 0.1),
									Image.SCALE_DEFAULT));

					patient.JButtonArray[i].setIcon(iconPatient);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				red++;
			}
			if (patient.JButtonArray[i].getBackground().equals(Color.GREEN)) {
				try {
					// weisse Panel analog zu weisse Panel 1.quellbilder
					ImageIcon iconPatient = new ImageIcon(new URL(url
							+ buttonImages[sortedToOriginal.get(new Integer(i)).intValue()]));
					// Skalierung der Bilder
					iconPatient.setImage(iconPatient.getImage()
							.getScaledInstance(
									patient.JButtonArray[i].getWidth()
											- (int) (patient.JButtonArray[i]
													.getWidth() * 0.1),
									patient.JButtonArray[i].getHeight()
											- (int) (patient.JButtonArray[i]
													.getHeight() * 0.1),
									Image.SCALE_DEFAULT));

					patient.JButtonArray[i].setIcon(iconPatient);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				green++;
			}
			if (patient.JButtonArray[i].getBackground().equals(Color.WHITE)) {
				if (i >= 10) { // nur die oberen (schwarzen) Buttons bekommen ein Bild
					try {
						// schwarze Panel 1.quellbilder
						ImageIcon iconPatient = new ImageIcon(new URL(url
								+ buttonImages[i-offset]));
						// Skalierung der Bilder
						iconPatient.setImage(iconPatient.getImage()
								.getScaledInstance(
										patient.JButtonArray[i].getWidth()
												- (int) (patient.JButtonArray[i]
														.getWidth() * 0.1),
										patient.JButtonArray[i].getHeight()
												- (int) (patient.JButtonArray[i]
														.getHeight() * 0.1),
										Image.SCALE_DEFAULT));

						patient.JButtonArray[i].setIcon(iconPatient);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
				white++;
			}
			// am ende noch button skalieren
			buttonsize = patient.JButtonArray[i].getSize();
			patient.JButtonArray[i].setMinimumSize(buttonsize);
		}
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		Object source = actionEvent.getSource();

		// Zum ermitteln ob alle Bilder richtig sortiert wurden und der Test
		// evtl. beendet
		// werden kann
		boolean allSelected = true;

		for (int i = 10; i < endoffset; i++) {
			if (source.equals(patient.JButtonArray[i])) {
				// schwarze Panel
				if (i >= 10) {
					Color background = patient.JButtonArray[i].getBackground();

					if (!background.equals(Color.BLUE)) {
						SKTEvent event = null;

						// calculate right value
						int targetValue = originalToSorted.get(new Integer(i - 10));

						if (targetValue == sortCounter){
							int pictureValue = sortedToOriginal.get(new Integer(targetValue));
							background = Color.BLUE;
							event = new SKTObjectIdentifiedEvent(
									(System.currentTimeMillis() - starttime),
									"Patient" + (i - 10));

							// Laden der entsprechenden Bilder auf dem "Patienten" und
							// dem "Supervisor" panel
							patient.JButtonArray[sortCounter].setBackground(Color.GREEN);
							supervisor.JButtonArray[sortCounter].setBackground(Color.GREEN);
							try {
								// weisses Panel 2.quellbilder
								ImageIcon iconPatient = new ImageIcon(new URL(
										url + buttonImages[pictureValue]));

								iconPatient.setImage(iconPatient.getImage()
										.getScaledInstance(
												patient.JButtonArray[i]
														.getWidth()
														- (int) (patient.JButtonArray[i]
																.getWidth() * 0.1),
												patient.JButtonArray[i]
														.getHeight()
														- (int) (patient.JButtonArray[i]
																.getHeight() * 0.1),
												Image.SCALE_DEFAULT));
								patient.JButtonArray[sortCounter].setIcon(iconPatient);

								// schwarze Panel 2.quellbilder
								ImageIcon blackIconPatient = new ImageIcon(
										new URL(url
												+ buttonImages[pictureValue+ 10]));

								blackIconPatient.setImage(blackIconPatient
										.getImage()
										.getScaledInstance(
												patient.JButtonArray[i]
														.getWidth()
														- (int) (patient.JButtonArray[i]
																.getWidth() * 0.1),
												patient.JButtonArray[i]
														.getHeight()
														- (int) (patient.JButtonArray[i]
																.getHeight() * 0.1),
												Image.SCALE_DEFAULT));

								patient.JButtonArray[i].setIcon(blackIconPatient);

								// weisses Panel
								ImageIcon iconSupervisor = new ImageIcon(
										new URL(url
												+ buttonImages[pictureValue]));

								iconSupervisor.setImage(iconSupervisor
										.getImage().getScaledInstance(100, 100,
												Image.SCALE_DEFAULT));

								supervisor.JButtonArray[sortCounter].setIcon(iconSupervisor);

								// schwarze Panel
								ImageIcon blackIconSupervisor = new ImageIcon(
										new URL(url
												+ buttonImages[pictureValue + 10]));

								blackIconSupervisor.setImage(blackIconSupervisor
										.getImage().getScaledInstance(100, 100,
												Image.SCALE_DEFAULT));

								supervisor.JButtonArray[i]
										.setIcon(blackIconSupervisor);

							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
							sortCounter += 1;
						} else {
							// falscher buttoncount, wurde nicht in der richtigen reihenfogle geklickt
							background = Color.RED;
							event = new SKTObjectIdentifiedFailEvent(
									(System.currentTimeMillis() - starttime),
									"Patient" + (i - 10));
						}
						eventList.add(event);
					}
					// Setzen der neuen Hintergrundfarbe
					patient.JButtonArray[i].setBackground(background);
					supervisor.JButtonArray[i].setBackground(background);
				}
			}
			// Pruefe, ob alle Buttons auf blau stehen
			allSelected = (patient.JButtonArray[i].getBackground()
					.equals(Color.BLUE))
					&& allSelected;
		}

		if (allSelected) {
			parent.endTest();
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Nach dem Start des Tests die Bilder auf den Rufbuttons entsprechend skalieren
		if (!initScaling) {
			this.initrescalePics(this.pictures, url);
			initScaling = true;
		} else {
			this.rescalePics(this.pictures, this.url);
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
}
