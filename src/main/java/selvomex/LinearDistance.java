/*
 * Builds a symmetric weighted Manhattan distance matrix between items, where data holds one row
 * per feature and one column per item.
 */
package selvomex;

public class LinearDistance extends Distance {

    public LinearDistance(double[][] data, double[] weights, double[] target) throws Exception {
	// Reading data[0] assumes at least one feature row; target only supplies the item count and
	// the default names.
	if(data.length!=weights.length) 
		throw new Exception("FtsNr is inequal to NrOfWeights");
	if(data[0].length!=target.length)
		throw new Exception("FtsFrameNr is inequal to NrOfTargets");
	
	calcDist(data, weights,target);
	
	names = new String[target.length];
	for(int i=0;i<target.length;i++)
	    names[i] = target[i]+"";
    }

    public LinearDistance(double[][] data, double[] weights, double[] target,
			  String[] names) throws Exception {
	if(data.length!=weights.length) 
		throw new Exception("FtsNr is inequal to NrOfWeights");
	if(data[0].length!=target.length) 
		throw new Exception("FtsFrameNr is inequal to NrOfTargets");
	
	calcDist(data, weights, target);
	
	this.names = names;
    }
    
    private void calcDist(double[][] data, double[] weights, double[] target) {
	distField = new double[target.length][target.length];
	
	for(int i=0;i<target.length;i++) {
		System.out.println("Iter "+i);
	    // Only the upper triangle is computed and then mirrored: weights 1 and 2 with feature rows
	    // 0,3 and 1,1 give a distance of 3 between items 0 and 1.
	    for(int j=i+1;j<target.length;j++) {
		distField[i][j] = 0;
		System.out.println(target.length+" "+weights.length);
		System.out.println(data.length+" "+data[0].length);
		for(int k=0;k<weights.length;k++) {
		    distField[i][j] += weights[k]*Math.abs(data[k][i]-data[k][j]);
		}
		distField[j][i] = distField[i][j];
	    }
	    distField[i][i] = 0;
	}
    }

}
