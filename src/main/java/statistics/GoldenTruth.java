/*
 * Greedily builds a group of raters whose element-wise average best agrees with a reference
 * series. TruthSet holds the reference, each rater's series and a flag per rater marking group
 * membership, and scores the group with Correlator's Pearson or Spearman correlation between the
 * reference field and the group average. Each expansion method adds at most one rater per call and
 * pushes its index and the new measure onto a stack. Callers loop until a call returns false, then
 * call reset to return to the seed group. main reads the series from text files and runs all four
 * strategies from the first rater.
 */
package statistics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Stack;

public class GoldenTruth {
	/**
	 * Mode 0 scores with Pearson; any other value, such as 1, scores with Spearman.
	 */
	static public int EXPANSION_PEARSON = 0;
	static public int EXPANSION_SPEARMAN = 1;
	
	public static class TruthSet {
		private int mode = EXPANSION_PEARSON;
		public double[] reference;
		public double[][] raters;
		public boolean[] enableRater, seed;
		
		static public class Pair {
			public int id;
			public double val;
			public Pair(int i, double v) {
				id = i;
				val = v;
			}
			public String toString() {
				return id + " " + val; 
			}
		}
		public Stack<Pair> expansion = new Stack<Pair>();

		public TruthSet(double[] reference, double[][] raters, boolean[] seed, int mode) throws Exception {
			this.reference = reference;
			this.raters = raters;
			this.mode = mode;
			this.seed = seed.clone();
			this.enableRater = new boolean[seed.length];
			for (int i = 0; i < seed.length; i++) {
				enableRater[i] = seed[i];
				// Raters are enabled one at a time, so each pushed measure covers only the seeds
				// up to that index: seeds {true,false,true} push (0, score of rater 0 alone), then
				// (2, score of the average of raters 0 and 2).
				if (seed[i]) expansion.push(new Pair(i, getMeasure()));
			}
		}
		
		public void reset() throws Exception {
			expansion.clear();
			enableRater = new boolean[seed.length];
			for (int i = 0; i < seed.length; i++) {
				enableRater[i] = seed[i];
				if (seed[i]) expansion.push(new Pair(i, getMeasure()));
			}
		}

		/**
		 * Picks the unused rater that correlates most, in absolute value, with the current group
		 * average by briefly pointing reference at that rater. The rater is kept only if it raises
		 * the absolute measure against the real reference.
		 */
		public boolean expand() throws Exception {
			double corr = Math.abs(getMeasure());

			int cand = 0;
			int rcand = -1;
			double old = 0;

			double[] saveRef = reference;			
			for (; cand < enableRater.length; cand++) {
				// rater used
				if (enableRater[cand] == true) continue;

				reference = raters[cand];
				double cur = Math.abs(getMeasure());
									
				// old starts at 0, so a candidate scoring exactly zero or NaN is never chosen, and
				// rcand stays -1 when no unused rater is left.
				if (cur > old) {
					old = cur;
					rcand = cand;
				}
			}

			if (rcand >= 0) {
				// reference is restored before measuring; otherwise the group would be scored
				// against the last candidate.
				reference = saveRef;
				enableRater[rcand] = true;
				double ncorr = getMeasure();
				if (Math.abs(ncorr) > corr) {
					expansion.push(new Pair(rcand, ncorr));
					return true;
				}
				else {
					enableRater[rcand] = false;
					return false;
				}
			}

			reference = saveRef;
			return false;
		}

		/**
		 * Uses the same candidate choice as expand, but the chosen rater joins even if the score
		 * against the reference drops.
		 */
		public boolean forceExpand() throws Exception {

			int cand = 0;
			int rcand = -1;
			double old = 0;

			double[] saveRef = reference;			
			for (; cand < enableRater.length; cand++) {
				// rater used
				if (enableRater[cand] == true) continue;

				reference = raters[cand];
				double cur = Math.abs(getMeasure());
									
				if (cur > old) {
					old = cur;
					rcand = cand;
				}
			}

			if (rcand >= 0) {
				reference = saveRef;
				enableRater[rcand] = true;
				expansion.push(new Pair(rcand, getMeasure()));
				return true;
			}

			reference = saveRef;
			return false;
		}
		
