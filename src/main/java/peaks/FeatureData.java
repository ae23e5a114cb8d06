/*
 * Table of feature values with one row per feature and one column per user, plus the row names and
 * the column user ids; append stacks another table's rows below this one for the same users.
 */
package peaks;

import java.util.ArrayList;

/**
 * Holds a table of feature values: one row per feature, one column per user.
 */

public class FeatureData 
{

	/**
	 * data[i][j] is feature ftsNames[i] for user userids[j], and all rows are expected to have the
	 * same length.
	 */
	public double[][] data;
	public String[] ftsNames;  
	public int[] userids; 

	/**
	 * 
	 * @param ftsarr
	 * @param userids
	 * @param names
	 */
	public FeatureData(double[][] ftsarr,int[] userids,String[] names)
	{
		data = ftsarr;
		ftsNames = names;
		this.userids=userids;
	}
	/**
	 * 
	 * @param ftsarr
	 * @param userids
	 * @param ftsNames
	 * @throws Exception
	 */
	public FeatureData(ArrayList<double[]> ftsarr,int[] userids,ArrayList<String> ftsNames) throws Exception
	{
		this.data = Utils.arrayListToDoubleArray(ftsarr);
		this.ftsNames = Utils.arrayListToString(ftsNames);
		this.userids=userids;
	}
	/**
	 * 
	 * @param app FeatureData to be appended (other features from same speakers) 
	 * @throws Exception
	 */
	public void append(FeatureData app) throws Exception
	{
		// Only the first rows' lengths are compared, and an empty table throws on data[0]. A 3 by
		// 5 table plus a 2 by 5 table gives a 5 by 5 table.
		if(data[0].length!=app.data[0].length) throw new Exception("Number of Users is inequal!");
		
		//data
		double[][] newData=new double[data.length+app.data.length][app.data[0].length];
		
		for(int i=0;i<data.length+app.data.length;i++)
		{
			for(int j=0;j<app.data[0].length;j++)
			{
				if(i<data.length) newData[i][j]=data[i][j];
				else newData[i][j]=app.data[i-data.length][j];
			}
		}
		
		//ftsNames
		String[] newFtsNames=new String[ftsNames.length+app.ftsNames.length];
		for(int i=0;i<ftsNames.length+app.ftsNames.length;i++)
		{
			if(i<data.length) newFtsNames[i]=ftsNames[i];
 			else newFtsNames[i]=app.ftsNames[i-ftsNames.length];
			
		}
		
		data=null;
		ftsNames=null;
		
		data=newData;
		ftsNames=newFtsNames;
		
	}
	/**
	 * Prints the names, then the user ids, then one line per feature, reading ftsNames.length rows
	 * and userids.length columns of data.
	 */
	public String toString()
	{
		String str="";
		for(int i=0;i<ftsNames.length;i++)
		{
			str+=ftsNames[i]+" ";
		}
		str+="\n";
		for(int j=0;j<userids.length;j++)
		{
			str+=userids[j]+" ";
		}
		str+="\n";
		
		for(int i=0;i<ftsNames.length;i++)
		{
			for(int j=0;j<userids.length;j++)
			{
				str+=data[i][j]+" ";
			}
			str+="\n";
		}
		return str;
	}
}
