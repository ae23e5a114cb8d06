/*
 * Loads supervectors from a list of feature files and speaker labels from a label file, then
 * writes them out as an ARFF dataset with age as the class. The constructor reads the feature file
 * paths in order, keeps one vector of dim*numVec values per speaker, and then reads one label line
 * per speaker. main passes its command-line values to the constructor and writes the resulting
 * instances to a file.
 */
package torviMex;

import lorviVik.FeatureVectorFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import weka.core.Instances;

public class SuperVectorFeat extends SuperVector{

	
	/**
	 * featFiles lists one feature-file path per line. Every vector must hold exactly dim*numVec
	 * values, and both input files must have exactly numSpeak entries. Any failure, including a
	 * list longer than numSpeak, is rethrown wrapped in a RuntimeException.
	 */
	SuperVectorFeat(String featFiles, String labelFile, int dim, int numVec, int numSpeak){
	

		String line = "";
		FeatureVectorFile fvf=null;
		int end,begin;
		int num = 0;
		
		this.supervector = new float[numSpeak][dim*numVec];
		this.ages = new int[numSpeak];
		this.genders = new int[numSpeak];
		
		try{
		
		//read in featurefiles
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(featFiles)));
			try{
			while((line = br.readLine()) != null){
				fvf = new FeatureVectorFile(line, dim, numVec);
			 	if( (dim*numVec) == fvf.getVector().length)	this.supervector[num] = fvf.getVector();
			 	else throw new Exception("Length of feature vector in " + line + " differs from dim*numVec");
				num++;
			}//end while
			}finally{br.close();}
		
			if(num!= numSpeak) throw new Exception("Number of feature files and number of speakers differ");
			
		//read in Labels
			br = new BufferedReader(new InputStreamReader(new FileInputStream(labelFile)));
			num = 0;
			try{
			while((line = br.readLine()) != null){
				end = line.length();
			end = 1;
			begin=0;
			
			//first character is the gender, characters 1 to 3 the age
			genders[num]= new Integer(line.substring(begin,end));
			
			end = 4;
			begin = 1;
			ages[num] = new Integer(line.substring(begin,end));
			num++;
			}
			}finally{br.close();}
		
		if(num != numSpeak) throw new Exception("Number of lines in label file and number of speakers differ");
		
		}catch(Exception e){throw new RuntimeException(e);}
		
	}
	
	/**
	 * The arguments are the feature list, label file, dim, numVec and numSpeak, plus an optional
	 * output path that defaults to blub.arff. At least five arguments are needed, because args[4]
	 * is read first.
	 */
	public static void main(String[] args){
		System.out.println("begin");
		System.err.println(args[4]);
		String featFiles = args[0];
		String labelFile = args[1];
		int dim = Integer.parseInt(args[2]);
		int numVec = Integer.parseInt(args[3]);
		int numSpeak = Integer.parseInt(args[4]);
		
		SuperVectorFeat sv = new SuperVectorFeat(featFiles,labelFile, dim, numVec, numSpeak);
		
		
		Instances insts = sv.createInstancesFromCb_SVR();
		insts.deleteStringAttributes();
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(args.length > 5 ? args[5] : "blub.arff")); 
			out.write(insts.toString());
			out.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}	
	
	}
}
