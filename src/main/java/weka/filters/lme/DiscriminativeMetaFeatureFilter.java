/*
 * Computes one labelled row of meta-features for a whole batch of instances from the class
 * probabilities that classif gives. setInputFormat must run first: it sizes the per-class arrays
 * and defines the output layout. batchFinished then scores every buffered instance and accumulates
 * per class the minimum, maximum, mean, standard deviation, product, how often the class was most
 * probable, and the longest run of equal predictions. It emits a single instance holding each
 * statistic of class i (i >= 1) minus the same statistic of class 0, then the label from setLabel
 * and the class value.
 */
package weka.filters.lme;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class DiscriminativeMetaFeatureFilter extends MetaFeatureFilter {
  public DiscriminativeMetaFeatureFilter() {
    super();
  }

	/**
	 * Stride of the output layout: feature k of class i sits at (i-1)*numfts+k, so it must equal
	 * the ten attributes added per class in setInputFormat.
	 */
	private int numfts = 10; // meta-features per class (without the first class)
	
	/**
	 * Per-class arrays indexed by class, sized in setInputFormat; the "rel" variants are the
	 * counts divided by the number of instances, and meanby is mean divided by standard deviation.
	 */
	int[] lens;
	double[] rellens;
	int[] detected;
	double[] reldetected;
	double[] meanby;
	
  public boolean setInputFormat(Instances instanceInfo) throws Exception {
    super.setInputFormat(instanceInfo);
    
  	FastVector attribs = new FastVector();
  	
  	// meta-fts
    lens = new int[instanceInfo.numClasses()];
    rellens = new double[instanceInfo.numClasses()]; 
    detected = new int[instanceInfo.numClasses()];
    reldetected = new double[instanceInfo.numClasses()];
    meanby = new double[instanceInfo.numClasses()];

    // Starts at 1 because class 0 is the reference every feature is subtracted from; with 3
    // classes the output has 2*10 features plus Label and the class, 22 attributes.
    for (int i = 1; i < instanceInfo.numClasses(); i++) {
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
    // The class attribute goes last and Label second to last, the position convertInstance writes
    // the label into.
    attribs.addElement(instanceInfo.classAttribute()); 

    Instances output = new Instances("LabelledMetaFeatures", attribs, 0);
    setOutputFormat(output);
    return true;
  }

  public boolean batchFinished() throws Exception {
    // A null m_MinArray marks that statistics have not been computed; it is assigned below, so
    // later calls skip straight to flushing the queue.
    if (m_MinArray == null) { // input instances not yet processed
    	
      if (getInputFormat() == null) {
        throw new IllegalStateException("No input instance format defined");
      }    
  
      Instances input = getInputFormat();
      
      // compute relevant statistics on clf outputs
      double[][] classifierOutput = new double[input.numClasses()][input.numInstances()];
      int [][] classificationResult = new int[input.numClasses()][input.numInstances()];

      m_MinArray = new double[input.numAttributes()];
      m_MaxArray = new double[input.numAttributes()];
      
      // initialize statistics variables
      for (int i = 0; i < input.numClasses(); i++) {
        // mins and maxs start at the opposite extremes so the first probability replaces both, and
        // mults starts at 1 as the neutral value of a product.
        means[i] = 0;
        mins[i] = Double.MAX_VALUE;
        maxs[i] = -Double.MAX_VALUE;
        mults[i] = 1;
        stddevs[i] = 0;
        detected[i] = 0;
        lens[i] = 0;
      }
        
      // determine all relevant fts from instances and clf-output
      for (int j = 0; j < input.numInstances(); j++) {
        Instance inst = input.instance(j);
        double[] distr = classif.distributionForInstance(inst);
        // member stays -1 when no probability exceeds 0, so no class is counted as detected; on
        // ties the strict comparison keeps the lower class index.
        int member = -1; double max = 0;
        for (int i = 0; i < input.numClasses(); i++) { 
          // compute most probable class (for counting in seq concepts)
          if (max < distr[i]) {
            max = distr[i];
            member = i;
          }
        } 
        for (int i = 0; i < input.numClasses(); i++) {
          classifierOutput[i][j] = distr[i];
          classificationResult[i][j] = member;
          means[i] += distr[i];
          mults[i] *= distr[i];
          maxs[i] = (distr[i] > maxs[i]) ? distr[i] : maxs[i]; 
          mins[i] = (distr[i] < mins[i]) ? distr[i] : mins[i];
          if (member == i) detected[i]++; // count positive classification ...
        }  
      }
      // compute means and relative detection counts for all labels
      for (int i = 0; i < input.numClasses(); i++) {
      	means[i] /= input.numInstances();
      	reldetected[i] = ((double)detected[i])/(double)input.numInstances();
      }  
      for (int i = 0; i < input.numClasses(); i++) {
       	// len counts repeats after a run's first element, so a run of 3 equal predictions gives 2;
       	// maxlen starts at -1, so a single instance gives 0.
       	int maxlen = -1; int len = 0;
    	for (int j = 0; j < input.numInstances(); j++) {
    	  if (j > 0) { // count longest seq of instances classified equally
    	    if (classificationResult[i][j] == classificationResult[i][j-1]) len++;
    	    else {
    	      if (len > maxlen) maxlen = len;
    	      len = 0;
    	    }
    	  }
        // Uses the means finished in the loop above, which is why that loop must come first.
        stddevs[i] += Math.pow(classifierOutput[i][j] - means[i],2);
      }
      // the last sequence ends with the data
      if (input.numInstances() > 0 && len > maxlen) maxlen = len;
      lens[i] = maxlen;
      rellens[i] = ((double)maxlen) / (double)input.numInstances(); 	
        
      }
      for (int i = 0; i < input.numClasses(); i++) {
    	// Divides by n rather than n-1, giving the population standard deviation.
    	stddevs[i] /= input.numInstances();
    	stddevs[i] = Math.sqrt(stddevs[i]);
        if (stddevs[i] > 0) {
      	  meanby[i] = means[i] / stddevs[i];
        } else meanby[i] = 1000;
      }
      
      double[] vals = new double[getOutputFormat().numAttributes()];
      for (int i = 1; i < input.numClasses(); i++) {
        // Example: with 3 classes, the features of class 2 occupy indices 10 to 19.
        vals[(i-1)*numfts + 0] = mins[i] - mins[0];
        vals[(i-1)*numfts + 1] = maxs[i] - maxs[0];
        vals[(i-1)*numfts + 2] = means[i] - means[0];
        vals[(i-1)*numfts + 3] = stddevs[i] - stddevs[0];
        vals[(i-1)*numfts + 4] = meanby[i] - meanby[0];
        vals[(i-1)*numfts + 5] = mults[i] - mults[0];
        vals[(i-1)*numfts + 6] = detected[i] - detected[0];
        vals[(i-1)*numfts + 7] = reldetected[i] - reldetected[0];
        vals[(i-1)*numfts + 8] = lens[i] - lens[0];
        vals[(i-1)*numfts + 9] = rellens[i] - rellens[0];
      } 
      Instance inst = input.instance(0);
      // The class value comes from the first buffered instance, so the batch is treated as one
      // example of that class.
      vals[vals.length-1] = inst.classValue();

      // The output row gets weight 1 whatever the input weights were.
      Instance outinst = new Instance(1, vals);
      convertInstance(outinst);
    } 
    flushInput();

    m_NewBatch = true;
    if (numPendingOutput() != 0) {
      return true;
    }

    return false;
  }
  
  /**
   * Sets the label of the given meta-feature instance and adds it
   * to the end of the output queue.
   *
   * @param instance the instance to convert
   */
  private void convertInstance(Instance instance) {
    // numAttributes()-2 is the Label attribute placed just before the class in setInputFormat.
    instance.setValue(instance.numAttributes()-2, label);
    instance.setDataset(getOutputFormat());
    push(instance);
  }
  
  /**
   * Set through setLabel before batchFinished; stays 0.0 if never set.
   */
  private double label;
  
  public double getLabel() {
	  return label;
  }
  
  public void setLabel(double label) {
	  this.label = label;
  }
}
