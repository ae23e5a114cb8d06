/*
 * Handles the play, record and pause buttons of the recorder panel. Each button's action depends
 * on whether its current label starts with the translated start word. Labels and enabled states
 * are swapped so that capture and playback exclude each other. When a recording is stopped, the
 * stored callback is notified so the owner can read the finished capture.
 */
package garnoRen;

import java.awt.event.ActionEvent;

import peaks.Peaks;

import voiceTest.AudioRecorderPanel;

public class CallBackAudioRecorderPanel extends AudioRecorderPanel {

	/**
	 * Set only by the constructor and called once for each stopped recording.
	 */
	CallBackable callBacker;
	
	public CallBackAudioRecorderPanel(CallBackable caller) {
		this.callBacker=caller;
		
	}
	
  
      public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        
        if (obj.equals(playB)) {   
          // A label starting with the translated Play word means playback is idle, so it starts.
          // Otherwise the label reads Stop and this branch stops playback.
          if (playB.getText().startsWith((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelPlay"))) {
            playback.start();
            captB.setEnabled(false);
            pausB.setEnabled(true);
            playB.setText((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelStop"));
          } else {
            playback.stop();
            captB.setEnabled(true);
            pausB.setEnabled(false);
            playB.setText((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelPlay"));
          }
        }
        
        else if (obj.equals(captB)) {
          if (captB.getText().startsWith((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelRecord"))) 
          {  
            // Drops any stored file before a fresh capture begins.
            file = null;
            capture.start();
            playB.setEnabled(false);
            pausB.setEnabled(true);
            captB.setText((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelStop"));
          } 
          else 
          {
            capture.stop();
            playB.setEnabled(true);
            pausB.setEnabled(false);
            captB.setText((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelRecord"));
            
            // Runs after capture.stop() and the label reset, so the owner reacts to a completed
            // recording.
            callBacker.callBackMethod();
          }
        }
        
        else if (obj.equals(pausB)) {
          if (pausB.getText().startsWith((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelPause"))) {
            // Pauses whichever of capture or playback has a thread, checking capture first. Only
            // the line is stopped, so the Cont branch can start the same line again.
            if (capture.thread != null) {
              capture.line.stop();
            } else if (playback.thread != null) {
              playback.line.stop();
            }
            pausB.setText((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelCont"));
          } else {
            if (capture.thread != null) {
              capture.line.start();
            } else if (playback.thread != null) {
              playback.line.start();
            }
            pausB.setText((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelPause"));
          }
        }
      }
    }
