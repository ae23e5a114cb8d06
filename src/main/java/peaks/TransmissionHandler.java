package peaks;

import java.awt.Frame;

import LabelTool.LoadingFrame;

/**
 * This object runs a number of Transmissions of the
 * Audiorecording and HTK-file, one after another.
 * 
 * 
 */
public class TransmissionHandler extends Thread implements Runnable{


	TransmittingPanel audP;
	returnApp returnApp;
	Thread thread;
	LoadingFrame frame;

	/**
	 * Creates a new TransmissionHandler object. 
	 * It needs the corresponding AudioRecorderPanel (audP), and
	 * optionally a returnApplication.
	 * 
	 * @param audP contains the ArrayList of Transmission objects.
	 * @param returnApp application that should return to, may be null
	 * 
	 */
	public TransmissionHandler(TransmittingPanel audP, returnApp returnApp) {
		this.returnApp=returnApp;
		this.audP=audP;

		frame = new LoadingFrame((String)Peaks.getTranslation().getTranslation("TransmissionHandlerText"));
	}

	/**
	 * Starts a new thread running this handler
	 * 
	 */
	public void start() {
		thread=new Thread(this);
		thread.setName("Broadcasting ...");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Sends the data
	 * 
	 */
	public void run() {
		int size=audP.getTransmissions().size();
		frame.setMax(size);
		frame.setTitle((String)Peaks.getTranslation().getTranslation("TransmissionHandlerTitle"));
		frame.start();

		for (int i=0; i<size; i++){
			FileDataTransmission patTra=audP.getTransmissions().get(i);
			
			if (!patTra.isRunning() && !patTra.isDone()) {
				try{
					patTra.thread.setPriority(Thread.MIN_PRIORITY);
					patTra.start();
				} catch(Exception ee){
					System.out.println("Transmissionhandler: i= "+i+"/"+size+ee.toString());
				}
			}
				
			while(patTra.isRunning()){
				try {
					sleep(500);
					System.out.println("Sleeping at "+i+" "+patTra.isRunning());
				} catch (Exception eee) {
					System.out.println("TransmissionHandler: "+eee.toString());
				}
			}
			frame.setValue(i);
		}
				
		frame.setVisible(false);
		if(!(returnApp==null)){
			returnApp.returnToApp();
		}

	}
	/**
	 * Hides the frame; the given state is ignored.
	 * 
	 */
	public void setVisible(boolean visi){
		frame.setVisible(false);
	}

	/**
	 * minimizes the frame
	 * 
	 */
	public void minimize(){
		frame.setState(Frame.ICONIFIED);
	}
}
