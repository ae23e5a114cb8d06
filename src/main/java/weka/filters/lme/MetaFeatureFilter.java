package weka.filters.lme;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SerializationHelper;
import weka.core.Utils;
import weka.filters.Filter;

/**
 * Computes a single instance of meta features (min, max, average, standard
 * deviation, product) per class from the class distributions a classifier
 * gives for a batch of instances.
 */
public class MetaFeatureFilter extends Filter {
	
	/** for serialization */
	static final long serialVersionUID = -8158531150984362898L;
	
	protected double[] m_MinArray;
	
	protected double[] m_MaxArray;
	
	double[] means;
	
	double[] maxs;
	
	double[] mins;
	
	double[] stddevs;
	
	double[] mults;
	
	Classifier classif;
	
	public String globalInfo() {
		 return  "Computes Meta Features from a set of Instances to a instance with mean, max, min, avg, stddev, mult for each class";
	}
	
	/**
	 * Sets the format of input instances.
	 *
	 * @param instanceInfo 
     *          an Instances object containing the input instance structure 
	 *          (any instances contained in the object are ignored - only the
     *          structure is required).
	 * @return true if the outputFormat may be collected immediately
	 * @exception Exception if the format couldn't be set successfully
	 */
	public boolean setInputFormat(Instances instanceInfo) throws Exception {

		super.setInputFormat(instanceInfo);
    	
    	FastVector attribs = new FastVector();
    	
    	for (int i = 0; i < instanceInfo.numClasses(); i++) {
    		attribs.addElement(new Attribute("Min " + i));
    		attribs.addElement(new Attribute("Max " + i));
    		attribs.addElement(new Attribute("Avg " + i));
    		attribs.addElement(new Attribute("StdDev " + i));
    		attribs.addElement(new Attribute("Multi " + i));
    	}
    	
    	means = new double[instanceInfo.numClasses()];
    	mins  = new double[instanceInfo.numClasses()];
    	maxs  = new double[instanceInfo.numClasses()];
    	mults  = new double[instanceInfo.numClasses()];
    	stddevs  = new double[instanceInfo.numClasses()];
    	
    	attribs.addElement(instanceInfo.classAttribute());
    	
    	Instances output = new Instances("MetaFeatures", attribs, 0);

    	setOutputFormat(output);
    	
		m_MaxArray = null;
		m_MinArray = null;
		
    	return(true);
    }

	
	/**
	 * Input an instance for filtering. All instances are buffered until
	 * batchFinished() is called; afterwards no further input is accepted.
	 * If the input marks the start of a new batch, the output queue is cleared.
	 *
	 * @param instance the input instance
     * @return false, since output is only available after batchFinished()
	 * @exception IllegalStateException if no input format is defined or
	 * batchFinished() was already called
	 */
	public boolean input(Instance instance) {
		if (getInputFormat() == null) {
			throw new IllegalStateException("No input instance format defined");
		}
		if (m_NewBatch) {
			resetQueue();
			m_NewBatch = false;
		}

		if (m_MinArray == null) {
			bufferInput(instance);
			return false;
		} 

		throw new IllegalStateException("batchFinished was already called. Build a new Filter Instance!");
	}

	/**
	 * Signify that this batch of input to the filter is finished. If the filter
     * requires all instances prior to filtering, output() may now be called 
	 * to retrieve the filtered instances.
	 *
	 * @return true if there are instances pending output
	 * @exception Exception if no input structure has been defined
	 */
	public boolean batchFinished() throws Exception {
		
		if (m_MinArray == null) {

			if (getInputFormat() == null) {
				throw new IllegalStateException("No input instance format defined");
			}

			Instances input = getInputFormat();
			
			double[][] classifierOutput = new double[input.numClasses()][input.numInstances()];
			
			// marks the batch as processed
			m_MinArray = new double[input.numAttributes()];
			m_MaxArray = new double[input.numAttributes()];

			
			for (int i = 0; i < input.numClasses(); i++) {
				means[i] = 0;
				mins[i] = Double.MAX_VALUE;
				maxs[i] = -Double.MAX_VALUE;
				mults[i] = 1;
				stddevs[i] = 0;
			}		
			
			for (int j = 0; j < input.numInstances(); j++) {
				
				Instance inst = input.instance(j);
				
				// get the output of the classifier, not the class attributes
				double[] distr = classif.distributionForInstance(inst);
				
				
				for (int i = 0; i < input.numClasses(); i++) {
					
					classifierOutput[i][j] = distr[i];
					
					means[i] += distr[i];					
					
					mults[i] *= distr[i];
					
					maxs[i] = distr[i] > maxs[i] ? distr[i] : maxs[i]; 
					mins[i] = distr[i] < mins[i] ? distr[i] : mins[i];  
					
				}	
				
			}
			
			for (int i = 0; i < input.numClasses(); i++) {
				means[i] /= input.numInstances();
			}
			
			for (int j = 0; j < input.numInstances(); j++) {
				for (int i = 0; i < input.numClasses(); i++) {
					stddevs[i] += Math.pow( classifierOutput[i][j] - means[i], 2);
				}
			}
			
			for (int i = 0; i < input.numClasses(); i++) {
				stddevs[i] /= input.numInstances();
				stddevs[i] = Math.sqrt(stddevs[i]);
			}
			
			double[] vals = new double[getOutputFormat().numAttributes()];
			for (int i = 0; i < input.numClasses(); i++) {
				vals[(i*5)+0] = mins[i];
				vals[(i*5)+1] = maxs[i];
				vals[(i*5)+2] = means[i];
				vals[(i*5)+3] = stddevs[i];
				vals[(i*5)+4] = mults[i];
			}
			
			Instance inst = input.instance(0); 
				
			vals[vals.length -1] = inst.classValue();
				
			Instance outinst = new Instance(1.0, vals);	 
				
			convertInstance(outinst);
			
			
		}
		

		// Free memory
		flushInput();
		
		m_NewBatch = true;
		return (numPendingOutput() != 0);
	}
	
	private double [] mean = null;
	
	private void convertInstance(Instance instance) {

		instance.setDataset(getOutputFormat());
		push(instance);
	}

  /**
   * Main method for running this filter.
   *
   * @param argv should contain arguments to the filter: use -h for help
   */
	
	public static void main(String [] argv) {

		try {
			// -l <file>: the trained classifier whose class distributions are summarised
			MetaFeatureFilter filter = new MetaFeatureFilter();
			String model = Utils.getOption('l', argv);
			if (model.length() > 0) filter.setClassif((Classifier) SerializationHelper.read(model));
			if (Utils.getFlag('b', argv)) {
				Filter.batchFilterFile(filter, argv);
			} else {
				Filter.filterFile(filter,argv);
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}


	public Classifier getClassif() {
		return classif;
	}


	public void setClassif(Classifier classif) {
		this.classif = classif;
	}

}
