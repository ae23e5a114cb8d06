/*
 * Builds a white 800x600 panel holding forty-eight buttons in an eight-column, six-row grid with
 * 10-pixel insets, each labelled jButton<row>_<column> counting from one. The constructor fixes
 * the counts and allocates the array, and initGUI must run before the buttons exist or the array
 * holds anything.
 */
package peaks.tests.skt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;

public class Panel48 extends SKTPanel{
	
	public Panel48()
	{
		numberOfButtons=48;
		rowoffset=8;
		JButtonArray=new JButton[numberOfButtons];
	}
	
	public void initGUI()
	{
		this.setBackground (Color.WHITE);

		Dimension d = new Dimension (800, 600);
		this.setPreferredSize (d);
			int numCols = rowoffset;
			// 48 / 8 = 6 rows, an exact fit, so no partial row is needed.
			int numRows = numberOfButtons / rowoffset;
			GridBagLayout thisLayout = new GridBagLayout ();
			thisLayout.rowWeights = new double[numRows];
			thisLayout.rowHeights = new int[numRows];
			thisLayout.columnWeights = new double[numCols];
			thisLayout.columnWidths = new int[numCols];
			for (int j = 0; j < numRows; j++) {
				thisLayout.rowWeights[j] = 0.1;
				thisLayout.rowHeights[j] = 7;
			}

			// set column weights to 0.1 and column widths to 7
			for (int j = 0; j < numCols; j++) {
				thisLayout.columnWeights[j] = 0.1;
				thisLayout.columnWidths[j] = 7;
			}
			this.setLayout (thisLayout);
		for(int i=0;i<JButtonArray.length;i++)
		{
			JButtonArray[i]=new JButton();
			// Button i = 13 goes to column 13 % 8 = 5 and row 13 / 8 = 1, and is labelled
			// jButton2_6.
			this.add(JButtonArray[i],		
			new GridBagConstraints (i % rowoffset, i / rowoffset , 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (10, 10, 10, 10),
				0, 0));
			JButtonArray[i].setText("jButton"+(1+(i/rowoffset))+"_"+(1+(i%rowoffset)));	
		}	
	}
	
	public static void main(String args[])
	{
		Panel48 panel=new Panel48();
		panel.initGUI();
		JFrame test=new JFrame();
		test.add(panel);
		test.setVisible(true);
		test.setSize(panel.getPreferredSize());
	}
}
