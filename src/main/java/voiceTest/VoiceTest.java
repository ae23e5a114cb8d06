/*
 * Loads a voice-test description from a text file or URL and splits its lines into picture, text
 * or audio lists according to the test type named on the first line. Both constructors hand a
 * BufferedReader to readTest, which reads the type and test name, an optional time limit, then
 * every remaining line. It then picks a layout for the collected lines and sets number to one more
 * than the number of items. Frame* types are mapped onto the Bild or Text layout but keep their
 * own name in Type. Unknown types leave texts and pics null.
 */
package voiceTest;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Creates the correct Test-Element for a given input Voice-Test File.
 */
public class VoiceTest implements Serializable{
	
	static final long serialVersionUID = 1239048255L;
	
	public String Type;
	public String Testname;
	public String[] texts;
	public String[] pics;
	public String[] wavs;
	/**
	 * One more than the item count for every known type except BildTimeLimit and AudioTimeLimit,
	 * which get 61; callers use number-1 as the item count.
	 */
	public int number;
	
	/**
	 * Stays -1 unless the type is AudioBildKlick or AudioBildKlickHighlight, which set it to 4.
	 */
	public int numberOfPictures = -1;

	/**
	 * Set from the third line of the file only when Type contains "TimeLimit"; otherwise stays -1.
	 */
	public double timeLimit = -1;
	
	//Constant-String for the Test-Type
	public static  final String BildTest = "Bild";
	public static final String BildTimeLimitTest = "BildTimeLimit";
	public static  final String TextTest = "Text";
	public static  final String BildTextTest = "BildText";
	public static final String AudioTest = "Audio";
	public static final String AudioTimeLimitTest = "AudioTimeLimit";
	public static final String AudioBildTest = "AudioBild";
	public static final String AudioBildKlickTest = "AudioBildKlick";
	public static final String AudioBildKlickHighlightTest = "AudioBildKlickHighlight";
	
	/**
	 * Dummy types reuse the Bild and BildText layouts without the time-limit special case.
	 */
	public static final String DummyBild = "DummyBild";
	public static final String DummyBildText = "DummyBildText";
	public static final String DummyTimeLimit = "DummyTimeLimit";
	
	/**
	 * readTest maps each Frame type to the Bild or Text layout; getSKTTests lists them.
	 */
	public static final String Frame12SyncTest = "Frame12Sync";
	public static final String Frame12Test = "Frame12";
	public static final String Frame12Learn = "Frame12Learn";
	
	public static final String Frame10SyncTest = "Frame10Sync";
	public static final String Frame10SortTest = "Frame10Sort";
	public static final String Frame10ReturnTest = "Frame10Return";
	
	public static final String Frame126SymbolTest = "Frame126Symbol";
	public static final String Frame34InterferenceTest = "Frame34Interference";
	public static final String Frame48SyncTest = "Frame48Sync";

	/**
	 * Returns a new list on each call holding the nine Frame type names in declaration order.
	 */
	public static final ArrayList<String> getSKTTests()
	{
		ArrayList<String> revan = new ArrayList<String>();
		revan.add(Frame12SyncTest);
		revan.add(Frame12Test);
		revan.add(Frame12Learn);
		revan.add(Frame10SyncTest);
		revan.add(Frame10SortTest);
		revan.add(Frame10ReturnTest);
		revan.add(Frame126SymbolTest);
		revan.add(Frame34InterferenceTest);
		revan.add(Frame48SyncTest);
		return revan;
	}

    /**
     * Reads the six fields in the same order writeObject writes them, so the two must change
     * together; numberOfPictures and timeLimit are not part of this format.
     */
    public void readObject(ObjectInputStream os) throws Exception{
    	Testname = (String) os.readObject();
		Type = (String) os.readObject();
		texts = (String[]) os.readObject();
		pics = (String[]) os.readObject();
		wavs = (String[]) os.readObject();
		number = os.readInt();
    }
    
    public void writeObject(ObjectOutputStream os) throws Exception{
    	os.writeObject(Testname);
    	os.writeObject(Type);
    	os.writeObject(texts);
    	os.writeObject(pics);
    	os.writeObject(wavs);
    	os.writeInt(number);
    }
	
