package caller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Class for recording and playing back audio messages
 */
public class AudioRecorder {
    
	/**
	 * Variable for a serialized Object
	 */
	static final long serialVersionUID = 1L;

    final int bufSize = 16384;
    
    /**
     * Capture class for recording audio
     */
    public Capture capture = null;
    Playback playback = new Playback();
    
    static AudioInputStream audioInputStream;
    byte audioBytes[];
    ByteArrayOutputStream audio; 
    
    public int wordNr;
    public String alignmentResult;
    private int playFrom = 0;
    private int playTo;

    
    String fileName = null;
    double duration;
    double seconds;
    Vector lines = new Vector();
    
    File file = null;
    
    /**
     * Creates a new AudioRecorder
     */
    public AudioRecorder(){
    }
    
    /**
     * Creates a new AudioRecorder with the specified target file
     * @param targetFile Path to the location where the audio file will be saved
     */
    public AudioRecorder(String targetFile){
        fileName = targetFile;
        createAudioInputStream(new File(targetFile), false);
    }
    
    /**
     * Stops playback and capture
     */
    public void close(){
        if (playback.thread != null) {
            playback.stop();
            
        }
        
        if (capture != null && capture.thread){
           lines.removeAllElements();
           capture.stop();
        }
    }
    
    /**
     * Starts the audio recording
     */
    public void startCapture(){
        capture = new Capture();
        Thread thread = new Thread(capture);
        thread.setName("Capture");
        thread.start();
    }
    
    /**
     * Starts playing back the captured audio message
     */
    public void startPlayback(){
        playback.start();
    }

    /**
     * Plays back the part of the audio that belongs to word number wordNr
     * of the alignment result (columns 4 and 5 hold start and end frame)
     */
    public void startPlaybackPart() {
        String[] zeilen = alignmentResult.split("\n");
        int count = -1;
        for (int i = 1; i < zeilen.length-1; i++) {
            String[] tmp = zeilen[i].split("\t");
            String word = tmp[2];
            if (!word.startsWith("[")) {
                count++;
                if (count == wordNr) {
                    while (tmp[4].startsWith(" "))
                        tmp[4] = tmp[4].substring(1);
                    while (tmp[5].startsWith(" "))
                        tmp[5] = tmp[5].substring(1);
                    playFrom = Integer.valueOf(tmp[4]);
                    playTo = Integer.valueOf(tmp[5]);
                    System.out.println("wort gefunden: " + word + "\n" + playFrom+ " - " + playTo);
                }
            }
        }
        
        playback.start();
    }
    
    /**
     * Stops the audio recording
     */
    public void stopCapture(){
        lines.removeAllElements();
        System.out.println("stopping it...\n");
        capture.stop();
        System.out.println("stopped!\n");
        audioInputStream = capture.audioInputStream;
        file = null;
        audio = capture.stream();
    }
    
    /**
     * Stops the playback of the captured audio message
     */
    public void stopPlayback(){
        playback.stop();
    }
    
