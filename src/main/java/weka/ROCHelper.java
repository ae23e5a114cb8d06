/*
 * Computes ROC points from rows of two scores and a label, or writes text lines. The File
 * constructor loads the data, and ROCeval sweeps thresholds through computeNumbers.
 */
package weka;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class ROCHelper
{
	BufferedWriter writer=null;
	
	ROCHelper(String filename) throws Exception
	{
		File file=new File(filename);
		writer=new BufferedWriter(new FileWriter(file));
	}
	
	/**
	 * Each line needs three space-separated numbers.
	 */
	ROCHelper(File file) throws Exception
	{
		BufferedReader reader=new BufferedReader(new FileReader(file));
		ArrayList<String> lines=new ArrayList<String>();
		
		try
		{
			while (reader.ready())
			{
				lines.add(reader.readLine());
			}
		}
		finally
		{
			reader.close();
		}
		
		data=new double[lines.size()][3];
		for (int i=0;i<lines.size();i++)
		{
			String[] values=lines.get(i).split(" ");
			data[i][0]=Double.parseDouble(values[0]);
			data[i][1]=Double.parseDouble(values[1]);
			data[i][2]=Double.parseDouble(values[2]);	
		}
	}
	
	/**
	 * Thresholds run from -0.51 at x=0 to 0.49 at x=1000, and are denser near the low end. With no
	 * label-0 rows, tpr prints NaN.
	 */
	public void ROCeval()
	{
		for (int x=0;x<1002;x++)
		{
			double value=-0.51+Math.pow(((double)x)/1000,2.5);
			computeNumbers(value);
			
			double tpr=(double)TP/(TP+FN);
			double fpr=(double)FP/(FP+TN);
			
			System.out.println(tpr+" "+fpr);
		}
	}

	int FP=0, TP=0, TN=0, FN=0;

	/**
	 * A row is positive when data[i][0]-data[i][1] > 2*val, and label 0 counts as the true class.
	 * For row 0.7 0.2 0, val 0.1 gives TP and val 0.3 gives FN.
	 */
	public void computeNumbers(double val)
	{
		FN=0;TN=0;TP=0;FP=0;
		for (int i=0;i<data.length;i++)
		{
			double rate0=data[i][0]-val;
			double rate1=data[i][1]+val;
			if (rate0>rate1)
			{
				if (data[i][2]==0) 
					TP++;
				else 
					FP++;
			}
			else
			{
				if (data[i][2]==0) 
					FN++; 
				else 
					TN++;
			}
		}
	}
	
	/**
	 * Only the filename constructor opens writer.
	 */
	public void print(String str) throws Exception
	{
		writer.write(str);
		writer.flush();
	}
	
	public void println(String str) throws Exception
	{
		writer.write(str);
		writer.newLine();
		writer.flush();
	}
	
	public void close() throws Exception
	{
		writer.flush();
		writer.close();
	}
	
	public static void main(String[] args)
	{
		try
		{
			ROCHelper test=new ROCHelper(new File("C:\\roc.txt"));
			test.ROCeval();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	double[][] data;
	
	
	
}
