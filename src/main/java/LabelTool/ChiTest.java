/*
 * Computes Pearson's chi-square statistic, comparing each observed bin count nj[i] with its
 * expected count, which is the total n times the density at i+1.
 */
package LabelTool;

public class ChiTest
{
  Verteilung density; //Verteilungsdichte
  Mean ZufallsVariable;

  public ChiTest(Verteilung dens, Mean ZV)
  {
    this.density=dens;
    this.ZufallsVariable=ZV;

  }

  public double getChi()
  {
    double revan=0.0;
    double sum=0.0;

    double nj[]= this.ZufallsVariable.nj;
    double n=this.ZufallsVariable.sum;

    for (int i=0;i<nj.length;i++)
    {
      double nj0=n*this.density.eval(i+1);
      sum+=nj0;
      revan+=Math.pow((nj[i]-nj0),2)/nj0;
    }

    return revan;


  }
}
