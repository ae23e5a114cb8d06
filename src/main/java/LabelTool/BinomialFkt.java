/*
 * Evaluates a binomial probability with p fixed at 0.5, turning x into the count k by scaling it
 * with upsample and rounding.
 */
package LabelTool;

public class BinomialFkt extends Verteilung
{
  // f(x)=\frac{n\choose k}{ p^k(1-p)^{n-k}}
  private int n;
  private long upsample;

  BinomialFkt()
  {
    this.n=-1;
    
  }


  BinomialFkt(int n,long ups)
  {
    this.n=n;
    this.upsample=ups;
  }

  /**
   * For example, over(5,2) multiplies 4·5 = 20 and then divides by 1 and 2, giving 10.
   */
  public double over(int n,int k)
  {
    double revan=1.0;
    for (int i=n-k+1;i<=n;i++)
    {
      revan=revan* i;
    }

    for (int i=1;i<=k;i++)
    {
      revan/= i;
    }
    return revan;
  }


  @Override
  public double eval(double x)
  {
    //\frac{n\choose k}{ p^k(1-p)^{n-k}}
    double revan=1.0;
    int k=(int)Math.round(x*this.upsample);
    double p=0.5;

    revan=over(n, k);

    revan*=Math.pow(p, k);
    revan*=Math.pow(1.0-p, n-k);

    // When k is above n, the fixed floor value 0.0001 is returned.
    if (k>n) revan=0.0001;

    return revan;
 }


}
