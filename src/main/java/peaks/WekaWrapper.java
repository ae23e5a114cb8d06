/*
 * Wraps Weka so that plain Java arrays become an Instances dataset whose last attribute is the
 * class: double targets give a numeric (regression) class, and int targets give a nominal
 * (classification) class whose labels are decimal strings. The constructors fill the shared fields
 * insts, inVal or inVals, outVal and klassifikation, and the later methods read them, so the
 * dataset is fixed once it is built. The evaluate methods train the given classifier on insts and
 * report Weka's error rate on the training rows, cross-validation folds, leave-one-out splits or
 * caller-supplied samples. The regression methods return the raw predictions instead. The FTS
 * methods rank input attributes, and the subset variants also store a per-attribute rank array
 * that getSubsetRanks returns.
 */
package peaks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Random;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.AttributeEvaluator;
import weka.attributeSelection.AttributeSelection;
import weka.attributeSelection.GreedyStepwise;
import weka.attributeSelection.SubsetEvaluator;
import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.functions.MultilayerPerceptron;
import weka.classifiers.functions.RBFNetwork;
import weka.classifiers.functions.SMOreg;
import weka.classifiers.functions.SimpleLinearRegression;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

//Eine Klasse, die das Benutzen der Java-Wekafunktionen
//vereinfacht: Datensets aus Arrays bauen, evaluieren,
//Features auswaehlen


public class WekaWrapper {
	//Interne Variablen
	public Instances insts = null;
	/**
	 * True when the class is nominal (int targets); the target methods then round the last
	 * supplied value and pass it as a label string instead of a number.
	 */
	private boolean klassifikation;
	/**
	 * Set only by the single-input constructors; the target methods test it against null to tell
	 * the one-input layout from the multi-input one in inVals.
	 */
	Attribute inVal = null;
	Attribute outVal = null;
	Attribute[] inVals = null;
	
	/**
	 * Null until a subset selection method runs; each one overwrites it with its own kind of
	 * ranking.
	 */
	private int[] rank = null;
	
	/**
	 * Builds a two-attribute numeric dataset with one row per index; ausgabe needs at least
	 * eingabe.length values, or ArrayIndexOutOfBoundsException is thrown.
	 */
	public WekaWrapper(double[] eingabe, double[] ausgabe){
		//Ich generiere mir ein Weka-Datenset aus den Eingabe- und Ausgabe-Arrays
		klassifikation = false;
		inVal = new Attribute("inVal");
		outVal = new Attribute("outVal");
		FastVector fv = new FastVector();
		fv.addElement(inVal);
		fv.addElement(outVal);
		insts = new Instances("Set",fv,eingabe.length);
		for(int i=0; i<eingabe.length; i++){
			Instance inst = new Instance(2);
			inst.setValue(inVal, eingabe[i]);
			inst.setValue(outVal, ausgabe[i]);
			inst.setDataset(insts);
			insts.add(inst);
		}
		insts.setClass(outVal);
	}
	
	@Override
	public String toString(){
		return insts.toString();
	}
	
	/**
	 * Inputs are column-major: eingabe[j][i] is feature j of sample i, so {{1,2,3},{4,5,6}} gives
	 * the three samples (1,4), (2,5) and (3,6). The sample count comes from eingabe[0], so an
	 * empty eingabe throws.
	 */
	public WekaWrapper(double[][] eingabe, double[] ausgabe){
		//Ich generiere mir ein Weka-Datenset aus den Eingabe- und Ausgabe-Arrays
		klassifikation = false;
		inVals = new Attribute[eingabe.length];
		for (int i=0; i<eingabe.length; i++){
			inVals[i] = new Attribute("inVal"+i);
		}
		outVal = new Attribute("outVal");
		FastVector fv = new FastVector();
		for (int i=0; i<eingabe.length; i++){
			fv.addElement(inVals[i]);
		}
		fv.addElement(outVal);
		insts = new Instances("Set",fv,eingabe[0].length);
		for(int i=0; i<eingabe[0].length; i++){
			Instance inst = new Instance(eingabe.length+1);
			for (int j=0; j<eingabe.length; j++){
				inst.setValue(inVals[j], eingabe[j][i]);
			}
			inst.setValue(outVal, ausgabe[i]);
			inst.setDataset(insts);
			insts.add(inst);
		}
		insts.setClass(outVal);
	}
	
