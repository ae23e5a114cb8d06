package LabelTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * <b>Klasse HistogramFrame</b><br>
 * erzeugt ein Fenster mit einem Histogramm oder einem xy-Diagramm mit Regressionsgerade
 */

public class HistogramFrame implements HierarchyBoundsListener  {
	/**
	 * int[] scores: Eingabe
	 * 
	 * double[]  y: Wertpaare
	 * double[]: x: Wertpaare
	 * double: height: Größe des Fensters
	 * double: width
	 * double: scale: Skalierung der Balkenhöhe
	 * double: scaleY
	 * double: scaleX
	 * double maxX: maximale x-Koordinate
	 * double maxY: maximale y-Koordinate
	 * double minX: minimale x-Koordinate
	 * double minY: minimale y-Koordinate
	 * 
	 * JFrame: frame: Grafik-Fenster
	 * Graphics2D: graphics: Grafik-Objekt
	 * 
	 */
	int[] scores;
	double[] x;
	double[] y;
	double height = 600;
	double width = 800;
	double scale;
	double scaleX;
	double scaleY;
	double maxX;
	double maxY;
	double minX;
	double minY;
	JFrame frame;
	Graphics2D graphics;
	boolean histo = true;
	boolean regression = false;

	/**
	 * Konstruktor
	 * erzeugt ein JFrame, setzt den Hintergrund weiß
	 * berechnet den maximalen y-Wert
	 * Balken werden gezeichnet
	 */
	HistogramFrame(int[] scores) { // 
		histo = true;
		this.scores = scores;
		BufferedImage canvas;
		
		canvas = new BufferedImage( (int)Math.round(width), (int)Math.round(height), BufferedImage.TYPE_3BYTE_BGR );

		frame = new JFrame();
		canvas.createGraphics();
		graphics = (Graphics2D)canvas.getGraphics();

		// Hintergrund weiß
		graphics.setBackground(Color.white);
		graphics.clearRect(0,0,(int)Math.round(width), (int)Math.round(height));
		graphics.setPaint(Color.black);
		
		// maximaler y_Wert
		int max = 0;
		for (int i = 0; i <= 4; i++)
			if (scores[i] > max)
				max = scores[i];

		System.out.println(max);
		scale = (height - 100) / (max);

		if (histo) {
		drawBar(1, scores[0]);
		drawBar(2, scores[1]);
		drawBar(3, scores[2]);
		drawBar(4, scores[3]);
		drawBar(5, scores[4]);
		}

		double[] dscores = new double[scores.length];
		double[] logscores = new double[scores.length];
		for (int i=0; i<scores.length; i++) dscores[i] = scores[i];
		for (int i=0; i<scores.length; i++) { 
			if (scores[i]>1) logscores[i] = Math.log(scores[i]); 
			else logscores[i] = 0; 
			}
		Mean Mittelwert = new Mean(dscores);
		ChiTest test = new ChiTest(new Normalverteilung(Mittelwert), Mittelwert);
		System.out.println("Chi NV = "+test.getChi());
		if (histo) {
			plotNorm(Mittelwert.mean, Mittelwert.variance);
		}
		ImageIcon icon = new ImageIcon(canvas);
		frame.getContentPane().add(new JLabel(icon) );
		frame.setSize(frame.getPreferredSize());
	}
	
	/**
	 * Konstruktor
	 * erzeugt ein JFrame, setzt den Hintergrund weiß
	 * berechnet den maximalen y-Wert
	 * Balken werden gezeichnet
	 */
	public HistogramFrame(int[] scores, boolean hist) { // 
		histo = hist;
		this.scores = scores;
		BufferedImage canvas;
		
		canvas = new BufferedImage( (int)Math.round(width), (int)Math.round(height), BufferedImage.TYPE_3BYTE_BGR );

		frame = new JFrame();
		canvas.createGraphics();
		graphics = (Graphics2D)canvas.getGraphics();

		// Hintergrund weiß
		graphics.setBackground(Color.white);
		graphics.clearRect(0,0,(int)Math.round(width), (int)Math.round(height));
		graphics.setPaint(Color.black);
		
		// maximaler y_Wert
		int max = 0;
		for (int i = 0; i <= 4; i++)
			if (scores[i] > max)
				max = scores[i];

		System.out.println(max);
		scale = (height - 100) / (max);

		if (histo) {
		drawBar(1, scores[0]);
		drawBar(2, scores[1]);
		drawBar(3, scores[2]);
		drawBar(4, scores[3]);
		drawBar(5, scores[4]);
		}

		double[] dscores = new double[scores.length];
		double[] logscores = new double[scores.length];
		for (int i=0; i<scores.length; i++) dscores[i] = scores[i];
		for (int i=0; i<scores.length; i++) { 
			if (scores[i]>1) logscores[i] = Math.log(scores[i]); 
			else logscores[i] = 0; 
			}
		Mean Mittelwert = new Mean(dscores);
		ChiTest test = new ChiTest(new Normalverteilung(Mittelwert), Mittelwert);
		System.out.println("Chi NV = "+test.getChi());
		if (histo) {
			plotNorm(Mittelwert.mean, Mittelwert.variance);
		}
		ImageIcon icon = new ImageIcon(canvas);
		frame.getContentPane().add(new JLabel(icon) );
		frame.setSize(frame.getPreferredSize());
	}
	
