/*
 * Loads a word lattice from a tab-separated text file into parallel lists, one entry per kept
 * edge: points, word, probability, frame range and phone alignment. The lists share one index, so
 * entry i of each belongs to the same word. Accessors read single words and phones by that index.
 * Two methods turn a word's or a phone's frame range into a byte range of a 16-bit sample file and
 * read those bytes.
 */
package caller.transfer;

import caller.Definitions;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class WordHypothesisGraph implements Serializable {

	static final public long serialVersionUID=1235523556;

	/**
	 * Parallel lists: every constructor step appends to all seven, so their sizes always match.
	 */
	ArrayList<Integer> beginPoint,endPoint,beginFrame,endFrame;
	ArrayList<String> word;
	ArrayList<WordPhoneAlignment> phoneAlignment;
	ArrayList<Double> probs;	
		
	public WordHypothesisGraph(String filename) throws IOException{
		
		beginPoint = new ArrayList<Integer>();
		endPoint = new ArrayList<Integer>();
		beginFrame = new ArrayList<Integer>();
		endFrame = new ArrayList<Integer>();
		probs = new ArrayList<Double>();
		phoneAlignment = new ArrayList<WordPhoneAlignment>();
		word = new ArrayList<String>();

		String read;
		
		BufferedReader rd;
		
		rd = new BufferedReader(new FileReader(filename));
		
		//Kopf lesen
		read = rd.readLine();
		
		//Graphen einlesen
		read = rd.readLine();
		
		// Reading stops at the END_LATTICE line. If the file ends before that line, readLine
		// returns null and equals throws NullPointerException.
		while (!read.equals("END_LATTICE")){
			String[] entries = read.split("\\t");
			
			// Edges whose word starts with '[' are left out entirely, so word indexes count only
			// the kept edges.
			if (entries[2].charAt(0) != '['){
			
				// Spaces are removed from every column except the last, so the alignment text
				// keeps its spaces for WordPhoneAlignment.
				for (int j=0;j<(entries.length-1);j++)
					entries[j] = entries[j].replaceAll(" ","");
			
				beginPoint.add(new Integer(Integer.parseInt(entries[0])));
				endPoint.add(new Integer(Integer.parseInt(entries[1])));
				word.add(entries[2]);
				probs.add(new Double(Double.parseDouble(entries[3])));
				beginFrame.add(new Integer(Integer.parseInt(entries[4])));
				endFrame.add(new Integer(Integer.parseInt(entries[5])));
				
				phoneAlignment.add(new WordPhoneAlignment(entries[6]));
			}
			
			read = rd.readLine();
		}
		
		rd.close();
	}

	public int getWordPhoneNumber(int wordNumber){
		return phoneAlignment.get(wordNumber).getNumberOfPhones(); 
	}
	
	public int getNumberOfWords(){
		return word.size();
	}
	
	public String getWords(int wordNumber){
		return word.get(wordNumber);
	}
	
	public String getWordPhoneName(int word, int phone){
		return phoneAlignment.get(word).getPhone(phone);
	}
	
	/**
	 * Frames are mapped to samples through Definitions, and each sample takes 2 bytes. Samples
	 * 1600 to 3200, for example, skip 3200 bytes and read 3200 bytes.
	 */
	public byte[] getSingleWordfromFile(String filename, int wordNumber) throws IOException{
		
		byte[] revan;
		int from,to,size;
		
		FileInputStream inStr;
		
		inStr = new FileInputStream(filename);
		
		from = beginFrame.get(wordNumber).intValue();
		to = endFrame.get(wordNumber).intValue();
		from = Definitions.frameBeginSample(from);
		to = Definitions.frameEndSample(to);
		
		// 2 Bytes pro Sample
		size = 2*(to-from);
		
		revan = new byte[size];
		
		inStr.skip(2*from);
		inStr.read(revan,0,size);
		
		inStr.close();
		
		return revan;
	}
	
	/**
	 * A phone spans from the word's begin frame plus the phone's start offset up to one frame
	 * before the next phone starts; the last phone ends at the word's end frame. With begin frame
	 * 100, offsets 0, 5 and 9 and end frame 120, phone 1 covers frames 105 to 108 and phone 2
	 * covers 109 to 120.
	 */
	public byte[] getSinglePhonefromFile(String filename, int wordNumber, int phoneNumber) throws IOException{
		
		byte[] revan;
		int from,to,size;
		
		FileInputStream inStr;
		
		inStr = new FileInputStream(filename);
		
		from = beginFrame.get(wordNumber).intValue();
		from+=phoneAlignment.get(wordNumber).getStartFrame(phoneNumber);
		
		to = endFrame.get(wordNumber).intValue();
		if (phoneNumber<(phoneAlignment.get(wordNumber).getNumberOfPhones()-1))
			to = beginFrame.get(wordNumber).intValue()+phoneAlignment.get(wordNumber).getStartFrame(phoneNumber+1)-1;
		
		from = Definitions.frameBeginSample(from);
		to = Definitions.frameEndSample(to);
		
		size = 2*(to-from);
		
		// An empty or reversed range returns null instead of an empty array. The stream opened
		// above is closed in both cases.
		if (size > 0){
			
			revan = new byte[size];
			
			inStr.skip(2*from);
			inStr.read(revan,0,size);
			
		}
		else
			revan = null;
			
		inStr.close();
		
		return revan;
	}
	
}