	// Loads the test from the given file, trying UTF-8 first and falling back to the default encoding;
	// a file that can't be read throws an IllegalArgumentException
	public VoiceTest(String Filename){		
		//Reading the Content
		try{
			// A decoder from newDecoder reports malformed input instead of replacing it, so a file
			// that is not valid UTF-8 throws here and triggers the fallback below.
			try (FileInputStream input = new FileInputStream(Filename)) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(input,Charset.forName("UTF-8").newDecoder()));
				readTest(reader);
				
			}
			catch(Exception reading){
				// The file is reopened because the first stream is already partly consumed;
				// readTest resets the collected lines and counters, so the second pass starts
				// fresh.
				System.out.println("Not an Unicode Text, Reading Standard Encoding...");
				try (FileInputStream input = new FileInputStream(Filename)) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(input));
					readTest(reader);
				}
			}
	    }
		catch(Exception e){
			// A failure in both passes ends up here, for example an empty file, where the first
			// readLine returns null and Type.contains throws.
			System.out.println(e.toString());
			throw new IllegalArgumentException("VoiceTest "+Filename+" was not loaded.", e);
		}
	}
	
	/**
	 * Uses the same UTF-8-then-default fallback as the file constructor, but any remaining error
	 * is only printed, so the object may be left with null fields instead of throwing.
	 */
	public VoiceTest(URL Filename)  {
		try {
			try (InputStream in = Filename.openStream()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in,Charset.forName("UTF-8").newDecoder()));
				
				readTest(reader);
			}
			catch (Exception e2) {
				try (InputStream in = Filename.openStream()) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					readTest(reader);
				}
			}
		}
		catch (Exception io) { 
			io.printStackTrace();
		}
	}

	private void readTest(BufferedReader reader) throws IOException{
		String s;
		texts = null;
		ArrayList<String> list = new ArrayList<String>();
		number = 0;
				
		Type = reader.readLine();
		Testname = reader.readLine();
		
		// Checked on the raw first line, before any leading mark is removed; a non-numeric third
		// line throws NumberFormatException.
		if (Type.contains("TimeLimit"))
			timeLimit = Double.parseDouble(reader.readLine());

		boolean iofailed = false;		
		// Ends on end of stream; a read error is rethrown to the constructor, which handles it
		// with its fallback.
		while (!iofailed) {
				try{
					s = reader.readLine();
					if (s == null) break;
					list.add(s);				
					number++;
				}
				catch (IOException ee){ iofailed = true; throw ee; }			
		}
		System.out.println(Type);		
		
		boolean unicode=false;
		// A first character with no numeric value, meaning neither a digit nor a letter, is
		// dropped; a leading marker such as a byte-order mark is removed this way, so the equals
		// checks below match.
		if(Character.getNumericValue(Type.charAt(0))==-1){
			// first line was unicode-mark
			Type = Type.substring(1);
		}
		
		// Only the handler choice changes; Type keeps the Frame name for callers. These
		// comparisons are case-sensitive, while the layout checks below ignore case.
		String typeHandler = Type;
		if (Type.equals(Frame12SyncTest))
			typeHandler = BildTest;
		if (Type.equals(Frame12Test))
			typeHandler = BildTest;
		if (Type.equals(Frame12Learn))
			typeHandler = BildTest;
		if (Type.equals(Frame10SyncTest))
			typeHandler = TextTest;
		if (Type.equals(Frame10SortTest))
			typeHandler = TextTest;
		if (Type.equals(Frame10ReturnTest))
			typeHandler = TextTest;
		if (Type.equals(Frame126SymbolTest))
			typeHandler = BildTest;
		if (Type.equals(Frame34InterferenceTest))
			typeHandler = TextTest;
		if (Type.equals(Frame48SyncTest))
			typeHandler = BildTest;
				
		// Every line is a picture path. Bild with 5 lines gives number 6; BildTimeLimit forces 61.
		if(typeHandler.equalsIgnoreCase(BildTest) || typeHandler.equalsIgnoreCase(BildTimeLimitTest)){
			pics = new String[list.size()];
			texts = null;
			wavs = null;
			for(int i = 0; i < list.size(); i++){
				pics[i]=list.get(i);
			}
			if (typeHandler.equalsIgnoreCase(BildTest)) number+=1;
			else if (typeHandler.equalsIgnoreCase(BildTimeLimitTest)) number=61;
		}
		
		else if(typeHandler.equalsIgnoreCase(TextTest)){
			pics = null;
			wavs = null;
			System.err.println("Reading "+Type+" Test");
			texts = new String[list.size()];
			for(int i = 0; i < list.size(); i++){	
				String s1 =list.get(i);
				ByteBuffer by = ByteBuffer.wrap(s1.getBytes());
				texts[i]=((unicode)?Charset.forName("UTF-8").decode(by).toString():list.get(i));
				System.out.println(texts[i]);				
			}
			number+=1;
		}
		
		else if(typeHandler.equalsIgnoreCase(BildTextTest)){
			pics = new String[list.size()/2];
			texts = new String[list.size()/2];
			for(int i = 0; i < list.size()/2; i++){				
				pics[i]=list.get(i);
				texts[i]=((unicode)?Charset.forName("UTF-8").decode(ByteBuffer.wrap(list.get(i+list.size()/2).getBytes())).toString():list.get(i+list.size()/2));
			}
			number/=2;
			number+=1;
		}
		
		else if(typeHandler.equalsIgnoreCase(AudioTest) || typeHandler.equalsIgnoreCase(AudioTimeLimitTest)){
			wavs = new String[list.size()];
			pics = null;
			texts = null;
			for(int i = 0; i < list.size(); i++){
				wavs[i]=list.get(i);
				System.err.println("Audiotest adding:"+wavs[i]);				
			}
			if (typeHandler.equalsIgnoreCase(AudioTest)) number+=1;
			else if (typeHandler.equalsIgnoreCase(AudioTimeLimitTest)) number=61;
		}

		else if(typeHandler.equalsIgnoreCase(AudioBildTest)){
			texts = null;
			wavs = new String[list.size()/2];
			pics = new String[list.size()/2];

			for(int i = 0; i < list.size()/2; i++){
				wavs[i]=list.get(i);
				pics[i]=list.get(list.size()/2+i);
			}
			number/=2;
			number+=1;
		}
		
		else if(typeHandler.equalsIgnoreCase(AudioBildKlickTest)){
			numberOfPictures=4;
			int divider= numberOfPictures+1;
			
			texts = null;
			wavs = new String[list.size()/divider];
			pics = new String[(list.size()/divider)*numberOfPictures];

			for(int i = 0; i < list.size()/divider; i++){
				wavs[i]=list.get(i);
			}
			int incr=0;
			for(int i = list.size()/divider; i < list.size() && incr < pics.length; i++){
				pics[incr++] = list.get(i);
			}
			number/=divider;
			number+=1;
		}
		
		else if(typeHandler.equalsIgnoreCase(AudioBildKlickHighlightTest)){
			// Splits the lines into equal halves of sounds and pictures, but counts items in
			// groups of eight. With 16 lines, this gives 8 wavs, 8 pics and number 16/8+1 = 3.
			numberOfPictures=4;
			int divider= 2;
			
			texts = null;
			wavs = new String[list.size()/divider];
			pics = new String[list.size()/divider];

			for(int i = 0; i < list.size()/divider; i++){
				wavs[i]=list.get(i);
			}
			int incr=0;
			for(int i = list.size()/divider; i < list.size() && incr < pics.length; i++){
				pics[incr++] = list.get(i);
			}
			number/=(numberOfPictures*2);
			number+=1;
		}

		else if(typeHandler.equalsIgnoreCase(DummyBild) || typeHandler.equalsIgnoreCase(DummyTimeLimit)){
			pics = new String[list.size()];
			texts = null;
			wavs = null;
			for(int i = 0; i < list.size(); i++){
				pics[i]=list.get(i);
			}
			number+=1;
		}
		
		else if(typeHandler.equalsIgnoreCase(DummyBildText)){
			pics = new String[list.size()/2];
			texts = new String[list.size()/2];
			for(int i = 0; i < list.size()/2; i++){				
				pics[i]=list.get(i);
				texts[i]=((unicode)?Charset.forName("UTF-8").decode(ByteBuffer.wrap(list.get(i+list.size()/2).getBytes())).toString():list.get(i+list.size()/2));
			}
			number/=2;
			number+=1;
		}
		
		else {
			System.out.println("unknown Type: '"+Type+"'");
			texts = null;
			pics = null;
		}
		// Closes the reader early; the constructor's try-with-resources also closes the stream
		// underneath it.
		reader.close();
	}
	
	
	@Override
	public String toString(){
		// Prints type and name, then wavs, pics and texts, one per line, skipping any null array.
		String s = Type + "\n";
		s += Testname + "\n";
		if(wavs!=null) for(String wav:wavs){ s+=(wav+"\n");}
		if(pics!=null) for(String pic:pics){ s+=(pic+"\n");}
		if(texts!=null) for(String text:texts){ s+=(text+"\n");}
		return s;
	}	
}