	/**
	 * Same layout as the unnamed variant; eName needs one name per input row.
	 */
	public WekaWrapper(double[][] eingabe, double[] ausgabe, String[] eName, String ausName){
		//Ich generiere mir ein Weka-Datenset aus den Eingabe- und Ausgabe-Arrays
		klassifikation = false;
		inVals = new Attribute[eingabe.length];
		for (int i=0; i<eingabe.length; i++){
			//developped to name the variables
			inVals[i] = new Attribute(eName[i]);
		}
		outVal = new Attribute(ausName);
		FastVector fv = new FastVector();
		for (int i=0; i<eingabe.length; i++){
			fv.addElement(inVals[i]);
		}
		fv.addElement(outVal);
		insts = new Instances("Set",fv,eingabe[0].length);
		for(int i=0; i<eingabe[0].length; i++){
			Instance inst = new Instance(eingabe.length+1);
			for (int j=0; j<eingabe.length; j++){
				inst.setValue(inVals[j], eingabe[j][i]);
			}
			inst.setValue(outVal, ausgabe[i]);
			inst.setDataset(insts);
			insts.add(inst);
		}
		insts.setClass(outVal);
	}
	
	/**
	 * Unboxes into primitive arrays and delegates to init. Rows are read to eingabe[0].length
	 * columns, so shorter rows throw, and null entries throw NullPointerException on unboxing.
	 */
	public WekaWrapper(Double[][] eingabe, Integer[] ausgabe){
		double[][] ein = new double[eingabe.length][eingabe[0].length];
		int[] aus = new int[ausgabe.length];
		for(int i=0; i<ein.length; i++){
			for (int j=0; j<ein[0].length; j++){
				ein[i][j] = eingabe[i][j];
			}
		}
		for (int i=0; i<aus.length; i++){
			aus[i] = ausgabe[i];
		}
		init(ein,aus);
	}
	
	/**
	 * The label set holds each distinct target in first-seen order, so ausgabe {3,1,3,2} yields
	 * the labels "3", "1", "2", and class index 0 means "3". Predictions for a nominal class are
	 * indices into this order.
	 */
	private void init(double[][] eingabe, int[] ausgabe){
		klassifikation = true;
		inVals = new Attribute[eingabe.length];
		for (int i=0; i<eingabe.length; i++){
			inVals[i] = new Attribute("inVal"+i);
		}
		FastVector nominalValues = new FastVector();
		for (int i=0; i<ausgabe.length; i++){
			String s = ""+ausgabe[i]+"";
			if(!nominalValues.contains(s)){
				nominalValues.addElement(s);
			}
		}
		outVal = new Attribute("outVal", nominalValues);
		FastVector fv = new FastVector();
		for (int i=0; i<eingabe.length; i++){
			fv.addElement(inVals[i]);
		}
		fv.addElement(outVal);
		insts = new Instances("Set",fv,eingabe[0].length);
		for(int i=0; i<eingabe[0].length; i++){
			Instance inst = new Instance(eingabe.length+1);
			for (int j=0; j<eingabe.length; j++){
				inst.setValue(inVals[j], eingabe[j][i]);
			}
			inst.setValue(outVal, ""+ausgabe[i]+"");
			inst.setDataset(insts);
			insts.add(inst);
		}
		insts.setClass(outVal);
	}
	
	public WekaWrapper(double[][] eingabe, int[] ausgabe){
		//Wir generieren ein Klassifikationsset stattdessen
		init(eingabe,ausgabe);
	}
	
