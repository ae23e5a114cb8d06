/*
 * Relates listener scores to phones and finds where the running score distribution settles. Scores
 * and transliterated turns are parallel lists with the same index per turn; either constructor
 * fills them and computes an average score per phone from the Lexikon's phone histograms.
 * doAnalysis must be called afterwards to fill the public statistic arrays and decision, which
 * stays -1.0 until then.
 */
package LabelTool;

import caller.transfer.IntelligibilityResult;
import caller.transfer.Result;

import java.util.ArrayList;
import java.util.Iterator;

public class ScoreAnalysis{
	ArrayList scores;
	ArrayList translit;
	Lexikon lex;
	public int phones;
	public double decision;
	int minDecision = -1;
	double[] phonscores;
	public double[] chi=null;
	public double[] mean=null;
	public double[] delta=null;
	public double[] error=null;
	public double[] vari=null;
	public double[] add=null;
	public double[] criterion=null;
	
	/**
	 * Stores the lists as given: scores must hold Integer and tranlit String at matching indices.
	 * Failures in computePhonScores are only printed, which can leave phonscores null.
	 */
	public ScoreAnalysis(ArrayList sco,ArrayList file,ArrayList tranlit,Lexikon lexicon, int minDec){
		
		translit = tranlit;
		lex = lexicon;
		scores = sco;
		decision = -1.0;
		minDecision = minDec;
		try{
			this.computePhonScores();
		}catch(Exception e){
			System.err.println(" ScoreAnalysis.computePhoneScores() fails due to: "+e.toString());
		}
		
	}
	
	/**
	 * Unwraps each Result: transliterations via toString of the result, scores via the score field
	 * of the IntelligibilityResult inside.
	 */
	public ScoreAnalysis(ArrayList sco, ArrayList tranlit,Lexikon lexicon, int minDec){
		
		Iterator iter = tranlit.iterator();
		translit = new ArrayList();
		while(iter.hasNext()){
			translit.add(((Result)iter.next()).result.toString());
		}
		iter = sco.iterator();
		lex = lexicon;
		scores = new ArrayList();
		while(iter.hasNext()){
			scores.add(new Integer(((IntelligibilityResult)((Result)iter.next()).result).score));
		}
		decision = -1.0;
		minDecision = minDec;
		try{
			this.computePhonScores();
		}catch(Exception e){
			System.err.println(" ScoreAnalysis.computePhoneScores() fails due to: "+e.toString());
		}
		
	}
	
	/**
	 * Each phone's score is the average of the scores of the turns it occurs in, weighted by how
	 * often it occurs. Example: a phone seen twice in a turn scored 3 and once in a turn scored 1
	 * gives (6+1)/3 ≈ 2.33. phones is the total count over all phones.
	 */
	private void computePhonScores(){
		phones = 0;
		int[] histogram = new int[lex.phonNum()];
		int[] scoresum = new int[lex.phonNum()];
		for(int j=0;j<histogram.length;j++){
			histogram[j] = 0;
			scoresum[j] = 0;
		}
		for(int i=0;i<translit.size();i++){
			int[] turnHist = turnHistogram((String)translit.get(i));
			for(int j=0;j<turnHist.length;j++){
				histogram[j]+=turnHist[j];
				scoresum[j]+=(((Integer)scores.get(i)).intValue())*turnHist[j];
			}
		}
		phonscores = new double[lex.phonNum()];
		for(int j=0;j<histogram.length;j++){
			phones+=histogram[j];
			if(histogram[j]>0){
				phonscores[j] =((double)scoresum[j])/(histogram[j]);
			}else{
				phonscores[j] = 0.0;
			}
		}
	}
	