	/**
	 * zeigt in xy-Diagramm der Wertepaare
	 *  - Achsen werden gezeichnet
	 *  - Wertepaare werden gesetzt
	 *  - Steigung (m) wird bestimmt
	 *  - Translation (b) wird bestimmt
	 *  - Gerade wird gezeichnet
	 *  - Punkte werden in Abhängigkeit von Skalierung berechnet
	 */
	public void plot2D() {
		double offsetX = 1 / scaleX;
		double offsetY = 5 / scaleY;
		
		drawLine(getScreenX(minX-offsetX), getScreenY(minY-offsetY), getScreenX(maxX+offsetX), getScreenY(minY-offsetY));
		drawLine(getScreenX(minX-offsetX), getScreenY(minY-offsetY), getScreenX(minX-offsetX), getScreenY(maxY+offsetY));
		drawLine(getScreenX(minX-offsetX), getScreenY(maxY+offsetY), getScreenX(maxX+offsetX), getScreenY(maxY+offsetY));
		drawLine(getScreenX(maxX+offsetX), getScreenY(maxY+offsetY), getScreenX(maxX+offsetX), getScreenY(minY-offsetY));			

		double sp2 = 0;
		double sp1 = 0;
		for (int i=0; i<x.length; i++) {
				sp1 += x[i];
				sp2 += y[i];
				}
		sp1 /= x.length;
		sp2 /= y.length;

		double kov = 0;
		double var = 0;
		for (int i=0; i<x.length; i++) {
				kov += ((x[i]-sp1)*(y[i]-sp2));
				var += ((x[i]-sp1)*(x[i]-sp1));
				plotPoint(x[i], y[i]);
			}
		double steigung = kov / var;
			System.out.println(steigung);
		double translation = sp2 - (steigung * sp1);
			System.out.println(translation);

		// Gerade
			double x1 = maxX+offsetX;
			double y1 = translation+((maxX+offsetX)*steigung);
			double x2 = minX-offsetX;
			double y2 = translation+((minX-offsetX)*steigung);
		if (y1 > maxY+offsetY) {
			x1 = (maxY+offsetY-translation)/steigung;
			y1 = maxY+offsetY;
		}
		if (y1 < minY-offsetY) {
			x1 = (minY-offsetY-translation)/steigung;
			y1 = minY-offsetY;
		}
		if (y2 > maxY+offsetY) {
			x2 = (maxY+offsetY-translation)/steigung;
			y2 = maxY+offsetY;
		}
		if (y2 < minY-offsetY) {
			x2 = (minY-offsetY-translation)/steigung;
			y2 = minY-offsetY;
		}
			drawLine(getScreenX(x1), getScreenY(y1), getScreenX(x2), getScreenY(y2));
			drawAxis(minX, minY-30/scaleY, maxX, minY-30/scaleY, minX, maxX, 10);
			drawAxis(minX-40/scaleX, minY, minX-40/scaleX, maxY, minY, maxY, 10);
	}
	
	public void drawAxis(double x1, double y1, double x2, double y2, double minVal, double maxVal, int steps) {
		double stepsizeX = (x2 - x1) / (steps - 1);
		double stepsizeY = (y2 - y1) / (steps - 1);
		double valStep = (maxVal - minVal) / (steps - 1);
	
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(1);
		nf.setMaximumIntegerDigits(3);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(1);
		
		for (int i=0; i<steps; i++) graphics.drawString(nf.format(minVal+(i*valStep)), (int) getScreenX(x1+(i*stepsizeX)), (int) getScreenY(y1+(i*stepsizeY)));
	}
		
	public void plotPoint(double x, double y) {
			drawLine(getScreenX(x)-5, getScreenY(y)-5, getScreenX(x)+5, getScreenY(y)+5);
			drawLine(getScreenX(x)-5, getScreenY(y)+5, getScreenX(x)+5, getScreenY(y)-5);
		}
		
	
	/**
	 * errechnet die x-Koordinaten
	 * @param x aktuelle Koordinate
	 * @return revan absolute Koordinate
	 */	
	public double getScreenX(double x) {
		double revan = (x - minX) * scaleX + 50;
		return revan;
	}
	
