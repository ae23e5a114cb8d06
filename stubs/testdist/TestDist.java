/*
 * Stands in for the outside aligner `testdist` that the server runs to map a student recording onto
 * a reference (caller.DatabaseNew.computeDistance), started through the wrapper script beside it:
 *   testdist -1 A.raw -2 B.raw [other options] --mapping1to2=OUT
 * A and B are raw signed 16-bit mono little-endian PCM at 22050 Hz. Both are cut into frames of 440
 * samples, 220 apart; each frame is described by its log energies in equal frequency bands. Dynamic
 * time warping finds the cheapest path through the frame distances of A against B; OUT gets one line
 * per frame of A: the first and the last frame of B that the path pairs with it.
 */
package testdist;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TestDist {

	static final int WINDOW = 440, STEP = 220, BANDS = 20;

	public static void main(String[] args) throws IOException {
		String a = null, b = null, out = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-1"))
				a = args[++i];
			else if (args[i].equals("-2"))
				b = args[++i];
			else if (args[i].startsWith("--mapping1to2="))
				out = args[i].substring("--mapping1to2=".length());
		}
		if (a == null || b == null || out == null) {
			System.err.println("usage: testdist -1 A.raw -2 B.raw --mapping1to2=OUT");
			System.exit(2);
		}
		double[][] x = features(a), y = features(b);
		if (x.length == 0 || y.length == 0) {
			System.err.println("testdist: a recording is shorter than one frame");
			System.exit(1);
		}
		try (PrintWriter w = new PrintWriter(out)) {
			for (int[] range : align(x, y))
				w.println(range[0] + " " + range[1]);
		}
	}

	/** log band energies of each Hamming-windowed frame */
	static double[][] features(String file) throws IOException {
		byte[] raw = Files.readAllBytes(Paths.get(file));
		int samples = raw.length / 2;
		int frames = samples < WINDOW ? 0 : (samples - WINDOW) / STEP + 1;
		double[] cos = new double[WINDOW], sin = new double[WINDOW], hamming = new double[WINDOW];
		for (int n = 0; n < WINDOW; n++) {
			cos[n] = Math.cos(2 * Math.PI * n / WINDOW);
			sin[n] = Math.sin(2 * Math.PI * n / WINDOW);
			hamming[n] = 0.54 - 0.46 * Math.cos(2 * Math.PI * n / (WINDOW - 1));
		}
		int bins = WINDOW / 2, perBand = bins / BANDS;
		double[][] f = new double[frames][BANDS];
		double[] s = new double[WINDOW];
		for (int t = 0; t < frames; t++) {
			for (int n = 0; n < WINDOW; n++) {
				int at = 2 * (t * STEP + n);
				s[n] = (short) ((raw[at] & 0xff) | (raw[at + 1] << 8)) * hamming[n];
			}
			for (int k = 1; k <= BANDS * perBand; k++) {
				double re = 0, im = 0;
				for (int n = 0; n < WINDOW; n++) {
					int i = (k * n) % WINDOW;
					re += s[n] * cos[i];
					im -= s[n] * sin[i];
				}
				f[t][(k - 1) / perBand] += re * re + im * im;
			}
			for (int band = 0; band < BANDS; band++)
				f[t][band] = Math.log(f[t][band] + 1);
		}
		return f;
	}

	/** for each frame of x, the first and last frame of y on the cheapest warping path */
	static int[][] align(double[][] x, double[][] y) {
		int n = x.length, m = y.length;
		byte[][] from = new byte[n][m]; // 0 diagonal, 1 from the frame of x before, 2 from the frame of y before
		double[] prev = new double[m], cost = new double[m];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				double d = 0;
				for (int band = 0; band < BANDS; band++)
					d += (x[i][band] - y[j][band]) * (x[i][band] - y[j][band]);
				d = Math.sqrt(d);
				if (i == 0 && j == 0) {
					cost[j] = d;
					continue;
				}
				double best = Double.MAX_VALUE;
				if (i > 0 && j > 0 && prev[j - 1] <= best) {
					best = prev[j - 1];
					from[i][j] = 0;
				}
				if (i > 0 && prev[j] < best) {
					best = prev[j];
					from[i][j] = 1;
				}
				if (j > 0 && cost[j - 1] < best) {
					best = cost[j - 1];
					from[i][j] = 2;
				}
				cost[j] = best + d;
			}
			double[] swap = prev;
			prev = cost;
			cost = swap;
		}
		int[][] range = new int[n][];
		int i = n - 1, j = m - 1;
		while (true) {
			range[i] = range[i] == null ? new int[] { j, j } : new int[] { j, range[i][1] };
			if (i == 0 && j == 0)
				break;
			if (from[i][j] == 0) {
				i--;
				j--;
			} else if (from[i][j] == 1)
				i--;
			else
				j--;
		}
		return range;
	}
}
