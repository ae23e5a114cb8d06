package weka.core;

/** An instance that carries an additional LM weight besides its regular weight.
 */
public class LMInstance extends Instance {
	
	/**
	 * Constructor to create an Instance out of an existing Instance
	 *
	 * @param inst the instance from which the attribute structure is to be
	 * taken
	 */
	public LMInstance(Instance inst) {
		m_AttValues = inst.m_AttValues;
		m_Dataset = inst.m_Dataset;
		m_Weight = inst.m_Weight;
	}
	
	double LMWeigth = 0.5;
	
	/**
	 * Returns the LM weight of the instance.
	 */
	public double getLMWeight() {
		return LMWeigth;
	}
	
	/**
	 * Sets the LM weight of the instance.
	 */
	public void setLMWeight(double weigth) {
		this.LMWeigth = weigth;
	}
	
	/** 
	 * Produces a shallow copy of this instance.
	 *
	 * @return the shallow copy
	 */
	public Object copy() {
		LMInstance result = new LMInstance(this);
		result.m_Dataset = m_Dataset;
		result.setLMWeight(getLMWeight());
		return result;
	}
}
