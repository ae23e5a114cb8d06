/*
 * Plays audio on its own thread. A constructor records the source (a URL, a file or raw bytes),
 * the sample rate and an optional device; run() then builds the matching AudioPlayer and calls its
 * blocking play(), so the thread ends when playback ends.
 */
package LabelTool;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class AudioPlayerThread extends Thread
{
	 protected URL url=null;
	 protected byte[] audiodata=null;
	 protected File file=null;
	 protected float sr;
	 String soundDevice; // name of strored soundcard -> overwritten by costructor if it should (default sound card is "normal" sound card)
	 boolean customAudioDevice; // is true if costructor with custom sound aoutput card is called
	 
	 
	 public AudioPlayerThread(String s, float samplerate)
	 {
		 this.sr=samplerate;
		 try
		 {
			 this.file=null;
			 // A string that parses as a URL, such as one beginning with file: or http:, is read
			 // as a URL; a string without a protocol, such as sound.wav, throws here and is used
			 // as a file path instead.
			 this.url = new URL(s);
		 }
		 catch (MalformedURLException e)
		 {
			 this.url=null;
			 this.file = new File(s);
			 System.err.println("String is not an URL but a file");
		 }
		 this.customAudioDevice=false;
	 }
	 
	 public AudioPlayerThread(String s, float samplerate,String soundDevice) // wavsegm from file or url and custom sound device
	 {
		 this.sr=samplerate;
		 try
		 {
			 this.file=null;
			 this.url = new URL(s);
		 }
		 catch (MalformedURLException e)
		 {
			 this.url=null;
			 this.file = new File(s);
			 System.err.println("String is not an URL but a file");
		 }
		 this.soundDevice=soundDevice;
		 this.customAudioDevice=true;
	 }

	 public AudioPlayerThread(byte[] audiodata, float samplerate)
	 {
		this.url=null;
		this.file=null;
		this.sr=samplerate;
		this.audiodata=audiodata;
	 }
	 
	 public AudioPlayerThread(byte[] audiodata, float samplerate, String soundDevice) // custom sound device
	 {
		this.url=null;
		this.file=null;
		this.sr=samplerate;
		this.audiodata=audiodata; 
		this.soundDevice=soundDevice;
		this.customAudioDevice=true;
	 }
	 
	 public AudioPlayerThread(float samplerate)
	 {
		 this.url=null;
		 this.file=null;
		 this.sr=samplerate;
		 // No audio is set here: run() then passes null to setBytes(), which fails and is
		 // reported, and play() finds an empty buffer.
		 this.audiodata=null;
	 }
	 

	 @Override
	 public void run()
	 {
		 AudioPlayer audP;
		 // The source is chosen in the order URL, then file, then raw bytes, and in every case the
		 // sample rate is imposed as 16-bit mono.
		 if (customAudioDevice)
		 {
			 if (url!=null) audP = new AudioPlayer(url,sr,soundDevice);
			 else if (file!=null) audP = new AudioPlayer(file,sr,soundDevice);
			 else
			 {
				 audP = new  AudioPlayer(sr,soundDevice);
				 try 
				 {
					 audP.setBytes(audiodata);
				 } 
				 catch (Exception e)
				 {
					 System.err.println("[AudioPlayerThread] cannot init audio byte stream");
					 e.printStackTrace();
				 }
			 }
		 }
		 else
		 {
			 if (url!=null) audP = new AudioPlayer(url,sr);
			 else if (file!=null) audP = new AudioPlayer(file,sr);
			 else 
			 {
				 audP = new AudioPlayer(sr);
				 try 
				 {
					 audP.setBytes(audiodata);
				 } 
				 catch (Exception e) 
				 {
					 System.err.println("[AudioPlayerThread] cannot init audio byte stream");
					 e.printStackTrace();
				 }
			 }
		 }
		 audP.play();
	 }
	 
	 public void stopThread()
	 {
		// Calls the inherited Thread.stop(); AudioPlayer.stop() is not called.
		stop();
	 }
	 
}
