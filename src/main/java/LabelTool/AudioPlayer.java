/*
 * Loads audio from a file, a URL or a byte array into an in-memory buffer of PCM bytes in the
 * playback format, then plays that buffer. Each loading constructor sets the source details and
 * format, then calls load(), which converts the stream through AudioSystem and copies it into out;
 * setBytes() fills out directly instead. play() opens a line on the default device or on a named
 * mixer, possibly two synchronized lines, writes the whole buffer and blocks until output stops
 * advancing. stop(), called from another thread, clears the shared play flag so that play() leaves
 * its loops.
 */
package LabelTool;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLConnection;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

import peaks.Peaks;
import peaks.Utils;

/*
 * This class plays audio data loaded from a file, a URL or raw bytes.
 */
public class AudioPlayer
{
  AudioFormat format = null; // AudioFormat for playback.
  AudioInputStream ain;   // Playback input stream for audio file.
  //SourceDataLine is a buffer where we write data to be palyed back.
  SourceDataLine line;
  SourceDataLine line2;
  SourceDataLine[] lines;

  Mixer mixer;

  /**
   * Text form of the file or URL that was loaded; it is set only by the file and URL loading
   * paths.
   */
  String source;
  /**
   * Holds all of the decoded audio in the playback format; load() and setBytes() replace it, and
   * play() and saveToFile() read it.
   */
  ByteArrayOutputStream out;
  /**
   * Byte limit for load(): -1 means reading goes on while the stream reports available bytes, and
   * any other value stops reading once at least this many bytes are buffered.
   */
  int len;
  long afl;    // Audio file length "afl" in bytes.  
  boolean debug=false; // If true, print debug messages.
  private volatile boolean play=true; // if true then playback else stop playback

  /**
   * play() waits on this monitor for up to 200 ms between position checks, so a notify on it ends
   * one wait early.
   */
  public Object lock=new Object();

  String soundDevice="default"; // name of strored soundcard -> overwritten by costructor if it should (default sound card is "normal" sound card)
  boolean customAudioDevice=false; // is true if costructor with custom sound aoutput card is called
  boolean secondAudioDevice=false; // is true if synchronous playback over 2 playback devices is active


  /**
   * Buffer size in bytes for the BufferedInputStream wrapped around URL streams.
   */
  final int bufsize=500000;
  
  public AudioPlayer()
  {
  	this.out=new ByteArrayOutputStream();
  }
  
  /**
   * This constructor can be used in case you have already raw audio data, which you do not want to write to an audio file before.
   * WARNING: this constructor does not work if you would like to use your own sound device for playback
   */
  public AudioPlayer(float samplerate)
  {
    this.out=new ByteArrayOutputStream();
    // The playback format is 16-bit signed little-endian mono at the given rate; no audio is
    // loaded here, so setBytes() has to supply it.
    this.format=new AudioFormat(samplerate,16, 1, true,false);
  }
  
  
  public AudioPlayer(float samplerate,String soundDevice)
  {
	this.soundDevice=soundDevice;
	this.customAudioDevice=true;
    this.out=new ByteArrayOutputStream();
    this.format=new AudioFormat(samplerate,16, 1, true,false);
  }
  
  public AudioPlayer(String soundDevice)
  {
	this.soundDevice=soundDevice;
	this.customAudioDevice=true;
    this.out=new ByteArrayOutputStream();
  }
  
  public AudioPlayer(File file)
  {
    this.out=new ByteArrayOutputStream();
    this.afl=file.length();
    this.len=-1;
    this.source=file.toString();
    
    try
    {
        this.ain = AudioSystem.getAudioInputStream(file);
        // The file's own format becomes the playback format, so load() copies the data without
        // changing its encoding.
        this.format = ain.getFormat();
        this.load();
    }
    catch (Exception e)
    {
      System.out.println(e.toString());
    }
  }

  public AudioPlayer(byte[] buf)
  {
    // out is not created here because load() always replaces it with a fresh stream.
    this.afl=buf.length;
    this.len=-1;

    ByteArrayInputStream is=new ByteArrayInputStream(buf);
    try
    {
        this.ain = AudioSystem.getAudioInputStream(is);
        this.format = ain.getFormat();
        this.load();
    }
    catch (Exception e)
    {
      System.out.println(e.toString());
    }
  }
  
  
  public AudioPlayer(File file,float samplerate)
  {
    this.afl=file.length();
    constructFromFile(file,samplerate);
  }
  