	/**
	 * Named form of init: eName names the input rows and ausName names the class.
	 */
	public WekaWrapper(double[][] eingabe, int[] ausgabe, String[] eName, String ausName){
		//Wir generieren ein Klassifikationsset stattdessen
		klassifikation = true;
		inVals = new Attribute[eingabe.length];
		for (int i=0; i<eingabe.length; i++){
			inVals[i] = new Attribute(eName[i]);
		}
		FastVector nominalValues = new FastVector();
		for (int i=0; i<ausgabe.length; i++){
			String s = ""+ausgabe[i]+"";
			if(!nominalValues.contains(s)){
				nominalValues.addElement(s);
			}
		}
		outVal = new Attribute(ausName, nominalValues);
		FastVector fv = new FastVector();
		for (int i=0; i<eingabe.length; i++){
			fv.addElement(inVals[i]);
		}
		fv.addElement(outVal);
		insts = new Instances("Set",fv,eingabe[0].length);
		for(int i=0; i<eingabe[0].length; i++){
			Instance inst = new Instance(eingabe.length+1);
			for (int j=0; j<eingabe.length; j++){
				inst.setValue(inVals[j], eingabe[j][i]);
			}
			inst.setValue(outVal, ""+ausgabe[i]+"");
			inst.setDataset(insts);
			insts.add(inst);
		}
		insts.setClass(outVal);
	}
	
	/**
	 * Single-input classification; labels are collected as in init.
	 */
	public WekaWrapper(double[] eingabe, int[] ausgabe){
		//Wir generieren ein Klassifikationsset stattdessen
		klassifikation = true;
		inVal = new Attribute("inVal");
		FastVector nominalValues = new FastVector();
		for (int i=0; i<ausgabe.length; i++){
			String s = ""+ausgabe[i]+"";
			if(!nominalValues.contains(s)){
				nominalValues.addElement(s);
			}
		}
		outVal = new Attribute("outVal",nominalValues);
		FastVector fv = new FastVector();
		fv.addElement(inVal);
		fv.addElement(outVal);
		insts = new Instances("Set",fv,eingabe.length);
		for(int i=0; i<eingabe.length; i++){
			Instance inst = new Instance(2);
			inst.setValue(inVal, eingabe[i]);
			inst.setValue(outVal, ""+ausgabe[i]+"");
			inst.setDataset(insts);
			insts.add(inst);
		}
		insts.setClass(outVal);
	}
	
	/**
	 * Tests on the rows it trained on, so this is training error: the misclassified fraction for a
	 * nominal class, or the root mean squared error for a numeric one.
	 */
	public double evaluateSelf(Classifier classif) throws Exception{
		//Eigenevaluation des lernsets
		double result = -1;
		classif.buildClassifier(insts);
		Evaluation eval = new Evaluation(insts);
		eval.evaluateModel(classif, insts);
		result = eval.errorRate();
		return result;
	}
	
	/**
	 * The unseeded Random gives a different fold split on each call, so repeated results can
	 * differ; the preceding build leaves classif trained on the full set.
	 */
	public double evaluateCrossValidation(Classifier classif, int n) throws Exception{
		//Kreuzvalidierung des lernsets mit n Folds
		double result = -1;
		classif.buildClassifier(insts);
		Evaluation eval = new Evaluation(insts);
		eval.crossValidateModel(classif,insts,n,new Random());
		result = eval.errorRate();
		return result;
	}
	
	/**
	 * Scores each input alone, gives the class negative infinity, sorts the scores ascending, and
	 * keeps every input that reaches the n-th largest score, in index order. Example: scores 0.5,
	 * 0.9, 0.2 plus the class sort to {-inf, 0.2, 0.5, 0.9}, so n = 2 gives threshold 0.5 and
	 * returns [0, 1]. Ties can return more than n, and an n above numAttributes throws.
	 */
	public ArrayList<Integer> selectNBestFTS(int n,AttributeEvaluator eval) throws Exception{
		//Liefert als ArrayList die n besten Features zurueck
		ArrayList<Integer> list = null;
		((ASEvaluation) eval).buildEvaluator(insts);
		double score[] = new double[insts.numAttributes()];
		for (int i=0; i<insts.numAttributes(); i++){
			if(!insts.classAttribute().equals(insts.attribute(i))){
				score[i] = eval.evaluateAttribute(i);
			} else {
				score[i] = Double.NEGATIVE_INFINITY;
			}
		}
		Arrays.sort(score);
		list = new ArrayList<Integer>();
		for (int i=0; i<insts.numAttributes(); i++){
			if(!insts.classAttribute().equals(insts.attribute(i))){
				// Scores are evaluated again because sorting lost the attribute order, so the
				// evaluator must return the same value each time.
				if(eval.evaluateAttribute(i) >= score[score.length-n]){
					list.add(new Integer(i));
				}
			}
		}
		return list;
	}
	
