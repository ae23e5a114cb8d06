/*
 * Stand-in for the FastICA library's org.fastica.FastICA, which no registry serves: only the members
 * the project calls (weka.filters.lme.ICAFilter). Symmetric FastICA with the tanh contrast on
 * centred, PCA-whitened data, done with commons-math3.
 */
package org.fastica;

import java.util.Random;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

public class FastICA {

	private final double[][] separatingMatrix;

	/**
	 * @param data the signals, data[dimension][sample]
	 * @param numICs the number of independent components to find
	 */
	public FastICA(double[][] data, int numICs) {
		int dim = data.length, n = data[0].length;
		double[][] centred = new double[dim][n];
		for (int d = 0; d < dim; d++) {
			double mean = 0;
			for (double v : data[d]) mean += v / n;
			for (int s = 0; s < n; s++) centred[d][s] = data[d][s] - mean;
		}
		RealMatrix x = MatrixUtils.createRealMatrix(centred);
		RealMatrix cov = x.multiply(x.transpose()).scalarMultiply(1.0 / n);

		// whitening by the numICs largest principal components
		EigenDecomposition eig = new EigenDecomposition(cov);
		double[] values = eig.getRealEigenvalues();
		Integer[] order = new Integer[dim];
		for (int i = 0; i < dim; i++) order[i] = i;
		java.util.Arrays.sort(order, (a, b) -> Double.compare(values[b], values[a]));
		RealMatrix whitening = MatrixUtils.createRealMatrix(numICs, dim);
		for (int c = 0; c < numICs; c++)
			whitening.setRowVector(c, eig.getEigenvector(order[c]).mapDivide(Math.sqrt(values[order[c]])));
		RealMatrix z = whitening.multiply(x);

		Random random = new Random(0);
		RealMatrix w = MatrixUtils.createRealMatrix(numICs, numICs);
		for (int i = 0; i < numICs; i++)
			for (int j = 0; j < numICs; j++) w.setEntry(i, j, random.nextGaussian());
		w = decorrelate(w);
		for (int iter = 0; iter < 200; iter++) {
			RealMatrix y = w.multiply(z);
			RealMatrix g = MatrixUtils.createRealMatrix(numICs, n);
			double[] dg = new double[numICs];
			for (int i = 0; i < numICs; i++)
				for (int s = 0; s < n; s++) {
					double t = Math.tanh(y.getEntry(i, s));
					g.setEntry(i, s, t);
					dg[i] += (1 - t * t) / n;
				}
			RealMatrix next = g.multiply(z.transpose()).scalarMultiply(1.0 / n)
					.subtract(MatrixUtils.createRealDiagonalMatrix(dg).multiply(w));
			next = decorrelate(next);
			double change = 0;
			RealMatrix overlap = next.multiply(w.transpose());
			for (int i = 0; i < numICs; i++) change = Math.max(change, Math.abs(1 - Math.abs(overlap.getEntry(i, i))));
			w = next;
			if (change < 1e-6) break;
		}
		separatingMatrix = w.multiply(whitening).getData();
	}

	/** W (W^T W)^-1/2: the nearest orthogonal rows */
	private static RealMatrix decorrelate(RealMatrix w) {
		EigenDecomposition eig = new EigenDecomposition(w.multiply(w.transpose()));
		RealMatrix d = eig.getD();
		for (int i = 0; i < d.getRowDimension(); i++) d.setEntry(i, i, 1 / Math.sqrt(d.getEntry(i, i)));
		return eig.getV().multiply(d).multiply(eig.getVT()).multiply(w);
	}

	/** the matrix that maps a signal vector (dimension) to its numICs independent components */
	public double[][] getSeparatingMatrix() {
		return separatingMatrix;
	}
}