  public AudioPlayer(File file,float samplerate,String soundDevice)
  {
    this.afl=file.length();
    this.soundDevice=soundDevice;
    this.customAudioDevice=true;
    constructFromFile(file,samplerate);
  }

  public AudioPlayer(URL url)
  {
    this.source=url.toString();

    try
    {
        URLConnection conn=url.openConnection();
        // The content length minus a 44-byte WAV header gives the number of PCM bytes to read; for
        // example, 32044 becomes 32000, while an unknown length of -1 gives -45 and is handled on
        // the next line.
        this.len=conn.getContentLength()-44;
        this.afl=this.len;
        if (this.len<0) this.len=Integer.MAX_VALUE; // length unknown: read until end of stream
        BufferedInputStream bi = new BufferedInputStream(conn.getInputStream(), bufsize);
        try
        {
            this.ain = AudioSystem.getAudioInputStream(bi);
        }
        catch (Exception e)
        {
            // Closing bi on failure releases the connection's stream before the exception reaches
            // the outer handler.
            bi.close();
            throw e;
        }
        this.format = ain.getFormat();
        this.load();
    }
    catch (Exception e)
    {
      System.out.println(e.toString());
    }
  }
  
  public AudioPlayer(URL url,float samplerate)
  {
    constructFromURL(url,samplerate);
  }


  public AudioPlayer(URL url,float samplerate,String soundDevice)
  {
    this.soundDevice=soundDevice;
    this.customAudioDevice=true;
    constructFromURL(url,samplerate);
  }
  
  private void constructFromFile(File file, float samplerate)
  {
	  this.out=new ByteArrayOutputStream();
	  this.len=-1;
	  this.source=file.toString();
	  
	  try
	  {
		  this.ain = AudioSystem.getAudioInputStream(file);
		  this.format = ain.getFormat();
		  // Replaces the file's format with 16-bit mono at the requested rate, so load() converts
		  // the data through AudioSystem; if that conversion is unsupported, load() reports the
		  // exception and out stays empty.
		  this.format=new AudioFormat(samplerate, 16, 1, true,false);
		  this.load();

	  }
	  catch (Exception e)
	  {
		  System.out.println(e.toString());
	  }
  }

  private void constructFromURL(URL url,float samplerate)
  {
	  this.source=url.toString();
	  
	  try
	  {

		  URLConnection conn=url.openConnection();
		  this.len=conn.getContentLength()-44; // 44 bytes: WAV header size
		  this.afl=this.len;
		  if (this.len<0) this.len=Integer.MAX_VALUE; // length unknown: read until end of stream

		  BufferedInputStream bi = new BufferedInputStream(conn.getInputStream(), bufsize);

		  try
		  {
			  this.ain = AudioSystem.getAudioInputStream(bi);
		  }
		  catch (Exception e)
		  {
			  bi.close();
			  throw e;
		  }

		  // Only the target format is set to the requested rate; the stream keeps its own format,
		  // and load() converts it.
		  this.format=new AudioFormat(samplerate, 16, 1, true,false);
		  this.load();
	  }
	  
	  catch (Exception e)
	  {
		  System.out.println(e.toString());
		  e.printStackTrace();
	  }

  }
  
  public byte[] getBytes()
  {
	  // Returns a copy of the buffered bytes, so changes to the result do not reach the player.
	  return out.toByteArray();
  }
  
  public void setBytes(byte[] data) throws Exception
  {
	  // The bytes must already be in the layout of getAudioFormat(), because play() writes them
	  // unchanged; a null array throws here, before the old buffer is replaced.
	  this.afl=data.length;
	  this.out=new ByteArrayOutputStream();
	  this.out.write(data);
  }
  
  public void saveToFile(File file) throws Exception
  {
	  ByteArrayInputStream bais=new ByteArrayInputStream(this.out.toByteArray());
	  // The frame count assumes 2 bytes per sample: 64000 bytes give 32000 frames in mono and
	  // 16000 in stereo.
	  AudioInputStream aain=new AudioInputStream(bais,this.getAudioFormat(),out.toByteArray().length/(2*this.getChannels()));
	  AudioSystem.write(aain, AudioFileFormat.Type.WAVE, file); 
  }