	/**
	 * rankedAttributes gives rows {attribute index, merit}, best first. Sorting the indices and
	 * keeping the permutation lists rank positions by attribute: rows for attributes 2, 0, 1 give
	 * idx {2,0,1} and s {1,2,0}, so attribute 0 is second, attribute 1 third and attribute 2
	 * first.
	 */
	public ArrayList<Integer> selectNWekaBestSubsetFTS(int n, SubsetEvaluator eval) throws Exception{
		//ranks the attributes using Weka's GreedyStepwise search
		AttributeSelection as = new AttributeSelection();
		as.setEvaluator((ASEvaluation) eval);
		as.setSearch(new GreedyStepwise());
		as.setRanking(true);
		as.SelectAttributes(insts);
		double[][] ranks = as.rankedAttributes();
		ArrayList<Integer> rank = new ArrayList<Integer>();
		double[] idx = new double[ranks.length];
		for(int i=0; i<ranks.length; i++){
			idx[i] = ranks[i][0];
		}
		int[] s = weka.core.Utils.sort(idx);
		// The local list named rank shadows the field, so this. is needed.
		this.rank = s; 
		for(int i=0; i<s.length; i++){
			rank.add(new Integer(s[i]));
		}
		return rank;
	}
	
	/**
	 * Greedy forward selection over n rounds: each round tries adding each unselected input, keeps
	 * the one with the highest subset merit, and records the round number as that attribute's
	 * rank. Unchosen attributes keep the rank numAttributes. The returned indices are ascending,
	 * not in selection order.
	 */
	public ArrayList<Integer> selectNBestSubsetFTS(int n, SubsetEvaluator eval) throws Exception{
		//this algorithm greedily selects n features, adding the best one per step
		ArrayList<Integer> list = null;
		rank = new int[insts.numAttributes()];
		((ASEvaluation) eval).buildEvaluator(insts);
		double score[] = new double[insts.numAttributes()];
		double max = Double.NEGATIVE_INFINITY;
		BitSet set = new BitSet(insts.numAttributes());
		set.clear();
		for(int number=0; number<insts.numAttributes(); number++){
			rank[number] = insts.numAttributes();
		}
		for(int number=0; number<n; number++){
			int pos = -1;
			max = Double.NEGATIVE_INFINITY;
			for (int i=0; i<insts.numAttributes(); i++){
				// Flipping an already selected bit clears it, so that attribute scores negative
				// infinity instead of being evaluated again; the second flip restores it.
				set.flip(i);
				//aktivieren i.ten elements
				if(set.get(i) && !insts.classAttribute().equals(insts.attribute(i))){
					score[i] = eval.evaluateSubset(set);
				} else {
					score[i] = Double.NEGATIVE_INFINITY;
				}
				if(score[i] > max){
					//Maximumsuche
					max = score[i];
					pos = i;
				} else {
					double d = score[i];
				}
				set.flip(i);
				//aktivieren i.ten Elements wieder rueckgaengig machen
			}
			// pos stays -1 when nothing beats negative infinity, so rounds beyond the number of
			// inputs add nothing. With inputs 0 to 2 and the class at 3, picking 2 and then 0
			// leaves rank {1,4,0,4} and returns [0, 2]; the strict comparison above gives ties to
			// the lowest index.
			if(pos != -1){
				set.flip(pos);
				rank[pos] = number;
				//pos ist das maximalste
			}
		}
		list = new ArrayList<Integer>();
		for (int i=0; i<insts.numAttributes(); i++){
			if(set.get(i)==true){
				list.add(new Integer(i));
			}
		}
		return list;
	}
	
	/**
	 * Returns the field itself, or null before any selection; it holds round numbers from the
	 * greedy method or rank positions from the Weka search.
	 */
	public int[] getSubsetRanks(){
		return rank;
	}
	
