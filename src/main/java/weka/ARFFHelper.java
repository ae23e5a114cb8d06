/*
 * Builds Weka datasets that pair each instance of a word-level ARFF file with the phones of that
 * word. Phone data sits in separate ARFF files whose names repeat the word file's first six
 * dot-separated fields, with the phone label in field six and its position in field seven. The
 * directory loaders choose word files for a train or test split by speaker prefix. Each per-word
 * loader orders that word's phone files by position, and an appendInstancesSpecial overload then
 * walks the word's instances against that order. Per-word results are merged into the first
 * non-null one with appendInstances.
 */
package weka;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.lme.MetaFeatureFilter;

public class ARFFHelper
{
	/**
	 * The reader is closed even when parsing throws.
	 */
	public static Instances loadWordARFF(String word, String dir) throws FileNotFoundException, IOException
	{
		FileReader reader=new FileReader(dir+"/"+word);
		try
		{
			return new Instances(reader);
		}
		finally
		{
			reader.close();
		}
	}
	
	public static Instances loadPhoneFTS(String pathArff, String pathPhoneInfo, String test_speaker, boolean trainSet) throws FileNotFoundException, IOException
	{
		File dirArff=new File(pathArff);
		String[] list=dirArff.list();
		// Sorting fixes the order in which words are merged.
		Arrays.sort(list,0,list.length);
		Instances phoneSet=null;
		
		for (String word: list)
		{
			// Because && binds tighter than ||, a train set takes every .arff file not prefixed by
			// test_speaker plus a dot, and a test set takes only files with that prefix.
			if ((word.endsWith(".arff")) && ((trainSet) && (!word.startsWith(test_speaker+".")) || (!trainSet) && (word.startsWith(test_speaker+"."))))
			{
				Instances currentWord=loadPhoneFts(word,pathPhoneInfo,dirArff);
				if (currentWord!=null)
				{
					// The method returns null when no file matches or every word yields null.
					if (phoneSet==null) phoneSet=currentWord; else appendInstances(phoneSet,currentWord);
				}
			}
		}
		return phoneSet;
	}

	/**
	 * Instances are added in enumeration order, and no header comparison is made between the two
	 * sets.
	 */
	public static void appendInstances(Instances set, Instances append)
	{
		for (Enumeration<Instance> enuma=append.enumerateInstances();enuma.hasMoreElements();)
		{
			Instance inst=enuma.nextElement();
			set.add(inst);
			inst.setDataset(set);
		}	
	}

	public static Instances loadPhoneFts(String word, String pathPhoneInfo, File dirArff) throws FileNotFoundException, IOException
	{
		File dirPhones=new File(pathPhoneInfo);

		String[] phoneNames=dirPhones.list();
		Arrays.sort(phoneNames,0,phoneNames.length);
		Instances phoneSet=null;
		ArrayList<String> phones=new ArrayList<String>();

		// the first six dot-separated fields of the word file name identify its phone files
		String matchPattern="";
		// A word name with fewer than six dot-separated fields makes split[i] throw.
		String[] split=word.split("\\.");
		for (int i=0; i<6; i++)
			matchPattern+=split[i]+".";
		
		for (String phone:phoneNames)
		{
			if ((phone.startsWith(matchPattern)) && (phone.endsWith(".arff")) ) phones.add(phone);
		}
		
		String[] phoneSequence=new String[phones.size()];
		String[] phoneFiles = new String[phones.size()];
		
		int minpos=99999;
		for (String phone:phones)
		{
			split=phone.split("\\.");
			// A non-numeric position field throws NumberFormatException, which propagates out of
			// the method.
			int pos=Integer.parseInt(split[7]);
			if (pos<minpos) minpos=pos;
		}
		
		for (String phone:phones)
		{
			split=phone.split("\\.");
			int pos=Integer.parseInt(split[7]);
			try
			{
				phoneSequence[pos-minpos]=split[6];
				phoneFiles[pos-minpos]=phone;
			}
			catch (Exception e)
			{
				System.out.println(word);
			}
		}
		
		// A word with fewer than two phone files yields null.
		if (phoneSequence.length>1)
		{
			Instances insts=loadWordARFF(word, dirArff.getAbsolutePath());

			// phoneSet is always null here, so a fresh header is built for each word.
			if (phoneSet==null)
			{
				Enumeration<Attribute> enuma=insts.enumerateAttributes();
				FastVector vec=new FastVector();
				while (enuma.hasMoreElements())
				{
					Attribute attrib=enuma.nextElement();
					// This drops the last enumerated attribute; the nominal Class attribute below
					// takes its place, with X at index 0 and O at index 1.
					if (enuma.hasMoreElements()) vec.addElement(attrib);	
				}

				FastVector classVals = new FastVector(2);
				classVals.addElement("X");
				classVals.addElement("O");

				Attribute classAttrib=new Attribute("Class",classVals);
				vec.addElement(classAttrib);
				
				phoneSet=new Instances("PhoneSet",vec,0);
			}
			phoneSet=appendInstancesSpecial(phoneSet,insts,phoneSequence,phoneFiles);
		}
		return phoneSet;
	}

