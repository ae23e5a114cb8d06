/*
 * Holds a list of int values and converts it to and from comma-separated text, Java object streams
 * and an SQL user-defined type named "Attributes". Both stream forms write the length first and
 * then each value, and the reader reads them back in that same order.
 */
package LabelTool;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class Attribute implements Serializable, SQLData {

	static final long serialVersionUID = 1l;
	
	int[] attrib;

	/**
	 * Copies element by element, so later changes to the caller's array do not reach this object.
	 */
	public Attribute(int[] attribs) {
		attrib = new int[attribs.length];
		for (int i=0; i<attribs.length; i++) {
			attrib[i] = attribs[i];
		}
	}
	
	/**
	 * True when at least one entry is greater than zero; zero and negative entries do not count.
	 */
	public boolean isEffected() {
		boolean revan = false;
		for (int i=0; i<attrib.length; i++) {
			if(attrib[i] >0) {
				revan = true;
			}
		}
		return revan;
	}

	/**
	 * An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isEffected(int i) {
		boolean revan = false;
		if(attrib[i] >0) {
			revan = true;
		}
		return revan;
	}
	
	/**
	 * Reverses toString: "3,0,5" gives {3,0,5}. Spaces or non-numeric parts make parseInt throw
	 * NumberFormatException.
	 */
	public Attribute(String text) {
		String[] splitted = text.split(",");
		attrib = new int[splitted.length];
		for (int i=0; i<splitted.length; i++) {
			attrib[i] = Integer.parseInt(splitted[i]);
		}
	}
	
	@Override
	public String toString() {
		// Reads element 0 without checking, so an empty array throws here.
		String revan = Integer.toString(attrib[0]);
		for (int i=1; i<attrib.length; i++) {
			revan += ("," + Integer.toString(attrib[i]));
		}
		return revan;
	}
	
	public void writeObject(ObjectOutputStream out) throws Exception {
		out.writeObject(attrib);
	}
	
	@Override
	public void writeSQL(SQLOutput out) throws SQLException {
		// The length is written first so that readSQL knows how many ints follow.
		out.writeInt(attrib.length);
		for (int i=0; i<attrib.length; i++) {
			out.writeInt(attrib[i]);
		}
	}
	
	public void readObject(ObjectInputStream in) throws Exception {
		attrib = (int[])in.readObject();
	}
	
	@Override
	public void readSQL(SQLInput in, String type) throws SQLException {
		int length = in.readInt();
		attrib = new int[length];
		for (int i=0; i<length; i++) {
			attrib[i] = in.readInt();
		}
	}
	
	@Override
	public String getSQLTypeName() {
		return "Attributes";
	}

	/**
	 * Returns the internal array itself, so writes to it change this object.
	 */
	public int[] getAttributes() {
		return attrib;
	}
	
	
	/**
	 * Equal only when both lengths match and every position holds the same value.
	 */
	public boolean equals(Attribute attribute) {
		boolean revan = true;
		if(attrib.length == attribute.attrib.length) {
			for (int i=0; i<attrib.length; i++) {
				if(attrib[i] != attribute.attrib[i]) {
					revan = false;
				}
			}
		} else {
			revan = false;
		}
		return revan;
	}
	
	
}
