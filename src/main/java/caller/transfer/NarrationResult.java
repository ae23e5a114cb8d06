/*
 * Carries a narration transcription with syntax and semantic correctness flags, and moves them
 * through object streams or through JDBC as the SQL type NarrationResult. Unless they are given,
 * the constructors default the transcription to an empty string and both flags to false. Both
 * transports keep the same order: transcription, then syntax, then semantics.
 */
package caller.transfer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * Simple container class for a narration transcription and synax and semantic correctness to 
 * distinguish these results between the user interface and the store
 */
public class NarrationResult implements Serializable,SQLData {
    private static final long serialVersionUID = 1;
    public static String type = "Narration";

    public String transcription;
    public boolean syntax_correct;
    public boolean semantic_correct;


    /**
     * Both flags start false, so a fresh result reads as wrong on both counts until they are set.
     */
    public NarrationResult(){
    	this.transcription ="";
    	syntax_correct = false;
    	semantic_correct = false;
    }
    public NarrationResult(String sentence){
    	this.transcription =sentence;
    	syntax_correct = false;
    	semantic_correct = false;
    }    
    public NarrationResult(String sentence, boolean syntax_correct,boolean semantic_correct){
    	this.transcription =sentence;
    	this.syntax_correct = syntax_correct;
    	this.semantic_correct = semantic_correct;
    }

    /**
     * The string goes first as an object, then the two booleans; readObject must mirror this
     * order.
     */
    public void writeObject(ObjectOutputStream out) throws Exception {
        out.writeObject(transcription);
        out.writeBoolean(syntax_correct);
        out.writeBoolean(semantic_correct);
    }

    public void readObject(ObjectInputStream in) throws Exception {
    	transcription = (String) in.readObject();
    	syntax_correct = in.readBoolean();
    	semantic_correct = in.readBoolean();
    }

	public String getSQLTypeName() throws SQLException {
		return "NarrationResult";
	}

	/**
	 * Attributes come back in the order writeSQL wrote them: the string, then the syntax flag,
	 * then the semantic flag.
	 */
	public void readSQL(SQLInput input, String typeName) throws SQLException {
		transcription = input.readString();
		syntax_correct = input.readBoolean();
		semantic_correct = input.readBoolean();
	}

	public void writeSQL(SQLOutput output) throws SQLException {
		output.writeString(transcription);
		output.writeBoolean(syntax_correct);		
		output.writeBoolean(semantic_correct);
	}
	/**
	 * Builds three lines, for example "transcription: ..." then "Syntax: correct" and "Semantics:
	 * wrong" when the flags are true and false.
	 */
	public String toString(){
		String result = "transcription: " + transcription;
		result += "\nSyntax: " + (syntax_correct ? "correct":"wrong");
		result += "\nSemantics: " + (semantic_correct ? "correct":"wrong");
		return result;
	}
}