	/**
	 * The index i tracks the phone order and the enumeration tracks the word's instances. A word
	 * instance that stands for two consecutive equal phones is added twice, and i advances by two.
	 */
	public static Instances appendInstancesSpecial(Instances set, Instances append, String[] phones, String[] phoneFiles)
	{
		Enumeration<Instance> enuma=append.enumerateInstances();
		int i=0;
		
		try
		{
			while (enuma.hasMoreElements())
			{
				boolean doubleinst=false;
				doubleinst=(i+1<phones.length) && phones[i].equals(phones[i+1]);
				Instance inst=enuma.nextElement();
				
				// A phone file ending in .X.arff sets the last value to 0, the index of X; any
				// other file sets it to 1, the index of O.
				boolean label=phoneFiles[i].endsWith(".X.arff");
				
				double[] instvec=inst.toDoubleArray();
				double[] newinstvec=new double[instvec.length];
				for (int j=0;j<instvec.length;j++) newinstvec[j]=instvec[j];
				newinstvec[instvec.length-1]=label?0:1;
				Instance newinst=new Instance(1,newinstvec);
		
				set.add(newinst);
				newinst.setDataset(set);
				
				if (doubleinst)
				{
					newinst=(Instance)newinst.copy();
					set.add(newinst);
					newinst.setDataset(set);
					i++;
				}
				i++;
			}
		}
		catch (Exception e)
		{
			return set;
		}
		
		return set;
	}
	
	/**
	 * Each word instance is joined with the per-phone instance at the same phone index. When two
	 * consecutive phones share a label, the same word values are also joined with the next phone's
	 * instance. A null phone slot skips the word instance and, for a pair, its partner.
	 */
	public static Instances appendInstancesSpecial(Instances set, Instances append, String[] phones, Instance[] insts)
	{
		Enumeration<Instance> enuma=append.enumerateInstances();
		int i=0;
		
		try
		{
			while (enuma.hasMoreElements())
			{
				boolean doubleinst=false;
				doubleinst=(i+1<phones.length) && phones[i].equals(phones[i+1]);
				if (insts[i]!=null)
				{
					Instance inst=enuma.nextElement();
					
					double[] instvec=inst.toDoubleArray();
					double[] mfccinfo=insts[i].toDoubleArray();
					
					// The word's last value is replaced by all phone values; 5 word values and 3
					// phone values give 7, with positions 0..3 taken from the word and 4..6 from
					// the phone.
					double[] newinstvec=new double[instvec.length+mfccinfo.length-1];
					for (int j=0;j<instvec.length-1;j++) newinstvec[j]=instvec[j];
					for (int j=instvec.length-1;j<instvec.length+mfccinfo.length-1;j++) newinstvec[j]=mfccinfo[j-(instvec.length-1)];
					
					Instance newinst=new Instance(1,newinstvec);
			
					set.add(newinst);
					newinst.setDataset(set);
					
					i++;
					if (doubleinst)
					{
						// The second copy is added only when the paired phone has an instance, but
						// i still moves past it.
						if (insts[i]!=null)
						{
							mfccinfo=insts[i].toDoubleArray();
							newinstvec=new double[instvec.length+mfccinfo.length-1];
							for (int j=0;j<instvec.length-1;j++) newinstvec[j]=instvec[j];
							for (int j=instvec.length-1;j<instvec.length+mfccinfo.length-1;j++) newinstvec[j]=mfccinfo[j-(instvec.length-1)];
							
							newinst=new Instance(1,newinstvec);
					
							set.add(newinst);
							newinst.setDataset(set);
						}
						i++;
					}
				}
				else
				{
					enuma.nextElement();
					i++;
					if (doubleinst) i++;
				}
			}
		}
		catch (Exception e)
		{
			return set;
		}
		
		return set;
	}

	/**
	 * Returns an empty dataset whose attributes are those of insts, minus its last enumerated one,
	 * followed by those of insts2. This matches the value layout that joinInstances produces.
	 */
	public static Instances createJointDefinition(Instances insts, Instances insts2)
	{
		Instances result=null;
		
		Enumeration<Attribute> enuma=insts.enumerateAttributes();
		FastVector vec=new FastVector();
		while (enuma.hasMoreElements())
		{
			Attribute attrib=enuma.nextElement();
			if (enuma.hasMoreElements()) vec.addElement(attrib);	
		}
		
		enuma=insts2.enumerateAttributes();
		while (enuma.hasMoreElements())
		{
			Attribute attrib=enuma.nextElement();
			vec.addElement(attrib);
		}
		
		
		result=new Instances("PhoneSet",vec,0);
			
		return result;
	}
	
	/**
	 * Concatenates inst without its last value and all of inst2's values, with weight 1.
	 */
	public static  Instance joinInstances(Instance inst, Instance inst2)
	{
		double[] instvec=inst.toDoubleArray();
		double[] mfccinfo=inst2.toDoubleArray();
		
		double[] newinstvec=new double[instvec.length+mfccinfo.length-1];
		for (int j=0;j<instvec.length-1;j++) newinstvec[j]=instvec[j];
		for (int j=instvec.length-1;j<instvec.length+mfccinfo.length-1;j++) newinstvec[j]=mfccinfo[j-(instvec.length-1)];
		
		return new Instance(1,newinstvec);
	}