  public void stop()
  {
    // Clearing play first ends the write and polling loops of play() even while the line is not
    // open.
    this.play=false;
    if (line != null && line.isOpen()) // only if line is open -> the stop would throw an exception
    {
    	line.stop();

    	if (secondAudioDevice)
    	{
    		line2.stop();
    		line2.close();
    		mixer.close();
    		line2=null;
    	}
    	else line.close();

    	line=null;
    }
  }

  public void play()
  {
    try
    {
      AudioFormat format=getAudioFormat();
      // play() never converts the data, so the line is requested for exactly the buffer's format.
      DataLine.Info info = new DataLine.Info(SourceDataLine.class, format); // format is an AudioFormat object
      if (!AudioSystem.isLineSupported(info))
      {
    	  System.err.println("[AudioPlayer] Line matching "+info+" not supported.");
    	  return;
      }

      System.out.println("[AudioPlayer] Format "+format.toString());
      
      int bufferLengthInBytes=0;
      
      try
      {
    	  if (customAudioDevice)
    	  {
    		  // Looks up a mixer by the stored device name; a null result means no mixer matched.
    		  Mixer.Info target=Utils.resolveMixer(this.soundDevice);
    		  if (target != null)
    		  {
    			  System.out.println("[AudioPlayer] using audio device "+this.soundDevice);
    			  // The main line comes from the named mixer and the second from the system
    			  // default; both are then offered to that mixer for a synchronized start.
    			  line = (SourceDataLine) AudioSystem.getMixer(target).getLine(info);  
    			  
    			  line2=(SourceDataLine) AudioSystem.getLine(info);
    			  lines=new SourceDataLine[2];
    			  lines[0]=line;
    			  lines[1]=line2;
    			  mixer=AudioSystem.getMixer(target);
    			  
    			  // Two-device output is switched on only when the mixer can synchronize both
    			  // lines; otherwise only line is used and line2 is never opened.
    			  if( mixer.isSynchronizationSupported(lines, false))
    			  {
    				  mixer.synchronize(lines, false);
    				  System.err.println("SYNCHRONIZED PLAY");
    				  secondAudioDevice=true;
    			  }
    		  }
   			  else
    		  {
    			  System.out.println("[AudioPlayer] audio device "+this.soundDevice+" unavailable");
    		  }
    		  
    	  }
    	  else
    	  {
    		  System.out.println("[AudioPlayer] using default audio device");
    		  line = (SourceDataLine) AudioSystem.getLine(info);
    	  }
    	  
          // The line is opened with its default buffer size, which also sets the chunk size for
          // each write below.
          bufferLengthInBytes=line.getBufferSize();
          if (secondAudioDevice)
          {
        	  mixer.open();
        	  line.open(format, bufferLengthInBytes);
        	  line2.open(format, bufferLengthInBytes);
          }
          else line.open(format, bufferLengthInBytes);
      }
      catch (LineUnavailableException ex)
      {
          System.out.println("[AudioPlayer] Unable to open the line: " + ex);
          ex.printStackTrace();
          return;
      }

      SourceDataLine line=this.line, line2=this.line2; // local copies: stop() may clear the fields meanwhile

      // Starts the music
      line.start();
      if (secondAudioDevice) line2.start();

      int offset=0;
      int numBytesRemaining=out.toByteArray().length;
      // Setting play to true here undoes any stop() that ran before this point.
      play=true;

      // Write the buffered audio data to the line(s).
      while (numBytesRemaining > 0 && play)
      {
        // write() blocks until the chunk is queued; each chunk is the smaller of the buffer size
        // and the bytes left, so 48000 remaining bytes with a 32000-byte buffer go out as 32000
        // and then 16000.
        int read=line.write(out.toByteArray(),offset,bufferLengthInBytes < numBytesRemaining?bufferLengthInBytes:numBytesRemaining);
        if (secondAudioDevice) line2.write(out.toByteArray(),offset,bufferLengthInBytes < numBytesRemaining?bufferLengthInBytes:numBytesRemaining);
        numBytesRemaining -= read;
        offset += read;
      }
      
      // After the last write the line still holds queued audio, so the position is polled until
      // two readings taken 200 ms apart are equal, which means output has stopped.
      long framePosition=line.getMicrosecondPosition();
      long framePositionOld=-1;
      while (framePosition != framePositionOld && play)
      {
    	  synchronized (lock)
    	  {
			lock.wait(200);  // poll the play position every 200ms until it stops advancing
    	  }
    	  framePositionOld=framePosition;
    	  framePosition=line.getMicrosecondPosition();
      }
      
      // drain() waits for any audio still queued before the line is stopped and closed.
      line.drain();
      line.stop();
      
      if (secondAudioDevice)
      {
    	  line2.drain();
    	  line2.stop();
    	  line2.close();
    	  mixer.close();
    	  this.line2=null;
      }
      else line.close();
      
      this.line=null;
    }
    catch (Exception ex)
    {
      System.out.println(ex.toString() + ": error !");
      ex.printStackTrace();
      // These are the fields, not the local copies from the try block, and stop() may already have
      // cleared them; a null field is skipped.
      if (line != null) line.close();
      if (line2 != null) line2.close();
      if (secondAudioDevice && mixer != null) mixer.close();
    }
  }

