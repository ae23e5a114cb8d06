/*
 * Computes principal components of a set of variables, one per input row, and measures how much of
 * a vector those components leave unexplained. The constructor standardises each row, forms the
 * row-by-row product matrix, and stores its eigenvalues and eigenvectors in matching order.
 * computeResidual then removes the leading components from a vector. The static helpers compute
 * Pearson correlations and means without using any instance.
 */
package statistics;

import LabelTool.DoubleArrayListStats;

import weka.core.matrix.EigenvalueDecomposition;
import weka.core.matrix.Matrix;

public class PCA {

	double eigenvalues[];
	Matrix principalComponents;

	public PCA(double data[][]) {
		double temp[][] = new double[data.length][data[0].length];
		double mean[] = new double[data.length];
		double var[] = new double[data.length];

		for (int i = 0; i < data.length; i++) {

			System.out.println("i");
			DoubleArrayListStats stat = new DoubleArrayListStats(data[i]);
			mean[i] = stat.getMean();
			// var holds the standard deviation, not the variance. A constant row has zero
			// deviation and becomes all zeros instead of being divided by zero.
			var[i] = Math.sqrt(stat.getVariance());
			for (int j = 0; j < data[0].length; j++) {
				temp[i][j] = (var[i] == 0) ? 0 : (data[i][j] - mean[i]) / var[i];
			}
		}
	

		
		Matrix correlationMatrix = new Matrix(temp);
		// temp times its transpose is square, with one row and column per input row. Every data
		// row needs at least data[0].length entries.
		correlationMatrix = correlationMatrix.times(correlationMatrix
				.transpose());

		EigenvalueDecomposition decomposition = new EigenvalueDecomposition(
				correlationMatrix);
		double[] values = decomposition.getRealEigenvalues();
		eigenvalues = new double[values.length];
		// Reversed so the largest eigenvalue comes first, since the symmetric decomposition
		// returns them in ascending order. The column loop below reverses the eigenvectors the
		// same way, so column i pairs with eigenvalues[i].
		for (int i = 0; i < values.length; i++)
			eigenvalues[i] = values[values.length - 1 - i];
		for (int i = 0; i < eigenvalues.length; i++) {
			System.out.println("eigenvalue:" + i + ":" + eigenvalues[i]);
		}
		Matrix eigenvectorsMatrix = decomposition.getV();
		int columns = eigenvectorsMatrix.getColumnDimension();
		int rows = eigenvectorsMatrix.getRowDimension();
		principalComponents = new Matrix(rows, columns);
		for (int i = 0; i < columns; i++) {
			principalComponents.setMatrix(0, rows - 1, i, i, eigenvectorsMatrix.getMatrix(0,
					rows - 1, columns - i - 1, columns - i - 1));
		}
	}

	/**
	 * Returns (I - P Pᵀ) y, where P holds the first number components: the part of data outside
	 * their span. data needs one entry per input row, and with number equal to the row count the
	 * residual is zero.
	 */
	public Matrix computeResidual(double[] data, int number) {
		
		Matrix Y = new Matrix(data, data.length);
		int columns = principalComponents.getColumnDimension();

		int rows = principalComponents.getRowDimension();
		
		Matrix pcr = principalComponents.getMatrix(0, rows - 1, 0, number - 1);
		Matrix Cnormal = pcr.times(pcr.transpose());
		Matrix I = Matrix.identity(rows,rows);
		Matrix res = I.minus(Cnormal).times(Y);
		res.print(5, 3);
		return res;
	}

	
	public static double[][] correlation_matrix(double[][] m)
	{
		double[][] correl_matrix = new double[m.length][m.length];
		for (int j = 0; j < m.length; j++)
			for (int i = 0; i < m.length; i++)
			{				
				double[] a = m[j];
				double[] b = m[i];
				correl_matrix[i][j] = correl(a, b);
			}
		return correl_matrix;
	}
	
	/**
	 * The means use each whole array, while the sums use only the first min-length entries. A zero
	 * spread in either array gives 0 instead of a division by zero.
	 */
	public static double correl(double[] a, double[] b)
	{
		int iN = Math.min(a.length, b.length);
		double avga = PCA.avg(a);
		double avgb = PCA.avg(b);
		double agr = 0;
		double vara = 0, varb = 0;
		for (int i = 0; i < iN; i++)
		{
			agr += (a[i] - avga)*(b[i] - avgb);
			vara += Math.pow((a[i] - avga), 2);
			varb += Math.pow((b[i] - avgb), 2);
		}
		double r = (vara == 0 || varb == 0) ? 0 : agr / Math.sqrt(vara * varb);
		if(Double.isNaN(r)){
			System.out.println("NAN->"+agr+" "+vara+" "+varb);
		}
		return r;
	}
	
	public static double avg(double[] v)
	{
		// An empty array gives 0/0, which is NaN.
		return sum(v) / v.length;
	}
	
	public static double sum(double[] v)
	{
		double aggr = 0;
		for(int j = 0; j < v.length; j++)
			aggr += v[j];
		

		return aggr;
	}

	/**
	 * @return Returns the principal components.
	 */
	public Matrix getPrincipalComponents() {
		return principalComponents;
	}

	/**
	 * @param principalComponents
	 *            The principal components to set.
	 */
	public void setPrincipalComponents(Matrix principalComponents) {
		this.principalComponents = principalComponents;
	}

	/**
	 * @return Returns the eigenvalues.
	 */
	public double[] getEigenvalues() {
		return eigenvalues;
	}

	/**
	 * @param eigenvalues
	 *            The eigenvalues to set.
	 */
	public void setEigenvalues(double[] eigenvalues) {
		this.eigenvalues = eigenvalues;
	}
	
}
