/*
 * Drives an external Windows capture tool for biosignal recording. The constructor checks the OS
 * name and the given directory, then either marks the helper executables and DLLs as present or
 * fetches them on a background thread, which sets initialized once all of them are written.
 * startRecording and keepAliveRecord launch capture_nexus.exe through cmd.exe with its output
 * redirected to capture.nexus. stopRecording and stopKeepAliveRecord kill the tool via
 * Process.exe, run it with --stop and destroy the process handle, and stopRecording also reads
 * capture.nexus back into memory. Calls must go construct, wait for initialization, start, then
 * stop.
 */
package peaks.biosignals;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BiosignalWrapper {

	String tempDir;
	/**
	 * Volatile because the download thread writes it while the caller's thread reads it in the
	 * start and stop methods.
	 */
	volatile boolean initialized = false;
	boolean running = false;
	boolean keepalive = false;
	/**
	 * Cleared when the OS or the directory check fails; then nothing is checked or downloaded,
	 * initialized stays false and every start call does nothing.
	 */
	boolean useable = true;
	String osname;
	File file;
	
	public BiosignalWrapper(String tempDir) {
		this.tempDir = tempDir;
		this.osname = System.getProperty("os.name");
		log(osname);
		// The match is exact against the os.name property, so any Windows name other than the two
		// listed leaves the wrapper unusable.
		if(!this.getSupportedOS().contains(this.osname)) {
			this.useable = false;
		}
		file = new File(this.tempDir);
		if(!file.isDirectory()) {
			this.useable = false;
		}
		if(useable) {
			// The download runs asynchronously, so initialized can still be false when the
			// constructor returns, and a startRecording called right away is silently skipped.
			if (!this.checkFiles()) {
				downloadFiles();
			} else {
				this.initialized = true;
			}
		}
	}

	private void log(Object o) {
		System.out.println(o);		
	}

	private ArrayList<String> getSupportedOS() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("Windows XP");
		list.add("Windows 7");
		return list;		
	}

	private String[] requiredFiles = new String[] {
		"Process.exe",
		"capture_nexus.exe",
		"mingwm10.dll",
		"msys-1.0.dll",
		"NeXusDLL.dll",
		"PortiSerial.dll",
		"QtCore4.dll",
		"QtGui4.dll"
	};
	
	private boolean checkFiles() {
		boolean revan = true;
		for (String s : requiredFiles) {
			File test = new File(this.tempDir + "/" + s);
			// A single missing file makes the result false, which triggers a download of every
			// listed file, including those already present.
			revan = revan && test.exists();
		}		
		return revan;
	}

	private void downloadFiles() {
		log("--------------DOWNLOAD---------------");
		Thread thread = new Thread(new Runnable() {
			
			public void run() {
				try {
					for (String s : requiredFiles) {
						URL url = new URL("http://files.example/biosignals/" + s);
						
						InputStream inStream = url.openStream();
						
						FileOutputStream outStream = null;
						boolean complete = false;
						try {
						// Each file is copied in 1024-byte chunks straight from the URL stream to
						// the directory.
						outStream = new FileOutputStream(tempDir + "/" + s);
						
						// Zum speichern:
						byte[] b = new byte[1024];
						int len = 0;
						BufferedInputStream bis = new BufferedInputStream(inStream);
												
						while(len != -1){
							len = bis.read(b);
							if(len!=-1){
								outStream.write(b, 0, len);
							}
						}
						
						inStream.close();
						bis.close();
						outStream.close();
						complete = true;
						} finally {
							if (outStream != null) outStream.close();
							inStream.close();
							// A partly written file is deleted, so a later checkFiles sees it as
							// missing instead of accepting a truncated copy.
							if (!complete) new File(tempDir + "/" + s).delete();
						}
					}
					// Set only after the loop finishes every file; any exception stops the
					// remaining downloads and leaves it false.
					initialized = true;
				} catch (Exception e) {
					e.printStackTrace();
					initialized = false;
				}
			}
		});
		thread.start();
	}
	
	
	
	private Process nexus = null;
	public void startRecording() {
		if(!running && initialized) {
			try {
				// Verzeichnis fix: Kurzname:
				if (this.tempDir.contains(" ")) {
					String[] parts = this.tempDir.split("\\\\");
					this.tempDir = "";
					for (int i = 0; i < parts.length; i++) {
						if (parts[i].contains(" ")){
							parts[i] = parts[i].replace(" ", "");
							parts[i] = parts[i].substring(0, Math.min(6, parts[i].length())) + "~1";
						}
						this.tempDir += parts[i] + "\\";
					}
				}
				
				// cmd.exe /C is needed because the ">" redirection is a shell feature; the tool's
				// standard output lands in capture.nexus.
				String command = "cmd.exe"+"  /C "+this.tempDir + "\\capture_nexus.exe" + "  > " + this.tempDir + "\\capture.nexus";
				log(command);
				nexus = Runtime.getRuntime().exec(command);
				
				InputStream in = nexus.getInputStream();
				InputStream err = nexus.getErrorStream();
				OutputStream out = nexus.getOutputStream();
				// The streams are closed at once because the output goes to the file and nothing
				// is read from the process.
				in.close();
				err.close();
				out.close();
				running = true;
			} catch(Exception e) {
				System.out.println("Aufnahme fehlgeschlagen");
				e.printStackTrace();
			}
		}
	}
	
	TimerTask keepAliveTask;
	/**
	 * A daemon timer, so a pending keep-alive task does not keep the JVM running.
	 */
	final Timer timer = new Timer(true);
	public void startKeepAliveRecord(boolean isalive) {
		keepalive = isalive;
		TimerTask task = new TimerTask() {
			public void run() {
				if (keepalive) {
					keepAliveRecord();
				} else {
					cancel();
				}
			}
		};
		keepAliveTask = task;
		// The first run comes after ten minutes, then every ten minutes. Each call schedules a new
		// task, and only the latest is kept in keepAliveTask for stopKeepAliveRecord to cancel.
		timer.schedule(task, 600000, 600000);
	}
	
	public void keepAliveRecord() {
		// Acts only when no normal recording runs. It sets keepalive rather than running, so
		// startRecording can still start afterwards, and its ">" redirection overwrites the same
		// capture.nexus.
		if(!running && initialized) {
			try {
				// Verzeichnis fix: Kurzname:
				System.out.println("Starte Aufnahme um ausschalten zu vermeiden: ");
				if (this.tempDir.contains(" ")) {
					String[] parts = this.tempDir.split("\\\\");
					this.tempDir = "";
					for (int i = 0; i < parts.length; i++) {
						if (parts[i].contains(" ")){
							parts[i] = parts[i].replace(" ", "");
							parts[i] = parts[i].substring(0, Math.min(6, parts[i].length())) + "~1";
						}
						this.tempDir += parts[i] + "\\";
					}
				}
				
				String command = "cmd.exe"+"  /C "+this.tempDir + "\\capture_nexus.exe" + " -d 1" + "  > " + this.tempDir + "\\capture.nexus";
				log(command);
				nexus = Runtime.getRuntime().exec(command);
				
				InputStream in = nexus.getInputStream();
				InputStream err = nexus.getErrorStream();
				OutputStream out = nexus.getOutputStream();
				in.close();
				err.close();
				out.close();
				keepalive = true;
			} catch(Exception e) {
				System.out.println("Aufnahme fehlgeschlagen");
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Always returns null and needs a process handle from an earlier start. It cancels the current
	 * keep-alive task and clears both flags.
	 */
	public byte[] stopKeepAliveRecord() {
		byte[] revan = null;
		if (!initialized || nexus == null) return revan;
		// Errors from the kill and stop commands are only printed, so the process handle is still
		// destroyed and the flags are still reset.
		String killcapture = "\""+this.tempDir + "\\Process.exe\" -k capture_nexus.exe";
		try {
			Process endIt = Runtime.getRuntime().exec(killcapture);
			endIt.waitFor();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	
		String command = "cmd.exe"+"  /C "+this.tempDir + "\\capture_nexus.exe" + " --stop";
		try {
			
			Process endIt = Runtime.getRuntime().exec(command);
			endIt.waitFor();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		nexus.destroy();
		if (keepAliveTask != null) keepAliveTask.cancel();
		running = false;
		keepalive = false;
		return revan;
		
	}
	
	public boolean isRunning() {
		return running;
	}

	/**
	 * Does nothing unless running. It returns null when realData is false, even though the file is
	 * still read, and also when capture.nexus cannot be read.
	 */
	public byte[] stopRecording(boolean realData) {
		byte[] revan = null;
		if(running) {
			// Beende Prozess:
			String killcapture = "\""+this.tempDir + "\\Process.exe\" -k capture_nexus.exe";
			try {
				Process endIt = Runtime.getRuntime().exec(killcapture);
				endIt.waitFor();
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println("Stope Aufnahme");
			// Beende Aufnahme:
			
			String command = "cmd.exe"+"  /C "+this.tempDir + "\\capture_nexus.exe" + " --stop";
			try {
				
				Process endIt = Runtime.getRuntime().exec(command);
				endIt.waitFor();
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			nexus.destroy();
			// Preparar Send
			FileInputStream nexusData = null;
			try {
				System.out.println("Check and Prepare Transmission");
				// Reads the file only after waitFor on both stop commands, so the tool has ended
				// before the output is loaded.
				nexusData = new FileInputStream(this.tempDir + "\\capture.nexus");
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len = 0;
				while(len != -1){
					len = nexusData.read(b);
					if(len!=-1){
						bos.write(b, 0, len);
					}
				}
				if (realData) {
					revan = bos.toByteArray();
				} else {
					revan = null;
				}
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (nexusData != null) {
					try {
						nexusData.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			System.out.println("Aufnahme gestoppt");
			// Reset even when reading failed, so a new recording can start.
			running = false;
			
		}
		return revan;
		
	}
	
	/**
	 * Demo run: records for three seconds into a fixed directory and prints how many bytes came
	 * back.
	 */
	public static void main(String[] args) {
		BiosignalWrapper bio = new BiosignalWrapper("C:\\Users\\demo");
		bio.startRecording();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		byte[] signals = bio.stopRecording(true);
		if(signals!=null){
			bio.log("Read "+signals.length+" bytes");
		} else{
			bio.log("Signals were null.");
		}
	}

}
