/*
 * Carries one analysis result together with the user, session, turn and repetition it belongs to,
 * plus a free-form result object and extra info. Instances are built from a FileData record,
 * copied from another Result, or filled with -1 markers. The custom writeObject/readObject pair
 * fixes the stream layout and puts id last, so streams that end before it still load. equals
 * matches on the identifying fields and type, not on id or payload.
 */
package caller.transfer;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Result implements Serializable {
	
	static final long serialVersionUID = 2;
	
	public int  id,userid,sessionid,turnid,repcounter, superid;
	public String type;
	public Object result,additionalInfo;
	
	/**
	 * Named string constants for kinds of result; this class itself only stores, copies,
	 * serializes and compares type as a plain string.
	 */
	public final static String  	ExpertAnnotationData="Expert",
								automaticProsodicFeatures="AutomatischeProsodischeMerkmale",
								automaticWordRecognitionResults="WA",
								automaticAdaptedWordRecognitionResults="WAadap",
								germanPDFResult="GermanPDFResult",
								userScore="UserScore",
								feedPhoneEvalRepository="feedPhoneEvalRepository",
								emptyPhoneEvalRepository="emptyPhoneEvalRepository",
								LOOPhoneEval="LOOPhoneEval",
								BooleanResult="BooleanResult",
								IntegerResult="IntegerResult",
								TwoIntegerResult="TwoIntegerResult";
	
	/**
	 * Takes the four identifying numbers from the FileData. superid keeps Java's default 0 and
	 * type stays null, unlike the -1 and empty-string defaults of the no-argument constructor.
	 */
	public Result(FileData fData){
		id = -1;
		userid = fData.userid;
		sessionid = fData.sessionid;
		turnid = fData.turnid;
		repcounter = fData.repcounter;
		result = null;
	}
	
	/**
	 * Shallow copy: result and additionalInfo are shared with r, not duplicated.
	 */
	public Result(Result r){
		id = r.id; 
		userid = r.userid; 
		sessionid = r.sessionid; 
		turnid = r.turnid; 
		repcounter = r.repcounter;
		superid = r.superid;
		type = r.type;
		result = r.result;
		additionalInfo = r.additionalInfo;
	}
	
	public Result(){
		id = -1;
		userid = -1;
		sessionid = -1;
		turnid = -1;
		repcounter = -1;
		superid = -1;
		type = "";
		result = null;
	}
	
	/**
	 * The order of writes must match readObject step for step; id goes last so that readers can
	 * treat a stream ending early as one without an id.
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		out.writeInt(userid);
		out.writeInt(sessionid);
		out.writeInt(turnid);
		out.writeInt(repcounter);
		out.writeInt(superid);
		out.writeObject(type);
		out.writeObject(result);
		out.writeObject(additionalInfo);
		out.writeInt(id);
	}

	/**
	 * Methode zur Deserialisierung.
	 *
	 */
	private void readObject(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		userid = in.readInt();
		sessionid = in.readInt();
		turnid = in.readInt();
		repcounter = in.readInt();
		superid = in.readInt();
		type = (String) in.readObject();
		result = in.readObject();
		additionalInfo = in.readObject();
		// the id comes last, so Results written before it was sent (e.g. in a local server's
		// event file) still read, with no id
		try {
			id = in.readInt();
		} catch (EOFException withoutId) {
			id = -1;
		}
	}
	
	/**
	 * Two results match when user, session, turn, repetition, type and superid agree. id, result
	 * and additionalInfo are ignored, so a stored copy that has since received an id still equals
	 * its source.
	 */
	public boolean equals(Result r){
		if(r.userid == this.userid && r.sessionid == this.sessionid && r.turnid == this.turnid && r.repcounter == this.repcounter && r.type.equals(this.type) && r.superid == this.superid)
			return true;
		else return false;
	}
	
	public String toString(){
		String str = "id: "+this.id+"\n";
		str+= "userid: "+this.userid+"\n";
		str+= "sessonid: "+this.sessionid+"\n";
		str+= "turnid: "+this.turnid+"\n";
		str+= "repcounter: "+this.repcounter+"\n";
		str+= "superid: "+this.superid+"\n";
		str+= "type: "+this.type+"\n";
		str+=this.result;
		return str;
	}
	
}