		/**
		 * Tries each unused rater inside the group and scores the enlarged average against the
		 * reference directly. The best trial joins only if it beats the current absolute score,
		 * which is where old starts.
		 */
		public boolean expandToRef() throws Exception {
			double old = Math.abs(getMeasure());

			int cand = 0;
			int rcand = -1;
			for (; cand < enableRater.length; cand++) {
				// rater used
				if (enableRater[cand] == true) continue;

				enableRater[cand] = true;
				double cur = Math.abs(getMeasure());
									
				if (cur > old) {
					old = cur;
					rcand = cand;
				}
				enableRater[cand] = false;
			}

			if (rcand >= 0) {
				enableRater[rcand] = true;
				expansion.push(new Pair(rcand, getMeasure()));
				return true;
			}
			return false;
		}
		
		
		/**
		 * Like expandToRef, but old starts at 0, so the best trial joins even when it lowers the
		 * score.
		 */
		public boolean forceExpandToRef() throws Exception {
			int cand = 0;
			int rcand = -1;
			double old = 0;
			for (; cand < enableRater.length; cand++) {
				// rater used
				if (enableRater[cand] == true) continue;

				enableRater[cand] = true;
				double cur = Math.abs(getMeasure());
									
				if (cur > old) {
					old = cur;
					rcand = cand;
				}
				enableRater[cand] = false;
			}

			if (rcand >= 0) {
				enableRater[rcand] = true;
				expansion.push(new Pair(rcand, getMeasure()));
				return true;
			}
			return false;
		}
		
		/**
		 * Each enabled rater adds its value divided by the group size, so {2,4} and {4,8} give
		 * {3,6}. With no rater enabled, nothing is added and the result is all zeros. Rater series
		 * must be no longer than reference.
		 */
		public double[] getAverage() {
			double[] avrg = new double[reference.length];

			int count = 0;
			for (boolean b : enableRater) if (b) count++;
			for (int r = 0; r < raters.length; r++) 
				if (enableRater[r]) 
					for (int i = 0; i < raters[r].length; i++) avrg[i] += raters[r][i]/count;
			return avrg;
		}

		public double getPearson() throws Exception {
			return Correlator.pearsonCorrelation(reference, getAverage());
		}

		public double getSpearman() throws Exception {
			return Correlator.spearmanCorrelation(reference, getAverage());
		}

		public double getMeanSquareError() throws Exception {
			double mse = 0;
			double[] avrg = getAverage();
			for (int i = 0; i < reference.length; i++) mse += (reference[i] - avrg[i])*(reference[i] - avrg[i]);
			mse /= avrg.length;
			return mse;
		}

		private double getMeasure() throws Exception {
			return mode == EXPANSION_PEARSON ? getPearson() : getSpearman();
		}
		
		public void printExpansion() {
			for (Pair p : expansion) System.out.println(p);
		}
	}

	public static final String synopsis = "usage: GoldenTruth reference rater1 rater2 ...";
	
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println(synopsis);
			System.exit(0);
		}

		double[] reference = null;
		double[][] data = new double[args.length-1][];
		
		for (int i = 0; i < args.length; i++) {
			try {								
				BufferedReader in = new BufferedReader(new FileReader(args[i]));
				
				String l;
				ArrayList<Double> vals = new ArrayList<Double>();				
				while ((l = in.readLine()) != null) vals.add(new Double(l));
				
				in.close();
								
				if (i == 0) {
					reference = new double[vals.size()];
					for (int j = 0; j < vals.size(); j++) reference[j] = vals.get(j).doubleValue();
				}
				else {
					data[i-1] = new double[vals.size()];
					for (int j = 0; j < vals.size(); j++) data[i-1][j] = vals.get(j).doubleValue();
				}
			}
			catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
				System.exit(1);
			}
		}
		
		boolean[] seed = new boolean[data.length];		
		seed[0] = true;	

		TruthSet ts = new TruthSet(reference, data, seed, EXPANSION_PEARSON);
		
		while (ts.expand()) ;
		System.out.println("expand()");
		ts.printExpansion();
		ts.reset();
		
		while (ts.forceExpand()) ;
		System.out.println("forceExpand()");
		ts.printExpansion();
		ts.reset();
		
		while (ts.expandToRef()) ;
		System.out.println("expandToRef()");
		ts.printExpansion();
		ts.reset();
		
		while (ts.forceExpandToRef()) ;
		System.out.println("forceExpandToRef():");
		ts.printExpansion();
	}
}
