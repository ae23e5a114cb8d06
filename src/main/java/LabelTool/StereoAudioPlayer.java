/*
 * Audio player that changes only the format: 16 kHz, 16-bit, two channels, signed, little-endian
 * PCM.
 */
package LabelTool;

import java.net.URL;

import javax.sound.sampled.AudioFormat;

public class StereoAudioPlayer extends AudioPlayer{
	public StereoAudioPlayer(){ super();}
	public StereoAudioPlayer(URL url){super(url);}
	public StereoAudioPlayer(String sounddevice){super(sounddevice);}
	
	
	public AudioFormat getAudioFormat(){
		return new AudioFormat(16000f,16,2,true,false); //linear
	}
}