  /**
   * Converts ain to getAudioFormat() and copies the result into a fresh out. It closes ain after
   * reading and also when conversion fails, and it reports errors instead of throwing them.
   */
  private void load() // Loads the audio input stream into the buffer
  {
    try
    {
      out = new ByteArrayOutputStream();
      AudioFormat format=getAudioFormat();

      int numBytesRead = 0;
      AudioInputStream playbackInputStream=null;
      
      try
      {
        playbackInputStream=AudioSystem.getAudioInputStream( format, this.ain );
      }
      catch (RuntimeException e)
      {
        this.ain.close();
        throw e;
      }
      if( playbackInputStream == null )
      {
          System.out.println( "Unable to convert stream of format " + ain + " to format " + format );
      }
      
      byte[] data = new byte[1024];
      int numBytesRemaining=0;
    
      try
      {
    	  if (this.len!=-1)
    	  {
    		  // The limit is checked before each read, so the last chunk can run up to 1023 bytes
    		  // past len; with len at 32000 and full 1024-byte reads, 32 chunks give 32768 bytes.
    		  while (this.len > numBytesRemaining && (numBytesRead = playbackInputStream.read(data)) != -1)
    		  {
    			  out.write(data, 0, numBytesRead);
    			  if (debug) System.out.println(numBytesRead+" "+playbackInputStream.available()+" "+this.len);
    			  numBytesRemaining+=numBytesRead;
    		  }
    	  }
    	  else 
    	  {
        	// With no length given, reading continues only while available() reports more than 0
        	// bytes.
        	while (playbackInputStream.available() > 0)
        	{
          		if ((numBytesRead = playbackInputStream.read(data)) == -1)
          		{
          			System.out.println("[AudioPlayer] Error during playback "+this.len+" "+numBytesRemaining);
          			break;
          		}
          		out.write(data, 0, numBytesRead);
        		if (debug) System.out.println(numBytesRead+" "+playbackInputStream.available()+" "+this.len);
        		numBytesRemaining+=numBytesRead;
        	}
    	  }
      }
      catch (Exception e)
      {
        System.out.println("[AudioPlayer] Error during playback: "+e.toString());
      }
      
      this.ain.close();
      data=null;
      
    }
    catch (Exception ex)
    {
      System.out.println(ex.toString() + ": error !");
      ex.printStackTrace();
    }
  }
  
  public AudioFormat getAudioFormat()
  {
    // When no format is set, 16 kHz 16-bit signed little-endian is used, stereo or mono according
    // to Peaks.isStereoVersion(); the choice is stored, so later calls reuse it.
    if (format==null)
    {
    	if (Peaks.isStereoVersion())
    	{
    		format=new AudioFormat(16000,16, 2, true,false);
    	}
    	else
    	{
    		format=new AudioFormat(16000,16, 1, true,false);
    	}
    }
    return format;
  }
  
  public AudioFormat getAudioFormat(float sr,int br)
  {
    // Builds a new mono, signed, little-endian format with br bits per sample at rate sr; the
    // player's own format is left unchanged.
    return new AudioFormat(sr,br, 1, true,false);
  }
  
  public int getChannels()
  {
      // The channel count of the playback format, which saveToFile() uses to compute its frame
      // count.
      return getAudioFormat().getChannels();
  }
}
