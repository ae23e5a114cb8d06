package LabelTool;

import java.awt.Color;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * Stellt eine von einem Experten vorgenommene Bewertung dar.
 */
public class ExpertRating implements Serializable, SQLData {
    final static long serialVersionUID = 1;

    int uid;    // Versuchsteilnehmer
    
    public String turnName;  // z.B. Aperfel_03
    
    public String[] phones; // alle Phones der Äußerung
    public boolean[] words; // Markierung je Wort der Äußerung
    public Attribute[] attribs; // Attribute zu allen Phones der Äußerung
    
    public ExpertRating (String turnname, String[] phones, String[] words, int uid, int attribs) {
		super();
		this.words = new boolean[words.length];
		this.phones = phones;
		this.attribs = new Attribute[phones.length];
		this.turnName = turnname;
		this.uid = uid;
		for (int i=0; i<phones.length; i++) this.attribs[i] = new Attribute(new int[attribs]);
    }
    
    public boolean equals(ExpertRating e) {
    	boolean eq = true;
    	if (this.words.length != e.words.length || this.phones.length != e.phones.length || this.attribs.length != e.attribs.length || this.uid != e.uid) eq=false;
    	else {
    		for (int i=0; i<this.words.length; i++) if (this.words[i] != e.words[i]) eq=false;
    		for (int i=0; i<this.phones.length; i++) if (!this.phones[i].equals(e.phones[i])) eq=false;
    		for (int i=0; i<this.attribs.length; i++) if (!this.attribs[i].equals(e.attribs[i])) eq=false;
    	}
		return eq;
    }

    /**
     * Erstellt ein neues ExpertRating aus dem aktuellen Zustand eines ExpertLabelingPanels
     */
    public ExpertRating(ExpertLabelingPanel p) {
        super();
        this.uid = p.getUID();
        this.turnName = p.getTurnname();
        this.phones = new String[p.labels.length()];
        this.attribs = new Attribute[p.labels.length()];
        for (int i=0; i<p.labels.length(); i++) {
        	this.phones[i] = p.labels.getText(i);
        	this.attribs[i] = new Attribute(((PhonPanel) p.labels.panels[i]).attrib);
        }
        this.words = new boolean[p.transLabel.length()];
        for (int i=0; i<p.transLabel.length(); i++) {
        		if (p.transLabel.panels[i].getBackground().equals(Color.red))this.words[i] = true;
        		else this.words[i] = false;
        	}
    }
    
    /**
     * Erstellt ein neues ExpertRating (ohne Turnnamen) aus dem aktuellen Zustand eines peaks.ExpertLabelingPanels
     */
    public ExpertRating(peaks.ExpertLabelingPanel p) {
        super();
        this.uid = p.getUID();
        this.turnName = "";
        this.phones = new String[p.labels.length()];
        this.attribs = new Attribute[p.labels.length()];
        for (int i=0; i<p.labels.length(); i++) {
        	this.phones[i] = p.labels.getText(i);
        	this.attribs[i] = new Attribute(((PhonPanel) p.labels.panels[i]).attrib);
        }
        this.words = new boolean[p.transLabel.length()];
        for (int i=0; i<p.transLabel.length(); i++) {
        		if (p.transLabel.panels[i].getBackground().equals(Color.red))this.words[i] = true;
        		else this.words[i] = false;
        	}
    }
    
    /**
     * Berechnet die Position des Phons, mit dem das gewählte Wort beginnt 
     */
    public int getStartPos(int wordNumber) { // zählt zu einem bestimmten wordNumber im Phon die Position des Starts (-1, falls nicht gefunden)
    	int revan = -1;
    	int spaces = 0;
    	if (wordNumber>0) {
    		for (int i=0; i<phones.length; i++) {
    			if (phones[i].equals(" ")) {
    				if (++spaces == wordNumber) revan = i+1;
    			}
    		}
    	}
    	else revan=0;
    	return(revan);
    }
    
    /**
     * berechnet die Position des Phons, mit dem das gewählte Wort endet 
     */
    public int getEndPos(int wordNumber) { // zählt zu wordNumber im Phon die Position des Endes
    	int revan = -1;
    	int spaces = 0;
    		if (wordNumber < words.length-1) {
    			for (int i=0; i<phones.length; i++) {
    				if (phones[i].equals(" ")) {
    					spaces++;
    					if (spaces == wordNumber+1) revan=i-1;
    				}
    			}
    		}
    		else revan = phones.length-1;
    		return(revan);
    	}
    
    /**
     * Berechnet die Länge des Wortes in Phons von StartPos bis EndPos 
     */
    public int wordlength(int wordNumber) {
    	return(this.getEndPos(wordNumber) - this.getStartPos(wordNumber) + 1);
    }
    
