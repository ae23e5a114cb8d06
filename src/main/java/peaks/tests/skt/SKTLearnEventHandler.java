/*
 * Shows the pictures of a learning step on the buttons of both the patient and the supervisor
 * grid, loading each image from url plus a file name. The constructor stores the offsets and
 * registers this handler as a resize listener on the patient panel, then runs loadPics once.
 * loadPics styles and fills buttons beginoffset to endoffset-1 on both panels; any buttons before
 * beginoffset are only styled. On every resize of the patient panel, rescalePics reloads and
 * rescales only the patient images, while button clicks are received and ignored.
 */
package peaks.tests.skt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class SKTLearnEventHandler extends SKTEventHandler implements ComponentListener
{	
	/**
	 * Grid whose buttons get pictures scaled to their current size; this handler listens to its
	 * resizes.
	 */
	SKTPanel patient;
	/**
	 * Grid whose buttons get fixed-size pictures that are not updated on resize.
	 */
	SKTPanel supervisor;
	SKTRecPanel parent;
	String[] panel48texts=null;
	/**
	 * Kept with url so componentResized can reload the same images.
	 */
	String[] pictures;
		
	String url;
	/**
	 * Half-open range [beginoffset, endoffset) of button indices that receive pictures.
	 */
	int beginoffset,endoffset;
	
	public String[] getPanel48texts() {
		return panel48texts;
	}

	public void setPanel48texts(String[] panel48texts) {
		this.panel48texts = panel48texts;
	}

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

	public SKTLearnEventHandler(SKTRecPanel recPanel, SKTPanel patient, SKTPanel supervisor, String[] pics,String url)
	{
		this.beginoffset=0;
		parent=recPanel;
		// By default every patient button from index 0 gets a picture, so pics must have at least
		// numberOfButtons entries.
		this.endoffset=patient.numberOfButtons;
		this.patient=patient;
		// Registering before loadPics means a resize during or after loading triggers rescalePics.
		this.patient.addComponentListener(this);
		
		this.supervisor=supervisor;
						
		pictures=pics;
		this.url=url;
		loadPics(pics,url);
	}
	
	public SKTLearnEventHandler(SKTRecPanel recPanel, SKTPanel patient, SKTPanel supervisor, String[] pics,String url,int beginoffset,int endoffset)
	{
		this.beginoffset=beginoffset;
		parent=recPanel;
		this.endoffset=endoffset;
		this.patient=patient;
		this.patient.addComponentListener(this);
		
		this.supervisor=supervisor;
						
		pictures=pics;
		this.url=url;
		loadPics(pics,url);
	}

	private void loadPics(String[] pics, String url) 
	{
		Dimension dPatient = new Dimension(150,150);
		Dimension dSupervisor = new Dimension(100,100);
		
		Dimension buttonsize=null;
		
		try {						
			// Picture index is relative to beginoffset: with beginoffset 10 and endoffset 20,
			// button 10 gets pics[0] and button 19 gets pics[9].
			for(int i = beginoffset;i< endoffset;i++){
				JButton button = patient.JButtonArray[i];
				button.setPreferredSize(dPatient);
				button.addActionListener(this);
				button.setBackground(Color.WHITE);
				button.setText("");
				// The same image is loaded twice so the supervisor icon and the patient icon are
				// separate objects that can be scaled differently.
				ImageIcon icon = new ImageIcon(new URL(url + pics[i-beginoffset]));
				ImageIcon iconPatient = new ImageIcon(new URL(url +pics[i-beginoffset]));
				// Scales to the button size minus 10 percent: a 150 by 150 button gives 150 - 15 =
				// 135 pixels per side.
				iconPatient.setImage(iconPatient.getImage().getScaledInstance(button.getWidth()-(int) (button.getWidth()*0.10), button.getHeight()-(int) (button.getHeight()*0.10), Image.SCALE_DEFAULT));
		
				// Supervisor icon size is 150 for a 12-picture set, otherwise 100 when pictures
				// start at an offset and 65 when they start at 0; it is scaled from the already
				// scaled patient image.
				if(pics.length==12){
					icon.setImage(iconPatient.getImage().getScaledInstance(150,150, Image.SCALE_DEFAULT));
					
				}else{
					if(beginoffset!=0)
						icon.setImage(iconPatient.getImage().getScaledInstance(100,100, Image.SCALE_DEFAULT));
					else
						icon.setImage(iconPatient.getImage().getScaledInstance(65,65, Image.SCALE_DEFAULT));
				}	
				
				button.setIcon(iconPatient);
				
				// Remembers the size of the last picture button, used as the minimum size of the
				// leading buttons below.
				buttonsize = button.getSize();
				button.setMargin(new Insets(2,2,2,2));
				
				button = supervisor.JButtonArray[i];
				button.setPreferredSize(dSupervisor);
				button.addActionListener(this);
				button.setBackground(Color.WHITE);
				button.setText("");
				button.setIcon(icon);				
			}
			// Leading buttons get the same styling and listener but no picture.
			if(beginoffset!=0){
				for(int i = 0;i< beginoffset;i++){
					JButton button = patient.JButtonArray[i];
					button.setPreferredSize(dPatient);
					button.addActionListener(this);
					button.setBackground(Color.WHITE);
					button.setText("");
					button.setMinimumSize(buttonsize);
					
					button = supervisor.JButtonArray[i];
					button.setPreferredSize(dSupervisor);
					button.addActionListener(this);
					button.setBackground(Color.WHITE);
					button.setText("");
				}
			}
				
		} catch (MalformedURLException e) {				
			e.printStackTrace();
		}
	}
	
	private void rescalePics(String[] pics,String url){
		Dimension buttonsize=null;
		try {						
			for(int i = beginoffset;i< endoffset;i++){
				JButton button = patient.JButtonArray[i];
				ImageIcon iconPatient = new ImageIcon(new URL(url +pics[i-beginoffset]));
				// Uses the button's size at resize time, so pictures follow the grid as the frame
				// grows or shrinks.
				iconPatient.setImage(iconPatient.getImage().getScaledInstance(button.getWidth()-(int)(button.getWidth()*0.10), button.getHeight()-(int)(button.getHeight()*0.10), Image.SCALE_DEFAULT));
				button.setIcon(iconPatient);
				
				buttonsize = button.getSize();
			}
			if(beginoffset!=0){
				for(int i = 0;i< beginoffset;i++){
					JButton button = patient.JButtonArray[i];
					button.setMinimumSize(buttonsize);			
				}
			}
				
		} catch (MalformedURLException e) {				
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
					
	}

	@Override
	public void componentHidden(ComponentEvent arg0) {
		
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
		
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		// Only patient pictures are refreshed; supervisor icons keep the size set in loadPics.
		rescalePics(pictures, url);
		
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
		
	}

}