	/**
	 * errechnet die y-Koordinaten
	 * @param y aktuelle Koordinate
	 * @return revan absolute Koordinate
	 */	
	public double getScreenY(double y) {
		double revan = height - ((y - minY) * scaleY) - 50;
		return revan;
	}
	
	public void redraw2D() {
		BufferedImage canvas;
		
		canvas = new BufferedImage( (int)Math.round(width), (int)Math.round(height), BufferedImage.TYPE_3BYTE_BGR );
		canvas.createGraphics();
		graphics = (Graphics2D)canvas.getGraphics();

		// Hintergrund weiß
		graphics.setBackground(Color.white);
		graphics.clearRect(0,0,(int)Math.round(width), (int)Math.round(height));
		graphics.setPaint(Color.black);

	scaleX = (width - 100) / (maxX - minX);
	scaleY = (height - 100) / (maxY - minY);
	plot2D();

		ImageIcon icon = new ImageIcon(canvas);
		frame.getContentPane().removeAll();
		frame.getContentPane().add(new JLabel(icon) );
	}
	
	/**
	 * Konstruktor
	 * erzeugt JFrame
	 * berechnet Maximum und Minimum
	 * erweitert die Grenzen
	 * plotet die Wertepaare
	 * zeigt Ergebnisse in der Konsole
	 * setzt größenanpassenden Listener
	 * 
	 * @param x
	 * @param y
	 */
	public HistogramFrame(double[] x, double[] y) { // ist ein XYFrame
		histo=false;
		regression = true;
	
	this.x = x;
	this.y = y;


	frame = new JFrame();
	maxX = Double.NEGATIVE_INFINITY;
	maxY = Double.NEGATIVE_INFINITY;
	minX = Double.POSITIVE_INFINITY;
	minY = Double.POSITIVE_INFINITY;
	for (int i=0; i<x.length; i++)
		{
		if (x[i] > maxX) maxX = x[i];
		if (x[i] < minX) minX = x[i];
		}
	for (int i=0; i<y.length; i++)
		{
		if (y[i] > maxY) maxY = y[i];
		if (y[i] < minY) minY = y[i];
		}

	maxX = maxX + (0.1 * (maxX - minX));
	maxY = maxY + (0.1 * (maxY - minY));
	minX = minX + (0.1 * (minX - maxX));
	minY = minY + (0.1 * (minY - maxY));

	System.out.println("Values (Histframe):");
	for (int i=0; i<y.length; i++) 
		System.out.println(x[i]+" "+y[i]);
	System.out.println("Range:");
	System.out.println(maxX+" "+maxY);
	System.out.println(minX+" "+minY);

	this.redraw2D();
	
	frame.setSize(frame.getPreferredSize());
	frame.addComponentListener(new ComponentAdapter() {
		public void componentResized(ComponentEvent evt) {
			if (regression) {
			height = Math.round(frame.getSize().height); 
			width = Math.round(frame.getSize().width);
			frame.setSize(new Dimension((int)width, (int)height));
			System.out.println(width+" "+height);
			redraw2D();	
			frame.repaint();
			frame.validate();
			}
		}
	});
	}
	
	/**
	 * setzt gewünschte x-Grenze
	 * @param X aktuelle Grenze
	 */
	public void setMaxX(double X) {
	maxX = X;
	}
	
	/**
	 * setzt gewünschte y-Grenze
	 * @param Y aktuelle Grenze
	 */
	public void setMaxY(double Y) {
	maxY = Y;
	}
	
	/**
	 * Fenster wird sichtbar
	 */
	public void show() {
	frame.setVisible(true);
	}
	
	/**
	 * Methode zum Zeichnen der Balken
	 * @param x
	 * @param y
	 */
	private void drawBar(double x, double y) {
		drawLine((x / 6) * width - width / 16, height - (50 + y * scale), (x / 6) * width + width / 16, height - (50 + y * scale));
		drawLine((x / 6) * width - width / 16, height - 50, (x / 6) * width + width / 16, height - 50);
		drawLine((x / 6) * width + width / 16, height - 50, (x / 6) * width + width / 16, height - (50 + y * scale));
		drawLine((x / 6) * width - width / 16, height - 50, (x / 6) * width - width / 16, height - (50 + y * scale));
	}

