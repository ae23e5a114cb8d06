/*
 * Computes summary statistics for a set of numbers once, in the constructor, working from a sorted
 * private copy, and serves them through getters, a text summary and a two-column Swing table.
 * Variance is the population form, divided by N, and the median is either the middle element or
 * the mean of the two middle ones.
 */
package LabelTool;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class DoubleArrayListStats
{
  private double values[];
  
  private double mean;
  private double variance;
  private double median;
  
  private double min;
  private double max;

  
  public DoubleArrayListStats(double values[])
  {
      // The values are copied, so the sort below leaves the caller's array in its original order.
      this.values=new double[values.length];
      int i=0;
      
      this.max = Double.NEGATIVE_INFINITY; 
      this.min = Double.POSITIVE_INFINITY;
      this.mean=0.0;

      for (i=0;i<values.length;i++)
      {
        this.values[i]=values[i];
        this.max=this.values[i]>this.max?this.values[i]:this.max;
        this.min=this.values[i]<this.min?this.values[i]:this.min;
        this.mean+=this.values[i];
      }

      // At least one value is needed; an empty array makes the mean 0/0 = NaN, and the median step
      // then indexes past the end of the array.
      this.mean/=values.length;
        
      for (i=0;i<this.values.length;i++)
      {
        this.variance+=Math.pow((this.values[i]-this.mean),2.0);
      }

      this.variance/=values.length;

      Arrays.sort(this.values);

      // For {2.0, 10.5, 12.0, 12.5, 30.8, 35.0}, N is 6 and the median is (12.0+12.5)/2 = 12.25,
      // while the mean is 102.8/6 ≈ 17.13.
      if (values.length%2==0)
      {
        this.median=(this.values[values.length/2]+this.values[values.length/2-1])/2.0;
      }
      else
      {
        this.median=this.values[values.length/2];
      }
      
  }
  
  public DoubleArrayListStats(ArrayList values)
  {
    this.values=new double[values.size()];
    Iterator iter=values.iterator();
    int i=0;
    
    this.max = Double.NEGATIVE_INFINITY; 
    this.min = Double.POSITIVE_INFINITY;
    this.mean=0.0;

    while (iter.hasNext())
    {
      // Every element must be a Double; any other type throws ClassCastException.
      this.values[i]=((Double)iter.next()).doubleValue();
      this.max=this.values[i]>this.max?this.values[i]:this.max;
      this.min=this.values[i]<this.min?this.values[i]:this.min;
      this.mean+=this.values[i];
      i++;
    }

    this.mean/=values.size();
    
    for (i=0;i<this.values.length;i++)
    {
      this.variance+=Math.pow((this.values[i]-this.mean),2.0);
    }

    this.variance/=values.size();

    Arrays.sort(this.values);

    if (values.size()%2==0)
    {
      this.median=(this.values[values.size()/2]+this.values[values.size()/2-1])/2.0;
    }
    else
    {
      this.median=this.values[values.size()/2];
    }
    
  }
  
  public double getMedian()
  {
    return this.median;
  }
  
  public double getMinimum()
  {
    return this.min;
  }
  
  public double getMaximum()
  {
    return this.max;
  }
  
  public double getMean()
  {
    return this.mean;
  }
  
  public double getVariance()
  {
    return this.variance;
  }
  
  public static void main(String[] args)
  {
    double[] test={2.0,10.5,12.0,12.5,30.8,35.0};
      
    DoubleArrayListStats test2=new DoubleArrayListStats(test);
      // Prints the summary of a fixed sample of six values.
      System.out.println(test2.toString());
  }
  
  @Override
  public String toString()
  {
    // The standard deviation is not stored; it is derived here as the square root of the stored
    // variance.
    return "Min:\t"+this.getMinimum()+
      " Max:\t"+this.getMaximum()+
      " Mean:\t"+this.getMean()+
      "\nVariance:\t"+this.getVariance()+
      " StdDev:\t"+Math.sqrt(this.getVariance())+
      " Median:\t"+this.getMedian()+
      "\nN:\t"+this.values.length;
  }
  
  public TableModel toTableModel(NumberFormat nf)
  {
      
    // Every number is formatted through nf except N, which is printed as a plain integer.
    String rows[][]={
      {"N",""+this.values.length},
      {"Minimum",""+nf.format(this.getMinimum())},
      {"Maximum",""+nf.format(this.getMaximum())},
      {"Mittelwert",nf.format(this.getMean())},
      {"Varianz",""+nf.format(this.getVariance())},
      {"Standardabweichung",nf.format(Math.sqrt(this.getVariance()))},
      {"Median",nf.format(this.getMedian())}      
    };
    
    String[] cols={"Ma\ufffd","Wert"};
    return new DefaultTableModel(rows,cols);
  }

}
