/*
 * Bundles a named Weka classifier and its Instances header with per-patient arrays, and uses them
 * to classify a patient from prosodic features and word accuracy results. evaluatePatientContext
 * maps each header attribute to a value: prosodic feature means matched by name prefix, or the WA
 * and WR numbers matched by substring. The filled instance is checked against the header before
 * the classifier sees it. The stream methods keep one fixed field order.
 */
package caller.transfer;

import LabelTool.DoubleArrayListStats;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.Enumeration;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

public class PatientContext implements Serializable,SQLData{
	static final long serialVersionUID = 298236489850L;

	public double[] was = null;
	public double[] wrs = null;
	public double[] verst = null;
	public int[] userids = null;
	
	public String name = "";
	public Classifier classif = null;
	public Instances instances = null;
	/**
	 * Needs userids and classif to be set, and both start null.
	 */
	public String toString(){
		return name +  " " + userids.length + " " + classif.getClass();
	}
	public String toLongString(){
		return toString() + "\n" + write(userids) + write(was) + write(wrs) + write(verst)  +instances.toString();
	}
	/**
	 * Produces space-separated values ending in a newline; an empty array yields just the newline.
	 */
	public String write(double[] arr){
		String result = "";
		for(int i=0;i<arr.length;i++){
			result += arr[i] + " ";
		}
		result += "\n";
		return result;
	}
	public String write(int[] arr){
		String result = "";
		for(int i=0;i<arr.length;i++){
			result += arr[i] + " ";
		}
		result += "\n";
		return result;
	}	
    public void writeObject(ObjectOutputStream out) throws Exception {
    	out.writeObject(name);
    	out.writeObject(userids);
    	out.writeObject(classif);
    	out.writeObject(instances);
    	out.writeObject(was);
    	out.writeObject(wrs);
    	out.writeObject(verst);
    }
	public String getSQLTypeName() throws SQLException {
		return "PatientContext";	
	}

	public void readSQL(SQLInput stream, String typeName) throws SQLException {
	}
    
	public void writeSQL(SQLOutput stream) throws SQLException {
	}
    public void readObject(ObjectInputStream in) throws Exception{
    	name = (String)in.readObject();
    	userids = (int[]) in.readObject();
    	classif = (Classifier) in.readObject();
    	instances = (Instances) in.readObject();
    	was = (double[]) in.readObject();
    	wrs = (double[]) in.readObject();
    	verst = (double[]) in.readObject();
    }
    /**
     * Returns classif's prediction for the built instance. Both instances and classif must be set,
     * and pro.description must line up with pro.features row by row.
     */
    public double evaluatePatientContext(ProsodicFeatures pro, WAResult wares) throws Exception{

    	double result = -1.0;    	
    	Enumeration attribs = instances.enumerateAttributes();
    	Instance inst = new Instance(instances.numAttributes());
    	inst.setDataset(instances);
    	while(attribs.hasMoreElements()){
    		Attribute attrib = (Attribute)attribs.nextElement();
    		boolean found = false;
    		// Every description that is a prefix of the attribute name sets the attribute to that
    		// row's mean, so when several match, the last one wins; for example, F0MaxWort matches
    		// the attribute F0MaxWort_mean.
    		for(int i=0;i<pro.description.length;i++){    			
    			if(attrib.name().startsWith(pro.description[i])) {
    				found = true;
    				DoubleArrayListStats stat = new DoubleArrayListStats(pro.features[i]);    				    			
    				inst.setValue(attrib, stat.getMean());
    			}
    		}
    		if(!found){
    			// the class attribute is left unset
    			if(instances.classAttribute().equals(attrib)){    			
    				found = true;
    				continue;    				
    			}
    			// An attribute whose name contains both WA and WR first gets WA, which WR then
    			// overwrites.
    			if(attrib.name().contains("WA")){
    				inst.setValue(attrib, wares.WA);
    				found = true;    				    			
    			}
    			if(attrib.name().contains("WR")){
    				inst.setValue(attrib, wares.WR);
    				found = true;    				    				    			
    			}
    		}
    	}
    	
    	// Throws instead of classifying an instance the header rejects.
    	if(instances.checkInstance(inst)){
        	result = classif.classifyInstance(inst);
    	}
    	else{
    		throw new Exception("Instance was not compatible!");
    	}
    	return result;
    }
    
}
