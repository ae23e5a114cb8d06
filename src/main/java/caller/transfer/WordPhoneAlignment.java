package caller.transfer;

import java.io.Serializable;

/**
 * Class representing the time alignments for a word
 */
public class WordPhoneAlignment implements Serializable { 
	private static final long serialVersionUID = 128712345L;
	//variable declarations
	private int numberOfPhones;
	private int[] startFrames;
	private String[] phones;
	/**
	 * Constructor which parses an alignment string of the form
	 * "(AP (Z  phone frame phone frame ...))".
	 */
	public WordPhoneAlignment(String stringRepresentation) {
		//one phone is represented by two tokens (phone name and starting frame), the
		//closing brackets mark the end of the string  
		String phone_chain = stringRepresentation.substring(8, stringRepresentation.length() -2);
		String[] split = phone_chain.split(" ");
		numberOfPhones = split.length / 2;
		
		//TODO DIPHONES: hotfix
		int correctedNumber = numberOfPhones;
		for(int i = 0; i < numberOfPhones; i++) {
			if (split[i*2].equals("aU")) correctedNumber++;
			if (split[i*2].equals("aI")) correctedNumber++;
			if (split[i*2].equals("pf")) correctedNumber++;
			if (split[i*2].equals("tr")) correctedNumber++;
			if (split[i*2].equals("kr")) correctedNumber++;
			if (split[i*2].equals("ks")) correctedNumber++;
			if (split[i*2].equals("ts")) correctedNumber++;
		}
		numberOfPhones = correctedNumber;
		startFrames = new int[numberOfPhones];
		phones = new String[numberOfPhones];
		//frames are stored relative to the starting frame of the first phone
		int firstFrameStart = Integer.parseInt(split[1]);
		correctedNumber = 0;
		
		for (int i = 0; i < numberOfPhones; i++) {
			startFrames[i] = Integer.parseInt(split[(i - correctedNumber) * 2 + 1]) - firstFrameStart;
			phones[i] = split[(i - correctedNumber) * 2];
			//TODO DIPHONES
			boolean digraph = false;
			if (phones[i].equals("aU")) digraph = true;
			if (phones[i].equals("aI")) digraph = true;
			if (phones[i].equals("kr")) digraph = true;
			if (phones[i].equals("ks")) digraph = true;
			if (phones[i].equals("pf")) digraph = true;
			if (phones[i].equals("tr")) digraph = true;
			if (phones[i].equals("ts")) digraph = true;
			if (digraph) {
				i++;
				startFrames[i] = Integer.parseInt(split[(i - 1 - correctedNumber) * 2 + 1]) - firstFrameStart;
				phones[i] = split[(i - 1 - correctedNumber) * 2];
				correctedNumber++;
			}
		}
	}
	/**
	 * Builds a string in the input format from the stored phones and
	 * their relative start frames.
	 */
	public String toString() {
		String revan = "(AP (Z ";
		for(int i = 0; i < numberOfPhones; i++) {
			revan += " " + phones[i] + " " + startFrames[i];
		}
		revan += "))";
		return revan;
	}
	/**
	 * Returns the number of phones of a given word.
	 * <br>
	 * <br/>
	 * DIPHONES:<br/>
	 * the <b>diphones</b> aI, aU, pf, tr, kr, ts and ks are stored
	 * twice in a row, so they are counted two times here.
	 * <br>
	 * <br/>
	 */
	public int getNumberOfPhones() { return numberOfPhones; } 
	/**
	 * If the phone at <i>phoneNumber</i> repeats the previous phone
	 * (see paragraph about <b>diphones</b> in {@linkplain #getNumberOfPhones()}),
	 * the start frame of the previous entry is returned.
	 * 
	 * @param phoneNumber
	 * @return the frame number of the phone at index <i>phoneNumber</i> in the alignment
	 */
	public int getStartFrame(int phoneNumber) {  
		int revan = startFrames[phoneNumber];
		if((phoneNumber > 0) && (phones[phoneNumber].equals(phones[phoneNumber -1])))
			revan = startFrames[phoneNumber -1];
		return revan;
	}
	
	/**
	 * @param phoneNumber
	 * @return The name of the phone associated with index
	 * in the alignment.
	 */
	public String getPhone(int phoneNumber) { return phones[phoneNumber]; }
	
	/*TEST*/public static void main(String[] args) {
		WordPhoneAlignment a = new WordPhoneAlignment("(AP (Z  v 382 aU 389 n 401 d 411 pf 414 r 423 6 426))");
		System.out.println(a);
	}
}
