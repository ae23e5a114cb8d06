/*
 * Runs an ordering task on two mirrored button grids, a patient panel and a supervisor panel. The
 * constructor reads a number from each image file name, builds two index maps between file order
 * and numeric order, and puts the colour images on the top buttons in numeric order and their
 * black counterparts on the lower buttons in file order. Each click on a top button is checked
 * against sortCounter: a correct click moves the picture into the next lower slot and logs a
 * success event, a wrong one turns the button red and logs a failure. Resize events re-scale the
 * patient icons, with a different pass for the first resize than for later ones.
 */
package peaks.tests.skt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Listens both to button clicks and to size changes of the patient panel, so icon scaling follows
 * the layout.
 */
public class SKTReturnEventHandler extends SKTEventHandler implements ComponentListener {

	SKTPanel patient;
	SKTPanel supervisor;
	SKTRecPanel parent;
	/**
	 * Holds the constructor's file names, also referenced as pictures; index k is a colour image
	 * and k+10 its black version.
	 */
	String[] buttonImages;
	String url;
	String[] pictures;
	/**
	 * Stays false until the first resize event, which then runs initrescalePics instead of the
	 * state-aware rescalePics.
	 */
	Boolean initScaling;
	Dimension dPatient = new Dimension(500,500);
	Dimension dSupervisor = new Dimension(100,100);
	/**
	 * Maps a position in numeric order to the file index of the picture with that number.
	 */
	HashMap<Integer, Integer> sortedToOriginal;
	/**
	 * Maps a file index to that picture's position in numeric order; for numbers 3,1,2 at files
	 * 0,1,2 it holds 0→2, 1→0, 2→1, and sortedToOriginal holds 0→1, 1→2, 2→0.
	 */
	HashMap<Integer, Integer> originalToSorted;
	/**
	 * Set to 0 and exposed by accessors; the loops here read only endoffset, which bounds the
	 * lower button range 10 to endoffset.
	 */
	int beginoffset;
	int endoffset;
	/**
	 * Counts the correct clicks so far; it is also the file index the next correct click must
	 * reveal and the lower slot (10+sortCounter) that receives it.
	 */
	int sortCounter;

	public int getBeginoffset() {
		return beginoffset;
	}

	public void setBeginoffset(int beginoffset) {
		this.beginoffset = beginoffset;
	}

	public int getEndoffset() {
		return endoffset;
	}

	public void setEndoffset(int endoffset) {
		this.endoffset = endoffset;
	}
	
