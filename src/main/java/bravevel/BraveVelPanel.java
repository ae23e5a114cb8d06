package bravevel;

import flanagan.math.FourierTransform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

public class BraveVelPanel extends JPanel implements
		ActionListener, Runnable {
	static final long serialVersionUID = 1L;// Standard-mässig
	public JFileChooser Datei; 					// Filechooser - Öffnen einer Datei
	private JButton Restart;					// Play/Pause Button
	private JButton Stop;						// Stop-Button
	private JButton Reset;						// Reset-Button
	private Graphics2D graphics; 				// Grapichs2D - Wellen-Darstellung
	private BufferedImage image; 				// BufferedImage - Wellen- Darstellung
	private Graphics2D graphicsf; 				// Graphics2Df - Frequenz- Darstellung
	private BufferedImage imagef; 				// BufferedImage - Frequenz- Darstellung
	private JSlider progressSlider; 					// JSlider - Abspiel- Slider
	private JComboBox fftSizeBox; 				// JComboBox - Frequenz- slots
	protected JLabel wavePatternLabel; 					// JLabel - Wellen- Darstellung
	private JLabel frequencyLabel; 					// JLabel - Frequenz- Darstellung
	private JCheckBox frequencyCheckBox; 				// JCheckBox - (de-)aktivierung Frequenz- Diagramm
	private short[] scaled; 					// short[] - Skalierte werte für Wellen- Darstellung
	private AudioInputStream audioInputStream;	// AudioInputStream - Wellen- Werte Wave-Datei
	private FileInputStream fileInputStream;	// FileInputStream - Wellen- Werte PCM-Datei
	private SourceDataLine line; 				// SourceDataLine - Abspiel- Knoten
	private short[] amplitude; 					// short[] - Wellen- Werte für Wellen- Darstellung
	private byte[] dataparse; 					// byte[] - Daten für Wellen- Darstellung
	private int jump; 							// int - Ausmaß zum überspringen der Datensätze für Wellen- Darstellung
	private int anfang; 						// int - Zeit-Einheiten zu Anfang des Abspielens
	private int anfangAdd; 						// int - Zeit-Einheiten zu Anfang der Darstellung
	private int dim; 							// int - Zeit-Einheiten für Darstellung (nicht Abspielen)
	private int ende; 							// int - Zeit-Einheiten am Ende des Abspielens
	private int height; 						// int - Pixel-Höhe der Wellen- Darstellung
	private int width; 							// int - Pixel-Breite der Wellen- Darstellung
	private String extension; 					// String - Datei- Endung
	private long framelength; 				  	// long - Frames der ausgewählten Datei
	private File file; 							// File - Ausgewählte Datei
	private int overjump = 1; 					// int - Strich Dicke in Pixeln für Frequenz- Darstellung
	private boolean zoom; 						// boolean - !=0 falls Zoom- Aktion postitiv
	private boolean updateFrequency; 			// boolean - !=0 wenn das Frequenz- Diagramm erneuert werden soll
	private boolean zoomed; 					// boolean - !=0 falls nachträglich gezoomed wurde
	private LabelGlassPane glass; 				// LabelGlassPane - LabelGlassPane
	private final int bufSize = 4096; 			// int - Grösse der Ausgabe- Einheit
	private volatile Thread thread; 				  		// Thread - Abspiel- Thread

	/**
	 * Erzeugt den Abspiel-Thread, setzt dessen Threadnamen und startet ihn
	 */
	private void start() {
		thread = new Thread(this);
		thread.setName("Playback");
		thread.start();
	}

	/**
	 * Erzeugt den Abspiel-Thread, ohne ihn zu starten
	 */
	private void init() {
		thread = new Thread(this);
		thread.setName("Playback");

	}

	/**
	 * Setzt den Abspiel-Thread zurück
	 */
	private void stop() {
		thread = null;
	}

	/**
	 * Setzt den Abspiel-Thread zurück und wartet auf dessen Ende
	 */
	private void endThread() {
		Thread old = thread;
		stop();
		if (old != null) {
			try {
				old.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * public Updatefunction, um von aussen die UpdateFunktionen starten zu können
	 */
	public void update() {
		image = null;
		zoomed = false;
		updateFrequency = true;
		paintAmplitude();
		paintFrequency();
	}

	/**
	 * public Updatefunction, um von aussen die UpdateFunktionen starten zu können
	 */
	public void vupdate() {
		updateFrequency = true;
		paintAmplitude();
		paintFrequency();
	}

	private void shutDown(String message) {
		System.out.println(message);
		if (thread != null) {
			thread = null;
		}
	}

	/**
	 * Bricht das Abspielen ab und setzt die Schaltflächen zurück
	 */
	private void abortPlayback(String message) {
		shutDown(message);
		showStopped();
	}

	/**
	 * Setzt Fortschritt und Schaltflächen im Event-Thread zurück, nach dem Klick, der das Abspielen startete
	 */
	private void showStopped() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressSlider.setValue(100);
				Restart.setText("PLAY");
				Stop.setEnabled(false);
			}
		});
	}

	/**
	 * Zeigt den Fortschritt im Event-Thread an
	 */
	private void showProgress(final int n) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressSlider.setValue(n);
				progressSlider.repaint();
			}
		});
	}

	/**
	 * Schliesst die geöffneten Eingabe-Streams
	 */
	private void closeStreams() {
		try {
			if (audioInputStream != null)
				audioInputStream.close();
			if (fileInputStream != null)
				fileInputStream.close();
		} catch (IOException e) {
			System.out.println("Error: " + e);
		}
	}

	/**
	 * AudioPlayer als Konstruktor
	 */
	public BraveVelPanel() {
		initGUI();
	}

	/**
	 * @return getAudioFormat - Format der Audio-Datei für PCM-Daten
	 */
	public AudioFormat getAudioFormat() {
		float rate = 16000.0f;
		int channels = 1;
		int sampleSize = 16;
		boolean bigEndian = false;
		return new AudioFormat(rate, sampleSize, channels, true, bigEndian);
	}

	/**
	 * Beinhaltet alle GUI-Funktionen des AudioPlayer-Panels (Schaltflächenanordnung, Aussehen etc.)
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.1, 0.1, 0.1, 0.1 };
			thisLayout.rowHeights = new int[] { 56, 28, 273, 273 };
			thisLayout.columnWeights = new double[] { 0.1, 0.1, 0.1, 0.1, 0.1 };
			thisLayout.columnWidths = new int[] { 7, 7, 7, 7, 7 };
			setLayout(thisLayout);
			this.setPreferredSize(new Dimension(630, 490));

			{
				Datei = new JFileChooser();
				this.add(Datei);
				Datei.setMultiSelectionEnabled(false);
				int returnVal = Datei.showOpenDialog(Datei);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
				}
			}
			{
				Restart = new JButton();
				this.add(Restart, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				Restart.setText("PLAY");
				Restart.addActionListener(this);
			}
			{
				Stop = new JButton();
				this.add(Stop, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				Stop.setText("STOP");
				Stop.setEnabled(false);
				Stop.addActionListener(this);
			}
			{
				progressSlider = new JSlider();
				progressSlider.setValue(0);
				this.add(progressSlider, new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0,
						GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
				progressSlider.setEnabled(false);
			}
			{
				Reset = new JButton();
				this.add(Reset, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				Reset.setText("RESET");
				Reset.addActionListener(this);
			}
			{
				ComboBoxModel fftSizeBoxModel = new DefaultComboBoxModel<Short>(
						new Short[] { 64, 128, 256, 512 });
				fftSizeBox = new JComboBox<Short>();
				this.add(fftSizeBox, new GridBagConstraints(4, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				fftSizeBox.setModel(fftSizeBoxModel);
				fftSizeBox.addItemListener(new ItemListener() {

					public void itemStateChanged(ItemEvent event) {
						boolean selected = frequencyCheckBox.getModel().isSelected();
						if (selected) {
							updateFrequency = true;
						}
					}

				});
			}
			{
				wavePatternLabel = new JLabel();
				wavePatternLabel.setMinimumSize(new Dimension(256, 256));
				wavePatternLabel.setSize(new Dimension(256, 256));
				wavePatternLabel.setMaximumSize(new Dimension(256, 256));
				wavePatternLabel.setPreferredSize(new Dimension(256, 256));
				this.add(wavePatternLabel, new GridBagConstraints(0, 2, 5, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				frequencyLabel = new JLabel();
				frequencyLabel.setMinimumSize(new Dimension(256, 256));
				this.add(frequencyLabel, new GridBagConstraints(0, 3, 5, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				frequencyCheckBox = new JCheckBox();
				this.add(frequencyCheckBox, new GridBagConstraints(3, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				frequencyCheckBox.setText("Frequenzverteilung:");
				frequencyCheckBox.addActionListener(this);
			}
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Erstellt für die Buttons (Stop,Restart, Reset,..) readequate- Funktionen
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj.equals(Stop)) {
			line.stop();
			line.close();
			endThread();
			Stop.setEnabled(false);
			Restart.setText("PLAY");
		}
		if (obj.equals(Restart)) {
			if (Restart.getText() == "PLAY") {
				if (line != null)
					if (thread == null || thread.getState().toString() != "TERMINATED")
						if (thread != null) {
							line.start();
							Restart.setText("PAUSE");
						} else {
							restart();
							Restart.setText("PAUSE");
						}
					else {
						restart();
						Restart.setText("PAUSE");
					}
				else {
					restart();
					Restart.setText("PAUSE");
				}
			}

			else {
				line.stop();
				Restart.setText("PLAY");
			}
			Stop.setEnabled(true);
		}
		if (obj.equals(Reset)) {
			if (Stop.isEnabled()) {
				line.stop();
				line.close();
				endThread();
				Stop.setEnabled(false);
				Restart.setText("PLAY");
			}
			update();
		}
		if (obj.equals(frequencyCheckBox)) {
			boolean selected = frequencyCheckBox.getModel().isSelected();
			if (selected) {
				updateFrequency = true;
			}
		}
	}

	/**
	 * Stoppt eine laufende Wiedergabe und startet den Abspiel-Thread neu
	 */
	private void restart() {
		if (line != null) {
			line.stop();
			line.close();
		}
		if (thread != null) {
			endThread();
		}
		Stop.setText("STOP");
		start();
	}
	
	/**
	 * Hilfs - Funktion, um File- endung herauszufinden
	 * @param f - Das File dessen Format überprüft werden soll
	 * @return ext - dei extension-Endung des Files in STRING
	 */
	private String getExtension(File f) {
		String ext = "";
		String s = f.getName();
		int i = s.lastIndexOf('.');
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}
	
	/**
	 * main Thread- Funktion, wird automatisch beim Start des Threads ausgeführt
	 * Diese Funktion speist alle Daten an den OutputNode,
	 * unterschiedlich für Wave-Dateien und rohe PCM-Daten
	 */
	public void run() {
		if (Datei.getSelectedFile() == null) {
			abortPlayback("No file selected");
			return;
		}
		closeStreams();
		progressSlider.setValue(0);
		Restart.setEnabled(true);
		if (glass != null)
			glass.setRect(0, 0, 0, 0);

		if (line != null) {
			line.stop();
			line.close();
		}

		file = Datei.getSelectedFile();		
		extension = getExtension(file);
		framelength = 0;

		AudioFormat audioFormat = getAudioFormat();
		if (extension.equals("wav")) {
			try {
				audioInputStream = AudioSystem.getAudioInputStream(file);
				framelength = audioInputStream.getFrameLength();
				audioFormat = audioInputStream.getFormat();
			} catch (UnsupportedAudioFileException e) {
				abortPlayback("Unsupported Audio File: " + e);
				return;
			} catch (IOException e) {
				abortPlayback("Error during playback: " + e);
				return;
			}
		} else {
			try {
				fileInputStream = new FileInputStream(file);
				framelength = file.length()/2;	
			} catch (IOException e) {
				System.out.println("Error: " + e);
			}

		}

		DataLine.Info dataLineInfo = new DataLine.Info(SourceDataLine.class,
				audioFormat);
		try {
			line = (SourceDataLine) AudioSystem.getLine(dataLineInfo);
			line.open(audioFormat, bufSize);
		} catch (LineUnavailableException ex) {
			abortPlayback("Unable to open the line: " + ex);
			closeStreams();
			if (line != null)
				line.close();
			return;
		}

		int frameSizeInBytes = audioFormat.getFrameSize();
		int bufferLengthInFrames = line.getBufferSize() / 8;
		int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
		byte[] data = new byte[bufferLengthInBytes];
		int numBytesRead = 0;

		line.start();
		if (image == null || zoom)
			paintAmplitude();

		if (updateFrequency)
			paintFrequency();

		long counter = 0;
		if (extension.equals("wav")) {
			try {
				audioInputStream.skip(anfang * frameSizeInBytes);
			} catch (IOException e) {
				System.out.println("Error during playback: " + e);				
			}
		} else {
			try {
				fileInputStream.skip(anfang * frameSizeInBytes);
			} catch (IOException e) {
				System.out.println("Error: " + e);
			}
		}
		while (thread != null) {

			if (extension.equals("wav")) {
				try {
					if ((numBytesRead = audioInputStream.read(data)) == -1
							|| counter > dim) {
						break;
					}
					counter += (numBytesRead / frameSizeInBytes);
					int numBytesRemaining = numBytesRead;
					int i = 0;
					while (numBytesRemaining > 0 && thread != null) {
						i++;
						numBytesRemaining -= line.write(data, numBytesRead - numBytesRemaining, numBytesRemaining);
						if (!line.isRunning())
							Thread.sleep(10);
						showProgress((int) (100 * ((double) getCurrentFramePosition() / (double) (ende-anfang))));
					}
				} catch (Exception e) {
					shutDown("Error during playback: " + e);
					break;
				}
			} else {
				try {
					if ((numBytesRead = fileInputStream.read(data)) == -1
							|| counter > dim) {
						break;
					}
					counter += (numBytesRead / frameSizeInBytes);
					int numBytesRemaining = numBytesRead;
					int i = 0;
					while (numBytesRemaining > 0 && thread != null) {
						i++;
						numBytesRemaining -= line.write(data, numBytesRead - numBytesRemaining, numBytesRemaining);
						if (!line.isRunning())
							Thread.sleep(10);
						showProgress((int) (100 * ((double) getCurrentFramePosition() / (double) (ende-anfang))));
					}
				} catch (Exception e) {
					shutDown("Error during playback: " + e);
					break;
				}
			}
		}
		if (thread != null) {
			line.drain();
		}
		showStopped();
		line.stop();
		line.close();
		line = null;
		stop();
	}

	/**
	 * @return aktuelle Position im abspielen
	 */
	private int getCurrentFramePosition() {
		if (line.isOpen()) {
			return line.getFramePosition();
		} else {
			return -1;
		}
	}

	/**
	 * @param data (byte[]) - Byte- Array zum Konvertieren in Short[]
	 * @return Daten im Short[] Format
	 */
	private short[] convertAudioFrameToShort(byte[] data) {

		short[] tdata = new short[data.length / 2];

		int j = 0;
		for (int i = 0; i < data.length - 1; i += 2) {
			short maximum = data[i + 1];
			// unteres Byte ohne Vorzeichen
			short minimum = (short) (data[i] & 0xFF);
			maximum = (short) (maximum << 8);
			minimum = (short) (minimum + maximum);
			tdata[j] = minimum;
			j++;
		}
		return tdata;
	}

	/**
	 * @param data (short [])
	 * @return Skalierte Daten in short[] Format
	 */
	private short[] scale(short[] data) {
		int h = wavePatternLabel.getHeight();
		// scale the wave

		short[] sdata = new short[data.length];
		double max = maximum(data);
		double min = minimum(data);
		double maxposition = Math.max(Math.abs(max), Math.abs(min));
		int j = 0;

		for (int i = 0; i < data.length; i++) {
			if (data[i] >= 0)
				sdata[j] = (short) (((h / 2) * ((maxposition - data[i])) / maxposition));
			else
				sdata[j] = (short) ((h * (maxposition - data[i]) / (2 * maxposition)));
			j++;

		}
		return sdata;
	}
	/**
	 * @param data [] - Double- Array zum Skalieren
	 * @return Skalierte Daten double[]
	 */
	private double[] alphaScale(double[] data) {
		int jump = 1;
		double[] sdata = new double[data.length / jump];
		double max = maximum(data);
		double min = minimum(data);
		double maxposition = Math.max(Math.abs(max), Math.abs(min));
		int j = 0;

		for (int i = 0; i < data.length; i += jump) {
			if (data[i] >= 0)
				sdata[j] = (int) (255.0 * data[i] / maxposition);
			else
				sdata[j] = -(int) (255.0 * data[i] / maxposition);
			j++;
		}
		return sdata;
	}

	/**
	 * @param data [] - Array mit allen Daten (Double)
	 * @return Maximum (Double) - Maximum der Daten
	 */
	private double maximum(double[] data) {

		double max = data[0];
		for (int i = 0; i < data.length; i++) {
			max = Math.max(max, data[i]);
		}
		return max;
	}

	/**
	 * @param data [] - Array mit allen Daten (Double)
	 * @return Minimum (Double) - Minimum der Daten
	 */
	private double minimum(double[] data) {
		double min = data[0];
		for (int i = 0; i < data.length; i++) {
			min = Math.min(min, data[i]);
		}
		return min;
	}

	/**
	 * @param data [] - Array mit allen Daten (Short)
	 * @return Maximum (Double) - Maximum der Daten
	 */
	private double maximum(short[] data) {

		double max = data[0];
		for (int i = 0; i < data.length; i++) {
			max = Math.max(max, data[i]);
		}
		return max;
	}

	/**
	 * @param data [] - Array mit allen Daten (Short)
	 * @return Minimum (Double) - Minimum der Daten
	 */
	private double minimum(short[] data) {
		double min = data[0];
		for (int i = 0; i < data.length; i++) {
			min = Math.min(min, data[i]);
		}
		return min;
	}

	/**
	 * Setzt für den LabelGlasspane den Pointer
	 * @param lgp
	 */
	public void setGlass(LabelGlassPane lgp) {
		glass = lgp;
	}

	/**
	 * Setzt für die Zoom- Funktion die Daten der Funktion zum neuzeichnen der Wellen- Darstellung
	 * @param anf
	 * @param end
	 */
	public void setZoom(int anf, int end) {
		anfangAdd = anf;
		if (anf < 0)
			anfangAdd = 0;

		dim = end;
		zoom = true;
		updateFrequency = true;
	}

	/**
	 *  Zeichnet die Wellen- Darstellung
	 */
	private void paintAmplitude() {
		width = wavePatternLabel.getWidth();
		height = wavePatternLabel.getHeight();
		if (Datei.getSelectedFile() == null)
			return;
		closeStreams();


		file = Datei.getSelectedFile();	
		extension = getExtension(file);
		framelength = 0;
		
		if (extension.equals("wav")) {
			try {
				audioInputStream = AudioSystem.getAudioInputStream(file);
				framelength = audioInputStream.getFrameLength();				
			} catch (UnsupportedAudioFileException e) {
				System.out.println("Unsupported Audio File: " + e);
				return;
			} catch (IOException e) {
				System.out.println("Error during playback: " + e);				
				return;
			}
		} else {
			try {
				fileInputStream = new FileInputStream(file);
				
				framelength = file.length()/2;	
				
			} catch (IOException e) {
				System.out.println("Error: " + e);
			}
		}

		dataparse = new byte[(int) framelength * 2];

		if (extension.equals("wav")) {
			try {
				audioInputStream.read(dataparse);
				audioInputStream.close();
				audioInputStream = AudioSystem.getAudioInputStream(file);
			} catch (UnsupportedAudioFileException e) {
				System.out
						.println("Unsupported Audio File: " + e);
			} catch (IOException e) {
				System.out
						.println("Error during wavecalculation: " + e);					
			}
		} else {
			try {
				closeStreams();
				fileInputStream = new FileInputStream(file);
				fileInputStream.read(dataparse);			
				closeStreams();
				fileInputStream = new FileInputStream(file);
			} catch (IOException e) {
				System.out.println("Error: " + e);
			}
		}
		
		amplitude = convertAudioFrameToShort(dataparse);
		scaled = scale(amplitude);

		image = new BufferedImage(Math.round(width), Math.round(height),
				BufferedImage.TYPE_3BYTE_BGR);

		graphics = image.createGraphics();

		graphics.setColor(Color.green);

		if (zoom) {
			anfangAdd *= jump;
			ende = dim * jump + anfang + anfangAdd;

			if (ende > scaled.length)
				ende = scaled.length;

			anfang += anfangAdd;
			jump = (ende - anfang) / (width);
			zoom = false;
			zoomed = true;
		} else if (!zoomed) {
			anfang = 0;
			ende = scaled.length;
			jump = scaled.length / width;
		}
		dim = (ende - anfang);
		if (jump < 1)
			jump = 1;
		for (int j = 1; j < Math.min(width, dim); j++) {
			for (int k = 0; k < jump; k++) {
				if (k == 0)
					graphics.drawLine(j - 1, scaled[anfang + k + (j - 1) * jump], j,
							scaled[anfang + k + (j - 1) * jump + 1]);
				else
					graphics.drawLine(j, scaled[anfang + k + (j - 1) * jump], j,
							scaled[anfang + k + (j - 1) * jump + 1]);

			}
			ImageIcon icon = new ImageIcon(image);
			wavePatternLabel.setIcon(icon);
		}
		scaled = null;
	}

	/**
	 * Erzeugt Frequenz- Daten durch Fast-Fourier-Trandform des Wellen-Signals
	 * Anschliessend wird das Icon für das Frequenz-Diagramm geupdated 
	 */
	private void paintFrequency() {
		zoom = false;
		updateFrequency = false;
		if (frequencyCheckBox.isSelected()) {
			int size = Integer.parseInt(fftSizeBox.getSelectedItem().toString());
			int checkpoint = 0;
			int relation;
			if (height >= size)
				relation = (height/size);
			else
				relation = 1;

			imagef = new BufferedImage(Math.round(width), Math.round(height),
					BufferedImage.TYPE_3BYTE_BGR);

			graphicsf = imagef.createGraphics();
			graphicsf.setColor(Color.green);

			while (anfang + jump * (checkpoint + overjump) < ende) {
			double[] frequency = new double[size];
			for (int i = anfang + checkpoint * jump; i < jump * checkpoint + size
						+ anfang; i++) {

					if (i > amplitude.length - 1)
						frequency[i - checkpoint * jump - anfang] = 0;
					else
						frequency[i - checkpoint * jump - anfang] = amplitude[i];

			}				

				FourierTransform fft = new FourierTransform(frequency);
				fft.transform();
				frequency = fft.getTransformedDataAsAlternate();
				frequency = alphaScale(frequency);
				int jump1 = frequency.length / height;
				if (jump1 < 1)
					jump1 = 1;


				for (int j = 1; j <= Math.min(height, frequency.length); j++) {
					for (int k = 0; k < jump1; k++) {
						int x = k + (j - 1) * jump1;
						graphicsf.setComposite(AlphaComposite.getInstance(
								AlphaComposite.SRC_OVER, (float) (frequency[x]) / 255f));
						if (x < size) {
							int loc = (1 - height) * (x - 1) / (size - 1) + (height - 1) - relation;
							graphicsf.fillRect(checkpoint, loc - relation+1, overjump, relation);
						}
					}
				}
				frequencyLabel.setIcon(new ImageIcon(imagef));
				checkpoint += overjump;
			}
		}

	}

}
