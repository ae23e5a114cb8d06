/*
 * Abstract holder of a square distance matrix and its item names; toString writes the count, one
 * name per line, then tab-separated rows.
 */
package selvomex;

public abstract class Distance {
    protected double[][] distField;
    protected String[] names;
    
	public String toString() {
		String str = "";
	
		str += names.length+"\n";
		for(int i=0;i<names.length;i++)
			str += names[i]+"\n";
		for(int i=0;i<names.length;i++) {
			for(int j = 0;j<names.length-1;j++) {
				str += distField[i][j]+"\t";
			}
			str += distField[i][names.length-1];
			str += "\n";
		}
		return str;
	}
}
