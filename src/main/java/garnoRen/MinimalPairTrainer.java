/*
 * Shows a title, a slider and three recorder panels: reference recordings bottom left and bottom
 * right, and a centre panel in the middle row that calls back when its recording stops. On that
 * callback, each of the three captured byte streams becomes a list of 12-value spectral feature
 * vectors. Left and right are each aligned against the centre by dynamic time warping, and the
 * ratio of the two costs sets the slider. The recorder panels are built on the Swing event thread
 * through invokeAndWait.
 */
package garnoRen;

import flanagan.math.FourierTransform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import voiceTest.AudioRecorderPanel;

public class MinimalPairTrainer extends TrainerPanel implements CallBackable {
	
	AudioRecorderPanel panelLeft, panelRight, panelCenter;
	/**
	 * myPanel and caller alias this so that the anonymous Runnable in createPanels can reach the
	 * trainer.
	 */
	JPanel myPanel=this;
	JLabel jLabel1;
	CallBackable caller=this;
	JSlider slider;

	public MinimalPairTrainer() {
		super();

		// The sums of the fixed widths and heights, 740 by 598, become the preferred size.
		int col1 = 320, col2 = 100, col3 = 320;
		int row1 = 92, row2 = 406, row3 = 100;

		GridBagLayout thisLayout = new GridBagLayout();
		thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.1 };
		thisLayout.rowHeights = new int[] { row1, row2, row3 };
		thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.1 };
		thisLayout.columnWidths = new int[] { col1, col2, col3 };
		int x = col1 + col2 + col3;
		int y = row1 + row2 + row3;
		Dimension thisDimension = new Dimension(x, y);

		this.setLayout(thisLayout);
		jLabel1 = new JLabel();
		slider = new JSlider();
		Dimension sliderDim = new Dimension(440, 20);
		slider.setSize(sliderDim);
		slider.setPreferredSize(sliderDim);
		slider.setMaximum(100);
		slider.setMinimum(0);
		// Starts at the midpoint of 0..100, before any comparison has run.
		slider.setValue(50);

		slider.setBackground(Color.WHITE);
		this.add(jLabel1, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(slider, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(50, 0, 0, 0), 0, 0));

		jLabel1.setText("Minimal Pair Trainer");
		jLabel1.setFont(new java.awt.Font("dialog", java.awt.Font.BOLD, 30));
		setPreferredSize(thisDimension);

		this.setBackground(Color.WHITE);

		// Create the recorder panels
		try {
			// A failure here is only printed, so the trainer is still returned, possibly without
			// some recorder panels.
			createPanels();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the trainer in a window; it is built here, off the event thread, since its
	 * constructor waits for the event thread to add the recorder panels.
	 */
	public static void main(String[] args) {
		MinimalPairTrainer trainer = new MinimalPairTrainer();
		javax.swing.JFrame frame = new javax.swing.JFrame("Minimal Pair Trainer");
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.add(trainer);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Blocks until the event thread has built and added the panels, so the panel fields are set
	 * when the constructor returns.
	 */
	private void createPanels() throws InterruptedException, InvocationTargetException{
		Runnable task = new Runnable() {
			public void run() {
				panelLeft = new AudioRecorderPanel();

				panelLeft.setBackground(Color.WHITE);
				myPanel.add(panelLeft, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 20), 0, 0));


				panelRight = new AudioRecorderPanel();

				panelRight.setBackground(Color.WHITE);
				myPanel.add(panelRight, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 20), 0, 0));

				// Only the centre panel reports back. Left and right are plain recorders whose
				// captures are read when the centre recording stops.
				panelCenter = new CallBackAudioRecorderPanel(caller);

				panelCenter.setBackground(Color.WHITE);
				myPanel.add(panelCenter, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 20), 0, 0));
				

				myPanel.revalidate();
				myPanel.repaint();
			}
		};
		SwingUtilities.invokeAndWait(task);
	}

	@Override
	public void callBackMethod() {
		System.out.println("CallBackEvent");
		
		// All three captures are read at the moment the centre recording stops, so the left and
		// right recordings should already be made.
		byte[] audio1=panelLeft.capture.stream().toByteArray();
		byte[] audio2=panelRight.capture.stream().toByteArray();
		byte[] audio3=panelCenter.capture.stream().toByteArray();
		
		ArrayList comp1=this.computeMFCCs(audio1);
		ArrayList comp2=this.computeMFCCs(audio2);
		ArrayList comp3=this.computeMFCCs(audio3);
		
		
		TimeWarper warp1=new TimeWarper(comp1, comp3);
		TimeWarper warp2=new TimeWarper(comp2, comp3);
		
		// Left cost over right cost, so a value below 1 means the centre recording is closer to
		// the left one. An empty feature list gives infinite cost.
		double fraction=warp1.getMinimalCost()/warp2.getMinimalCost();
		
		
		// Maps 0.5 to 0, 1.0 to 50 and 1.5 to 100. Anything further out is clamped; for example,
		// 2.0 gives 150 and then 100.
		int sliderpos=(int)((fraction-0.5)*100.0);
		if(sliderpos>100){
			sliderpos=100;
		}
		if(sliderpos<0){
			sliderpos=0;
		}
		
		slider.setValue(sliderpos);
		
		
		
		System.out.println("Cost Left: "+warp1.getMinimalCost());
		System.out.println("Cost Right: "+warp2.getMinimalCost());
	}
	
	/**
	 * Offsets start at 256 and step by 320 bytes. Each frame reads the 512 bytes from offset minus
	 * 256, so the first covers bytes 0..511 and the next 320..831. Audio of 512 bytes or fewer
	 * yields an empty list.
	 */
	private ArrayList<SymetricCostDoubleVector> computeMFCCs(byte[] audio){
		ArrayList<SymetricCostDoubleVector> comp=new ArrayList<SymetricCostDoubleVector>();
		
		for (int i=256;i<audio.length-256;i+=320){
			double[] featureVector=this.computeMFCC(audio, i);
			
			comp.add(new SymetricCostDoubleVector(featureVector));
		}
		
		return comp;
		
	}
	
	private double[] computeMFCC(byte[] audio,int i){
		double[] featureVector=new double[12];
		
		
		double[] frequency = new double[256];
		for(int j=0;j<256;j++){
			// The odd byte is passed as upper and the even byte as lower, so samples are read as
			// little-endian signed 16-bit values.
			frequency[j]=convertTwoBytesToShort(audio[i+j*2-256+1], audio[i+j*2-256]);
		}
		
		FourierTransform fft=new FourierTransform(frequency);
		fft.transform();
		
		frequency = fft.getTransformedDataAsAlternate();
		
		
		// Twelve bands, each given as a centre index and half-width into the transformed array,
		// with the bands widening toward higher indices.
		featureVector[0]=window(frequency,12,6);
		featureVector[1]=window(frequency,18,6);
		featureVector[2]=window(frequency,24,6);
		featureVector[3]=window(frequency,36,6);
		featureVector[4]=window(frequency,42,6);
		featureVector[5]=window(frequency,52,10);
		featureVector[6]=window(frequency,64,12);
		featureVector[7]=window(frequency,74,16);
		featureVector[8]=window(frequency,90,16);
		featureVector[9]=window(frequency,110,30);
		featureVector[10]=window(frequency,150,30);
		featureVector[11]=window(frequency,180,30);
		
	
		return featureVector;
	}
	
	/**
	 * Weights fall linearly from 1 at mitte toward 0 at the edges, stepping by 2 and reading
	 * array[i+1]. For mitte 12 and breite 6, i runs 6, 8, 10, 12, 14, 16 with weights 0, 1/3, 2/3,
	 * 1, 2/3, 1/3 on entries 7, 9, 11, 13, 15, 17.
	 */
	private double window (double[] array,int mitte, int breite){
		double revan=0;
		for (int i=mitte-breite;i<mitte+breite;i+=2){
			double curPref=0;
			if(i>mitte){
				curPref=(1-((double)(i-mitte)/breite));
			}
			else{
				curPref=(1-((double)(mitte-i)/breite));
			}
			revan+=(curPref*array[i+1]);
		}
		
		return revan;
		
	}
	
	/**
	 * upper is sign-extended before the shift and lower is masked to 0..255. For example, upper -1
	 * and lower 0x10 give -256 + 16 = -240.
	 */
	private short convertTwoBytesToShort(byte upper, byte lower){
		short highPart= upper;
		short value=(short) (lower & 0xFF);
		highPart=(short) (highPart<<8);
		value=(short) (value+highPart);
		return value;
	}

}
