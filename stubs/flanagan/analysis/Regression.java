/*
 * Stand-in for the flanagan maths library's Regression, which no registry serves: only the
 * members the project calls, a multiple linear least-squares fit with intercept done by
 * commons-math3.
 */
package flanagan.analysis;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

public class Regression {

	private final double[][] x; // [variable][sample]
	private final double[] y;
	private OLSMultipleLinearRegression ols;
	private double[] coeff;
	private double[] ycalc;

	public Regression(double[][] x, double[] y) {
		this.x = x;
		this.y = y.clone();
	}

	public Regression(double[] x, double[] y) {
		this(new double[][] { x }, y);
	}

	/** several y rows ([row][sample]) are fitted through their mean */
	public Regression(double[][] x, double[][] y) {
		this(x, mean(y));
	}

	private static double[] mean(double[][] rows) {
		double[] m = new double[rows[0].length];
		for (double[] row : rows)
			for (int i = 0; i < m.length; i++)
				m[i] += row[i] / rows.length;
		return m;
	}

	public void linear() {
		double[][] samples = new double[y.length][x.length];
		for (int v = 0; v < x.length; v++)
			for (int i = 0; i < y.length; i++)
				samples[i][v] = x[v][i];
		ols = new OLSMultipleLinearRegression();
		ols.newSampleData(y, samples);
		coeff = ols.estimateRegressionParameters();
		ycalc = new double[y.length];
		for (int i = 0; i < y.length; i++) {
			ycalc[i] = coeff[0];
			for (int v = 0; v < x.length; v++)
				ycalc[i] += coeff[v + 1] * samples[i][v];
		}
	}

	/** intercept first, then one coefficient per variable */
	public double[] getCoeff() {
		return coeff.clone();
	}

	public double[] getYcalc() {
		return ycalc.clone();
	}

	public double[] getYdata() {
		return y.clone();
	}

	/** the multiple correlation coefficient R */
	public double getSampleR() {
		return Math.sqrt(Math.max(0, ols.calculateRSquared()));
	}

	/** F of the whole fit, with x.length and n-x.length-1 degrees of freedom */
	public double getMultipleF() {
		double r2 = ols.calculateRSquared();
		return (r2 / x.length) / ((1 - r2) / (y.length - x.length - 1));
	}

	/** the covariance matrix of the coefficients */
	public double[][] getCovMatrix() {
		double[][] cov = ols.estimateRegressionParametersVariance();
		double sigma2 = ols.estimateErrorVariance();
		for (double[] row : cov)
			for (int j = 0; j < row.length; j++)
				row[j] *= sigma2;
		return cov;
	}

	/** the correlation coefficients of the coefficients, from their covariance matrix */
	public double[][] getCorrCoeffMatrix() {
		double[][] cov = getCovMatrix();
		double[][] corr = new double[cov.length][cov.length];
		for (int i = 0; i < cov.length; i++)
			for (int j = 0; j < cov.length; j++)
				corr[i][j] = cov[i][j] / Math.sqrt(cov[i][i] * cov[j][j]);
		return corr;
	}
}
