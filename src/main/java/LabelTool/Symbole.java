/*
 * Holds an array of symbol strings, taken directly or read from a text file with one symbol per
 * non-empty line. The array can be written to and read from object streams, or stored as a SQL
 * user-defined type as a count followed by the strings.
 */
package LabelTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.ArrayList;

public class Symbole implements Serializable, SQLData{
	static final long serialVersionUID = 1L;
	public String[] symb;
	
	public Symbole(String[] sym){
		this.symb = sym;
	}
	
	/**
	 * If the file cannot be opened or read, the error is printed and symb stays null.
	 */
	public Symbole(File file){
		this.symb=null;
		ArrayList zeilen = new ArrayList();
		BufferedReader reader = null;
		try{
			FileReader input = new FileReader(file);
			reader = new BufferedReader(input);
			// Reads while the reader reports ready.
			while(reader.ready()){
				String line = reader.readLine();
				if(!line.equals("")){
					zeilen.add(new String(line));
				}
			}
			this.symb = new String[zeilen.size()];
			for(int i=0;i<zeilen.size();i++){
				this.symb[i]=(String)zeilen.get(i);
			}
			
		}catch(Exception exex){
			System.out.println("Symbole() failed due to: "+file.getAbsolutePath()+" "+exex.toString());
		}finally{
			if(reader!=null){
				try{
					reader.close();
				}catch(Exception ex){
				}
			}
		}
	}
	
	public Symbole(String file){
		this(new File(file));
	}
	
	public void writeObject( ObjectOutputStream oi)throws Exception{
		oi.writeObject(this.symb);
	}
	
	/**
	 * Writes the count first, then each string, the order readSQL expects.
	 */
	public void writeSQL( SQLOutput oi)throws SQLException{
		oi.writeInt(this.symb.length);
		for(int i=0;i<this.symb.length;i++){
			oi.writeString(this.symb[i]);
		}
	}
	
	public void readObject( ObjectInputStream oi)throws Exception{
		this.symb=( String[])oi.readObject();
	}
	
	/**
	 * Sizes the array from the leading count, then reads that many strings.
	 */
	public void readSQL( SQLInput oi, String type)throws SQLException{
		int i = oi.readInt();
		this.symb = new String[i];
		for(int j=0;j<i;j++){
			this.symb[j]=oi.readString();
		}
	}

	public String getSQLTypeName() {
		return "Symbole";
	}
}
