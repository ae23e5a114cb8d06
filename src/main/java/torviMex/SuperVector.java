/*
 * Builds Weka datasets from per-speaker supervectors and recodes the speakers' ages into class
 * numbers. Subclasses fill supervector, ages and genders row by row, with row i of each array
 * describing the same speaker. The three dataset builders share one layout: numeric columns Super0
 * to Super(n-1) followed by a single age column set as the class. They differ only in that column,
 * which holds numeric ages, zeros, or nominal labels. The getAgeClasses methods replace ages with
 * class numbers in place, so a dataset built after such a call holds classes, not years.
 */
package torviMex;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

//holds one supervector per speaker (supervector[i], i = speaker index)
//together with the speaker's age and gender labels


public class SuperVector {
	
	protected float[][] supervector = null;
	protected float[][] weights = null;
	protected int[] ages = null;
	protected int[] genders = null;
	protected int[] temp;
	protected int[] pathology;
	
	protected int featureDim=0;
	protected int densNo=0;
	
	SuperVector(){
		
	}
	/**
	 * The width comes from supervector[0], so every row must have that length and at least one row
	 * must exist. Each row gets its age from ages[i], so ages needs at least as many entries as
	 * there are supervectors.
	 */
	public Instances createInstancesFromCb_SVR(){
		Instances insts =null;
		
		
		
		FastVector fv = new FastVector();
		
		//create one attribute per supervector dimension
		
		Attribute[] attr = new Attribute[this.supervector[0].length];
		System.err.println(this.supervector[0].length);
		for(int i = 0; i<attr.length; i++){
			attr[i] = new Attribute("Super"+i);
			fv.addElement(attr[i]);
		}
		
		Attribute ageAttr = new Attribute("age");
		Attribute tmp = new Attribute("temp");
		Attribute gender = new Attribute("gender");
		fv.addElement(ageAttr);
		
		insts = new Instances("GMM",fv,this.supervector.length);
		
		for(int i = 0; i< this.supervector.length; i++){
			// Each instance has one value slot per supervector dimension plus one for age, which
			// matches the attribute vector above.
			Instance inst = new Instance(this.supervector[i].length+1);
			
			for(int j=0; j<this.supervector[i].length; j++){
			
				inst.setValue(attr[j], this.supervector[i][j]);}
				
				inst.setValue(ageAttr, this.ages[i]);
				inst.setDataset(insts);
				insts.add(inst);
		
		}
		
			
		insts.setClass(ageAttr);
		
		return insts;
	}
	
	public Instances createInstancesFromCb(){
		//creates instances without age labels (age is set to 0)
		Instances insts =null;
		
		FastVector fv = new FastVector();
		
		//create one attribute per supervector dimension
		
		Attribute[] attr = new Attribute[this.supervector[0].length];
		System.err.println(this.supervector[0].length);
		for(int i = 0; i<attr.length; i++){
			attr[i] = new Attribute("Super"+i);
			fv.addElement(attr[i]);
		}
		Attribute ageAttr = new Attribute("age");
		fv.addElement(ageAttr);
	
		
		insts = new Instances("GMM",fv,this.supervector.length);
		
		for(int i = 0; i< this.supervector.length; i++){
			Instance inst = new Instance(this.supervector[i].length+1);
			for(int j=0; j<this.supervector[i].length; j++){
				inst.setValue(attr[j], this.supervector[i][j]);
	
			}
			inst.setValue(ageAttr, 0);
			inst.setDataset(insts);
			insts.add(inst);
		}
		
		insts.setClass(ageAttr);
		
		return insts;
	}
	

	/**
	 * The class is nominal, with labels "1" to classes; for example, classes = 3 gives "1", "2"
	 * and "3". Each ages[i], turned into text, must be one of these labels.
	 */
	public Instances createInstancesFromCb(int classes){
		Instances insts =null;
		
		FastVector fv = new FastVector();
		
		//create one attribute per supervector dimension
		
		Attribute[] attr = new Attribute[this.supervector[0].length];
		System.err.println(this.supervector[0].length);
		for(int i = 0; i<attr.length; i++){
			attr[i] = new Attribute("Super"+i);
			fv.addElement(attr[i]);
		}
		FastVector ageClasses = new FastVector(classes);
		for(int i =1; i<=classes; i++){
			ageClasses.addElement(String.valueOf(i));
		}
		Attribute ageAttr = new Attribute("ageClass",ageClasses);
		fv.addElement(ageAttr);
	
		
		insts = new Instances("GMM",fv,this.supervector.length);
		
		for(int i = 0; i< this.supervector.length; i++){
			Instance inst = new Instance(this.supervector[i].length+1);
			for(int j=0; j<this.supervector[i].length; j++){
				inst.setValue(attr[j], this.supervector[i][j]);
	
			}
			System.err.println(ages[i]);
			inst.setValue(ageAttr, String.valueOf(ages[i]));
			inst.setDataset(insts);
			insts.add(inst);
		}
		
		insts.setClass(ageAttr);
		
		return insts;
	}
	
	public int[] getAgeClasses() throws Exception{
		// genders and ages must be the same length, otherwise an exception is thrown before
		// anything changes.
		if(this.genders.length != this.ages.length) throw new Exception("GenderArray und AgeArray unterschiedlich lang");
		int[] classes = new int[this.ages.length];
		
		for(int i =0; i< this.ages.length; i++){
			int age = this.ages[i];
			String gender = "g";
			// Age 13 or less gives 0. Ages 14 to 19, 20 to 64 and over 64 give 1, 2 or 3 for
			// gender "M", 4, 5 or 6 for "F", and throw for any other gender.
			if(age <=13) classes[i] = 0;
			if(13 < age && age <=19){
				if(gender.equals("M")) classes[i] =1;
				else if (gender.equals("F")) classes[i] = 4;
				else throw new Exception("Unknown gender:"+gender);
			}
			if (19 < age && age <= 64){
				if(gender.equals("M")) classes[i] =2;
				else if (gender.equals("F")) classes[i] = 5;
				else throw new Exception("Unknown gender:"+gender);
			}
			if(age > 64){
				if(gender.equals("M")) classes[i] =3;
				else if (gender.equals("F")) classes[i] = 6;
				else throw new Exception("Unknown gender:"+gender);
			}			
		}
		// ages is overwritten with the class numbers, so the years are gone after this call.
		this.ages = classes;
		return classes;
	}


	public int[] getAgeClassesKinder() throws Exception{
		if(this.genders.length != this.ages.length) throw new Exception("GenderArray und AgeArray unterschiedlich lang");
		int[] classes = new int[this.ages.length];
		
		for(int i =0; i< this.ages.length; i++){
			int age = this.ages[i];
			// Ages under 7 give 0, 7 gives 1, 8 gives 2, 9 and 10 both give 3, and anything over
			// 10 gives 4.
			if(age < 7) classes[i] = 0;
			if(age == 7) classes[i] = 1;
			if(age == 8) classes[i] = 2;
			if(age == 9) classes[i] = 3;
			if(age == 10) classes[i] = 3;
			if(age > 10) classes[i] = 4;
		}
		
		// Because ages is replaced, a second call maps class numbers as if they were ages: 8 first
		// becomes 2, then 0.
		this.ages = classes;
		return classes;
	}


	protected void fillAgeArray(String labelFile){
	}
}
