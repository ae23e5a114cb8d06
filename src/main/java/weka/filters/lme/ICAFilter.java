/*
 * Fits FastICA to a whole batch and projects every instance through the resulting separating
 * matrix. Input is buffered until batchFinished, which builds a matrix with one row per non-class
 * attribute and one column per instance, fits it with one fewer component than there are classes,
 * and converts the buffered instances. After that first batch, input converts each instance at
 * once with the same fitted model. Each conversion multiplies the separating matrix by the
 * instance's non-class values and writes the result back into the leading attribute positions,
 * zeroing the remaining numeric ones.
 */
package weka.filters.lme;

import org.fastica.FastICA;

import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;
import weka.core.matrix.Matrix;
import weka.filters.Filter;

public  class ICAFilter extends Filter {
	
static final long serialVersionUID = -8158531150984362898L;

  /**
   * Only whether m_MinArray is null is used, as the marker that the model has been fitted.
   */
  private double[] m_MinArray;
  private double[] m_MaxArray;
	
  public ICAFilter() {
    super();
  }
  
  /**
   * Returns a string describing this filter
   *
   * @return a description of the filter suitable for
   * displaying in the explorer/experimenter gui
   */
  public String globalInfo() {
    return "Normalizes all numeric values in the given dataset (apart from the "
      + "class attribute, if set). The resulting values are in "
      + "[0,1] for the data used to compute the normalization intervals. ";
  }

  public boolean setInputFormat(Instances instanceInfo) throws Exception {
    super.setInputFormat(instanceInfo);
    setOutputFormat(instanceInfo);
    // Clearing the arrays forces a new fit on the next batch in the new format.
    m_MaxArray = null; m_MinArray = null;
    return true;
  }

  public boolean input(Instance instance) {
    if (getInputFormat() == null) {
      throw new IllegalStateException("No input instance format defined");
    }
    if (m_NewBatch) {
      resetQueue();
      m_NewBatch = false;
    }
    // Before the first batch is finished instances are only buffered; afterwards they are
    // converted immediately.
    if (m_MinArray == null) { // not ready yet
      bufferInput(instance);
      return false;
    }
    convertInstance(instance);
    return true;
  }

  FastICA ica = null; 
  
  public boolean batchFinished() throws Exception {
    if (m_MinArray == null) { // input instances not yet collected (i.e. all) 

      Instances input = getInputFormat();
           
      // Nominal attributes and missing values are skipped below, so their cells keep Java's
      // default 0.
      double[][] icaData = new double[input.numAttributes()-1][input.numInstances()]; 
      
      
      if (getInputFormat() == null) {
        throw new IllegalStateException("No input instance format defined");
      }
        
      m_MinArray = new double[input.numAttributes()];
      m_MaxArray = new double[input.numAttributes()];
      mean = new double[input.numAttributes()];
      
      for (int i = 0; i < input.numAttributes(); i++) {
        m_MinArray[i] = 0;
        m_MaxArray[i] = 0;
      }
      
 
      for (int j = 0; j < input.numInstances(); j++) {
        double[] value = input.instance(j).toDoubleArray();
        for (int i = 0; i < input.numAttributes(); i++)
          if (input.attribute(i).isNumeric() 
                  && input.classIndex() != i
                  && !Instance.isMissingValue(value[i])) {
        	  // Attributes before the class index keep their position and later ones move up by
        	  // one: with class index 1, attribute 0 goes to row 0 and attribute 3 to row 2.
        	  if (input.classIndex() > i)
        		  icaData[i][j] = value[i];
        	  else icaData[i-1][j] = value[i];
          }
      }
      
      // Requests numClasses()-1 independent components from the collected data.
      ica = new FastICA(icaData, input.numClasses()-1);

      // The buffered instances are converted only now, once the separating matrix exists.
      for (int i = 0; i < input.numInstances(); i++) {
        convertInstance(input.instance(i));
      } 
    } 
    flushInput();

    m_NewBatch = true;
    if (numPendingOutput() != 0) {
      return true;
    }

    return false;
  }
  
  private double[] mean = null;
  
  /**
   * Convert a single instance over. The converted instance is 
   * added to the end of the output queue.
   *
   * @param instance the instance to convert
   */
  private void convertInstance(Instance instance) {

	  Instance inst = null;
	  
	  double vals[] = instance.toDoubleArray();
	  
	  // column vector of the numeric non-class values
	  double[][] icaout = new double[vals.length-1][1];
	  // Builds the instance's column vector with the same index shift around the class as the
	  // fitting data.
	  for (int j = 0; j < vals.length; j++) {
		  if (instance.attribute(j).isNumeric() && getInputFormat().classIndex() != j) {
			  if (instance.classIndex() > j)
				  icaout[j][0] = vals[j];
			  else icaout[j-1][0] = vals[j];
		  }
	  }

	  Matrix icamat = new Matrix(ica.getSeparatingMatrix());
      Matrix vector = new Matrix(icaout);
      // The product has as many rows as the separating matrix, one per component.
      vector = icamat.times(vector);
      
      icaout = vector.getArray();
      
      // Writes the components back into attribute positions, shifting past the class index as
      // above.
      for (int j = 0; j < icamat.getRowDimension(); j++) {
		  if (instance.attribute(j).isNumeric() && getInputFormat().classIndex() != j) {
			  if (instance.classIndex() > j)
				  vals[j] = icaout[j][0];
			  else vals[j] = icaout[j-1][0];
		  }
      }

      // Remove other attributes
      for (int j = icamat.getRowDimension(); j < getInputFormat().numAttributes(); j++) {
		  // Numeric non-class positions beyond the component count are set to 0.
		  if (instance.attribute(j).isNumeric() && getInputFormat().classIndex() != j) {
			  if (instance.classIndex() > j)
				  vals[j] = 0.0;
			  else vals[j] = 0.0;
		  }
      }
      	  
	  // Keeps the input weight; the output format equals the input format set in setInputFormat.
	  inst = new Instance(instance.weight(), vals);
	  inst.setDataset(getOutputFormat());
	  
	  push(inst);
  }
  
  /**
   * Main method for testing this class.
   *
   * @param argv should contain arguments to the filter: use -h for help
   */
  public static void main(String [] argv) {

    try {
      // With -b, batchFilterFile is used, otherwise filterFile; any exception only has its message
      // printed.
      if (Utils.getFlag('b', argv)) {
	Filter.batchFilterFile(new ICAFilter(), argv);
      } else {
	Filter.filterFile(new ICAFilter(), argv);
      }
    } catch (Exception ex) {
      System.out.println(ex.getMessage());
    }
  }
}
