package lorviVik;

/**
 * class managing a feature vector. Main use in cooperation with the FeatureVectorFile class
 * 
 * 
 */
public class FeatureVector
{
    private int     length;
    private float[] data;
    private String  label;
    private int     NO_OF_LABEL_CHARS = 12;

    /**
     * \brief register array, length must conform this->length
     *
     * \param elem data vector
     *
     */
    void addDataArray(float[] elem )
    {
        if (elem.length != this.length) {
            throw new java.lang.RuntimeException("Element has wrong size");
        }
        this.data = elem;
    }

    /**
     * \brief copy len values of arr, starting at begin, into the data vector;
     * len must conform this->length
     *
     * \param arr source array
     * \param begin first index in arr
     * \param len number of values to copy
     *
     */
    void createSubarray(float[] arr, int begin, int len )
    {
        if (len != this.length) {
            throw new java.lang.RuntimeException("Element has wrong size");
        }
        float[] subarr = new float[len];
        for (int i = 0; i < len; i++) {
            this.data[i] = arr[begin + i];
        }
    }


    /**
     * \brief constructor for the class
     *
     * \param length length of feature vectors
     *
     */
    FeatureVector(int length)
    {
        this.length = length;
        this.data   = new float[length];
        this.label  = null;
    }


    /**
     * \brief constructor for the class
     *
     * \param vec float-vector (will be used for create a new feature vector)
     *
     */
    FeatureVector(float[] vec)
    {
        this.label    = null;
        this.length   = vec.length;
        this.data     = vec;
    }


    /**
     * \brief Gets feature vector of this instance. !!CAUTION this is not a true
     * copy, so the vector which is returned can be modified from outside!!
     *
     * \return Vector in which the data of instance is saved
     *
     */
    public float[] getData()
    {

        return data;
    }

    public int getDim() {
    	return length;
    }
    
    /**
     * \brief Gets printable representation of this instance
     *
     * \return String which contains printable representation
     *
     */
    public String toString()
    {
        String s = "";
        for (int i = 0; i < length; i++) {
            s += this.data[i] + " ";
        }
        return s;
    }
}
