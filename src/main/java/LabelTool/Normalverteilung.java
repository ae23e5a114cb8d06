package LabelTool;

/**
 * Gaussian density with mean mu and standard deviation sigma, built from a mean and variance or
 * from a Mean's fitted values.
 */
public class Normalverteilung extends Verteilung {
	double mu,sigma;
	
	public Normalverteilung(double mu, double var){
		this.mu = mu;
		this.sigma = Math.sqrt(var);
	}
	
	public Normalverteilung(Mean dens){
		this.mu = dens.mean;
		this.sigma = Math.sqrt(dens.variance);
	}
	
	/**
	 * At xk = mu with sigma 1, this gives 1/√(2π), about 0.399.
	 */
	public double eval(double xk){
		double revan = (xk-mu)/sigma;
		revan = -0.5*Math.pow(revan,2);
		revan = Math.exp(revan)/(sigma*Math.sqrt(2*Math.PI));
		return revan;
	}
	

}