	/**
	 * Reads only the first half of numberSequence as numbered images, builds both maps, registers
	 * listeners, and places the first icons.
	 */
	public SKTReturnEventHandler(SKTRecPanel recPanel, SKTPanel patient, SKTPanel supervisor, String[] numberSequence, String url) {
		buttonImages = numberSequence;
		pictures = numberSequence;
		this.url=url;
		// Only the first half of the names is parsed, since the second half holds the black images
		// addressed as index+10.
		int[] origNumber = new int[numberSequence.length/2];
		int[] sortedNumber = new int[numberSequence.length/2];
		initScaling = false;
		
		int startint = 0;
		int endint = 0;
		
		for (int i = 0; i < origNumber.length; i++) {
	      try {
	        // the number is taken from between the first two underscores of the file name
	        startint = buttonImages[i].indexOf("_");
	        endint = buttonImages[i].indexOf("_", startint+1);  
	        origNumber[i] = Integer.parseInt(buttonImages[i].substring(startint+1, endint));
	      } catch (NumberFormatException e) {
	        System.out.println("keine Zahl gefunden");
	      }
	      sortedNumber[i] = origNumber[i];
	    }
	    Arrays.sort(sortedNumber);
	    originalToSorted = new HashMap<Integer, Integer>();
	    sortedToOriginal = new HashMap<Integer, Integer>();
	   
	    // original index -> sorted index
	    for(int i = 0; i < origNumber.length;i++) {
	      
	      // With duplicate numbers, later matches overwrite earlier ones, so every file sharing a
	      // number ends up mapped to the last matching sorted index.
	      for (int j = 0; j < origNumber.length; j++) {
	        if (sortedNumber[i] == origNumber[j]) {
	         
	          originalToSorted.put(new Integer(j), new Integer(i));
	        }
	      }
	    }
	    
	    System.out.println("StoO ");
	    // sorted index -> original index
	    for(int i = 0; i < origNumber.length;i++) {
	      
	      for (int j = 0; j < origNumber.length; j++) {
	        if (sortedNumber[i] == origNumber[j]) {
	          sortedToOriginal.put(new Integer(i), new Integer(j));
	        }
	      }
	    }
		
	    beginoffset = 0;
	    
		parent = recPanel;
		// The number of patient buttons bounds the lower row that the placement loops fill.
		endoffset = patient.numberOfButtons;
		this.patient = patient;
		this.patient.addComponentListener(this);
		this.supervisor = supervisor;
		sortCounter = 0;
		// This local 150×150 size, not the dPatient field, becomes each patient button's preferred
		// size.
		Dimension dPatient = new Dimension(150,150);
		for(JButton button : patient.JButtonArray) {	
			button.addActionListener(this);
			button.setBackground(Color.WHITE);
			button.setPreferredSize(dPatient);		
		}

		for(JButton button : supervisor.JButtonArray) {
			button.addActionListener(this);
			button.setBackground(Color.WHITE);
		}
		// For lower button i, file i-10 is looked up: with the example maps, i=10 gives
		// targetValue 2 and pictureValue 0, so colour image 0 goes on top button 2 and black image
		// 10 on button 10.
		for (int i = 10; i < endoffset; i++) {
		  
		  int targetValue = originalToSorted.get(new Integer((i-10))).intValue();
		  int pictureValue = sortedToOriginal.get(new Integer(targetValue)).intValue();
		  System.out.println("targetvalue: "+targetValue+"  PictureValue: "+pictureValue);
		  try {
			  // Icons are scaled to 90% of lower button i's current width and height, even when
			  // they are placed on a top button.
			  ImageIcon iconPatient = new ImageIcon(new URL(url + buttonImages[pictureValue]));
			  iconPatient.setImage(iconPatient.getImage().getScaledInstance(patient.JButtonArray[i].getWidth()-(int)(patient.JButtonArray[i].getWidth()*0.1), 
						patient.JButtonArray[i].getHeight()-(int)(patient.JButtonArray[i].getHeight()*0.1), java.awt.Image.SCALE_DEFAULT));
			  patient.JButtonArray[targetValue].setText("");
			  patient.JButtonArray[targetValue].setIcon(iconPatient);
			  
			  ImageIcon blackIconPatient = new ImageIcon(new URL(url + buttonImages[pictureValue+10]));
			  blackIconPatient.setImage(blackIconPatient.getImage().getScaledInstance(patient.JButtonArray[i].getWidth()-(int)(patient.JButtonArray[i].getWidth()*0.1), 
						patient.JButtonArray[i].getHeight()-(int)(patient.JButtonArray[i].getHeight()*0.1), java.awt.Image.SCALE_DEFAULT));
			  patient.JButtonArray[i].setText("");
			  patient.JButtonArray[i].setIcon(blackIconPatient);
			  
			  ImageIcon iconSupervisor = new ImageIcon(new URL(url + buttonImages[pictureValue]));
			  // Supervisor icons use a fixed 100×100 size instead of the button size.
			  iconSupervisor.setImage(iconSupervisor.getImage().getScaledInstance(100,100, java.awt.Image.SCALE_DEFAULT));
			  supervisor.JButtonArray[targetValue].setText("");
			  supervisor.JButtonArray[targetValue].setIcon(iconSupervisor);
			  supervisor.JButtonArray[targetValue].setPreferredSize(dSupervisor);
			  
			  ImageIcon blackIconSupervisor = new ImageIcon(new URL(url + buttonImages[pictureValue+10]));
			  blackIconSupervisor.setImage(blackIconSupervisor.getImage().getScaledInstance(100,100, java.awt.Image.SCALE_DEFAULT));			  
			  supervisor.JButtonArray[i].setText("");
			  supervisor.JButtonArray[i].setIcon(blackIconSupervisor);
			  supervisor.JButtonArray[i].setPreferredSize(dSupervisor);

			  sortCounter++;
		  } catch (MalformedURLException e) {
			  e.printStackTrace();
		  }
		}
		// Reset to 0 so the first correct click must reveal file index 0, whatever the placement
		// loop counted.
		sortCounter = 0;
	     // Repeats the patient placement.
	     initrescalePics(pictures, url);
	}
	

