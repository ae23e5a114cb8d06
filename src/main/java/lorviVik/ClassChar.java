/*
 * Holds one class's statistics: a mean matrix, a covariance matrix, an optional inverse
 * covariance, a weight and a label, and can be serialized. The inverse can be passed in or built
 * later by sqrtDiagMatrix, which inverts the covariance with the weka matrix package and then
 * zeroes everything off the diagonal.
 */
package lorviVik;

import java.io.Serializable;

/**
 * class container for class characteristics
 * 
 */
public class ClassChar implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Matrix kova;
    private Matrix ikova;
    private Matrix mean;
    private float weight;
    private String label;
    
    ClassChar() {
    	kova = null;
        ikova = null;
        mean = null;
        label = null;
    }
    
    /**
     * The label stays null until setLabel is called.
     */
    ClassChar(Matrix mean, Matrix kova, Matrix ikova, float weight) {
        this.ikova = ikova;
        this.kova = kova;
        this.mean = mean;
        this.weight = weight;
    }
    
    /**
     * The inverse is left null so that sqrtDiagMatrix computes it from kova on first use.
     */
    ClassChar(Matrix mean, Matrix kova, float weight) {
        this.kova = kova;
        this.ikova = null;
        this.mean = mean;
        this.weight = weight;
    }
    
    public void setLabel(String l) {
    	this.label = l;
    }
    
    /**
     * The label line is printed only when a label is set, and the inverse block only when ikova
     * exists. String.valueOf prints a missing mean as "null".
     */
    public String toString(){
		String res = "";
		if (label != null)
			res += label + "\n";
		res += "Weight:\t";		
		res += weight + "\n";
		res += "Mean\n";
		res += String.valueOf(mean);
		res += "IKova";
		if (ikova != null) {
			res += ikova.getSizeX() + " ";
			res += ikova.getSizeY() + "\n";
			res += ikova.toString();
		}
		return res;
    }
    
    public Matrix getMean() throws NullPointerException
    {
        return mean;
    }
    
    public Matrix getKova() throws NullPointerException
    {
        return kova;
    }
    
    public Matrix getIkova() throws NullPointerException
    {
        return ikova;
    }

    /**
     * Change matrix ikova into a diagonal matrix,
     * keeping only the diagonal values of the inverse Kovarianz-matrix
     */
    public void sqrtDiagMatrix( )
    {
       // set ikova to inverse of kova if missing:
       if (ikova == null) {
    	   // Runs only when no inverse was supplied, so kova must be set and square here.
    	   weka.core.matrix.Matrix J_K = new weka.core.matrix.Matrix(kova.getDoubleData());
    	   ikova = new Matrix(J_K.inverse().getArray());
       }
       
       // The row count bounds both indices, so the loop assumes a square matrix. The diagonal is
       // written back unchanged.
       int x = ikova.getSizeX();
        for (int i = 0; i < x; i++) {
            ikova.setValue(i,i, (ikova.getValue(i,i)));
            // j < i visits each off-diagonal pair once and clears both mirrors. For a 3x3 matrix,
            // i=2 clears (2,0), (0,2), (2,1) and (1,2).
            for (int j = 0; j < i; j++) {
                ikova.setValue(i,j, 0.0f);
                ikova.setValue(j,i, 0.0f);
            }
        }
    }

    public String getLabel( ) throws NullPointerException
    {
        return label;
    }

    public float getWeight( )
    {
        return weight;
    }

    public void updateWeight( float w )
    {
        weight = w;
    }
}