	/**
	 * For each row, trains on the other rows and scores the one left out. The error on one row is
	 * 0 or 1 for a nominal class and the absolute error for a numeric one, so the average is the
	 * misclassified fraction or the mean absolute error. No rows gives 0/0 = NaN.
	 */
	public double evaluateLOO(Classifier classif) throws Exception{
		double sumPerformance = 0;
		for(int i=0; i<insts.numInstances(); i++){
			Instances instTrain = new Instances(insts,insts.numInstances()-1);
			Instance test = null;
			for(int j=0; j<insts.numInstances(); j++){
				if(i==j){
					test = insts.instance(j);
				} else {
					instTrain.add(insts.instance(j));
				}
			}
			classif.buildClassifier(instTrain);
			Instances instTest = new Instances(insts,1);
			instTest.add(test);
			Evaluation eval = new Evaluation(instTest);
			eval.evaluateModelOnce(classif,test);
			sumPerformance += eval.errorRate();
		}
		return sumPerformance/insts.numInstances();
	}
	
	/**
	 * targetvals is one sample: the inputs in attribute order with the target last, or {input,
	 * target} for a single input. For a nominal class the target is rounded to a label, so 2.6
	 * becomes "3", which must be a training label.
	 */
	public double evaluateWithTarget(Classifier classif, double[] targetvals) throws Exception{
		//Einzelevaluation mit externem Werteset
		classif.buildClassifier(insts);
		Instances instTest = new Instances(insts,1);
		Instance test = null;
		if(inVal==null){
			//falls ich mehrere werte habe...
			test = new Instance(inVals.length+1);
			for (int j=0; j<inVals.length; j++){
				test.setValue(inVals[j], targetvals[j]);	
			}
			if(klassifikation){
				test.setValue(outVal, Math.round(targetvals[targetvals.length-1])+"");
			} else {
				test.setValue(outVal, targetvals[targetvals.length-1]);	
			}
			test.setDataset(instTest);
			instTest.add(test);
		} else {
			test = new Instance(2);
			test.setValue(inVal, targetvals[0]);
			if(klassifikation){
				test.setValue(outVal, Math.round(targetvals[1])+"");
			} else {
				test.setValue(outVal, targetvals[1]);
			}
			test.setDataset(instTest);
			instTest.add(test);
		}
		Evaluation eval = new Evaluation(instTest);
		eval.evaluateModelOnce(classif, test);
		return eval.errorRate();		
	}
	
	/**
	 * targetvals uses the constructors' column-major layout with the target row last, and
	 * targetvals[0].length gives the number of samples.
	 */
	public double evaluateWithTarget(Classifier classif, double[][] targetvals) throws Exception{
		//Modelevaluation mit externem Werteset
		classif.buildClassifier(insts);
		Instances instTest = new Instances(insts,1);
		Instance test = null;
		if(inVal != null){
			for(int i=0; i<targetvals[0].length; i++){
				test = new Instance(2);
				test.setValue(inVal, targetvals[0][i]);
				if(klassifikation){
					test.setValue(outVal, Math.round(targetvals[1][i])+"");
				} else {
					test.setValue(outVal, targetvals[1][i]);
				}
				test.setDataset(instTest);
				instTest.add(test);
			}
		} else {
			for(int i=0; i<targetvals[0].length; i++){			
				test = new Instance(inVals.length+1);
				for (int j=0; j<inVals.length; j++){
					test.setValue(inVals[j], targetvals[j][i]);	
				}
				if(klassifikation){
					test.setValue(outVal, Math.round(targetvals[targetvals.length-1][i])+"");
				} else {
					test.setValue(outVal, targetvals[targetvals.length-1][i]);
				}
				test.setDataset(instTest);
				instTest.add(test);
			}
		}
		Evaluation eval = new Evaluation(instTest);	
		eval.evaluateModel(classif, instTest);		
		return eval.errorRate();	
	}
	
