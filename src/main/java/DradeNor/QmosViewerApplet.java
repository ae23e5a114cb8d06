/*
 * Builds an applet that blends Sammon point maps with a slider. init reads a list of map file
 * names from a local path or URL given by the "map" parameter and keeps the lines starting with
 * "sammon". Each map is loaded from the list's directory, styled by the "config" parameter, and
 * stored with a factor taken from its file name. Moving the slider calls stateChanged, which picks
 * the stored map whose factor is nearest the slider position and blends it with its array
 * neighbour through interpolateLinear before handing the result to the viewer's panel.
 */
package DradeNor;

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

/**
 Klasse, die den Quasi-Morph-Viewer (QMOS) in Form
 eines Applets in Webseiten integriert
 */
public class QmosViewerApplet extends JApplet implements ChangeListener {

	/**
	 Viewer, der die Karten darstellt
	 */
	private SelvoMex viewer;

	/**
	 Schieber
	 */
	private JSlider slider;

	/**
	 Faktoren der einzelnen Karten
	 */
	private double[] factors;

	/**
	 Punktmengen der einzelnen Faktoren
	 */
	private SammonPunktmenge[] pktMengen;

	private static final long serialVersionUID = 7864521648438905012L;

	@Override
	public void init() {

		viewer = new SelvoMex();
		// The viewer's own frame is hidden; only its sammonPanel is shown, inside the applet
		// below.
		viewer.run(null);		
		viewer.frame.setVisible(false);
		setSize(800, 600);

		String map = getParameter("map");
		// The parameter is first tried as a local file; a FileNotFoundException falls through to
		// URL access.
		File mapfile = new File(map);
		BufferedReader read = null;
		String dir = null;
		try {
			read = new BufferedReader(new FileReader(mapfile));
			// Map names in the list are resolved against this directory, the list file's parent.
			dir = new File(mapfile.getAbsoluteFile().getParent()).getPath();

		}
		// if file not found, assume URL access
		catch (FileNotFoundException e) {
			URL mapurl = null;
			try {
				mapurl = new URL(getParameter("map"));
				String path = mapurl.getPath();
				String[] splitted = path.split("/");
				path = "";
				// Keeps every path segment but the last, so the directory part of the URL remains.
				for (int i = 0; i < splitted.length - 1; i++) {
					path += "/" + splitted[i];
				}
				dir = mapurl.getProtocol() + "://" + mapurl.getAuthority() + path;
				System.out.println(dir);

			}
			catch (MalformedURLException e1) {
				e1.printStackTrace();
				return;
			}
			try {
				read = new BufferedReader(new InputStreamReader(mapurl.openStream()));
			}
			catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
		}

		ArrayList<String> maps = new ArrayList<String>();
		try {
			String name;
			while ((name = read.readLine()) != null) {
				System.out.println(dir + "/" + name);
				// Only lines starting with "sammon" count as maps; others are printed but ignored.
				if (name.startsWith("sammon")) {
					maps.add(name);
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				read.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (maps.isEmpty()) {
			// With no maps, init returns before the slider and panel are added, so the applet
			// stays empty.
			return;
		}

		factors = new double[maps.size()];
		String[] names = new String[maps.size()];
		for (int i = 0; i < maps.size(); i++) {
			names[i] = maps.get(i);
		}

		pktMengen = new SammonPunktmenge[maps.size()];

		// Sorting fixes which file gets factor 0 and which maps are array neighbours, and
		// stateChanged blends only array neighbours.
		Arrays.sort(names);

		// index 0, factor 0
		factors[0] = 0;
		pktMengen[0] = new SammonPunktmenge();
		
		String config = getParameter("config");
		if (config == null) {
			config = "";
		}
		try {
			pktMengen[0].loadFile(dir + "/" + names[0]);
			if (config.equals("AIBO")) {
				pktMengen[0].select("ct", 1);
				pktMengen[0].setColor(Color.GREEN);
				pktMengen[0].select("ctrv", 1);
				pktMengen[0].setColor(Color.YELLOW);
				pktMengen[0].select("rm", 1);
				pktMengen[0].setColor(Color.RED);
			}
			int i = 0;
			if (config.equals("kieferklin")) {		
				pktMengen[i].select("", 1);
				pktMengen[i].setColor(Color.BLUE);
				pktMengen[i].select("_new", 1);
				pktMengen[i].setColor(Color.GREEN);
				pktMengen[i].select("m010", 1);
				pktMengen[i].setColor(Color.GREEN);
				pktMengen[i].setShape(3);
				pktMengen[i].select("w010", 1);
				pktMengen[i].setColor(Color.GREEN);
				pktMengen[i].setShape(3);				
				pktMengen[i].select("_replay", 1);
				pktMengen[i].setColor(Color.BLUE);
							}
			// Each set is deselected and normalized before use, and again after each blend in
			// stateChanged.
			pktMengen[0].deselect();
			pktMengen[0].normalize();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// nun weitere Karten einlesen
		for (int i = 1; i < maps.size(); i++) {
			// The third dot-separated part of the name gives the decimal digits of the factor: a
			// part "25" yields "0.25", so factor 0.25.
			String[] parts = names[i].split("\\.");
			// Nachkommastellen des Faktors aus dem Dateinamen
			int aftercomma = Integer.parseInt(parts[2]);
			String value = "0." + parts[2];
			factors[i] = Double.parseDouble(value);

			pktMengen[i] = new SammonPunktmenge();
			try {
				pktMengen[i].loadFile(dir + "/" + names[i]);
				if (config.equals("AIBO")) {
					pktMengen[i].select("ct", 1);
					pktMengen[i].setColor(Color.GREEN);
					pktMengen[i].select("ctrv", 1);
					pktMengen[i].setColor(Color.YELLOW);
					pktMengen[i].select("rm", 1);
					pktMengen[i].setColor(Color.RED);
				}
				if (config.equals("kieferklin")) {		
					pktMengen[i].select("", 1);
					pktMengen[i].setColor(Color.BLUE);
					pktMengen[i].select("_new", 1);
					pktMengen[i].setColor(Color.GREEN);
					pktMengen[i].select("m010", 1);
					pktMengen[i].setColor(Color.GREEN);
					pktMengen[i].setShape(3);
					pktMengen[i].select("w010", 1);
					pktMengen[i].setColor(Color.GREEN);
					pktMengen[i].setShape(3);					
					pktMengen[i].select("_replay", 1);
					pktMengen[i].setColor(Color.BLUE);
								}
				pktMengen[i].deselect();
				pktMengen[i].normalize();

			}
			catch (IOException e) {
				// A map that fails to load stays in the array as an empty SammonPunktmenge.
				e.printStackTrace();
			}
		}

		slider = new JSlider();
		slider.setMaximum(100);
		slider.setMinimum(0);
		slider.setMajorTickSpacing(10);
		slider.setMinorTickSpacing(1);
		slider.addChangeListener(this);
		slider.setSize(800, 100);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		// A new JSlider starts at 50, so this call fires stateChanged once while init is still
		// running.
		slider.setValue(0);
		slider.setBackground(Color.WHITE);
		viewer.sammonPanel.setBgColor(Color.WHITE);
		getContentPane().setBackground(Color.WHITE);

		viewer.punktmenge = pktMengen[0];
		viewer.sammonPanel.setPunktmenge(viewer.punktmenge);
		viewer.sammonPanel.display();

		// With no layout manager, the explicit sizes and locations set below alone place the panel
		// and slider.
		getContentPane().setLayout(null);
		viewer.sammonPanel.setSize(800, 520);
		add(viewer.sammonPanel);
		add(slider);
		slider.setLocation(0, 528);
	}

	/**
	 * Example with factors {0, 0.25, 0.5}: slider 30 gives qVal 0.3 and distances 0.3, 0.05, 0.2,
	 * so index 1 is nearest. Because 0.3 ≥ 0.25, it is blended with index 2. At slider 100, index
	 * 2 wins and index 3 equals the length, so map 2 is shown unchanged.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// find best maps for interpolation
		double qVal = slider.getValue() / 100.0;
		System.out.println(qVal);
		double bestDistance = 1;
		int bestFactor = 0;
		for (int i = 0; i < factors.length; i++) {
			double currentDistance = Math.abs(factors[i] - qVal);
			if (currentDistance < bestDistance) {
				bestDistance = currentDistance;
				bestFactor = i;
			}
		}
		// If qVal lies below the nearest factor, the lower neighbour is used; otherwise the upper
		// one.
		if (qVal < factors[bestFactor]) {
			int secondBestFactor = bestFactor - 1;
			viewer.punktmenge = interpolateLinear(pktMengen[bestFactor],
					pktMengen[secondBestFactor], factors[bestFactor],
					factors[secondBestFactor], qVal);
		}
		else {
			int secondBestFactor = bestFactor + 1;
			if (secondBestFactor == factors.length) {
				// if we have max
				viewer.punktmenge = pktMengen[bestFactor];
			}
			else {
				viewer.punktmenge = interpolateLinear(pktMengen[secondBestFactor],
						pktMengen[bestFactor], factors[secondBestFactor],
						factors[bestFactor], qVal);
			}
		}
		// put out
		viewer.punktmenge.normalize();
		viewer.sammonPanel.setPunktmenge(viewer.punktmenge);
		viewer.sammonPanel.display();
	}

	/**
	 * Weights are linear in qVal. With factorA 0.5, factorB 0.25 and qVal 0.3, the distance is
	 * 0.25, the B weight is 0.05/0.25 = 0.2 and the A weight is 0.2/0.25 = 0.8. The two weights
	 * always sum to 1.
	 */
	private SammonPunktmenge interpolateLinear(SammonPunktmenge pointsA,
			SammonPunktmenge pointsB, double factorA, double factorB, double qVal) {
		double interpolationDistance = factorA - factorB;
		double interpolationWeightB = (qVal - factorB) / interpolationDistance;
		double interpolationWeightA = (factorA - qVal) / interpolationDistance;
		System.out.println(factorA + " " + factorB + " " + qVal + " "
				+ interpolationWeightA + " " + interpolationWeightB);
		return PointTransformator.interpolateLinear(pointsA, pointsB,
				interpolationWeightB, interpolationWeightA);
	}

	// Program stoppen
	@Override
	public void stop() {
		// Stopping the applet stops the viewer it started in init.
		viewer.stop();
	}

}
