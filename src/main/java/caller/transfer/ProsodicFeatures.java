/*
 * Loads prosodic feature vectors for a list of files from a fixed subdirectory under a base path,
 * and keeps one row per named feature. The constructor first reads the feature names. It then
 * decodes each file as consecutive frames of 4-byte floats, one float per name, and copies the
 * collected values into a 2-D array. toString reports per-feature means and turns F0 features into
 * linear values through F0Feat2F0 and meanF0max.
 */
package caller.transfer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.ArrayList;

public class ProsodicFeatures implements Serializable,SQLData{
	static final long serialVersionUID = 1;

	public double[][] features;
	public String[] description;

	public ProsodicFeatures(String path, String[] filelist) throws Exception{
		
	//load feature description
	String filename = path + "/merkmale/merkmale99/Phrasenmerkmalekennung";
    FileInputStream in = new FileInputStream(filename);
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));    
    
    // The last whitespace token of the first line is the feature count n, and each of the next n
    // lines contributes its first token as a name.
    String[] lineElements = reader.readLine().split("\\s+");
    description = new String[Integer.parseInt(lineElements[lineElements.length-1])];
    for(int i =0;i< description.length;i++){
    	lineElements = reader.readLine().split("\\s+");
    	description[i] = lineElements[0];
    }
	
    final ArrayList<Double> feats[] = new ArrayList[description.length];
	for(int i=0;i<description.length;i++){
		feats[i] = new ArrayList<Double>();
	}
    reader.close(); 

	
    byte[] floatArr = new byte[4];
    byte[] correctedArr = new byte[4];    	    	
    float val = 0;    
    //load all files
    for(int i=0;i<filelist.length;i++){
    	// Only the last path component of each list entry is used, so directory parts of filelist
    	// entries do not matter.
    	lineElements = filelist[i].split("/");      		        	
    	filename = path + "/merkmale/merkmale99/" + lineElements[lineElements.length -1];
    	System.out.println(filename);
    	
    	try{
	    	in = new FileInputStream(filename);	    		    	
	    	// Reads whole frames of n floats while enough bytes remain; for example, n = 3 and a
	    	// 30-byte file yield two 12-byte frames, and the last 6 bytes are dropped.
	    	while(in.available() >= 4 * description.length){
	    		for(int j=0;j<description.length;j++){
	    			new DataInputStream(in).readFully(floatArr);
	    			// reverse byte order before decoding the float
	    			for(int b=0;b<4;b++){
	    				correctedArr[b] = floatArr[3-b];
	    			}
	    			val = ByteBuffer.wrap(correctedArr).getFloat();
	    			feats[j].add(new Double(val));
    			}
	    	}	    	
	    	in.close();
    	}
    	catch(Exception e){
       		System.out.println("Skipping " + filename);
    	}    	        	    	                
    }
    // The width comes from the first feature's list; with no frames every row is empty, and with n
    // = 0 this line throws.
    features = new double[description.length][feats[0].size()];
    for(int i=0;i<description.length;i++){
    	for(int j=0;j<feats[0].size();j++){
    		features[i][j] = feats[i].get(j).doubleValue();
    	}
    }
    
	}
    public void writeObject(ObjectOutputStream out) throws Exception {
    	out.writeObject(features);
    	out.writeObject(description);     
    }
 
	public void writeSQL(SQLOutput output) throws SQLException {
		
	}    
	public void readObject(ObjectInputStream in) throws Exception{
		features =(double[][])in.readObject();
		description = (String[]) in.readObject();
	}

	public void readSQL(SQLInput input, String type) throws SQLException {
		
	}

	public String getSQLTypeName() {
			return "ProsodicFeatures";
	}
    public String toString() {
    	String text = "\n";
    	double[] means = new double[description.length];
    	for(int j=0;j<description.length;j++)means[j] = 0;
    	for(int j = 0;j<description.length;j++){    		
    		for(int i=0;i<features[0].length;i++)means[j]+=features[j][i];
		}
		for(int j=0;j<description.length;j++){
			means[j] /= features[0].length;
		}
    	for(int j=0;j<description.length;j++){
    		if(description[j].startsWith("F0MaxWort")){
    			text += description[j] +  " " + (F0Feat2F0(means[j])*meanF0max()) + " " + means[j] + "      ";
    		}
			else if(description[j].startsWith("F0MittelGlobal")){
				text += description[j] +  " " + F0Feat2F0(means[j]) + " " + meanF0max() + "      ";
			}
    		else if(description[j].startsWith("DauerLenAbs") && description[j].endsWith("0,0")){
    			text += description[j] + " ";
    			for(int i=0;i<features[0].length;i++)text += features[j][i] + " ";
    			text += "      ";
    		}
    		else{
    			text += description[j] + " " + means[j] + "      ";
    		}
    		// A line break follows entries 0, 3, 6 and so on, so the first line holds one entry
    		// and later lines hold three.
    		if(j%3 == 0)text += "\n";
    	}
    	return "prosodic features (dim: " + description.length + ") " + text + "\n";
    }
    public double LenFeat2Len(double len){
    	return len;
    }    
	
    /**
     * Takes the largest raw value in any F0MittelGlobal row, starting from -1, so with no such row
     * it returns F0Feat2F0(-1), about 0.368.
     */
    public double meanF0max(){
    	double result = -1;
		for(int j=0;j<description.length;j++){    		
			if(description[j].startsWith("F0MittelGlobal")){
				for(int i=0;i<features[j].length;i++){
					if(features[j][i] > result){
						result = features[j][i];
					}
				}
			}
		}		
		return F0Feat2F0(result);    	
    }
    
    /**
     * Computes e raised to feat / c(); with c() at 1.0, a feature value of 5 gives about 148.4.
     */
    public double F0Feat2F0(double feat){
    	return Math.pow(Math.E,feat/c());
    }
    
    public static double c(){
    	return 1.0;
    }
}