	  /**
	   * Reloads every patient icon at its button's current size, choosing the image by the
	   * background colour that actionPerformed set.
	   */
	  private void rescalePics(String[] pics, String url) {
	    System.out.println("Rescale");
	    int offset = 10;
	    Dimension buttonsize= null;
	    for (int i = 0; i < patient.JButtonArray.length; i++) {
	      
	      // Blue top buttons were emptied when their picture was found, so they get no icon.
	      if(patient.JButtonArray[i].getBackground().equals(Color.BLUE)) {       
	      }
	      
	      // Green marks a filled lower slot i, which shows the colour image of file i-10.
	      if(patient.JButtonArray[i].getBackground().equals(Color.GREEN)) {       
          try {
      
            ImageIcon iconPatient = new ImageIcon(new URL(url + buttonImages[i - offset]));
            iconPatient.setImage(iconPatient.getImage().getScaledInstance(patient.JButtonArray[i].getWidth()-(int)(patient.JButtonArray[i].getWidth()*0.1), 
            patient.JButtonArray[i].getHeight()-(int)(patient.JButtonArray[i].getHeight()*0.1), java.awt.Image.SCALE_DEFAULT));
            patient.JButtonArray[i].setIcon(iconPatient);
          } catch (MalformedURLException e) {
            e.printStackTrace();
          }
        }
	      
	      // A red top button is a wrong pick and keeps the colour image it showed, looked up
	      // through sortedToOriginal.
	      if(patient.JButtonArray[i].getBackground().equals(Color.RED)) {
          try {
            ImageIcon iconPatient = new ImageIcon(new URL(url + buttonImages[sortedToOriginal.get(new Integer(i)).intValue()]));
            iconPatient.setImage(iconPatient.getImage().getScaledInstance(patient.JButtonArray[i].getWidth()-(int)(patient.JButtonArray[i].getWidth()*0.1), 
            patient.JButtonArray[i].getHeight()-(int)(patient.JButtonArray[i].getHeight()*0.1), java.awt.Image.SCALE_DEFAULT));
            patient.JButtonArray[i].setIcon(iconPatient);
          } catch (MalformedURLException e) {
            e.printStackTrace();
          }
        }
	      
	      // White means untouched: top buttons get their colour image and lower buttons keep the
	      // black image, which is file index i since black images sit 10 entries after the colour
	      // ones.
	      if(patient.JButtonArray[i].getBackground().equals(Color.WHITE)) {
	      //Target
	        if(i < 10) {
  	        try {
    	        ImageIcon iconPatient = new ImageIcon(new URL(url + buttonImages[sortedToOriginal.get(new Integer(i)).intValue()]));
    	        iconPatient.setImage(iconPatient.getImage().getScaledInstance(patient.JButtonArray[i].getWidth()-(int)(patient.JButtonArray[i].getWidth()*0.1), 
                patient.JButtonArray[i].getHeight()-(int)(patient.JButtonArray[i].getHeight()*0.1), java.awt.Image.SCALE_DEFAULT));
                patient.JButtonArray[i].setIcon(iconPatient);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
	      } else {
	      //Buttons
	        try {
                  ImageIcon iconPatient = new ImageIcon(new URL(url + buttonImages[i]));
                  iconPatient.setImage(iconPatient.getImage().getScaledInstance(patient.JButtonArray[i].getWidth()-(int)(patient.JButtonArray[i].getWidth()*0.1), 
            patient.JButtonArray[i].getHeight()-(int)(patient.JButtonArray[i].getHeight()*0.1), java.awt.Image.SCALE_DEFAULT));
            patient.JButtonArray[i].setIcon(iconPatient);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
          }
	    }
	    }
	    
	    // Fixing the minimum size to the current size keeps buttons from shrinking below the size
	    // the icons were scaled for.
	    for (int i = 0; i < patient.JButtonArray.length; i++) {
        buttonsize = patient.JButtonArray[i].getSize(); 
	      patient.JButtonArray[i].setMinimumSize(buttonsize);        
	    }
	  }



    /**
     * Re-applies the constructor's patient placement with the sizes the buttons have now, ignoring
     * click state, so it matches the screen only before any click.
     */
    private void initrescalePics(String[] pics, String url) {
      System.out.println("InitRescale");
	    Dimension buttonsize= null;
	    for (int i = 10; i < endoffset; i++) {
         
         int targetValue = originalToSorted.get(new Integer((i-10))).intValue();
          int pictureValue = sortedToOriginal.get(new Integer(targetValue)).intValue();
          System.out.println("targetvalue: "+targetValue+"  PictureValue: "+pictureValue);
          try {
            ImageIcon iconPatient = new ImageIcon(new URL(url + buttonImages[pictureValue]));
            iconPatient.setImage(iconPatient.getImage().getScaledInstance(patient.JButtonArray[i].getWidth()-(int)(patient.JButtonArray[i].getWidth()*0.1), 
                  patient.JButtonArray[i].getHeight()-(int)(patient.JButtonArray[i].getHeight()*0.1), java.awt.Image.SCALE_DEFAULT));
            patient.JButtonArray[targetValue].setText("");
            patient.JButtonArray[targetValue].setIcon(iconPatient);
            
            ImageIcon blackIconPatient = new ImageIcon(new URL(url + buttonImages[pictureValue+10]));
            blackIconPatient.setImage(blackIconPatient.getImage().getScaledInstance(patient.JButtonArray[i].getWidth()-(int)(patient.JButtonArray[i].getWidth()*0.1), 
                  patient.JButtonArray[i].getHeight()-(int)(patient.JButtonArray[i].getHeight()*0.1), java.awt.Image.SCALE_DEFAULT));
            patient.JButtonArray[i].setText("");
            patient.JButtonArray[i].setIcon(blackIconPatient);	  	      
          } catch (MalformedURLException e) {
            e.printStackTrace();
          }
	    }
	    
	    for (int i = 0; i < patient.JButtonArray.length; i++) {
	      buttonsize = patient.JButtonArray[i].getSize(); 
	      patient.JButtonArray[i].setMinimumSize(buttonsize);        
	    }
	    
    }


	/**
	 * Only top buttons 0 to 9 react; blue ones are already solved and are left unchanged.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		Object source = actionEvent.getSource();
		boolean allSelected = true;  
		for (int i = 0; i < 10; i++) {
			if (source.equals(patient.JButtonArray[i])) {				
				Color background = patient.JButtonArray[i].getBackground();
				if(!background.equals(Color.BLUE)) {
					SKTEvent event = null;
					// The clicked top button i holds the picture of file targetValue; in the
					// example, button 2 gives file 0, so with sortCounter 0 that click is correct
					// while button 0 (file 1) is wrong.
					int targetValue = sortedToOriginal.get(new Integer(i)).intValue();
					if(targetValue == sortCounter) {
						int pictureValue = sortedToOriginal.get(new Integer(targetValue)).intValue();
						background = Color.BLUE;
						event = new SKTObjectIdentifiedEvent(System.currentTimeMillis()-starttime, "Patient" + i);
						try {
							ImageIcon iconPatient = new ImageIcon(new URL(url + buttonImages[targetValue]));
							iconPatient.setImage(iconPatient.getImage().getScaledInstance(patient.JButtonArray[10+i].getWidth()-(int)(patient.JButtonArray[10+i].getWidth()*0.1), 
									patient.JButtonArray[10+i].getHeight()-(int)(patient.JButtonArray[10+i].getHeight()*0.1), java.awt.Image.SCALE_DEFAULT));		
							// The revealed picture goes into the next free lower slot, replacing
							// its black image, and the clicked top button is emptied.
							patient.JButtonArray[10+sortCounter].setIcon(iconPatient);
							patient.JButtonArray[i].setIcon(null);
							patient.JButtonArray[i].setText(null);

							ImageIcon iconSupervisor = new ImageIcon(new URL(url + buttonImages[targetValue]));
							iconSupervisor.setImage(iconSupervisor.getImage().getScaledInstance(100,100, java.awt.Image.SCALE_DEFAULT));
							supervisor.JButtonArray[10+sortCounter].setIcon(iconSupervisor);
							supervisor.JButtonArray[10+sortCounter].setPreferredSize(dSupervisor);
							supervisor.JButtonArray[10+sortCounter].setSize(dSupervisor);
							supervisor.JButtonArray[i].removeAll();
							supervisor.JButtonArray[i].setIcon(null);
							supervisor.JButtonArray[i].setText("");
							supervisor.JButtonArray[i].setPreferredSize(dSupervisor);
							supervisor.JButtonArray[i].setSize(dSupervisor);

						} catch (MalformedURLException e) {
							e.printStackTrace();
						}					
						// Green marks the slot as filled so rescalePics shows its colour image.
						patient.JButtonArray[sortCounter+10].setBackground(Color.GREEN);
						supervisor.JButtonArray[sortCounter+10].setBackground(Color.GREEN);
						sortCounter++;
					} else {
						background = Color.RED;
						event = new SKTObjectIdentifiedFailEvent(System.currentTimeMillis()-starttime, "Patient" + i);							
					}
					// eventList and starttime come from SKTEventHandler; each non-blue click adds
					// exactly one success or failure event timed from starttime.
					eventList.add(event);
				}  
				// The supervisor grid mirrors the patient's colour so the observer sees the same
				// state.
				patient.JButtonArray[i].setBackground(background);
				supervisor.JButtonArray[i].setBackground(background);
			}
			// Checked after the click's colour update, so the last correct click already counts
			// when deciding whether to end.
			allSelected = patient.JButtonArray[i].getBackground().equals(Color.BLUE) && allSelected; 
		}
		// Quits the test if all buttons have been clicked correctly
		if (allSelected) {
			// The test ends only when all ten top buttons are blue, which needs ten correct clicks
			// in file order.
			parent.endTest();
		}
	}
	

	@Override
	public void componentHidden(ComponentEvent e) {
		
	}


	@Override
	public void componentMoved(ComponentEvent e) {
		
	}


	@Override
	public void componentResized(ComponentEvent e) {
	    // The first resize uses initrescalePics; from then on rescalePics keeps the revealed and
	    // wrong-pick images while resizing.
	    if(!initScaling) {
                initrescalePics(pictures, url);
                initScaling = true;
            } else {
                rescalePics(pictures, url);
            }
	}


	@Override
	public void componentShown(ComponentEvent e) {
		
	}

}
