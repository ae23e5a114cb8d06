/*
 * Colors the visible points of a SammonPunktmenge by a value per user looked up in a table, then
 * fits a linear regression of those values on the points' x and y. setAge runs in one of two
 * modes. With input set, dialogs ask for an exponent and a min/max range. Without it, each value
 * is replaced by its rank among the distinct values found on visible points. userNameFromStar maps
 * point names to table keys. The colored points become the selection, and the regression's sample
 * R comes back as text, or as an empty string on any failure.
 */
package DradeNor;

import flanagan.analysis.Regression;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JOptionPane;

import peaks.Utils;

public abstract class Import {	
	static String setAge(SammonPunktmenge sammon, Hashtable table, boolean input)
	{
		String out = "";
		
		try{	
			System.out.println("Importing Hashtable ...");
			Enumeration ages = table.elements();
			
			ArrayList<Double> xvals = new ArrayList<Double>();
			ArrayList<Double> yvals = new ArrayList<Double>();
			ArrayList<Double> zvals = new ArrayList<Double>();
			ArrayList<Double> tvals = new ArrayList<Double>();
			double min = 2.147399999E09;
			double max = -2.147399999E09;
			double val = 1.0;
			ArrayList<Double> distinctValues = new ArrayList<Double>();

			// val is the exponent used in the color formula; 1 keeps the mapping linear.
			// Cancelling a dialog makes parseDouble throw, which ends the method with an empty
			// result.
			if (input) {
				val = Double.parseDouble((String) JOptionPane.showInputDialog (null, "Skalierungsfaktor:", "Gesamt Bewertung", -1, null, new String[] {"0.25", "0.33", "0.5", "1", "2", "3", "4", "5"}, "3"));	
			}

			int all = sammon.getNumberOfPoints();

			// Rank mode collects distinct values only from visible points that have an entry. A
			// missing entry throws while unboxing, or in Hashtable.get when the name is null, and
			// that point is skipped.
			if (!input) {
				for (int i = 0; i < all; i++) {
					SammonPunkt star = sammon.indexAt(i);

					String username = userNameFromStar(star.getName());

					if (!star.isHidden()) {

						try {
							double cur = (Double) table.get(username);							
							boolean found = false;
							
							for (Iterator iterator = distinctValues.iterator(); iterator.hasNext();) {
								Double d = (Double) iterator.next();
								if ((d.doubleValue() == cur) && (!found))
									found = true;
							}
							
							if (!found) {
								distinctValues.add(new Double(cur));
								System.out.println(cur);
							}							
						} catch (Exception e) {continue;}
					}				
				}
			}  
			else {
				// Input mode scans every table value, not only the visible points. The dialogs
				// below then replace the min and max found here.
				while (ages.hasMoreElements()) {
					double cur = ((Double)ages.nextElement()).doubleValue();
					max = (cur > max) ?  cur : max;
					min = (cur < min) ?  cur : min;
					boolean found = false;
					
					for (Iterator iterator = distinctValues.iterator(); iterator.hasNext();) {
						Double d = (Double) iterator.next();
						if ((d.doubleValue() == cur) && (!found))
							found = true;
					}
					
					if (!found) {
						distinctValues.add(new Double(cur));
						System.out.println(cur);
					}					
				}	
			}

			double[] values = null;
			if (!input) { 
				values = Utils.arrayListToDouble(distinctValues);
				Arrays.sort(values);
			}

			if (input)
			{
				min = Double.parseDouble((String) JOptionPane.showInputDialog (null, "Minumum:", "Gesamt Bewertung", -1, null, new String[] {"0", "3", "6", "9", "12", "15"}, "6"));
				max = Double.parseDouble((String) JOptionPane.showInputDialog (null, "Maximum:", "Gesamt Bewertung", -1, null, new String[] {"0", "3", "6", "9", "12", "15", "18"}, "18"));
			}	

			double range = max - min;
			if (!input) {
				// Ranks run from 0 to n-1, so the range is n-1. For example, the distinct values
				// {2.0, 5.0, 9.0} give ranks 0, 1 and 2 and a range of 2. With one distinct value
				// the ratio is 0/0, the cast gives 0, and every point turns green.
				range = values.length - 1;
				min = 0.0;
			}
			System.out.println("Anzeige " + min + " " + max + " " + range + " " + distinctValues.size());
			ArrayList<SammonPunkt> list = new ArrayList<SammonPunkt>();

			for (int i = 0; i < all; i++) {
				SammonPunkt star = sammon.indexAt(i);

				String username = userNameFromStar(star.getName());

				if (!star.isHidden()) {

					try {
						double age = (Double) table.get(username);							

						if (!input) {
							// replace the value by its rank among the distinct values
							int loc = 0;
							// values is sorted ascending and holds age itself, so the last index
							// not above age is exactly its rank.
							for (int ii = 0; ii < values.length; ii++)
								if (age >= values[ii])
									loc = ii;
							age = loc;
						}
							
						// Maps a value to 0..255 with exponent val. For example, min 6, max 18,
						// val 1 and age 12 give 6/12*255 = 127, so the color is (0,128,127),
						// between green at min and blue at max. A value outside min..max yields a
						// component outside 0..255, the Color constructor throws, and that point
						// is skipped.
						int age255 =(int) ((Math.pow((age - min), val) / Math.pow(range, val)) * 255);								

						star.setColor(new Color( 0, 255 - age255, age255));

						// Only points without a z yet get the normalized value as their depth, so
						// existing z coordinates stay.
						if (star.z == 0.0f)
							star.z = range == 0 ? 0 : (float)((age - min) / range);
						list.add(star);	

						tvals.add(new Double(age));
						xvals.add(new Double(star.getX()));
						yvals.add(new Double(star.getY()));
						zvals.add(new Double(star.getZ()));					
					} catch (Exception e) {continue;}
				}			
			}

			ArrayList<double[]> xData = new ArrayList<double[]>();
			xData.add(Utils.arrayListToDouble(xvals));
			xData.add(Utils.arrayListToDouble(yvals));
			// The two predictors are x and y, and the response is the value used for coloring (the
			// rank in rank mode).
			Regression reg = new Regression(Utils.arrayListToDoubleArray(xData),Utils.arrayListToDouble(tvals));
			reg.linear();
			out = "Regression concerning Coordinates: " + reg.getSampleR();
			// The selection becomes exactly the points that were colored.
			sammon.select(list);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return out;		
	}	
	
	/**
	 * Splits the name at dots and takes the last field that contains "list", minus its first four
	 * characters; for example "a.listbob.c" gives "bob". The result is null when no field contains
	 * "list".
	 */
	public static String userNameFromStar(String name) {
		String[] fields = name.split("\\.");
		
		String username = null;
		
		for (int j = 0; j < fields.length; j++) {
			if (fields[j].indexOf("list") != -1) {
				username = fields[j].substring(4);				
			}			
		}
		
		return username;
	}
}
