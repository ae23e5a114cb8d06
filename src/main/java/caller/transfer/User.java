/*
 * Holds one user's account, personal and medical fields. Custom serialization writes all nineteen
 * fields in a fixed order, and readObject must mirror it. toString returns the name, and
 * toTreeNode wraps the user for a Swing tree with info, birth date and gender as leaves. There is
 * a field-by-field copy constructor and a default one that sets empty or zero values.
 */
package caller.transfer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;

import javax.swing.tree.DefaultMutableTreeNode;

public class User implements Serializable{
	
	static final long serialVersionUID = 2;
	
	public int id,opzahl;
	public Date birth,opzeit;
	public String name,info,email,passwd,tongue,languages,tumortyp,
				TNM,groesse,lokalisation,opart; 
	public char gender;
	public boolean bestrahlung,chemo,tooth;
	
	/**
	 * Methode zur Benutzerdaten-Serialisierung.
	 *
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		out.writeInt(id);
		out.writeObject(name);
		out.writeObject(passwd);
		out.writeObject(tongue);
		out.writeObject(birth);
		out.writeChar(gender);
		out.writeObject(languages);
		out.writeObject(info);
		out.writeObject(email);
		out.writeObject(tumortyp);
		out.writeObject(TNM);
		out.writeObject(groesse);
		out.writeObject(lokalisation);
		out.writeObject(opzeit);
		out.writeObject(opart);
		out.writeInt(opzahl);
		out.writeBoolean(bestrahlung);
		out.writeBoolean(chemo);
		out.writeBoolean(tooth);
	}

	/**
	 * Methode zur Benutzerdaten-Deserialisierung.
	 *
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		name = (String)in.readObject();
		passwd = (String)in.readObject();
		tongue = (String)in.readObject();
		birth = (Date)in.readObject();
		gender = in.readChar();
		languages = (String)in.readObject();
		info = (String)in.readObject();
		email = (String)in.readObject();
		tumortyp = (String)in.readObject();
		TNM = (String)in.readObject();
		groesse = (String)in.readObject();
		lokalisation = (String)in.readObject(); 
		opzeit = (Date)in.readObject();
		opart = (String)in.readObject();
		opzahl= in.readInt();
		bestrahlung = in.readBoolean();
		chemo= in.readBoolean();
		tooth = in.readBoolean();
	}
	
	public String toString(){
		return name;
	}
	
	/**
	 * The root's user object is this User, so a tree renderer that uses toString shows the name.
	 * The three children are leaves in the fixed order info, birth, gender, with the char
	 * autoboxed to a Character.
	 */
	public DefaultMutableTreeNode toTreeNode(){
		DefaultMutableTreeNode user = new DefaultMutableTreeNode(); 
		user.setUserObject(this);
		
		DefaultMutableTreeNode subInfo = new DefaultMutableTreeNode();
		subInfo.setUserObject(info);
		subInfo.setAllowsChildren(false);
		
		DefaultMutableTreeNode subBirth = new DefaultMutableTreeNode();
		subBirth.setUserObject(birth);
		subBirth.setAllowsChildren(false);
		
		DefaultMutableTreeNode subGender = new DefaultMutableTreeNode();
		subGender.setUserObject(gender);
		subGender.setAllowsChildren(false);
		
		user.insert(subInfo, 0);
		user.insert(subBirth, 1);
		user.insert(subGender, 2);
		
		return user;
	}
	
	/**
	 * Copies every field, but by reference: the Date objects birth and opzeit are shared with the
	 * source, not cloned.
	 */
	public User(User user){
		bestrahlung = user.bestrahlung;
		birth = user.birth;
		chemo = user.chemo;
		email = user.email;
		gender = user.gender;
		groesse = user.groesse;
		id = user.id;
		info = user.info;
		languages = user.languages;
		lokalisation = user.lokalisation;
		name = user.name;
		opart = user.opart;
		opzahl = user.opzahl;
		opzeit = user.opzeit;
		passwd = user.passwd;
		TNM = user.TNM;
		tongue = user.tongue;
		tooth = user.tooth;
		tumortyp = user.tumortyp;
	}
	
	/**
	 * birth and opzeit are not set and stay null. gender defaults to 'm'.
	 */
	public User(){
		bestrahlung = false;
		chemo = false;
		email = "";
		gender = 'm';
		groesse = "";
		id = 0;
		info = "";
		languages = "";
		lokalisation = "";
		name = "";
		opart = "";
		opzahl = 0;
		passwd = "";
		TNM = "";
		tongue = "";
		tooth = false;
		tumortyp = "";
	}
	
}