	private int[] turnHistogram(String turn){
		int[] revan = new int[lex.phonNum()];
		for(int j=0;j<revan.length;j++){
			revan[j]=0;
		}
		// Starts at 1 only so that the loop is entered.
		int index = 1;
		String subStr = new String(turn);
		// only words followed by a space are counted
		while(index>0){
			index = subStr.indexOf(" ");
			// A turn starting with a space gives index 0 and ends the loop, so nothing in it is
			// counted.
			if(index>0){
				int[] histo = lex.getPhonHistogram(subStr.substring(0,index));
				for(int j=0;j<revan.length;j++){
					revan[j] += histo[j];
				}
				subStr = subStr.substring(index+1);
			}
		}
		
		return revan;
	}
	
	public void doAnalysis(){
		if(scores.size()>0){
			chi = new double[scores.size()];
			mean = new double[scores.size()];
			delta = new double[scores.size()];
			error = new double[scores.size()];
			vari = new double[scores.size()];
			add = new double[scores.size()];
			criterion = new double[scores.size()];
			//compute mean over all evaluations
			double meanval = new Mean(this.getHistogram(scores.size())).mean;
 			
			chi[0]=0;
			mean[0]=0.0;
			error[0]=0.0;
			delta[0] = 0.0;
			vari[0] = 0.0;
			add[0] = 0.0;
			criterion[0]=0.0;
			double max = 0.0;
			boolean found = false;
			// For each prefix of i scores, takes the mean and variance of their histogram; add is
			// the length of the step in (mean, variance) from the previous prefix.
			for(int i=1;i<scores.size();i++){
				double[] histo = null;
				Mean Mittel = null;
				try{
					histo = this.getHistogram(i);
					Mittel=new Mean(histo);
				}catch(Exception e){
					System.err.println("ScoreAnalysis.getHistogram failed!");
				}
				int score = 0;
				String trans = "";
				try{
					score = ((Integer)scores.get(i)).intValue();
					trans = (String)translit.get(i);	
				}catch(Exception e){
					System.err.println("Couln't read from Arraylists");
				}
				
				try{
					// If the histogram or Mean failed, Mittel is null; the exception is caught and
					// this index keeps its zero entries.
					mean[i]=Mittel.mean;
					vari[i]=Mittel.variance;
					delta[i]=mean[i]-mean[i-1];
					error[i]=(Math.pow(meanval-mean[i],2.0));
					add[i]=Math.sqrt((Math.pow(delta[i],2.0))+(Math.pow(vari[i]-vari[i-1],2.0)));
					
					// Smooths the step size with the two previous steps weighted 0.5 and 0.2, or
					// just one previous step near the start.
					if(i>2){
						criterion[i]=add[i]+0.5*add[i-1]+0.2*add[i-2];
					}else{
						criterion[i]=add[i]+0.5*add[i-1];
					}
					if(add[i]>max){
						max = add[i];
					}
					// stop once the smoothed change falls below 10% of the largest change seen
					if ((criterion[i]<max*0.1)&&(i>Math.round(this.minDecision))&&!found){
							decision = i;
							found = true;
						}
				}catch(Exception e){
					System.err.println("ScoreAnalsis calculations failed");
				}
				
			}
			// Without a settling point, the last index is the decision.
			if(!found){
				decision = scores.size()-1;
			}
		}
	}
		
	/**
	 * Counts the first n scores into five bins for scores 1 to 5. Scores of 0 or below are
	 * skipped; scores above 5 throw. Example: scores 1, 3, 3 give [1, 0, 2, 0, 0].
	 */
	private double[] getHistogram(int n){
		double[] revan = new double[5];
		for (int i=0;i<=4;i++){
			revan[i]=0.0;
		}
		
		for (int i=0;i<n;i++){
			int score = ((Integer)scores.get(i)).intValue();
			if (score > 0 ){
				revan[score-1]+=1.0;
			}
		}
		return revan;
	}
	
	/**
	 * One line per phone, its name from the lexicon's phonlist and its average score, separated by
	 * a tab.
	 */
	public String dumpPhoneScores(){
		String revan="";
		for(int i=0;i<this.phonscores.length;i++){
			revan+=(lex.phonlist.get(i)+"\t"+this.phonscores[i]+"\n");
		}
		return revan;
	}
}