    /**
     * Returns the captured audio message
     * @return byte[] Captured audio record as byte array
     */
    public byte[] getAudio(){
    	return audio.toByteArray();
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
    
    /**
     * Creates an AudioInputStream with the given properties
     * when recording a new audio message or loading it from an external audio file
     * @param file File from which the properties are coming
     * @param updateComponents Boolean variable to indicate whether the GUI should be updated
     */
    public void createAudioInputStream(File file, boolean updateComponents){
        if (file == null){
            return;
        }
        
        if (!file.isFile()) {
            return;
        }
        
        try{
            this.file = file;
            AudioInputStream newStream = AudioSystem.getAudioInputStream(file);
            if (audioInputStream != null)
                audioInputStream.close();
            audioInputStream = newStream;
            fileName = file.getName();
            long milliseconds = (long)((audioInputStream.getFrameLength() * 1000) / 
            audioInputStream.getFormat().getFrameRate());
			duration = milliseconds / 1000.0;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads data from the externally referenced audio file and
     * creates an AudioInputStream object from it.
     */
    public void loadFromFile(String name){
        createAudioInputStream(new File(name), false);
    }
    
    /**
     * Writes data to an external file. It looks to see if there's been an AudioInputStream 
     * object created. If so, the stream is written to the file with the given name. If the 
     * stream is not available, a warning is printed. AudioSystem does all the work 
     * in this case. It takes the whole AudioInputStream and attempts to write it 
     * to the indicated disk file. AudioFileFormat.Type.WAVE specifies the type of 
     * the file.
     * @param name Name which should be taken for storing the file
     */
    public void saveToFile(String name){
    	AudioFileFormat.Type fileType = AudioFileFormat.Type.WAVE;
        
        if(audioInputStream == null){
            System.out.println("stream was null");
            return;
        }
        
        if (file != null){
			System.out.println("File exists!");
            createAudioInputStream(file, false);
        } else {
            try{
                audioInputStream.reset();
            }catch(Exception e){
                System.out.println("reset failed!");
                return;
            }
        }
        
        fileName = name;
        File file = new File(name);
        
        try{
            if(AudioSystem.write(audioInputStream, fileType, file) == -1){
                throw new IOException("Problems writing to file");
            }
        }catch(Exception ex){
            ex.printStackTrace();
            throw new RuntimeException("Writing audio file failed", ex);
        }
    }
    
    /**
     * Inner class for playing back the captured audio message
     */
    public class Playback implements Runnable {

        SourceDataLine line;
        Thread thread;

        /**
         * Starts the audio playback in a new thread
         */
        public void start() {
            thread = new Thread(this);
            thread.setName("Playback");
            thread.start();
        }

        /**
         * Terminates the audio playback thread if it's running
         */
        public void stop() {
            thread = null;
        }

        private void shutDown(String message) {
            if (thread != null) {
                thread = null;
            }
        }

        /**
         * Main loop of the audio playback
         */
        public void run() {
            if (file != null)
                createAudioInputStream(file, false);
            if (audioInputStream == null) {
                shutDown("No loaded audio to play back");
                return;
            }
            try {
                audioInputStream.reset();
            }catch (Exception e){}

            AudioFormat format = getAudioFormat();
            AudioInputStream playbackInputStream = AudioSystem.getAudioInputStream(format,audioInputStream);
            if (playbackInputStream == null) {
                shutDown("Unable to convert stream of format " + audioInputStream + " to format " + format);
                return;
            }

            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
            if (!AudioSystem.isLineSupported(info)) {
                shutDown("Line matching " + info + " not supported.");
                return;
            }
            try {
                line = (SourceDataLine) AudioSystem.getLine(info);
                line.open(format, bufSize);
              }catch(LineUnavailableException ex){
                shutDown("[AudioRecorder] Unable to open line: " + ex);
                return;
              }  
            int frameSizeInBytes = format.getFrameSize();
            int bufferLengthInFrames = line.getBufferSize() / 8;
            int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
            byte[] data = new byte[bufferLengthInBytes];
            int numBytesRead = 0;
            // one frame of the alignment corresponds to 320 bytes
            try {
                playbackInputStream.skip(playFrom*320);
            }
            catch (Exception e){}
            line.start();
            int bytesGesamt = 0, fertig = 0;
            while (thread != null) {
                try {
                    if((numBytesRead = playbackInputStream.read(data)) == -1)
                        break;
                    int numBytesRemaining = numBytesRead;
                    bytesGesamt += numBytesRemaining;
                    if ((playFrom != 0 || playTo != 0) && bytesGesamt >= (playTo  - playFrom) * 320) {
                        numBytesRemaining -= bytesGesamt - (playTo  - playFrom) * 320;
                        fertig = 1;
                    }
                    while (numBytesRemaining > 0 ) {
                        numBytesRemaining -= line.write(data, 0, numBytesRemaining);
                    }
                    if (fertig == 1)
                        break;
                } catch (Exception e) {
                    shutDown("Error during playback: " + e);
                    break;
                }
            }
            
            System.out.println("\nbytes: " + bytesGesamt + "\n");
            if (thread != null) {
                line.drain();
            }
            line.stop();
            line.close();
            line = null;
            shutDown(null);
        }
    }// End inner class Playback
    

}