	/**
	 * Builds the same test row as evaluateWithTarget but returns the prediction itself: a numeric
	 * value, or for a nominal class the index of the predicted label in init's order. The target
	 * is still needed to fill the row.
	 */
	public double regressionWithTarget(Classifier classif, double[] targetvals) throws Exception{
		//Regresswertegenerierung mit externem Werteset
		classif.buildClassifier(insts);
		Instances instTest = new Instances(insts,1);
		Instance test = null;
		if(inVal==null){
			//falls ich mehrere werte habe...
			test = new Instance(inVals.length+1);
			for (int j=0; j<inVals.length; j++){
				test.setValue(inVals[j], targetvals[j]);	
			}
			if(klassifikation){
				test.setValue(outVal, Math.round(targetvals[targetvals.length-1])+"");
			} else {
				test.setValue(outVal, targetvals[targetvals.length-1]);	
			}
			test.setDataset(instTest);
			instTest.add(test);
		} else {
			test = new Instance(2);
			test.setValue(inVal, targetvals[0]);
			if(klassifikation){
				test.setValue(outVal, Math.round(targetvals[1])+"");
			} else {
				test.setValue(outVal, targetvals[1]);
			}
			test.setDataset(instTest);
			instTest.add(test);
		}
		Evaluation eval = new Evaluation(instTest);
		return eval.evaluateModelOnce(classif, test);		
	}
	
	/**
	 * Returns one prediction per supplied sample, in sample order.
	 */
	public double[] regressionWithTarget(Classifier classif, double[][] targetvals) throws Exception{
		//Modellregressionswertegenerierung mit externem Werteset
		classif.buildClassifier(insts);
		Instances instTest = new Instances(insts,1);
		Instance test = null;
		if(inVal != null){
			for(int i=0; i<targetvals[0].length; i++){
				test = new Instance(2);
				test.setValue(inVal, targetvals[0][i]);
				if(klassifikation){
					test.setValue(outVal, Math.round(targetvals[1][i])+"");
				} else {
					test.setValue(outVal, targetvals[1][i]);
				}
				test.setDataset(instTest);
				instTest.add(test);
			}
		} else {
			for(int i=0; i<targetvals[0].length; i++){		
				test = new Instance(inVals.length+1);
				for (int j=0; j<inVals.length; j++){
					test.setValue(inVals[j], targetvals[j][i]);	
				}
				if(klassifikation){
					test.setValue(outVal, Math.round(targetvals[targetvals.length-1][i])+"");
				} else {
					test.setValue(outVal, targetvals[targetvals.length-1][i]);
				}
				test.setDataset(instTest);
				instTest.add(test);
			}
		}
		Evaluation eval = new Evaluation(instTest);	
		return eval.evaluateModel(classif, instTest);	
	}
	
	/**
	 * result[i] is the prediction for row i from a model trained on all the other rows.
	 */
	public double[] regressionLOO(Classifier classif) throws Exception{
		double[] result = new double[insts.numInstances()];
		for(int i=0; i<insts.numInstances(); i++){
			Instances instTrain = new Instances(insts,insts.numInstances()-1);
			Instance test = null;
			for(int j=0; j<insts.numInstances(); j++){
				if(i==j){
					test = insts.instance(j);
				} else {
					instTrain.add(insts.instance(j));
				}
			}
			classif.buildClassifier(instTrain);
			Instances instTest = new Instances(insts,1);
			instTest.add(test);
			Evaluation eval = new Evaluation(instTest);
			result[i] = eval.evaluateModelOnce(classif,test);
		}
		return result;
	}
	
	/**
	 * Eight two-input samples in column-major form, with testset as the target; prints training
	 * error, then leave-one-out mean absolute error, for four regressors.
	 */
	public static void main(String[] args){
		//Testmethode fuer die Regressionsalgorithmenbenutzung des eigenen Datensets
		double[] testset = {0.1,0.3,0.5,4,0.1,0.3,0.5,4};
		double[][] trainset = {{0.13,0.25,0.53,4.6,0.15,0.24,0.58,4.8},
							{0.11,0.22,0.51,4.8,0.11,0.21,0.51,4.8}};
		WekaWrapper test = new WekaWrapper(trainset,testset);
		try {
			System.out.println(test.evaluateSelf(new SimpleLinearRegression()));
			System.out.println(test.evaluateSelf(new MultilayerPerceptron()));
			System.out.println(test.evaluateSelf(new RBFNetwork()));
			System.out.println(test.evaluateSelf(new SMOreg()));
			System.out.println(test.evaluateLOO(new SimpleLinearRegression()));
			System.out.println(test.evaluateLOO(new MultilayerPerceptron()));
			System.out.println(test.evaluateLOO(new RBFNetwork()));
			System.out.println(test.evaluateLOO(new SMOreg()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int[] intset = {1,2,3,4,1,2,3,4};
	}
}
