/*
 * Runs an interference test over two Panel34 views, one for the patient and one for the
 * supervisor. The constructor writes thirty-seven upper-cased texts onto both: indices 0-33 on the
 * grid, 34 and 35 on the push buttons, 36 on the reference label. Each push click judges the
 * current grid item, logs a timed event and colours that item on both panels, advancing only on a
 * correct answer; reaching item 34 ends the test. Patient panel resizes rescale its fonts.
 */
package peaks.tests.skt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class SKTInterferenceEventHandler extends SKTEventHandler implements ActionListener,ComponentListener
{
	Panel34 patient,supervisor;
	SKTRecPanel panel;
	/**
	 * Index of the grid item being asked; it rises only on correct answers.
	 */
	int counter;
	
	public SKTInterferenceEventHandler(SKTRecPanel panel, SKTPanel patient, SKTPanel supervisor, String[] texts)
	{
		this.panel = panel;
		// Both panels must be Panel34 or these casts throw ClassCastException, and both must have
		// run initGUI so their grid buttons exist; texts needs at least 37 entries.
		this.supervisor=(Panel34)supervisor;
		this.patient = (Panel34)patient;
		this.patient.addComponentListener(this);
		
		counter=0;
		Dimension IconSize=new Dimension(20,60);		
		Dimension PicSize=new Dimension(50,50);		
			this.patient.push_Button_left.addActionListener(this);
			this.patient.push_Button_left.setBackground(java.awt.Color.WHITE);
			this.patient.push_Button_left.setText(texts[34].toUpperCase());
			this.patient.push_Button_left.setFont(new Font("Dialog",Font.PLAIN, 150));
			this.patient.push_Button_left.setFocusPainted(false);
			
			this.patient.push_Button_right.setFocusPainted(false);
			this.patient.push_Button_right.addActionListener(this);
			this.patient.push_Button_right.setBackground(java.awt.Color.WHITE);
			this.patient.push_Button_right.setText(texts[35].toUpperCase());
			this.patient.push_Button_right.setFont(new Font("Dialog",Font.PLAIN, 150));
			
			this.patient.referenceLabel.setText(texts[36].toUpperCase());
			this.patient.referenceLabel.setHorizontalAlignment(SwingConstants.CENTER);
			
			this.supervisor.push_Button_left.setBackground(java.awt.Color.WHITE);
			this.supervisor.push_Button_left.setText(texts[34].toUpperCase());
			this.supervisor.push_Button_left.setHorizontalAlignment(SwingConstants.CENTER);
			this.supervisor.push_Button_left.setVerticalAlignment(SwingConstants.CENTER);
			this.supervisor.push_Button_right.setBackground(java.awt.Color.WHITE);
			this.supervisor.push_Button_right.setText(texts[35].toUpperCase());
			this.supervisor.push_Button_right.setHorizontalAlignment(SwingConstants.CENTER);
			this.supervisor.push_Button_right.setVerticalAlignment(SwingConstants.CENTER);
			
			this.supervisor.referenceLabel.setText(texts[36].toUpperCase());
		
		for(int i=0;i<this.patient.JButtonArray.length;i++)
		{			
			JButton button=patient.JButtonArray[i];
			button.setBackground(java.awt.Color.WHITE);
			button.setText(texts[i].toUpperCase());
			// Patient copies get an 80-point font and supervisor copies a 10-point one;
			// rescalePics later replaces the patient sizes.
			button.setFont(new Font("Dialog",Font.PLAIN, 80));
			button.setFocusPainted(false);
			
			button=supervisor.JButtonArray[i];
			button.setBackground(java.awt.Color.WHITE);
			button.setText(texts[i].toUpperCase());
			button.setFont(new Font("Dialog",Font.PLAIN, 10));
			button.setHorizontalAlignment(SwingConstants.CENTER);
			button.setVerticalAlignment(SwingConstants.CENTER);
		}
	}
	
	public void rescalePics()
	{
		System.out.println("RESCALE");
		// Each font becomes half the smaller of height and width, truncated: a 120 by 90 component
		// gets size 45.
		int ref=0; 
		int refh=patient.referenceLabel.getHeight();
		int refw=patient.referenceLabel.getWidth();
		
		if(refh>refw)
		{
			ref=refw;
		}
		else
		{
			ref=refh;
		}
		patient.referenceLabel.setFont(new Font("Dialog",Font.PLAIN, (int) (ref*0.5)));
		
		refh=patient.push_Button_left.getHeight();
		refw=patient.push_Button_left.getWidth();
		
		if(refh>refw)
		{
			ref=refw;
		}
		else
		{
			ref=refh;
		}
		patient.push_Button_left.setFont(new Font("Dialog",Font.PLAIN, (int) (ref*0.5)));
		
		refh=patient.push_Button_right.getHeight();
		refw=patient.push_Button_right.getWidth();
		if(refh>refw)
		{
			ref=refw;
		}
		else
		{
			ref=refh;
		}
		patient.push_Button_right.setFont(new Font("Dialog",Font.PLAIN, (int) (ref*0.5)));
		
		// Grid buttons follow the same rule, and each one's size is printed to standard output.
		for(int i=0;i<patient.JButtonArray.length;i++)
		{		
			JButton button=patient.JButtonArray[i];
			refh=button.getHeight();
			refw=button.getWidth();
			System.out.println("Height::::: "+ refh);
			System.out.println("Width:::::: "+ refw);
			if(refh>refw)
			{
				ref=refw;
				button.setFont(new Font("Dialog",Font.PLAIN, (int) (ref*0.5)));
			}
			else
			{
				ref=refh;
				button.setFont(new Font("Dialog",Font.PLAIN, (int) (ref*0.5)));
			}
			
		}
		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		boolean correct=false;
		// the answer is correct when the pushed text differs from the current item's text
		if(source.equals(patient.push_Button_left)) {
			// For item RED with left showing RED and right BLUE, only a right click is correct; a
			// click from any other source stays incorrect.
			if (!patient.push_Button_left.getText().equals(patient.JButtonArray[counter].getText()))
				correct = true;
			
		}
		if(source.equals(patient.push_Button_right)) {
			if (!patient.push_Button_right.getText().equals(patient.JButtonArray[counter].getText()))
				correct = true;
		}
		Color color;
		if (correct)
		{
			color = java.awt.Color.BLUE;
			SKTEvent event = new SKTObjectIdentifiedEvent(System.currentTimeMillis()-starttime,"Patient"+counter);
			eventList.add(event);
		}
		else
		{
			// A wrong answer paints the item red and keeps counter, so the same item is asked
			// again and a later correct answer repaints it blue.
			color = java.awt.Color.RED;
			SKTEvent event = new SKTObjectIdentifiedFailEvent(System.currentTimeMillis()-starttime,"Patient"+counter);
			eventList.add(event);
		}
			
		supervisor.JButtonArray[counter].setBackground(color);
		patient.JButtonArray[counter].setBackground(color);
		if (correct)
			counter++;
		// 34 equals the Panel34 grid size, so the test ends right after the last item is answered
		// correctly.
		if (counter == 34)
			panel.endTest();
		return;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		
	}

	@Override
	public void componentResized(ComponentEvent e) {
		rescalePics();
		
	}

	@Override
	public void componentShown(ComponentEvent e) {
		
	}

}
