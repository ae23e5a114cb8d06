package torviMex;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

public class AgeSupportVectorRegression {
    
    public static Instances readArff(String file){
	Instances insts = null;
	Reader read = null;
	try {
	    read = new FileReader(file);
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	    return null;
	}
	try {
	    insts = new Instances(read);
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    try {
		read.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	insts.setClassIndex(24);
	return insts;
    }
    
    /**
     * 	delete particular gender
     * @param insts 
     * @param gender m,f gender to delete
     * @return copy of the instances without the given gender and without the gender attribute
     */
    public Instances clearInstances(Instances insts, String gender){
	Instances insts_out = new Instances(insts);
	System.out.println("Instances vor loeschen: " + insts_out.numInstances());
	Attribute attr = insts.attribute("gender");
	for(int i = insts.numInstances() - 1; i >= 0; i--){
	    String gen = insts.instance(i).stringValue(attr);
	    if(gender.equals(gen)){
		insts_out.delete(i);
	    }
	}
	System.out.println("Instances nach loeschen: " +insts_out.numInstances());
	insts_out.deleteAttributeAt(attr.index());
	return insts_out;
    }
    
    /**
     * split age classes into certain age ranges
     * @param age real age
     * @return class as int from 1 to 4
     */
    public int classDist(int age){
	int cl = 0;
	if(age <=13)
	    cl = 1;
	if( 13 < age && age <= 19 )
	    cl = 2;
	if( 19 < age && age <= 64 )
	    cl = 3;
	if(age > 64)
	    cl = 4;	    
	return cl;
    }
    
    /**
     * split age classes only for children
     * @param age real age
     * @return class as int from 1 to 5
     */
    public int classDistChildren(int age){
	int cl = 0;
	if(age < 7)
		cl = 1;
	
	if(age == 7)
		cl = 2;
	
	if(age == 8)
		cl = 3;
	
	if(age == 9)
		cl = 4;
	
	if(age == 10)
		cl = 4;
	
	if(age > 10)
		cl = 5;
	
	return cl;
    }
    
    public double recall(int[][] m, int c){
	double acc = 0;
	for(int i=0; i< m.length; i++){
	    acc += m[c][i];
	}
	if(acc == 0)
	    acc = 1;
	return m[c][c]/acc;
    }
    
    public double precision(int[][] m, int c){
	double acc = 0;
	for(int i=0; i< m.length; i++){
	    acc += m[i][c];
	}
	if(acc == 0)
	    acc = 1;
	return (double) m[c][c]/acc;
    }
    
    /**
     * 	gives precision, recall and relative confusion matrix for RegResults array
     * @param res
     * @param classes
     */
    
    public void createConfMatrix(RegResult[] res, int classes){
	int m[][] = new int[classes][classes];
	for(int i=0;i<res.length;i++){	    
	    // in which age classes are the real age and the detected one
	    int real = classDistChildren((int)res[i].getReal()) - 1;
	    int c = classDistChildren((int)res[i].getDet()) - 1;
	    m[real][c]++;
	}
	System.err.println("laenge von m:" + m.length);
	System.err.println("laenge von m:" + m[0].length);
	double recall_sum = 0;
	double precision_sum = 0;
	int rowsum[] = new int[m.length];
	for(int x=0; x<m.length; x++) {
	    rowsum[x] = 0;
	    for(int y=0; y<m[x].length; y++) {
		rowsum[x]+=m[x][y];
	    }
	    precision_sum += precision(m, x);
	    recall_sum += recall(m, x);
	}
	
	precision_sum = precision_sum/(double)classes;
	recall_sum = recall_sum/(double)classes;
	System.out.println("precision: "+precision_sum + " recall: "+recall_sum);
	System.out.println("\n\nRelative Confusion matrix: ");
	String[] arr = {"<7","7","8","9+10",">10"};
	System.out.println("X\t<7\t7\t8\t9+10\t>10");
	for(int x=0; x<m.length; x++) {
	    System.out.print(arr[x] + "\t");
	    for(int y=0; y<m[x].length; y++) {
		double val = ((double) m[x][y]/rowsum[x]) * 100;
		val += 0.5;
		System.out.print((int)val + "\t");
	    }
	    System.out.println();
	}	
	
    }

    /**
     * creates a instance with old target and regression value
     */
    protected static Instance createMetaInstance(Instance metaInfo,
			Instance info, Classifier classif) throws Exception {
		// copy old instance
		double[] oldVals = metaInfo.toDoubleArray();
		
		double[] newVals = new double[oldVals.length + 2];
		for (int h = 0; h < oldVals.length; h++) {
			// old values follow the two new ones
			newVals[h + 2] = oldVals[h];
		}
		// predicted value
		newVals[1] = classif.classifyInstance(info);
		// real value
		newVals[0] = info.classValue();		
		return new Instance(1.0, newVals);
	}
    
}
