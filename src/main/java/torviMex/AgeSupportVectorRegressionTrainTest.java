/*
 * Trains support vector regressors that predict speaker age from supervectors and reports how
 * closely the predictions track the real ages. evaluationWithTestSet fits one SMOreg model on a
 * training set, saves it to disk and returns a prediction and real age for each test instance.
 * main builds both sets from two GMM/list pairs and then takes one of two paths. The plain path
 * prints predicted against real ages with their correlation. The meta path runs leave-one-out over
 * the training set, stacking the SVR prediction with extra per-speaker attributes into a second
 * regressor. printAgeResult prints error statistics and class agreement for any RegResult array.
 */
package torviMex;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import peaks.DoubleArrayCorrelator;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.functions.SMOreg;
import weka.classifiers.functions.supportVector.Kernel;
import weka.classifiers.functions.supportVector.PolyKernel;
import weka.classifiers.functions.supportVector.RBFKernel;
import weka.classifiers.functions.supportVector.SuperVectorKernel;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class AgeSupportVectorRegressionTrainTest extends AgeSupportVectorRegression {


	/**
	 * kNum picks the kernel: 1 is a default PolyKernel, 2 a cubic PolyKernel, 3 an RBFKernel with
	 * gamma 0.1, 4 a default RBFKernel and 5 a SuperVectorKernel built from kernelUBM; kernelUBM
	 * is read only for 5, and any other value ends the process.
	 */
	public RegResult[] evaluationWithTestSet(Instances test, Instances train, int kNum, String kernelUBM){
		//evaluates a age detection task with providing a testset and a trainset, train is used to train the classifier
		//and test is used to evaluate it 
		Evaluation evaluate = null;
		// Result slots match the test rows by index, so res[pos] belongs to test.instance(pos).
		RegResult[] res = new RegResult[test.numInstances()];
		double[] results = null;
		Kernel k=null;
		
		try {
		
		if(kNum == 1) k = new PolyKernel();
		else if(kNum == 2){
			k = new PolyKernel();
			((PolyKernel)k).setExponent(3);
		}
		else if(kNum == 3){
			k = new RBFKernel();
			((RBFKernel)k).setGamma(0.1);
		}
		else if(kNum ==4) k = new RBFKernel();
		else if(kNum == 5)k = new SuperVectorKernel(kernelUBM);
		else{ System.err.println("Unknown kernel"); System.exit(-1);}
		SMOreg svr = new SMOreg();
		svr.setKernel(k);
		
		 svr.buildClassifier(train);
		 // The trained model is serialized to the path in the system property svr.model, or to the
		 // default name, before evaluation; each call overwrites that file.
		 ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(System.getProperty("svr.model", "SVR_ageRecognition_male_W8.weka")));
		 os.writeObject(svr);
		 os.close();
		 // Evaluation takes its header from train, so test must share train's attribute layout,
		 // with age as the class.
		 evaluate = new Evaluation(train);
		
		 //results contains the predicted ages of the test instances
		results = evaluate.evaluateModel(svr,test);
		}
		catch (Exception e) {
		
			e.printStackTrace();
			// Any failure while building, saving or evaluating yields an empty array rather than a
			// partly filled one.
			return new RegResult[0];
		}	
	
		//sortiere results in RegResult Array
		for(int pos = 0; pos< test.numInstances(); pos++){
			// The real age is the test row's class value, paired with the prediction evaluateModel
			// returned at the same index.
			double realAge = test.instance(pos).value(test.classAttribute());
			res[pos] = new RegResult(results[pos], realAge);
		}
		return res;	
	}
	
	public static void main(String[] args){
		AgeSupportVectorRegressionTrainTest age = new AgeSupportVectorRegressionTrainTest();
		int debug =0;
		SuperVector trainVec = null;
		SuperVector testVec = null;
		Instances train = null;
		Instances test = null;
		Instances additionalInfo=null;
		boolean metaRun = false;
		
		// With four arguments (training GMM, training list, test GMM, test list) only the plain
		// evaluation runs.
		if(args.length== 4){
				String trainGMM = args[0];
				String trainList = args[1];
				String testGMM = args[2];
				String testList = args[3];
				trainVec = new SuperVectorGMM(trainGMM, trainList,1);
				testVec = new SuperVectorGMM(testGMM, testList,1);
				train = trainVec.createInstancesFromCb_SVR();
				test = testVec.createInstancesFromCb_SVR();
				if(debug ==2){
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter("blub.arff")); 
					out.write(train.toString());
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			
				}
		}
		else if(args.length == 5){
			// A fifth argument names a Weka-readable file of extra attributes, and this switches
			// main to the leave-one-out meta run.
			try {
				String trainGMM = args[0];
				String trainList = args[1];
				trainVec = new SuperVectorGMM(trainGMM, trainList,1);
				train = trainVec.createInstancesFromCb_SVR();
				
				String testGMM = args[2];
				String testList = args[3];
				testVec = new SuperVectorGMM(testGMM, testList,1);
				test = testVec.createInstancesFromCb_SVR();
				
				try (FileReader reader = new FileReader(args[4])) {
					additionalInfo = new Instances(reader);
				}
				// Row j of additionalInfo is later paired with row j of train, so both files must
				// list speakers in the same order.
				additionalInfo.deleteStringAttributes();
				metaRun = true;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			System.err.println("wrong arg number");
			System.err.println(args.length);
			System.exit(-1);
		}
		// String attributes are dropped because SMOreg is fitted only on the numeric supervector
		// and age columns.
		train.deleteStringAttributes();
		test.deleteStringAttributes();
	
			
		
		if(!metaRun){
			// Kernel 1 is used, so the "temp" UBM name plays no part.
			RegResult[] res = age.evaluationWithTestSet(test, train,1,"temp");
			double[] realRes = new double[res.length];
			double[] detRes = new double[res.length];
			
			for(int i=0; i < res.length; i++){
				detRes[i]= res[i].getDet();
				realRes[i]= res[i].getReal();
			}
			
			try {
				DoubleArrayCorrelator corr = new DoubleArrayCorrelator(realRes, detRes);
			
				for(int j=0; j< res.length; j++){
					System.out.println(realRes[j]+"\t"+detRes[j]);
				}
				System.out.println("Correlation is "+corr.getCorrelation());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return;
		}
			
			// target and prediction keep one slot per training speaker; if a fold throws, its
			// slots stay 0 and the loop moves on.
			double[] target = new double[train.numInstances()];
			double[] prediction = new double[train.numInstances()];
		
		
			for(int i = 0; i< train.numInstances(); i++){
				// Each fold copies train's header with no rows, then adds every speaker except i,
				// so each speaker is predicted by a model that never saw it.
				Instances trainSVR = new Instances(train,0);
				FastVector fv = new FastVector();
				Enumeration<Attribute> enuma = additionalInfo.enumerateAttributes();
				
				// The meta layout is Class first, SVR Prediction second, then each attribute that
				// enumerateAttributes yields from additionalInfo; setClassIndex(0) below relies on
				// Class being first.
				Attribute SVRpred = new Attribute("SVR Prediction");
				Attribute Class = new Attribute("Class");
				fv.addElement(Class);
				fv.addElement(SVRpred);
				
				while(enuma.hasMoreElements()){
					Attribute attrib = enuma.nextElement();
					fv.addElement(attrib);
				}
				
				//train 1 classifier without instance i
				for(int j = 0; j< train.numInstances(); j++){
					if(i!=j)
						trainSVR.add(train.instance(j));
				}
				// meta is an empty header that trainMeta and testMetas are copied from.
				Instances meta = new Instances("Meta Instances",fv,trainSVR.numInstances());
				enuma = meta.enumerateAttributes();
				if(debug>0)
				while(enuma.hasMoreElements()){
					Attribute attrib = enuma.nextElement();
					System.err.println(attrib);
				}
				
				trainSVR.setClass(train.classAttribute());
				
				// The inner SMOreg keeps Weka's default kernel, not the kernel chosen by kNum.
				Classifier svr = new SMOreg();
				try {
					svr.buildClassifier(trainSVR);
				
				
				
				
				 Instances trainMeta = new Instances(meta);
					
				 //train the classifier for the meta classification with the instances of the trainset
				 //put out to the trainMeta instances	
				for(int j = 0; j< train.numInstances(); j++){
						if(i!=j){
							// createMetaInstance joins speaker j's extra attributes with its
							// training row and the prediction of the fold's SVR.
							Instance newinst = createMetaInstance(additionalInfo.instance(j),train.instance(j),svr);
							trainMeta.add(newinst);
							newinst.setDataset(trainMeta);
						}
					}
				trainMeta.setClassIndex(0);
				
				Classifier classif = new SMOreg();
				System.err.println("Attribute: "+trainMeta.numAttributes());
				// The second-stage regressor learns the class from the SVR prediction together
				// with the extra attributes.
				classif.buildClassifier(trainMeta);
				Instance testMeta = createMetaInstance(additionalInfo.instance(i),train.instance(i),svr);
				prediction[i] = classif.classifyInstance(testMeta);
				// The held-out meta instance is put in its own dataset with class index 0 so that
				// classValue can read its target.
				Instances testMetas = new Instances(meta,1);
				testMetas.add(testMeta);
				testMeta.setDataset(testMetas);
				testMetas.setClassIndex(0);
				
				target[i] = testMeta.classValue();
				
				 BufferedWriter out;
				 // blub.arff is rewritten on every fold, so only the last held-out meta instance
				 // stays on disk.
				 out = new BufferedWriter(new FileWriter("blub.arff")); 
				 out.write(testMetas.toString());
				out.close();
				
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			 
			}//FOR-schleife zum trainieren aller Instanzen
			
			try {
				// The correlation runs over every training speaker, since each one is held out
				// exactly once.
				DoubleArrayCorrelator corr = new DoubleArrayCorrelator(target, prediction);
			
				for(int j=0; j< train.numInstances(); j++){
					System.out.println(target[j]+"\t"+prediction[j]);
				}
				System.out.println("Correlation is "+corr.getCorrelation());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	
	/**
	 * Ages are cut to whole years before comparison: real 34.7 and predicted 29.2 become 34 and
	 * 29, giving an error of 5.
	 */
	void printAgeResult(RegResult[] res, AgeSupportVectorRegression age){
		double mittDiff = 0;
		double maxDiff = 0;
		int numCorr = 0;
		int num = 0;
		double[] realRes = new double[res.length];
		double[] detRes = new double[res.length];

			for(int i=0; i < res.length; i++){
				double diff =0;
				int realAge = (int) res[i].getReal();
				int detAge = (int) res[i].getDet();
			
				// A prediction outside 0 to 100 counts as an error of 100, is left out of the
				// maximum error, and is stored as 1000 for the correlations.
				if(!(detAge>100 || detAge<0)){
					diff =java.lang.Math.abs(realAge-detAge);
					if(diff>maxDiff) maxDiff = diff;
					realRes[i] = realAge;
					detRes[i] = detAge;
					}
				else{
					diff = 100;
					realRes[i] = realAge;
					detRes[i] = 1000;
				}
			
				// A row counts as correct when real and predicted ages fall in the same
				// classDistChildren class.
				int rc = age.classDistChildren(realAge);
				int dc = age.classDistChildren(detAge);
				String corr = "false";
				if(rc==dc) { 
					numCorr++; 
					corr = "correct";
				};
			
				mittDiff= mittDiff + diff;
				System.out.println(realAge+"\t"+detAge+"\t"+rc+" "+dc+" "+corr+" "+diff);
		}
		// Mean absolute error over all rows, including the fixed 100 for predictions out of range;
		// an empty array gives NaN.
		mittDiff /= (double) res.length;
		System.out.println("Mittlerer Fehler "+mittDiff);
		System.out.println("Maxmaler Fehler "+maxDiff);
		System.out.println("Correct: " + numCorr);
		try {
				System.out.println("Pearson Korrelation: " +statistics.Correlator.pearsonCorrelation(realRes, detRes));
				System.out.println("Spearman Korrelation: " +statistics.Correlator.spearmanCorrelation(realRes, detRes));
		} catch (Exception e) {
				e.printStackTrace();
		}
		
		// The confusion matrix is built from the unrounded RegResult values, with 5 passed as its
		// size argument.
		age.createConfMatrix(res, 5);
			}
	
	
}//end class
