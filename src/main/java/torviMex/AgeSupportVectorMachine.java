package torviMex;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import weka.classifiers.Evaluation;
import weka.classifiers.functions.SMO;
import weka.classifiers.functions.supportVector.Kernel;
import weka.classifiers.functions.supportVector.PolyKernel;
import weka.classifiers.functions.supportVector.RBFKernel;
import weka.classifiers.functions.supportVector.SuperVectorKernel;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * trains and tests an age classifier.
 * classes depend on average age of age class.
 *
 */

public class AgeSupportVectorMachine {
	
	/**train set vectors (that are scored)*/
	private SuperVectorGMM train;
	/**test set vectors (that are scored)*/
	private SuperVectorGMM test;
	/**real age array*/
	public int[] realAge = null;
	/** standard constructor which creates super vectors with trainset and test set.
	 * @param sqcchTrain trainGMM
	 * @param ageFileTr trainList
	 * @param sqcchTest testGMM
	 * @param ageFileTe testList 
	 */
	AgeSupportVectorMachine(String sqcchTrain, String ageFileTr, String sqcchTest, String ageFileTe){
		train = createWithAgeSet(sqcchTrain, ageFileTr);
		test = createWithAgeSet(sqcchTest, ageFileTe);
	
	}
	AgeSupportVectorMachine(String sqcchTrain, String ageFileTr, String sqcchTest){
		train = createWithAgeSet(sqcchTrain, ageFileTr);
		test = createWithOUTTrainSet(sqcchTest);
		
	}
	
	
	private SuperVectorGMM createWithOUTTrainSet(String sqcch) {
		
		SuperVectorGMM vec = new SuperVectorGMM(sqcch);
		System.err.println("SuperVector created");
		return vec;
	}
	/**
	 * creates super vector with normal file array and string array [ageList]
	 * @param sqcch GMM file
	 * @param ageFile list file
	 * @return super vector
	 */
	private SuperVectorGMM createWithAgeSet(String sqcch, String ageFile) {
		
		SuperVectorGMM vec = new SuperVectorGMM(sqcch, ageFile);
		System.err.println("SuperVector created");
		return vec;
	}
	private SuperVectorGMM createVectorsProth(String sqcchTest, String ageFile) {
		
		return new SuperVectorGMM(sqcchTest, ageFile, 1);
	}
	
	
	private SuperVectorGMM createWithAgeSetTELEKOM(String sqcchTest, String ageFile) {
		
		SuperVectorGMM vec = new SuperVectorGMM(sqcchTest, ageFile, 1);
		try {
			realAge = vec.getAgeClassesKinder();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.err.println("SuperVector created");
		return vec;
	}
	
	
	/**
	 * evaluate SuperVectorKernel with TestSet
	 * @param kNum kernel number 1-5
	 * @param kernelUBM path to kernel UBM
	 * @return evaluation
	 */
	public double[] evaluateWithTestSet(int kNum, String kernelUBM) {
		Evaluation eval = null;
		double[] results = null;
		SMO svm = new SMO();
		
	
			
			
			try {
				
				Instances training = train.createInstancesFromCb(7);
				Kernel k = null;
				if(kNum == 1) {
					k = new PolyKernel();
				}
				else if(kNum == 2) {
					k = new PolyKernel();
					((PolyKernel) k).setExponent(3.0);
					
				}
				else if(kNum == 3) {
					k = new RBFKernel();
					((RBFKernel)k).setGamma(0.1);
					
				}
				else if(kNum == 4) {
					k = new RBFKernel();	
				}
				else if(kNum == 5) {
					k = new SuperVectorKernel(kernelUBM);	
				}
				else {
					System.err.println("Unknown kernel");
					System.exit(-1);
				}
				svm.setKernel(k);
				svm.buildClassifier(training); //build Classifier with trainSet
				System.out.println("Classifier built with Kernel: " + (svm.getKernel()).toString());
				//evaluate SVM with testSet
				eval = new Evaluation(training);
				Instances insts = test.createInstancesFromCb(7); //create test set
				results = eval.evaluateModel(svm, insts);
				for(int i=0; i< insts.numInstances(); i++){
					double[] pred = svm.distributionForInstance(insts.instance(i));
					
					System.out.print(i + " ");
					for(int j=0;j<pred.length;j++) System.out.print(pred[j]+" ");
									System.out.println();
					System.out.println("Klassifiziert als: "+ svm.classifyInstance(insts.instance(i)));
				}
	
				double m[][] = eval.confusionMatrix();
				System.err.println("laenge von m:" + m.length);
				System.err.println("laenge von m:" + m[0].length);
				double precision = 0;
				double recall = 0;
				int rowsum[] = new int[m.length];
				for(int x=0; x<m.length; x++) {
					rowsum[x] = 0;
					for(int y=0; y<m[x].length; y++) {
						rowsum[x]+=m[x][y];
					}
					precision += eval.precision(x);
					recall += eval.recall(x);
				}
				System.out.println("\n-------------------\nPrecision: "+precision/m.length);
				System.out.println("Recall: "+recall/m.length);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		
		
		
		
		
		return results;
	}
	
	
	
	/**
	 * writes the assigned classes of the results as arff file
	 * @param result classification results
	 * @param outFile output file
	 */
	public void createOutputArff(double[] result, String outFile) {
	
		FastVector b = null;
		Attribute fid = new Attribute("file_id_string", b);	
		
		// classes
		FastVector fv = new FastVector();
		FastVector a = new FastVector();
        	
		fv.addElement("NEG");
        fv.addElement("IDL");
        
        Attribute c = new Attribute("assigned_class", fv);
        a.addElement(fid); //add file id and class to attributes
        a.addElement(c);
        
        Instances insts = new Instances("GMM", a, result.length); //create instance container

        
        for(int i = 0; i<result.length; i++) {
			
    		//create instance
    		Instance inst = new Instance(2);
    		String formatted = String.format("%04d", i);
    		String name = "Test_" + formatted;
    		inst.setValue(fid, name);
    		switch((int)result[i]) {
				case 0:
					inst.setValue(c, "IDL");
					break;
				case 1:
					inst.setValue(c, "NEG");
					break;
				case 2:
					inst.setValue(c, "R");
					break;
				case 3:
					inst.setValue(c, "A");
					break;
				case 4:
					inst.setValue(c, "E");
					break;
				default:
					break;
			}
    		 		
    		inst.setDataset(insts); //put references to container and attributes into instance
    		insts.add(inst); //add vector to instances
			
        } //loop over all vectors
		
        try {
 			
			BufferedWriter out = new BufferedWriter(new FileWriter(outFile));
			try {
			
			out.write(insts.toString());
			
			} finally {
				out.close();
			}
	
		} catch(IOException e) {
			e.printStackTrace();
		}
        
		
		
	}
	
	
	
	/**
	 * @param args trainFile fileList testFile fileList
	 */
	public static void main(String[] args) {
		String trainGMM = null; //trainGMM
		String trainList = null; //trainList
		String testGMM = null; //testGMM
		String testList = null; //testList
	
		
		if(args.length == 4) {
			trainGMM = args[0]; //set input GMM-file and class list
			trainList = args[1]; 
			testGMM = args[2];
			testList = args[3];
			
		}
		
		
		else {
			System.err.println("wrong arg number");
			System.exit(-1);
		}

		
		String ubmKernel = "g";
		Integer kNum = 1;
		System.out.println("TrainGMM: " + trainGMM + "\nTestGMM: " + testGMM + "\nubmKernel: " + ubmKernel);
		AgeSupportVectorMachine machine;
	
			machine = new AgeSupportVectorMachine(trainGMM, trainList, testGMM, testList); //put path to train and test set into object
		
		
	
		machine.evaluateWithTestSet(kNum,ubmKernel); //do evaluation with test set
		
		
	}

}
