/*
 * Summarizes a histogram of counts: the mean is the count-weighted average of 1-based bin
 * positions, plus per-bin probabilities and a variance scaled by n/(n-1).
 */
package LabelTool;

public class Mean {
	
	double mean,variance;
	double probs[],nj[];
	double sum;
	Mean(double ar[]){
		probs = new double[ar.length];	
		nj = new double[ar.length];
		double sqr[] = new double[ar.length];
		mean = mean(ar);
		double total = 0.0;
		for(int i=0;i<ar.length;i++){
			total += ar[i];
		}
		sum = 0.0;
		for(int i=0;i<probs.length;i++){
			probs[i] = ar[i]/total;
			nj[i] = ar[i];
			sum += ar[i];
			sqr[i] = Math.pow((ar[i]-mean),2);
		}
		double corr = 1;
		
		int n = ar.length;
			
		if(n > 1){
			corr = (double)n/(n-1);
		}
		variance = mean(sqr)*corr;
		
	}
	
	/**
	 * Bin i counts as position i+1; for example, {1,0,1} gives (1·1+1·3)/2 = 2.
	 */
	private double mean(double ar[]){

		double revan=0.0;
		double sum = 0.0;
		//Summennormierung

		for(int i=0; i<ar.length;i++){
			sum+=ar[i];
		}
		for(int i=0; i<ar.length;i++){
			revan += ar[i]*(i+1);
		}
		return revan/sum;


	}

}
