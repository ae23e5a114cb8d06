/*
 * Reads a binary file of 4-byte little-endian floats into one flat array, then cuts it into
 * consecutive FeatureVectors of featureDim values each. These go into a fixed array of numVec
 * slots. The pointer field tracks the next free slot and is never reset, so a second read appends
 * after the first. toString and getVector walk all numVec slots and call methods on each one, so
 * they assume every slot has been filled.
 */
package lorviVik;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Manage a List of FeatureVector
 * 
 *
 */
public class FeatureVectorFile
{
    private FeatureVector[] vec;
    private int             featureDim;
    /**
     * Index of the next empty slot in vec. It persists across calls to
     * readBINARYFeatureVectorFile.
     */
    private int             pointer;

    /**
     * Constructor
     *
     */
    public FeatureVectorFile( int dim, int numVec )
    {
        this.vec = new FeatureVector[numVec];
        this.featureDim = dim;
        this.pointer = 0;
    }
    
    /**
     * Constructor
     *
     */
    public FeatureVectorFile( String file, int dim, int numVec)
    {
        this.vec = new FeatureVector[numVec];
        this.featureDim = dim;
        this.pointer = 0;
        
        this.readBINARYFeatureVectorFile(file);
    }
    

    /**
     * \brief Function to read in a feature vector file in binary format
     *
     */
    public void readBINARYFeatureVectorFile(String file)
    {
        int i = 0;
        int b = 0;
        int num = 0;
        byte [] readInArr = new byte[4];       
        byte [] correctedArr = new byte[4];
        FileInputStream input = null;
        float[] tmp = null;
        
        try {
            input = new FileInputStream(file);
            // available() is taken as the file length in bytes.
            num = input.available();
            // Integer division drops trailing bytes: a 10-byte file yields 2 floats.
            num = num / 4;
            tmp = new float[num]; 
            for (i = 0; i < num; i++) {
                input.read(readInArr);
                for (b = 0; b < 4; b++) {                  
                    // ByteBuffer reads big-endian by default, so each group of 4 bytes is reversed
                    // first. For example, 00 00 80 3F becomes 3F 80 00 00, which is 1.0f.
                    correctedArr[b] = readInArr[3-b];
                }                
                tmp[i] = ByteBuffer.wrap(correctedArr).getFloat();               
            } 
        } catch (IOException e) {
            // If opening fails, num stays 0 and no vectors are created. If a read fails partway,
            // the floats not yet read remain 0.
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only whole vectors are taken, and reading stops once vec is full. With featureDim 3 and
        // 10 floats, vectors start at 0, 3 and 6, and the last float is dropped.
        for (i = 0; i + this.featureDim <= num && pointer < this.vec.length; i+=this.featureDim) {
            this.vec[pointer] = new FeatureVector(this.featureDim);
            this.vec[pointer].createSubarray(tmp, i, this.featureDim);
            pointer++;
        }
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
        for (int i = 0; i < vec.length; i++) {           
            s += vec[i].toString();
            s += "\n";
        }
        return s;
    }

    
    /**
     * \brief Creates one long vector from all feature vectors
     *
     * \return  the long vector
     *
     */
	public float[] getVector() {
		int i = 0;
		int j = 0;
		int next = 0;
		// The output is sized numVec * featureDim, and each vector's values are written
		// contiguously in slot order.
		float[] o = new float[this.vec.length * this.featureDim];
		for (i = 0; i < this.vec.length; i++) {
			for (j=0; j < this.vec[i].getData().length; j++) {
				o[next] = this.vec[i].getData()[j];
				next ++;
			}
			
		}
		return o;
	}
    
    
    /**
     * \brief function for testing
     *
     */
    public static void main( String [] args)
    {
        if (args.length == 3) {
            // The arguments are the file path, the vector length and the vector count.
            FeatureVectorFile fvf = new FeatureVectorFile(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
            fvf.readBINARYFeatureVectorFile(args[0]);
            System.out.println(fvf.toString());
        } else {
            System.err.println("specify file, length and number of Vectors");
        }

    }
}
