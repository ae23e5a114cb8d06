package lorviVik;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Represents a matrix.
 *
 * 
 */
public class Matrix implements Serializable
{
    /**
	 * Attribute(s)
	 */
	private static final long	serialVersionUID	= 1L;

	private int		  NO_OF_LABEL_CHARS = 12;
	private int	     magic;
    private String    name;
    private int       sizex;
    private int       sizey;
    private float [][] data;
    private float     aval;
    private        char      avaltype;


	/**
	 * Constructor(s)
	 */
	
	/**
     * Constructor. Creates an empty matrix.
     */
    public Matrix( int sizex, int sizey )
    {
    	this.sizex = sizex;
    	this.sizey = sizey;
    	this.data = new float[sizex][sizey];
    }
    
    /**
     * Constructor. Creates a matrix with the given values and the
     * correct sizex and sizey.
     */
    public Matrix( float [][] data )
    {
    	sizex = data.length;
    	sizey = data[0].length;
    	for( int x = 0; x < sizex; x++ ){
    		if( data[x].length != sizey )
    			throw new IllegalArgumentException("All rows must have the same length.");
    	}
    	
    	this.data = data;
    }
    
    // Constructor for double Array
    public Matrix( double [][] data )
    {
    	sizex = data.length;
    	sizey = data[0].length;
    	float [][] temp = new float[sizex][sizey];
    	for( int x = 0; x < sizex; x++ ){
    		if( data[x].length != sizey )
    			throw new IllegalArgumentException("All rows must have the same length.");
    		for( int y = 0; y < sizey; y++ ){
    			temp[x][y] = (float) data[x][y];
    		}
    	}
    	this.data = temp;
    }
    
    /**
     * Constructor. Creates a matrix filled with random values.
     * sizex and sizey are set accordingly.
     */
    public Matrix( int sizex, int sizey, boolean d )
    {
    	this.sizex = sizex;
    	this.sizey = sizey;
    	
    	data = new float[sizex][sizey];
    	Random r = new Random();
    	for( int x = 0; x < sizex; x++ ){
    		for( int y = 0; y < sizey; y++ ){
    			data[x][y] = r.nextFloat();
    		}
    	}
    }
    
    /**
     * Constructor. Creates an uninitialised matrix.
     */
    Matrix( )
    {
    }

    
    /**
	 * Method(s)
	 */
    
    /**
     *  Getter methods to get access to attributes from other classes
     */
    public int getMagic( ){ return magic; }
    
    public String getName( ){ return name; }
    
    public int getSizeX( ){ return sizex; }
    
    public int getSizeY( ){ return sizey; }
    
    public float getAval( ){ return aval; }
    
    public char getAvalType( ){ return avaltype; }
    
    public float [][] getData( ){ return data; }
    
    public double [][] getDoubleData( )
    {
    	double [][] d = new double[sizex][sizey];
    	for( int x = 0; x < sizex; x++ )
    		for( int y = 0; y < sizey; y++ )
    			d[x][y] = data[x][y];
    	return d;
    }
    
    public float getValue( int x, int y ) { return data[x][y]; }
    
    /**
     * Function for manipulating data. Allows to set the value in matrix at the position
     * (x,y)
     * 
     * @param int x
     * @param int y
     * @param float value
     * @throw ArrayIndexOutOfBoundsException
     */
    public void setValue( int x, int y, float value ) throws ArrayIndexOutOfBoundsException
    {
    	data[x][y] = value;
    	if( x >= sizex || y >= sizey )
    		throw new ArrayIndexOutOfBoundsException("x or y value to big");
    }
    
    /**
     * \brief Gets data of this instance in a printable Form
     *
     * \return String which contains the data and can be printed
     *
     */
    public String toString()
    {
        String s = "";
        for (int x = 0; x < sizex; x++) {
            for (int y = 0; y < sizey; y++) {
                s += data[x][y];
                s += " ";
            }
            s += "\n";
        }
        return s;
    }

