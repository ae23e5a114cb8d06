package peaks.tests.skt;

import javax.swing.JButton;
import javax.swing.JPanel;

/*
 * Class for storing a panel, the buttons of the panel and some values characterizing the panel
 */
public abstract class SKTPanel extends JPanel {

	int numberOfButtons;
	int rowoffset; 
	JButton[] JButtonArray;

	abstract public void initGUI();

}
