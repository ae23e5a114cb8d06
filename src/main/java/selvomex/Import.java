/*
 * Colors and selects the points of a Sammon map by a number that a table holds for each point's
 * user name. It then fits a linear regression of those numbers on the points' x and y. Without
 * input, colors follow each value's rank among the distinct values of the visible points. With
 * input, the user picks an exponent, a minimum and a maximum in dialogs, and colors follow the raw
 * value. userNameFromStar derives the table key from a point name.
 */
package selvomex;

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

	/**
	 * Colors the visible points by the value the table holds for their user
	 * name, selects them and returns the regression of the values on the
	 * point coordinates.
	 *
	 * @return text describing the regression, or an empty string on error
	 */
	static String setAge(SammonPunktmenge sammon, Hashtable table, boolean input) {



		String out = "";
		try {
			java.util.Enumeration ages;
			ages = table.elements();
			double exponent;
			ArrayList<Double> xCoords = new ArrayList();
			ArrayList<Double> yCoords = new ArrayList();
			ArrayList<Double> zCoords = new ArrayList();
			ArrayList<Double> tdat = new ArrayList();
			System.out.println("Importing Hashtable ...");

			double min = 2147399999;
			double max = -2147399999;
			exponent = 1;
			ArrayList<Double> distinctValues = new ArrayList();

			if (input) {
				// If a dialog is cancelled it returns null, parseDouble throws, and the outer
				// catch makes the method return an empty string.
				exponent = Double.parseDouble((String) JOptionPane.showInputDialog(null, "Skalierungsfaktor:", "Gesamt Bewertung", JOptionPane.PLAIN_MESSAGE, null, new String[]{"0.25", "0.33", "0.5", "1", "2", "3", "4", "5"}, "3"));
			}



			int all = sammon.getNumberOfPoints();


			// Only visible points whose user name has a number in the table contribute; a missing
			// entry unboxes null and the empty catch skips it.
			if (!input) {

				for (int i = 0; i < all; i++) {
					SammonPunkt star = sammon.indexAt(i);

					String username = userNameFromStar(star.getName());

					if (!star.isHidden()) {
						try {
							double cur = (Double) table.get(username);

							boolean found = false;

							for (Double d : distinctValues) {
								if (d == cur && !found) {
									found = true;
								}
							}

							if (!found) {
								distinctValues.add(new Double(cur));
								System.out.println(cur);
							}
						} catch (Exception ez) {
						}
					}
				}
			} else {


				// In this branch every table value counts, whether its point is visible or not.
				while (ages.hasMoreElements()) {
					double cur = (Double) ages.nextElement();
					max = cur > max ? cur : max;
					min = cur < min ? cur : min;

					boolean found = false;

					for (Double d : distinctValues) {
						if (d == cur && !found) {
							found = true;
						}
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


			if (input) {
				min = Double.parseDouble((String) JOptionPane.showInputDialog(null, "Minumum:", "Gesamt Bewertung", JOptionPane.PLAIN_MESSAGE, null, new String[]{"0", "3", "6", "9", "12", "15"}, "6"));
				max = Double.parseDouble((String) JOptionPane.showInputDialog(null, "Maximum:", "Gesamt Bewertung", JOptionPane.PLAIN_MESSAGE, null, new String[]{"0", "3", "6", "9", "12", "15", "18"}, "18"));
			}


			double range = max - min;

			if (!input) {
				// In rank mode the scale runs from 0 to the number of distinct values minus one.
				range = values.length - 1;
				min = 0;
			}

			System.out.println("Anzeige " + min + " " + max + " " + range + " " + distinctValues.size());


			ArrayList<SammonPunkt> list = new ArrayList();
			for (int i = 0; i < all; i++) {
				SammonPunkt star = sammon.indexAt(i);
				String username = userNameFromStar(star.getName());
				if (!star.isHidden()) {
					try {
						double age = (Double) table.get(username);					

						if (!input) {
							int loc = 0;
							// The last sorted value not above age is its own entry, so loc is its
							// rank: for values 2, 5 and 9, an age of 5 gives 1.
							for (int ii = 0; ii < values.length; ii++) {
								if (age >= values[ii]) {
									loc = ii;
								}
							}
							age = loc;
						}

						// For example, rank 1 of range 2 with exponent 1 gives 127, a mid
						// blue-green. With a single distinct value the range is 0 and the NaN
						// casts to 0. A value outside the chosen min and max yields a component
						// beyond 0..255, so Color throws and that point is left out of the
						// selection and the regression.
						int age255 = (int) (Math.pow(age - min, exponent) / Math.pow(range, exponent) * 255);
						
						star.setColor(new Color(0, 255 - age255, age255));
						// The normalised value becomes the depth only for points still at z 0.
						if (star.z == 0) {
							star.z = range == 0 ? 0 : (float) ((age - min) / range);
						}
						list.add(star);
						tdat.add(new Double(age));
						xCoords.add(new Double(star.getX()));
						yCoords.add(new Double(star.getY()));
						zCoords.add(new Double(star.getZ()));
					} catch (Exception ez) {

					}
				}
			}


			ArrayList<double[]> xData = new ArrayList();
			xData.add(Utils.arrayListToDouble(xCoords));
			xData.add(Utils.arrayListToDouble(yCoords));

			Regression reg = new Regression(Utils.arrayListToDoubleArray(xData), Utils.arrayListToDouble(tdat));
			reg.linear();

			out = "Regression concerning Coordinates: " + reg.getSampleR();
			sammon.select(list);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Splits the name at dots and returns the last field containing "list",
	 * without its first four characters.
	 * @param name
	 * @return the user name, or null if no field contains "list"
	 */
	static public String userNameFromStar(String name) {
		// For a.listbob.b the fields are a, listbob and b, and the result is bob; a later matching
		// field overrides an earlier one.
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
