package selvomex;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JApplet;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** given a "directory" containing "maps" one can wander through a quasi 3 dimensional application
 * of morphing a set of maps. Thus the maps should be ordered either according to their approximate
 * viscosity or time and the higher maps can be accessed through a slider 
 * 
 *
 */
public class QmosViewerApplet extends JApplet implements ChangeListener{

	private static final long serialVersionUID = 7864521648438905012L;
	/**we need an instance of the viewer
	 * 
	 */
	private SelvoMex viewer;
	/**this slider shall navigate the maps in time
	 * 
	 */
	private JSlider slider;
	/**this array retrieves the slider position and give an 
	 * indication which sammonPunktMenge we have to interpolate
	 * 
	 */
	private double[] factors;
	
	/**each map is implanted as an element of the array
	 * 
	 */
	private SammonPunktmenge[] pktMengen;
	
	/** the worker is located at init because the applet starts with this one
	 * 
	 */
	public void init(){
		//this is the selvoMex
		this.viewer = new SelvoMex();
		//start the viewer without arguments and hide its own frame
		this.viewer.run(null);
		this.viewer.frame.setVisible(false);
		this.setSize(800, 600);
		//read together the maplist-file's content
		
		//location of the map list, either a file path or a url
		String map = this.getParameter("map");
		File mapfile = new File(map);
		//a linewise access to the contents
		BufferedReader read = null;
		//we will retrieve the directory corresponding to the mapfile
		String dir = null;
		try {
			//here we check if the file is available in the directory given
			//by the applet parameter
			read = new BufferedReader(new FileReader(mapfile));
			dir = new File(mapfile.getAbsoluteFile().getParent()).getPath();			
	
		} 
		//if the given string does not indicate an existing file we may
		//interpretate the string as some url and start the search online
		catch (FileNotFoundException e) {
			URL mapurl = null;
			try {
				//get the original string
				mapurl = new URL(this.getParameter("map"));
				//extract the path
				String path = mapurl.getPath();
				//split up into elements
				String[] splitted = path.split("/");
				path = "";
				//reappend the elements exept for the last one, coresponding to the filename
				for(int i = 0; i<(splitted.length-1); i++){
					path += "/" + splitted[i];
				}
				//compose the file-directory-url
				dir = mapurl.getProtocol()+"://"+mapurl.getAuthority()+path;
				System.out.println(dir);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return;
			}
			//if the mapfile is found through the file-directory-url open a reader
			//that will be feeded with "maps"-file
			try {
				read = new BufferedReader(new InputStreamReader(mapurl.openStream()));
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
		}
		//fetch the lines until we hit the end of the stream
		ArrayList<String> maps = new ArrayList<String>();
		try {
			String name;
			while((name = read.readLine()) != null){
				System.out.println(dir + "/"  + name);
				if(name.startsWith("sammon")){
					maps.add(name);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				read.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(maps.isEmpty()) {
			return;
		}
		//we retrieve as many factors as we have maps
		this.factors = new double[maps.size()];
		String[] names = new String[maps.size()];
		for(int i=0; i<maps.size(); i++){
			names[i] = maps.get(i);
		}
		//and of course as many pktmengen
		this.pktMengen = new SammonPunktmenge[maps.size()];
		//sort the filenames, so we have a boundary solved for the weight 
		//interpolation, we suppose that the highest weight has to be the 0 value, thus the viscous map
		Arrays.sort(names);
		//get the factor for and build a pktmenge into the heading factor
		this.factors[0] = 0.0;
		this.pktMengen[0] = new SammonPunktmenge();
		String config = this.getParameter("config");
		try {
			//the name is presenten in an "absolut" manner
			this.pktMengen[0].loadFile(dir + "/" + names[0]);
			if("AIBO".equals(config)) {
				this.pktMengen[0].select("ct", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[0].setColor(Color.GREEN);
				this.pktMengen[0].select("ctrv", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[0].setColor(Color.YELLOW);
				this.pktMengen[0].select("rm", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[0].setColor(Color.RED);
			}
			int i = 0;
			if("kieferklin".equals(config)) {
				this.pktMengen[i].select("", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[i].setColor(Color.BLUE);
				this.pktMengen[i].select("_new", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[i].setColor(Color.GREEN);
				this.pktMengen[i].select("m010", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[i].setColor(Color.GREEN);
				this.pktMengen[i].setShape(3);
				this.pktMengen[i].select("w010", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[i].setColor(Color.GREEN);
				this.pktMengen[i].setShape(3);
				this.pktMengen[i].select("_replay", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[i].setColor(Color.BLUE);
			}
			this.pktMengen[0].deselect();
			this.pktMengen[0].normalize();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		for(int i = 1; i<maps.size(); i++){
			//split up the name in accord to the .
			String[] parts = names[i].split("\\.");
			//we are here interested on the positition 2
			int aftercomma = Integer.parseInt(parts[2]);
			String value = "0."+parts[2];
			this.factors[i] = Double.parseDouble(value);
			//load and process the files
			this.pktMengen[i] = new SammonPunktmenge();
			try {
				this.pktMengen[i].loadFile(dir + "/" + names[i]);
				if("AIBO".equals(config))
				{
				this.pktMengen[i].select("ct", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[i].setColor(Color.GREEN);
				this.pktMengen[i].select("ctrv", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[i].setColor(Color.YELLOW);
				this.pktMengen[i].select("rm", SammonPunktmenge.SEARCH_SUBSTRING);
				this.pktMengen[i].setColor(Color.RED);
				}
				if("kieferklin".equals(config)) {
					this.pktMengen[i].select("", SammonPunktmenge.SEARCH_SUBSTRING);
					this.pktMengen[i].setColor(Color.BLUE);
					this.pktMengen[i].select("_new", SammonPunktmenge.SEARCH_SUBSTRING);
					this.pktMengen[i].setColor(Color.GREEN);
					this.pktMengen[i].select("m010", SammonPunktmenge.SEARCH_SUBSTRING);
					this.pktMengen[i].setColor(Color.GREEN);
					this.pktMengen[i].setShape(3);
					this.pktMengen[i].select("w010", SammonPunktmenge.SEARCH_SUBSTRING);
					this.pktMengen[i].setColor(Color.GREEN);
					this.pktMengen[i].setShape(3);
					this.pktMengen[i].select("_replay", SammonPunktmenge.SEARCH_SUBSTRING);
					this.pktMengen[i].setColor(Color.BLUE);
				}
				this.pktMengen[i].deselect();
				this.pktMengen[i].normalize();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		this.slider = new JSlider();
		this.slider.setMaximum(100);
		this.slider.setMinimum(0);
		this.slider.setMajorTickSpacing(10);
		this.slider.setMinorTickSpacing(1);
		this.slider.addChangeListener(this);

		this.slider.setSize(800,100);
		this.slider.setPaintLabels(true);
		this.slider.setPaintTicks(true);
		this.slider.setValue(0);

		this.slider.setBackground(Color.WHITE);
		viewer.sammonPanel.setBgColor(Color.WHITE);
		this.getContentPane().setBackground(Color.WHITE);


		viewer.punktmenge = pktMengen[0];
		this.viewer.sammonPanel.setPunktmenge(this.viewer.punktmenge);
		this.viewer.sammonPanel.display();

		this.getContentPane().setLayout(null);
		this.viewer.sammonPanel.setSize(800,520);
		this.viewer.sammonPanel.fitView();
		this.add(this.viewer.sammonPanel);
		this.add(this.slider);
		this.slider.setLocation(0, 528);
	}

	/** if the slider has been pulled, calculate the corresponding 
	 * set of coordinates according to the interpolation of the 2 neighbors of the factor
	 * 
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		//we retrieve the pulled position
		double qVal = this.slider.getValue();
		qVal = qVal / 100.;
		System.out.println(qVal);
		//now we check the hits of the factor-array with this value
		int bestFactor = 0;
		double bestDistance = 1.;
		for(int i=0; i<this.factors.length; i++){
			double currentDistance = Math.abs(this.factors[i]-qVal);
			if(currentDistance < bestDistance) {
				bestDistance = currentDistance;
				bestFactor = i;
			}
		}
		//if the factors are outside the lowest value we have to interpolate
		//heading to the virtual lowest
		if(qVal < this.factors[bestFactor]){
			int secondBestFactor = bestFactor - 1;
			this.viewer.punktmenge = this.interpolateLinear(pktMengen[bestFactor], pktMengen[secondBestFactor], 
					this.factors[bestFactor], this.factors[secondBestFactor], qVal);
		}
		//...an interpolation to the next higher
		else {
			int secondBestFactor = bestFactor + 1;
			//if we are already at the end of the factors we do not have do as
			//there is no interpolation to the next level available
			if(secondBestFactor==this.factors.length){
				this.viewer.punktmenge = this.pktMengen[bestFactor];
			}
			//otherwise we interpolate like before 
			else{
				this.viewer.punktmenge = this.interpolateLinear(pktMengen[secondBestFactor], pktMengen[bestFactor], 
						this.factors[secondBestFactor], this.factors[bestFactor], qVal);				
			}
		}
		
		this.viewer.punktmenge.normalize();
		this.viewer.sammonPanel.setPunktmenge(this.viewer.punktmenge);
		this.viewer.sammonPanel.display();
		
	}
	
	/** this clean up stuff will close the windows spawned by the code, too
	 * 
	 */
	public void stop(){
		this.viewer.stop();
	}


	/** straight forward and axiomatic interpolation of two 
	 * sets of mapped points according to there weighted factors
	 * 
	 * @param setA
	 *            first Set of coordinates
	 * @param setB
	 *            second Set of coordinates
	 * @param factorA
	 *            weighting factor for first set
	 * @param factorB
	 *            weighting factor for second set
	 * @param qVal
	 *            slider position
	 * @return interpolated set of coordinates
	 */
	private SammonPunktmenge interpolateLinear(final SammonPunktmenge setA,
			final SammonPunktmenge setB, final double factorA,
			final double factorB, final double qVal) {
		// normalize distance
		final double interpolationDistance = factorA - factorB;
		// weighting of the sets A
		final double interpolationWeightA = (qVal - factorB)
				/ interpolationDistance;
		final double interpolationWeightB = (factorA - qVal)
				/ interpolationDistance;
		System.out.println(factorA + " " + factorB + " " + qVal + " "
				+ interpolationWeightB + " " + interpolationWeightA);
		return PointTransformator.interpolateLinear(setA, setB,
				interpolationWeightA, interpolationWeightB);
	}
}
