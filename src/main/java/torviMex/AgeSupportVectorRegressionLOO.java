/*
 * Runs leave-one-out support vector regression on age features and prints how well the predictions
 * correlate with the real values. main builds a training set from GMM or feature super vectors,
 * chosen by the number of arguments. evaluationLOO retrains SMOreg once per instance with that
 * instance held out and collects the real and predicted values. When an extra ARFF file is given,
 * a second leave-one-out pass runs on a meta set that joins the first pass's target and prediction
 * with that file's attributes. evaluationCrossVal offers k-fold cross-validation with logistic
 * regression instead.
 */
package torviMex;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;

import peaks.DoubleArrayCorrelator;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.functions.Logistic;
import weka.classifiers.functions.SMOreg;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * trains and tests an age regression with leave-one-out validation
 * 
 */

class AgeSupportVectorRegressionLOO extends AgeSupportVectorRegression{


	
	/**
	 * The model is first built on all instances, then crossValidateModel trains its own copy per
	 * fold. new Random() has no seed, so fold splits differ between runs. If building throws
	 * before the Evaluation exists, null is returned.
	 */
	public Evaluation evaluationCrossVal(Instances insts, int fold){
		Evaluation crossVal = null;
		try {
			Classifier svr = new Logistic();
			System.err.println("log_");
			svr.buildClassifier(insts);
			crossVal = new Evaluation(insts);
			crossVal.crossValidateModel(svr, insts, fold, new Random());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crossVal;
	}
	
	
	/**
	 * For n instances this trains n models, each on n-1 instances. Row i of the result holds
	 * instance i's class value and its prediction, in the input order.
	 */
	public Instances evaluationLOO(Instances insts){
		Attribute Class = new Attribute("Class");
		Attribute SVRpred = new Attribute("SVR Prediction");
		// real class attribute and prediction attribute
		FastVector fv = new FastVector();
		fv.addElement(Class);
		fv.addElement(SVRpred);		
		Instances result = new Instances("Meta Instances",fv,insts.numInstances());
		
		for(int i=0; i< insts.numInstances(); i++){
			// Copies only the header, so train starts empty and shares the attribute layout of
			// insts.
			Instances train = new Instances(insts,0);
			for(int j=0; j< insts.numInstances(); j++){
				if(i!=j)
					train.add(insts.instance(j));
			}
			// set basic class
			train.setClass(insts.classAttribute());
			Classifier svr = new SMOreg();
			double[] values = new double[2];
			values[0] = insts.instance(i).classValue();
			// a fold that fails keeps a missing prediction
			values[1] = Instance.missingValue();
			try {
				svr.buildClassifier(train);
				// left out instance keeps the format of the original instances
				values[1] = svr.classifyInstance(insts.instance(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each row has weight 1.0; a failed fold keeps the missing prediction set before the
			// try.
			Instance newInst = new Instance(1.0, values);
			result.add(newInst);
			newInst.setDataset(result);
		}
		
		return result;		
		
	}
	
	/**
	 * @param args 
	 */
	public static void main(String[] args) {

		// Always true, so the plain path always prints the correlation.
		boolean debug = true;
		AgeSupportVectorRegressionLOO age = new AgeSupportVectorRegressionLOO();
		SuperVector trainVec = null;
		Instances train = null;
		Instances additionalInfo = null; //meta object
		boolean metaRun = false;
		
		// Two arguments give a GMM file and its list; the resulting training set is also written
		// to blub.arff in the working directory.
		if(args.length == 2){
			String trainGMM = args[0]; 
			String trainList = args[1]; 
			trainVec = new SuperVectorGMM(trainGMM, trainList,1);
			train = trainVec.createInstancesFromCb_SVR();
			try {
				BufferedWriter out = new BufferedWriter(new FileWriter("blub.arff"));
				out.write(train.toString());
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		else if(args.length == 5){
			// Five arguments build feature super vectors; the last three must parse as integers or
			// parseInt throws.
			trainVec = new SuperVectorFeat(args[0], args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));
			train = trainVec.createInstancesFromCb_SVR();
		}
		
		else if(args.length == 3){
			// Three arguments add an ARFF file of extra information to the GMM case. String
			// attributes are dropped from both sets so only non-string attributes reach the
			// regression.
			try {
				String trainGMM = args[0]; 
				String trainList = args[1]; 
				trainVec = new SuperVectorGMM(trainGMM, trainList,1);
				train = trainVec.createInstancesFromCb_SVR();
				train.deleteStringAttributes();
				try (FileReader reader = new FileReader(args[2])) {
					additionalInfo = new Instances(reader);
				}
				additionalInfo.deleteStringAttributes();
				metaRun = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		else if(args.length == 6){
			try {
				trainVec = new SuperVectorFeat(args[0], args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));
				train = trainVec.createInstancesFromCb_SVR();
				train.deleteStringAttributes();
				try (FileReader reader = new FileReader(args[5])) {
					additionalInfo = new Instances(reader);
				}
				additionalInfo.deleteStringAttributes();
				metaRun = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		else {
			System.err.println("wrong arg number");
			System.err.println(args.length);
			System.exit(-1);
		}

		
			
		if(metaRun){
			train.deleteStringAttributes();
			Instances res = age.evaluationLOO(train);
			FastVector fv = new FastVector();
			System.err.println(res.numAttributes());
			// The first two attributes are Class and SVR Prediction, in the order evaluationLOO
			// adds them.
			Enumeration<Attribute> eAttr = res.enumerateAttributes();
			Attribute tarAtt = eAttr.nextElement();
			Attribute predAtt = eAttr.nextElement();
			fv.addElement(tarAtt);
			fv.addElement(predAtt);
			double[] target = res.attributeToDoubleArray(tarAtt.index());
			double[] prediction = res.attributeToDoubleArray(predAtt.index());
			// target(class), prediction, additional information
			// careful, target is attribute 0 now
			Enumeration<Attribute> enuma = additionalInfo.enumerateAttributes();
			while(enuma.hasMoreElements()){
				Attribute attrib = enuma.nextElement();
				fv.addElement(attrib);
			}
			
			// Rows are paired by index k, so the extra file must list instances in the same order
			// and have no more rows than the first result. Each row is 2 + the extra file's
			// attribute count wide.
			Instances meta = new Instances("Meta", fv, train.numInstances());
			for(int k = 0; k<additionalInfo.numInstances();k++){	
				// target and prediction plus old information
				double[] vec = new double[res.numAttributes()+additionalInfo.numAttributes()];
				vec[0] = target[k];
				vec[1] = prediction[k];
				double[] addInfoVec = additionalInfo.instance(k).toDoubleArray();
				for(int l=0; l< addInfoVec.length; l++){
				    vec[l+2] = addInfoVec[l];
				}
				Instance ins = new Instance(1.0, vec);
				meta.add(ins);
				ins.setDataset(meta);
				// Class index 0 makes the second pass predict the real target from the first
				// prediction plus the extra attributes.
				meta.setClassIndex(0);
				meta.deleteStringAttributes();
			}
			// This second pass replaces res, so the printed correlation describes the meta
			// regression, not the first one.
			res = age.evaluationLOO(meta);
			
			if(debug){
				// print the attributes of the result
				Enumeration<Attribute> e = res.enumerateAttributes();
				while (e.hasMoreElements()) {
				    System.out.println(e.nextElement().toString());
				}
			}

			Enumeration<Attribute> e = res.enumerateAttributes();
			target = res.attributeToDoubleArray(e.nextElement().index());
			prediction = res.attributeToDoubleArray(e.nextElement().index());
			DoubleArrayCorrelator corr;
			try {
				corr = new DoubleArrayCorrelator(target, prediction);
				// Loops over train's rows, which matches res only when the extra file has the same
				// number of instances.
				for(int j=0; j<train.numInstances(); j++){
					System.out.println(target[j]+"\t"+prediction[j]);
				}
				System.out.println("Correlation is "+corr.getCorrelation());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		else{		
			// Without extra information the result of a single leave-one-out pass is used
			// directly.
			train.deleteStringAttributes();
			Instances res = age.evaluationLOO(train);
			Enumeration<Attribute> e = res.enumerateAttributes();
			double[] target = res.attributeToDoubleArray(e.nextElement().index());
			double[] prediction = res.attributeToDoubleArray(e.nextElement().index());
			if(debug){
				DoubleArrayCorrelator corr;
				try {
					corr = new DoubleArrayCorrelator(target, prediction);
					System.out.println("Correlation is "+corr.getCorrelation());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}			
		}
	}

}
