/*
 * Builds the distance table as a weighted city-block distance. data is indexed by feature first,
 * so data[k][i] is feature k of example i. Each pair's distance sums weights[k] times the absolute
 * difference in feature k. Both constructors check the shapes and then fill the table through
 * calcDist. The first names each example by its target value as text, and the second stores the
 * names it is given.
 */
package DradeNor;

/**
 * Diese Klasse realisiert eine Distanztabelle, bei der die Betraege der Differenzen der Feature-Vektoren
 * gewichtet werden.
 * 
 * Jeder der Vektoren ist entsprechend seiner Wichtigkeit gewichtet worden.
 * 
 */

public class LinearDistance extends Distance {

    /**
     * Ein Konstruktor der zum Initialisieren kein Array mit Namen uebernimmt.
     * @param data
     * @param weights
     * @param target
     * @throws Exception
     */
    public LinearDistance(double[][] data, double[] weights, double[] target) throws Exception
	{
		// There must be one weight per feature row and one target per example column. An empty
		// data array fails on data[0] with an index exception.
		if (data.length != weights.length)
			throw (new Exception("FtsNr is inequal to NrOfWeights"));
		if (data[0].length != target.length)
			throw (new Exception("FtsFrameNr is inequal to NrOfTargets"));

		calcDist(data, weights, target);
		this.names = new String[target.length];

		for (int i = 0; i < target.length; i++) {
			names[i] = (new Double(target[i])).toString();
		}
	}

    /**
     * Ein Konstruktor der zum Initialisieren ein Array mit Namen uebernimmt.
     * @param data
     * @param weights
     * @param target
     * @param names
     * @throws Exception
     */
    public LinearDistance(double[][] data, double[] weights, double[] target, String[] names) throws Exception 	{
		if (data.length != weights.length)
			throw (new Exception("FtsNr is inequal to NrOfWeights"));
		if (data[0].length != target.length)
			throw (new Exception("FtsFrameNr is inequal to NrOfTargets"));

		calcDist(data, weights, target);
		this.names = names;
	}

	private void calcDist(double[][] data, double[] weights, double[] target)
	{
		// Only the length of target matters here; its values never enter the distances.
		distField = new double[target.length][target.length];

		for (int i = 0; i < target.length; i++)
		{
                    System.out.println("Iter " + i);
                    // Only the upper triangle is computed and then mirrored, so the table is
                    // symmetric with a zero diagonal. For example, weights {2,1}, example i (1,4)
                    // and example j (3,3) give 2*2 + 1*1 = 5.
                    for (int j = i+1; j < target.length; j++)
                    {
                        distField[i][j] = 0.0;
                        System.out.println(target.length + " " + weights.length);
                        System.out.println(data.length + " " + data[0].length);
                        for (int k = 0; k < weights.length; k++) {
                            distField[i][j]  += weights[k] * Math.abs(data[k][i] - data[k][j]);
                        }

                        distField[j][i] = distField[i][j];
                    }
                    distField[i][i] = 0.0;
                }
	}
}
