/*
 * Holds a square distance table with one name per row. toString writes the count, then one name
 * per line, then each row of the table separated by tabs.
 */
package DradeNor;

/**
 * Klasse die eine Distanztabelle realisiert. Die Distanzen für verschiedene Datenbeispiele werden so abgespeichert,
 * dass sie vom Sammon verwendet werden können.
 * 
 */
public abstract class Distance {

	protected double[][] distField;

	protected String names[];

	
	public String toString() {
		String str = "";
		
		str += names.length + "\n";
		for (int i = 0; i < names.length; i++) {
			str += names[i] + "\n";
		}
		
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < names.length-1; j++) 
				str += distField[i][j] + "\t";
			// The last column is written on its own so that no row ends with a tab.
			str += distField[i][names.length-1];
			
			str += "\n";
		}
		
		return str;
	}
	
}