    /*
     * Get single matrix from fileinputstream
     */
    public void getMatrix(FileInputStream input)
    {
        int i = 0;
        int j = 0;
        int b = 0;        
        byte [] readInArr = new byte[4];       
        byte [] correctedArr = new byte[4];
        byte [] c = new byte[NO_OF_LABEL_CHARS];
        
        try {
            input.read(readInArr);
            for (b = 0; b < 4; b++) {                 
                correctedArr[b] = readInArr[3-b];
            }
            this.magic = ByteBuffer.wrap(correctedArr).getInt(); 
            
            /* The next NO_OF_LABEL_CHARS bytes are the label of the matrix
             * */
            input.read(c);
            this.name = new String(c, StandardCharsets.ISO_8859_1);
            
            // x size is given
            input.read(readInArr);
            for (b = 0; b < 4; b++) {                 
                correctedArr[b] = readInArr[3-b];
            }
            this.sizex = ByteBuffer.wrap(correctedArr).getInt();
            
            // y size is given
            input.read(readInArr);
            for (b = 0; b < 4; b++) {                 
                correctedArr[b] = readInArr[3-b];
            }
            this.sizey = ByteBuffer.wrap(correctedArr).getInt();
            
            input.read(readInArr);
            input.read(readInArr);
            for (b = 0; b < 4; b++) {                 
                correctedArr[b] = readInArr[3-b];
            }
            this.aval = ByteBuffer.wrap(correctedArr).getFloat();
            
            // now skip avaltype
            input.read(new byte[1]);
            // and read 3 unused bytes
            input.read(new byte[3]);
        
            // alloc memory for data
            this.data = new float[sizex][sizey];
            
            // read data into the matrix
            for (i = 0; i < sizex; i++) {
                for ( j=0; j < sizey; j++) {
                    input.read(readInArr);
                    for (b = 0; b < 4; b++) {                  
                        correctedArr[b] = readInArr[3-b]; 
                    }                
                    this.data[i][j] = ByteBuffer.wrap(correctedArr).getFloat();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to multiply matrix with matrix
     * 
     * @param B Matrix
     * @return Matrix A * B
     */
    public Matrix multMatrix( Matrix B )
    {
    	// first create Jama matrices:
    	weka.core.matrix.Matrix A_J = new weka.core.matrix.Matrix( this.getDoubleData() );
    	weka.core.matrix.Matrix B_J = new weka.core.matrix.Matrix( B.getDoubleData() );
    	weka.core.matrix.Matrix res_J = A_J.times(B_J);
    	return new Matrix( res_J.getArray() );
    }
    
    /**
     * Method for multiplying a scalar with a matrix
     * 
     * @param s scalar
     */
    public void times( double s )
    {
    	// first create Jama matrices:
    	weka.core.matrix.Matrix A_J = new weka.core.matrix.Matrix( this.getDoubleData() );
    	A_J.timesEquals(s);
    	for( int x = 0; x < A_J.getArray().length; x++ ){
    		for( int y = 0; y < A_J.getArray()[x].length; y++ ){
    			this.data[x][y] = (float) A_J.getArray()[x][y];
    		}
    	}
    }
    
    /**
     * Method to create an inverse matrix of a given matrix.
     * 
     * @return Matrix the inverse matrix
     */
    public Matrix inverse ()
    {
    	weka.core.matrix.Matrix A_J = new weka.core.matrix.Matrix( this.getDoubleData() );
    	weka.core.matrix.Matrix inverse_J = A_J.inverse();
    	return new Matrix( inverse_J.getArray() );
    }
    
    /**
     * Method to create tranpose Matrix
     * 
     * @return Matrix transpose 
     */
    public Matrix transpose()
    {
    	weka.core.matrix.Matrix M_J = new weka.core.matrix.Matrix( this.getDoubleData() );
    	return new Matrix( M_J.transpose().getArray() );
    }
    
    /**
     * Method to compute log of Determinant of this matrix
     * 
     * @return log of the absolute Determinant of the Matrix
     */
    public double logDet()
    {
    	weka.core.matrix.Matrix M_J = new weka.core.matrix.Matrix( this.getDoubleData() );
    	double det = M_J.det();
    	if( det < 0 ){
    		det *= (-1);
    	}
    	return Math.log( det );
    }
    
    
    // Main method for some testing of the matrix multiplication and inversion
    public static void main( String [] args )
    {
    	Matrix A = new Matrix(3,3,true);
    	System.out.println(A.toString());
    	Matrix B = new Matrix(3,3,true);
    	System.out.println(B.toString());
    	
    	Matrix res = A.multMatrix(B);
    	System.out.println( res.toString());
    	
    	System.out.println( A.inverse().toString());
    }
 
}
