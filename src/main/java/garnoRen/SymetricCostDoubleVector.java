/*
 * Wraps a feature vector whose compareTo returns a distance, not an ordering: the Euclidean
 * distance divided by 10000, rounded to an int.
 */
package garnoRen;

public class SymetricCostDoubleVector implements Comparable<SymetricCostDoubleVector> {
	
	double[] vector;
	
	public SymetricCostDoubleVector(double[] vector){
		this.vector=vector;
	}

	@Override
	public int compareTo(SymetricCostDoubleVector other) {
		double cost=0;
		for (int i=0; i<vector.length;i++){
			cost+=Math.pow(vector[i]-other.vector[i], 2);
		}
		cost=Math.sqrt(cost);
		
		cost=cost/10000;
		
		return (int)Math.round(cost);
	}

}
