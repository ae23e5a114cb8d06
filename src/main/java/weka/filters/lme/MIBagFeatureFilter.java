package weka.filters.lme;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;

public class MIBagFeatureFilter extends Filter {
	
	
	
	private int numfts = 10;
	
	int[] lens;
	
	double[] rellens;
	
	int[] detected;
	double[] reldetected;
	
	double[] meanby;
	
	/**
	 * Sets the format of input instances.
	 *
	 * @param instanceInfo 
     *          an Instances object containing the input instance structure 
	 *          (any instances contained in the object are ignored - only the
     *          structure is required).
	 * @param mi_bags the values of the bag ID attribute
	 * @return true if the outputFormat may be collected immediately
	 * @exception Exception if the format couldn't be set successfully
	 */
	public boolean setInputFormat(Instances instanceInfo, FastVector mi_bags) throws Exception {
		
		FastVector attribs = new FastVector();
		Attribute attrib = new Attribute("Bag ID",mi_bags);
		attribs.addElement(attrib);

		for (int i = 0; i < instanceInfo.numAttributes(); i++) {
			attribs.addElement(instanceInfo.attribute(i));
    	}	
    	Instances output = new Instances("LabelledMetaFeatures", attribs, 0);
    	output.setClassIndex(output.numAttributes() - 1);
		
    	setInputFormat(new Instances(output,0));
    	setOutputFormat(new Instances(output,0));
    	
    	return(true);
    }
	
	private void convertInstance(Instance instance) {

		instance.setDataset(getOutputFormat());
		push(instance);
	}
	
	int m_MinArray[] = null;
	
	/**
	 * Signify that this batch of input to the filter is finished. If the filter
     * requires all instances prior to filtering, output() may now be called 
	 * to retrieve the filtered instances.
	 *
	 * @return true if there are instances pending output
	 * @exception Exception if no input structure has been defined
	 */
	public boolean batchFinished() throws Exception {
		
		if (getInputFormat() == null) {
			throw new IllegalStateException("No input instance format defined");
		}

		m_MinArray = new int[1];
		
		Instances input = getInputFormat();
		
		for (int i = 0; i < input.numInstances(); i++) {
			convertInstance(input.instance(i));
		}
		flushInput();
		
		m_NewBatch = true;
		return (numPendingOutput() != 0);
	}

	public double getLabel() {
		return label;
	}

	public boolean input(Instance instance, String bagID) throws Exception {

		double[] val = instance.toDoubleArray();
		
		double[] val2 = new double[val.length + 1];
		
		for (int i = 0; i < val.length; i++) {
			val2[i+1] = val[i];
		}	
		
		val2[val2.length - 1] = label;
		
		val2[0] = getOutputFormat().attribute(0).indexOfValue(bagID);
		
		Instance inst = new Instance(1.0, val2);
		
		if (getInputFormat() == null) {
			throw new IllegalStateException("No input instance format defined");
		}
		
		if (m_NewBatch) {
			resetQueue();
			m_NewBatch = false;
		}
		
		if (m_MinArray == null) {
			Instances input = getInputFormat();
		
			inst.setDataset(input);
		
			bufferInput(inst);
			return false;
		}
		
		Instances output = getOutputFormat();
		
		inst.setDataset(output);
		
		convertInstance(inst);
		
		return true;
	}
	
	public void setLabel(double label) {
		this.label = label;
	}


	double label;

}
