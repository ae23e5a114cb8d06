package peaks;

import java.util.ArrayList;

/**
 * This interface is used for all panels 
 * which containing a 
 * {@link peaks.FileDataTransmission} Objects.
 * 
 * 
 */
public interface TransmittingPanel {

	/**
	 * Returns an ArrayList of FileDataTransmission Objects.
	 * Every FileDataTransmission Object is able to send
	 * any kind of files, e.g. AudioData, Puslogic ...
	 * 
	 * @return An ArrayList of FileDataTransmission Objects.
	 */
	public ArrayList<FileDataTransmission> getTransmissions();

}
