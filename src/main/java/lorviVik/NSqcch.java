/*
 * Parses a binary file holding several Sqcch records. The header is a 4-byte little-endian magic
 * number followed by a 2-byte little-endian record count. Each record is preceded by 4 bytes that
 * are read and discarded, and is then parsed by the Sqcch constructor from the shared stream at
 * its current position. Levels, class count and frame count are copied from the first record only.
 * I/O errors surface as RuntimeException, and the stream is closed in every case.
 */
package lorviVik;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * class to manage multiple Sqcch objects read from one file
 * 
 */
public class NSqcch implements Serializable
{
  /**
	 * Attribute(s)
	 */
	private static final long	serialVersionUID	= 1L;
	/**
	 * Record count taken from the file header.
	 */
	private int         numOfCbs;
    private int         Nmagic;
    /**
     * numLevels, numOfDens and featureDim all come from sqcchs[0].
     */
    private int         numLevels;
    private int         numOfDens;
    private int         featureDim;
    private Sqcch[]     sqcchs;
    
  public Sqcch[] getSqcch() {
	return sqcchs;
  }
  
  public int getNumOfDens() {
	return numOfDens;
  }

public int getFeatureDim() {
	return featureDim;
  }

  public int getNumOfCbs() {
	  return numOfCbs;
  }

public int getNumLevels() {
	  return numLevels;
  }

public int getMagic() {
	  return Nmagic;
  }

  public NSqcch( String f )
  {
        
        int i;
        int b = 0;
        byte [] readInArr = new byte[4];       
        byte [] correctedArr = new byte[4];
        FileInputStream input = null;
        byte [] s = new byte[2];
        byte temp;
    
        try {
              input = new FileInputStream(f);
              // read magic Number
              input.read(readInArr);
              for (b = 0; b < 4; b++) {                 
                  correctedArr[b] = readInArr[3 - b];
              }
              this.Nmagic = ByteBuffer.wrap(correctedArr).getInt(); 
              
              // The two count bytes are swapped into big-endian order for getShort, so bytes 40 00
              // give 64. getShort is signed, so a count above 32767 turns negative and the array
              // allocation below throws.
              input.read(s);     
              temp = s[0];
              s[0] = s[1];
              s[1] = temp;
              
              this.numOfCbs = ByteBuffer.wrap(s).getShort(); 
              
              this.sqcchs = new Sqcch[numOfCbs];
              
              for (i = 0; i < this.numOfCbs; i++) {
                  // read magic Number
                  input.read(readInArr);
                  sqcchs[i] = new Sqcch(input);
              }
              // With a count of 0, indexing sqcchs[0] throws ArrayIndexOutOfBoundsException, which
              // the catch blocks below do not handle.
              this.numLevels = sqcchs[0].getLevels();
              this.numOfDens = sqcchs[0].getClasses();
              this.featureDim = sqcchs[0].getFrames();
        } catch (FileNotFoundException e) {
              // Checked exceptions are wrapped so the constructor declares none. The finally block
              // still closes the stream.
              throw new RuntimeException(e);
        } catch (IOException e) {
              throw new RuntimeException(e);
        } finally {
              if (input != null) {
                  try {
                      input.close();
                  } catch (IOException e) {
                      e.printStackTrace();
                  }
              }
        }      
    }
  
  
  public static void main( String [] args )
  {
	  // The file name is resolved against the working directory. For each record, the first matrix
	  // from getCrifus() is printed row by row.
	  NSqcch ns = new NSqcch("./n64_mfcc_testSpeakers.cch");
	  
	  // test the class
	  for( int i =0; i<ns.getSqcch().length; i++ ){
		  System.out.println("Klasse Nummer: " + i);
	  		for( int x=0; x< ns.getSqcch()[i].getCrifus()[0].getSizeX(); x++ ){
	  			System.out.println("Dichte Nummer: " + x);
	  			for( int y=0; y< ns.getSqcch()[i].getCrifus()[0].getSizeY(); y++ ){
	  				System.out.print(ns.getSqcch()[i].getCrifus()[0].getData()[x][y]+" ");
	  			}
	  			System.out.println();
	  		}
	  }
  }
  
  
}
