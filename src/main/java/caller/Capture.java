package caller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * Class for capturing audio messages
 */
public class Capture implements Runnable {

    TargetDataLine line;
    AudioInputStream audioInputStream;
    public boolean thread;
    ByteArrayOutputStream out;
    double duration =0.0;
    double seconds;
    
    /**
     * Creates a new Capture object
     */
    public Capture() {
        
        audioInputStream = null;

        out = new ByteArrayOutputStream();

        AudioFormat format = getAudioFormat();
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);

        if (!AudioSystem.isLineSupported(info)) {
        	System.out.println("Line matching " + info + " not supported.");
        	for (int i=0; i< info.getFormats().length; i++){
        		System.out.println(info.getFormats()[i]);
        	}
        	return;

        }
        
        // Obtain and open the line.
        try {
            line = (TargetDataLine) AudioSystem.getLine(info);
            
           line.open(format,line.getBufferSize());
           line.start();
   
        } catch (LineUnavailableException ex) { 
            System.out.println("Unable to open the line: " + ex);
            return; 
        } 
        catch (SecurityException ex) { 
            System.out.println(ex.toString());
            return; 
        } catch (Exception ex) { 
            System.out.println(ex.toString());
            return; 
        } 
    }
    
    /**
     * Returns a ByteArrayOutputStream of the recorded audio messages
     * @return ByteArrayOutputStream All bytes which compose the last recorded audio messages
     */
    public ByteArrayOutputStream stream(){
        return out;
    }
    
    /**
     * Stops recording an audio message
     */
    public void stop() {
        System.out.println("stop");
        line.stop();
        System.out.println("close");
        line.close();
        line = null;
        thread = false;
        System.out.println("Capture stops now!");

        AudioFormat format = getAudioFormat();
        int frameSizeInBytes = format.getFrameSize();
        try {
            out.flush();
            out.close();
        }catch (IOException ex){
            ex.printStackTrace();
        } 
        byte audioBytes[] = out.toByteArray();

        ByteArrayInputStream bais = new ByteArrayInputStream(audioBytes);
        audioInputStream = new AudioInputStream(bais, format, audioBytes.length / frameSizeInBytes);
        long milliseconds = (long)((audioInputStream.getFrameLength() * 1000) / format.getFrameRate());
		duration = milliseconds / 1000.0;
        System.out.println("duration = " + duration);
        try {
            audioInputStream.reset();
        } catch (Exception ex)  { 
            ex.printStackTrace();
            return; 
        } 
    }
    
    /**
     * Main loop. Check to see if recording has stopped. If not, this method 
     * captures audio data from the TargetDataLine (into the audio buffer)
     * and saves it to the output stream. It continues to do this until 
     * stop() is called.
     */
    public void run() {
        thread = true;
        
        AudioFormat format = getAudioFormat();
        int frameSizeInBytes = format.getFrameSize();
        TargetDataLine line = this.line;
        int bufferLengthInFrames = line.getBufferSize() / 8;
        int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
        byte[] data = new byte[bufferLengthInBytes];
		
        System.out.println("Capture starts now!");
        int numBytesRead;

        // Begin audio capture.
        while (thread) {
            if ((numBytesRead = line.read(data, 0, bufferLengthInBytes)) >= 0) {
                out.write(data, 0, numBytesRead);
            }
            if ((numBytesRead = line.read(data, 0, (line.available() > bufferLengthInBytes ? bufferLengthInBytes : line.available()))) != -1){
                out.write(data, 0, numBytesRead);
            }else{
                System.out.println("Couldnt read from line!");
                break;
            }
            if ((numBytesRead = line.read(data, 0, bufferLengthInBytes)) >= 0) {
                out.write(data, 0, numBytesRead);
            }

        }
    }
    
    /**
     * Returns a AudioFormat Object with following properties:
     * <table border="0">
     *	<tr>
     *		<td>
     *			sampleRate
     *		</td>
     *		<td>
     *			16000.0F
     *		</td>
     *	</tr>
     *  <tr>
     *		<td>
     *			sampleSizeInBits
     * 		</td>
     * 		<td>
     * 			16
     * 		</td>
     * 	</tr>
     * 	<tr>
     * 		<td>
     * 			channels
     * 		</td>
     * 		<td>
     * 			1
     * 		</td>
     * 	</tr>
     * 	<tr>
     * 		<td>
     * 			signed
     * 		</td>
     * 		<td>
     * 			true
     * 		</td>
     * 	</tr>
     * 	<tr>
     * 		<td>
     * 			bigEndian
     * 		</td>
     * 		<td>
     * 			false
     * 		</td>
     * 	</tr>
     * </table>
     * @return AudioFormat Obejct with the properties defined above
     */
    public AudioFormat getAudioFormat() {
        float sampleRate = 16000.0F;
        int sampleSizeInBits = 16;
        int channels = 1;
        boolean signed = true;
        boolean bigEndian = false;
        return new AudioFormat(sampleRate,
                               sampleSizeInBits,
                               channels,
			       signed,
			       bigEndian);
    }
    
}
