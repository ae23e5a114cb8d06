/*
 * Holds a sentence as a list of words with flags for syntactic and semantic correctness. It can
 * travel as a Java object or as an SQL structured value. For SQL the word list becomes one
 * comma-joined string, which readSQL splits back into words. sentence, export and toString render
 * the same words for display or export.
 */
package caller.transfer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.ArrayList;

public class SentenceResult implements Serializable, SQLData{
	
	private static final long serialVersionUID = 1;
	
	public static String type = "Sentence";
	
	public ArrayList<String> words;
	public boolean syntax_correct;
	public boolean semantic_correct;
	
	public SentenceResult(){
		words = null;
		syntax_correct = false;
		semantic_correct = false;
	}
	
	public SentenceResult(ArrayList<String> sentence){
		words = sentence;
		syntax_correct = false;
		semantic_correct = false;
	}
	
	public SentenceResult(ArrayList<String> sentence, boolean syntax, boolean semantic){
		words = sentence;
		syntax_correct = syntax;
		semantic_correct = semantic;
	}
	
	/**
	 * Writes the word list and then the two flags; readObject reads them back in the same order.
	 */
	public void writeObject(ObjectOutputStream oi) throws Exception{
		oi.writeObject(words);
		oi.writeBoolean(syntax_correct);
		oi.writeBoolean(semantic_correct);
	}
	
	public void readObject(ObjectInputStream oi) throws Exception{
		words = (ArrayList<String>)oi.readObject();
		syntax_correct = oi.readBoolean();
		semantic_correct = oi.readBoolean();
	}

	public String getSQLTypeName() throws SQLException {
		return "SentenceResult";
	}

	/**
	 * The order here must match writeSQL: word string, then the syntax flag, then the semantic
	 * flag.
	 */
	public void readSQL(SQLInput input, String typeName) throws SQLException {
		deserialize(input.readString());
		syntax_correct = input.readBoolean();
		semantic_correct = input.readBoolean();
	}

	public void writeSQL(SQLOutput output) throws SQLException {
		output.writeString(serialize());
		output.writeBoolean(syntax_correct);
		output.writeBoolean(semantic_correct);
	}
	
	/**
	 * Each word is followed by a comma, so ["ich","gehe"] gives "ich,gehe,". A null word list
	 * throws NullPointerException, and a word that itself contains a comma comes back as two words
	 * after deserialize.
	 */
	public String serialize(){
		String ser = "";
		for (String word: words){
			ser+=word+",";
		}
		return ser;
	}
	/**
	 * String.split drops trailing empty strings, so the trailing comma from serialize adds no
	 * empty word: "ich,gehe," gives [ich, gehe]. An empty string yields one empty word, not an
	 * empty list.
	 */
	public void deserialize(String ser){
		words = new ArrayList<String>();
		for (String word: ser.split(",")){
			words.add(word);
		}
	}
	
	public String sentence(){
		String str = "";
		for(String word: words){
			str += word + " ";
		}
		// Strips the one trailing space left by the loop, so ["ich","gehe"] gives "ich gehe". An
		// empty list stays "".
		if (str.length() > 0){
			str = str.substring(0, str.length()-1);
		}
		return str;
	}
	
	/**
	 * Builds a tab-separated line, for example "|ich gehe |\tcorrect\twrong\n". The space before
	 * the closing bar is kept.
	 */
	public String export(){
		String str = "|";
		for(String word: words){
			str += word + " ";
		}
		str += "|\t"+(syntax_correct?"correct":"wrong");
		str += "\t"+(semantic_correct?"correct\n":"wrong\n");
		return str;
	}
	
	public String toString(){
		String str = "words: ";
		for(String word: words){
			str += word + " ";
		}
		str += "\nSyntax: "+(syntax_correct?"correct":"wrong");
		str += "\nSemantics: "+(semantic_correct?"correct":"wrong");
		return str;
	}
}