	/**
	 * Same selection and merging as loadPhoneFTS, but each word is built by
	 * loadPhoneAndMFCCforWord.
	 */
	public static Instances loadPhoneandMFCCFTS(String pathArff, String pathPhoneInfo, String test_speaker, boolean trainSet, ArrayList phoneIndex, Classifier[] classifiers) throws Exception
	{
		Instances phoneSet=null;
		File dirArff=new File(pathArff);
		String[] list=dirArff.list();
		Arrays.sort(list,0,list.length);

		for (String word: list)
		{
			if ((word.endsWith(".arff")) && ((trainSet) && (!word.startsWith(test_speaker+".")) || (!trainSet) && (word.startsWith(test_speaker+"."))))
			{
				Instances currentWord=loadPhoneAndMFCCforWord(word,pathPhoneInfo,dirArff,phoneIndex,classifiers);
				if (currentWord!=null)
				{
					if (phoneSet==null) phoneSet=currentWord; else appendInstances(phoneSet,currentWord);
				}
			}
		}
		return phoneSet;
	}	
	
	/**
	 * Returns null unless the word has at least two phone files and at least one phone yields a
	 * filtered instance.
	 */
	public static Instances loadPhoneAndMFCCforWord(String word, String pathPhoneInfo, File dirArff, ArrayList phoneIndex, Classifier[] classifiers) throws FileNotFoundException, IOException
	{
		Instances phoneSet=null;
		File dirPhones=new File(pathPhoneInfo);
		
		String[] phoneNames=dirPhones.list();
		Arrays.sort(phoneNames,0,phoneNames.length);
		ArrayList<String> phones=new ArrayList<String>();

		// the first six dot-separated fields of the word file name identify its phone files
		String matchPattern="";
		String[] split=word.split("\\.");
		for (int i=0; i<6; i++)
			matchPattern+=split[i]+".";
		
		for (String phone:phoneNames)
		{
			if ((phone.startsWith(matchPattern)) && (phone.endsWith(".arff")) ) phones.add(phone);
		}
		
		String[] phoneSequence=new String[phones.size()];
		Instance[] MFCCinstance=new Instance[phones.size()];
		Instances MFCCdef=null;
		
		int minpos=99999;
		for (String phone:phones)
		{
			split=phone.split("\\.");
			int pos=Integer.parseInt(split[7]);
			if (pos<minpos) minpos=pos;
		}
		
		for (String phone:phones)
		{
			split=phone.split("\\.");
			int pos=Integer.parseInt(split[7]);
			try
			{
				phoneSequence[pos-minpos]=split[6];
				MFCCinstance[pos-minpos]=null;
				Instances instsMFCC=loadWordARFF(phone, pathPhoneInfo);
				if (instsMFCC.numInstances()>0)
				{
					MetaFeatureFilter filter=new MetaFeatureFilter();
					String phoneID=phone.split("\\.")[6];
					// The classifier is chosen by the phone label's position in phoneIndex. An
					// unknown label gives -1, and the resulting exception is caught below.
					int index=phoneIndex.indexOf(phoneID);
					filter.setClassif(classifiers[index]);
					// The last attribute is made the class before the filter is trained on the
					// phone set and then applied to it.
					instsMFCC.setClassIndex(instsMFCC.numAttributes()-1);
					LOOEvaluation.trainFilter(filter,instsMFCC);
					instsMFCC=LOOEvaluation.filterSet(filter,instsMFCC);
					if (MFCCdef==null)
					{
						// The header of the first filtered phone set defines the appended
						// attributes.
						MFCCdef=new Instances(instsMFCC,0);
					}
					// Only the first filtered instance represents the phone.
					MFCCinstance[pos-minpos]=instsMFCC.firstInstance();
				}
			}
			catch (Exception e)
			{
				// Any failure for one phone prints the word name and leaves that phone's slot
				// null.
				System.out.println(word);
			}
		}
		
		
		if ((phoneSequence.length>1) && (MFCCdef!=null))
		{
			Instances insts=loadWordARFF(word, dirArff.getAbsolutePath());

			if (phoneSet==null)
			{
				Enumeration<Attribute> enuma=insts.enumerateAttributes();
				FastVector vec=new FastVector();
				while (enuma.hasMoreElements())
				{
					Attribute attrib=enuma.nextElement();
					if (enuma.hasMoreElements()) vec.addElement(attrib);	
				}
				
				enuma=MFCCdef.enumerateAttributes();
				while (enuma.hasMoreElements())
				{
					Attribute attrib=enuma.nextElement();
					vec.addElement(attrib);
				}
				
				phoneSet=new Instances("PhoneSet",vec,0);
			}
			phoneSet=appendInstancesSpecial(phoneSet,insts,phoneSequence,MFCCinstance);
		}
		return phoneSet;
	}	
}