	/**
	 * 
	 * @param x1 x-Startkoordinate
	 * @param y1 y-Startkoordinate
	 * @param x2 x-Endkoordinate
	 * @param y2 y-Endkoordinate
	 */
	private void drawLine(double x1, double y1, double x2, double y2) {
		Line2D.Double line = new Line2D.Double(x1, y1, x2, y2);
		graphics.draw(line);
	}

	/**
	 * zeichnet eine Binomialverteilung
	 * @param k
	 * @param upsample
	 */
	private void plotBino(long k, long upsample) {
		BinomialFkt fkt = new BinomialFkt((int)(k * 2 * upsample), upsample);
		double last = 0;
		double max = 0.0;
		double steps = 5 * upsample;
		for (int p = 1; p <= steps; p++) {
			double now = fkt.eval((p * 5) / steps);
			if (now > max)
				max = now;
		}
		double scale2 = (height - 100) / (max);
		for (int p = Math.round(upsample / 2); p <= Math.round(steps + upsample / 2); p++) {
			double now = fkt.eval((5 * p) / steps);
			drawLine((p -1) * width / (steps + upsample), height - (50 + last * scale2), p * width / (steps + upsample), height - (50 + now * scale2));
			last = now;
		}
	}

	/**
	 * zeichnet eine Normalverteilung
	 * @param mean
	 * @param variance
	 */
	private void plotNorm(double mean, double variance) {
		int upsample = 2;
		Normalverteilung fkt = new Normalverteilung(mean, variance);
		double last = 0.0;
		double max = 0.0;
		double steps = 5 * upsample;
		for (int p = 1; p <= steps; p++) {
			double now = fkt.eval((1.0 * p) / upsample);
			if (now > max)
				max = now;
		}
		double scale2 = (height - 100) / (max);
		for (int p = Math.round(upsample / 2); p <= Math.round(steps + (upsample / 2)); p++) {
			double now = fkt.eval((1.0 * p) / upsample);
			drawLine((p -1) * width / (steps + upsample), height - (50 + last * scale2), p * width / (steps + upsample), height - (50 + now * scale2));
			last = now;
		}
	}

	/**
	 * zeichnet Normalverteilung der logarithmischen Skalierung
	 * @param mean
	 * @param variance
	 */	
	private void plotlogNorm(double mean, double variance) {
		int upsample = 2;
		Normalverteilung fkt = new Normalverteilung(mean, variance);
		double last = 0.0;
		double max = 0.0;
		double steps = 5 * upsample;
		for (int p = 1; p <= steps; p++) {
			double now = Math.exp(fkt.eval((1.0 * p) / upsample));
			if (now > max)
				max = now;
		}
		double scale2 = (height - 100) / (max);
		for (int p = Math.round(upsample / 2); p <= Math.round(steps + (upsample / 2)); p++) {
			double now = Math.exp(fkt.eval((1.0 * p) / upsample));
			drawLine((p -1) * width / (steps + upsample), height - (50 + last * scale2), p * width / (steps + upsample), height - (50 + now * scale2));
			last = now;
		}
	}

	/**
	 * Funktionenplotter
	 * @param vals Werte, die gezeichnet werden sollen, skaliert auf ihr Maximum
	 */
	public void plot(double[] vals) {
		int steps = vals.length;
		double max = 0.0;
		for (int p = 0; p < steps; p++) {
			double now = vals[p];
			if (now > max)
				max = now;
		}
		double scale2 = (height - 100) / (max);
		double last = vals[0];
		for (int p = 1; p < steps; p++) {
			double now = vals[p];
			drawLine(
				(p -1) * width / steps,
				height - (50 + last * scale2),
				p * width / steps,
				height - (50 + now * scale2));
			last = now;
		}
	}

	/**
	 * Funktionenplotter
	 * @param vals Werte, die gezeichnet werden sollen, skaliert auf ihr Maximum
	 * @param col Farbe
	 */
	public void plot(double[] vals, Color col) {
		graphics.setPaint(col);
		plot(vals);
	}

	/**
	 * zeichnet eine senkrechte Linie bei k/n der Breite
	 * @param n
	 * @param k
	 * @param col
	 */
	public void line(int n, int k, Color col) {
		graphics.setPaint(col);
		drawLine(k * width / n, 0, k * width / n, height);
	}

	/**
	 * gewünschter Titel wird gesetzt
	 * @param text vergebener Text
	 */
	public void setTitle(String text) {
		frame.setTitle(text);
	}
	public void move(int x, int y) {
		frame.setLocation(x, y);
	}

	/**
	 * gibt die Größe des Fensters aus
	 */
	public void ancestorMoved(HierarchyEvent e) {
	
		System.out.println(width + " " + height);
	}

	public void ancestorResized(HierarchyEvent e) {
	}
	}
