package weka.filters.lme;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class LabelledMetaFeatureFilter extends MetaFeatureFilter {
	
	
	
	private int numfts = 10;
	
	int[] lens;
	
	double[] rellens;
	
	int[] detected;
	double[] reldetected;
	
	double[] meanby;
	
	public LabelledMetaFeatureFilter() {
		super();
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
    	lens = new int[instanceInfo.numClasses()];
    	rellens = new double[instanceInfo.numClasses()];
    	detected = new int[instanceInfo.numClasses()];
    	reldetected = new double[instanceInfo.numClasses()];
    	meanby = new double[instanceInfo.numClasses()];
    	
    	for (int i = 0; i < instanceInfo.numClasses(); i++) {
    		attribs.addElement(new Attribute("Min " + i));
    		attribs.addElement(new Attribute("Max " + i));
    		attribs.addElement(new Attribute("Avg " + i));
    		attribs.addElement(new Attribute("StdDev " + i));    		
    		attribs.addElement(new Attribute("MeanbyStdDev " + i));
    		attribs.addElement(new Attribute("Multi " + i));
    		attribs.addElement(new Attribute("Detected " + i));
    		attribs.addElement(new Attribute("RelDetected " + i));    		
    		attribs.addElement(new Attribute("MaxLen " + i));
    		attribs.addElement(new Attribute("RelMaxLen " + i));
    	}
    	Attribute labelAttribute = new Attribute("Label");
    	attribs.addElement(labelAttribute);
    	attribs.addElement(instanceInfo.classAttribute());
    	
    	Instances output = new Instances("LabelledMetaFeatures", attribs, 0);

    	setOutputFormat(output);
    	
    	return(true);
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
			
			int[][] classificationResult = new int[input.numClasses()][input.numInstances()];
			
			// marks the batch as processed
			m_MinArray = new double[input.numAttributes()];
			m_MaxArray = new double[input.numAttributes()];

			
			for (int i = 0; i < input.numClasses(); i++) {
				means[i] = 0;
				mins[i] = Double.MAX_VALUE;
				maxs[i] = -Double.MAX_VALUE;
				mults[i] = 1;
				stddevs[i] = 0;
				detected[i] = 0;
				lens[i] = 0;
			}		
			
			for (int j = 0; j < input.numInstances(); j++) {
				
				Instance inst = input.instance(j);
				
				// get the output of the classifier, not the class attributes
				double[] distr = classif.distributionForInstance(inst);
				
				int member = -1;
				double max = 0;
				
				// Find the predicted class, the one with the highest estimated probability
				for (int i = 0; i < input.numClasses(); i++) {
					if ( max < distr[i] ){
						max = distr[i];
						member = i;
					}
				}
				for (int i = 0; i < input.numClasses(); i++) {
					classificationResult[i][j] = member;
				}

				
				for (int i = 0; i < input.numClasses(); i++) {
					classifierOutput[i][j] = distr[i];
					
					means[i] += distr[i];					
					
					mults[i] *= distr[i];
					
					maxs[i] = distr[i] > maxs[i] ? distr[i] : maxs[i]; 
					mins[i] = distr[i] < mins[i] ? distr[i] : mins[i];  
					
					if (member == i) detected[i]++;
				}	
				
			}
			
			for (int i = 0; i < input.numClasses(); i++) {
				means[i] /= input.numInstances();
				reldetected[i] = ((double) detected[i]) / input.numInstances();
			}
			
			// calc the max len 
			for (int i = 0; i < input.numClasses(); i++) {
				int maxlen = -1;
				int len = 0;
				for (int j = 0; j < input.numInstances() ; j++) { 
					if (j > 0) {
						if (classificationResult[i][j] == classificationResult[i][j-1])
							len++;
						else {
							if (len > maxlen) maxlen = len;
							len = 0;
						}
					}
					stddevs[i] += Math.pow( classifierOutput[i][j] - means[i], 2);
				}
				
				if (len > maxlen) maxlen = len;
				lens[i] = maxlen;
				
				rellens[i] = (double) maxlen / input.numInstances();
			}
			
			for (int i = 0; i < input.numClasses(); i++) {
				stddevs[i] /= input.numInstances();
				stddevs[i] = Math.sqrt(stddevs[i]);
				
				if (stddevs[i] > 0 )
					meanby[i] = means[i] / stddevs[i];
				else {
					meanby[i] = 1000;
				}
			}
			
			double[] vals = new double[getOutputFormat().numAttributes()];
			for (int i = 0; i < input.numClasses(); i++) {
				vals[(i * numfts) ] = mins[i];
				vals[(i * numfts) + 1] = maxs[i];
				vals[(i * numfts) + 2] = means[i];
				vals[(i * numfts) + 3] = stddevs[i];
				vals[(i * numfts) + 4] = meanby[i];
				vals[(i * numfts) + 5] = mults[i];
				vals[(i * numfts) + 6] = detected[i];
				vals[(i * numfts) + 7] = reldetected[i];
				vals[(i * numfts) + 8] = lens[i];
				vals[(i * numfts) + 9] = rellens[i];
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
	
	private void convertInstance(Instance instance) {

		instance.setValue(instance.numAttributes() - 2, label);

		instance.setDataset(getOutputFormat());
		push(instance);
	}

	public double getLabel() {
		return label;
	}

	public void setLabel(double label) {
		this.label = label;
	}

	double label;

}
