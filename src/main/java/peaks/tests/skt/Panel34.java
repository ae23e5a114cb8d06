/*
 * Builds a white 800x600 panel with a large blue reference label on top, thirty-four buttons in
 * two rows of seventeen, and a left and a right push button beneath them. The label and push
 * buttons are created with the object, so they exist even through the Boolean constructor, while
 * grid buttons exist only after the no-argument constructor and initGUI.
 * SKTInterferenceEventHandler reads these package-visible fields, sets their texts and listens to
 * them.
 */
package peaks.tests.skt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class Panel34 extends SKTPanel{
	
	JLabel referenceLabel=new JLabel();
	JButton push_Button_left=new JButton();
	JButton push_Button_right=new JButton();
	
	public Panel34(Boolean initGUI)
	{
		//this is just for the GUI Builder
	}
	
	public Panel34()
	{
		numberOfButtons=34;
		rowoffset=17;
		JButtonArray=new JButton[numberOfButtons];
	}
	
	public void initGUI()
	{
		this.setBackground (Color.WHITE);

		Dimension d = new Dimension (800, 600);
		this.setPreferredSize (d);
			int numCols = rowoffset;
			// 34 / 17 = 2 button rows plus five: row 0 for the label, rows 1-2 for buttons, row 3
			// empty, rows 4-5 for the push buttons, row 6 empty.
			int numRows = numberOfButtons / rowoffset+5;
			GridBagLayout thisLayout = new GridBagLayout ();
			thisLayout.rowWeights = new double[numRows];
			thisLayout.rowHeights = new int[numRows];
			thisLayout.columnWeights = new double[numCols];
			thisLayout.columnWidths = new int[numCols];
			for (int j = 0; j < numRows; j++) {
				thisLayout.rowWeights[j] = 0.1;
				thisLayout.rowHeights[j] = 5;
			}

			// set column weights to 0.1 and column widths to 7
			for (int j = 0; j < numCols; j++) {
				thisLayout.columnWeights[j] = 0.1;
				thisLayout.columnWidths[j] = 7;
			}
			this.setLayout (thisLayout);
//		Label-----------------------------------------------------------------------------------
		this.add( referenceLabel,	
		new GridBagConstraints (rowoffset/2-5, 0 , 10, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (10, 10, 10, 10),
				0, 0));
		// The label sits at column 17 / 2 - 5 = 3 and spans ten columns, 3 through 12.
		referenceLabel.setText("ReferenceLabel");
		referenceLabel.setFont(new Font("dialog", Font.BOLD, 70));
		referenceLabel.setForeground(Color.blue);
		referenceLabel.setSize(300,200);
			
			
		for(int i=0;i<JButtonArray.length;i++)
		{
			JButtonArray[i]=new JButton();
			// Grid buttons start one row below the label, so i = 20 is at column 3, row 2.
			this.add(JButtonArray[i],		
			new GridBagConstraints (i % rowoffset, 1 + i / rowoffset , 1, 1, 0.0, 0.0,
					 GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (2, 2, 2, 2),
				0, 0));
			
			JButtonArray[i].setText("jButton"+(1+(i/rowoffset))+"_"+(1+(i%rowoffset)));	
			
			
		}	
//		Left Push Button--------------------------------------------------------------------------
		this.add( push_Button_left,		
		new GridBagConstraints (rowoffset/2-3, numRows-3 , 3, 2, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (4, 4, 4, 4),
				0, 0));
		// The left push button covers columns 5-7 (17 / 2 - 3) and rows 4-5; the right one starts
		// at 17 / 2 + 1 = 9, leaving column 8 between them.
		push_Button_left.setText("push_Button_left");
		
//		Right Push Button--------------------------------------------------------------------------
		this.add( push_Button_right,		
		new GridBagConstraints (rowoffset/2+1, numRows-3 , 3, 2, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (4, 4, 4, 4),
				0, 0));
		push_Button_right.setText("push_Button_right");
		
	}
	
	public static void main(String args[])
	{
		Panel34 panel=new Panel34();
		panel.initGUI();
		JFrame test=new JFrame();
		test.add(panel);
		test.setVisible(true);
		test.setSize(panel.getPreferredSize());
	}
	
	public static Object getGUIBuilderInstance() 
	{
		return new Panel34(Boolean.FALSE);
	}
}