    /**
     * Liest ein ExpertRating aus einer Textzeile
     */
    public ExpertRating(String s) {
    		// parsen
			int i = s.indexOf("\t");
			uid = Integer.parseInt(s.substring(0, i));
			String subString = s.substring(i+1, s.length());
			i = subString.indexOf("\t");
			turnName = subString.substring(0, i);
			subString = subString.substring(i+1, subString.length());
			i = subString.indexOf("\t");
			String phon = subString.substring(0, i);
			phones = phon.equals("") ? new String[0] : phon.split("(?<=\\S) | (?=\\S)"); // der Laut " " (Wortgrenze) steht als drei Leerzeichen da
			subString = subString.substring(i+1, subString.length());
			i = subString.indexOf("\t");
			String word = subString.substring(0, i);
			String attrib = subString.substring(i+1, subString.length());
			String[] wordStrings = Lexikon.turn2Words(word);
			String[] attribArr = Lexikon.turn2Words(attrib);
			words = new boolean[wordStrings.length];
			for (i=0; i<words.length; i++) words[i] = Boolean.parseBoolean(wordStrings[i]);
			attribs = new Attribute[attribArr.length];
			for (i=0; i<attribArr.length; i++) attribs[i] = new Attribute(attribArr[i]);
			this.toString();
    }
    
    public String toCSVString() {
    	String labels = "";
    	String attrib = "";
    	String output = "";
    	try {    
    		labels = phones[0];
    		attrib = attribs[0].toString();
    		output = phones[0]+"-"+attribs[0].toString();
    		for (int i=1; i<phones.length; i++) {
    			labels += "; " + phones[i] ;
    			attrib += "; " + attribs[i].toString();
    			output += ";" + phones[i]+"-"+attribs[i].toString() ;
    		}
    } catch (Exception e) {
        System.err.println("ExpertRating.toString failed due to: "+e.toString());
    } return(output);
    }

    /**
     * Liefert eine Darstellung des ExpertRating als String, durch Tabulatoren getrennt:
     *   uid:  Versuchsteilnehmer, für den dieses Objekt erstellt wurde
     *   turnName: Name des Turns
     *   phones: Die Label durch Leerzeichen getrennt
     *   words: Die Wortmarkierungen als Wahrheitswerte durch Leerzeichen getrennt
     *   attribs: Die Attribute durch Leerzeichen getrennt
     */
    public String toString() {
    	String revan="";
    	String labels="";
    	String word="";
    	String attrib="";
    	try {    
    		revan = uid+"\t"+turnName+"\t";
    		labels = phones[0];
    		attrib = attribs[0].toString();
    		for (int i=1; i<phones.length; i++) {
    			labels += " " + phones[i] ;
    			attrib += " " + attribs[i].toString();
    		}
    		word = Boolean.toString(words[0]);
    		for (int i=1; i<words.length; i++) {
    			word += " " + Boolean.toString(words[i]) ;
    		}
    } catch (Exception e) {
        System.err.println("ExpertRating.toString failed due to: "+e.toString());
    } return(revan+labels+"\t"+word+"\t"+attrib);
    }

    public void writeObject(ObjectOutputStream out) throws Exception {
    	out.writeInt(uid);
    	out.writeObject(turnName);
    	out.writeObject(phones);
    	out.writeObject(words);
    	out.writeObject(attribs);
    }
    
    public void readObject(ObjectInputStream in) throws Exception {
    	uid = in.readInt();
    	turnName = (String) in.readObject();
    	phones = (String[]) in.readObject();
    	words = (boolean[]) in.readObject();
    	attribs = (Attribute[]) in.readObject();
    }
    
	public void writeSQL(SQLOutput out) throws SQLException {
		out.writeInt(uid);
		out.writeString(turnName);
		out.writeInt(phones.length);
		for (int i=0; i<phones.length; i++) out.writeString(phones[i]);
		out.writeInt(words.length);
		for (int i=0; i<words.length; i++) out.writeBoolean(words[i]);
		out.writeInt(attribs.length);
		for (int i=0; i<attribs.length; i++) out.writeObject(attribs[i]);
	}
	
	public void readSQL(SQLInput in, String type) throws SQLException {
		uid = in.readInt();
		turnName = in.readString();
		int i = in.readInt();
		phones = new String[i];
		for (int j=0; j<i; j++) phones[j] = in.readString();
		i = in.readInt();
		words = new boolean[i];
		for (int j=0; j<i; j++) words[j] = in.readBoolean();
		i = in.readInt();
		attribs = new Attribute[i];
		for (int j=0; j<i; j++) attribs[j] = (Attribute) in.readObject();
	}

	public String getSQLTypeName() {return "ExpertRating";}
	
}
