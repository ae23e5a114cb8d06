/*
 * Turns a supervisor panel's buttons into white/blue toggles and logs each toggle as a timed
 * event. Both constructors register the handler on the buttons and whiten them; the second also
 * swaps each button's text for a 150x150 image loaded from a URL. When a click leaves every button
 * blue, the recording panel's test ends.
 */
package peaks.tests.skt;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class SKTCountEventHandler extends SKTEventHandler implements ActionListener
{
	SKTPanel supervisor;
	SKTRecPanel panel;
	int beginoffset;
	int endoffset;
	
	public SKTCountEventHandler(SKTRecPanel panel, SKTPanel supervisor)
	{
		this.panel = panel;
		this.supervisor=supervisor;
		beginoffset=0;
		// Every slot of JButtonArray must already hold a button, as after the panel's initGUI.
		for(JButton button : supervisor.JButtonArray)
		{
			button.addActionListener(this);
			button.setBackground(java.awt.Color.WHITE);
		}
	}
	
	public SKTCountEventHandler(SKTRecPanel panel, SKTPanel supervisor, String[] pics, String url)
	{
		this.panel = panel;
		this.supervisor=supervisor;
		beginoffset=0;
		endoffset = supervisor.numberOfButtons;
		loadPics(pics,url);
	}
	
	private void loadPics(String[] pics, String url)
	{
		try
		{
			// pics needs at least endoffset - beginoffset names, each appended directly to url; a
			// malformed URL ends the loop, leaving later buttons without icon or listener.
			for (int i = beginoffset; i < endoffset; i++) {
				JButton button = supervisor.JButtonArray[i];
				button.addActionListener(this);

				button.setBackground(java.awt.Color.WHITE);
				button.setText("");
				// picture index is relative to beginoffset
				ImageIcon icon = new ImageIcon(new URL(url
						+ pics[i - beginoffset]));
				icon.setImage(icon.getImage().getScaledInstance(150, 150,
						Image.SCALE_DEFAULT));
				button.setIcon(icon);
				button.setMargin(new Insets(2, 2, 2, 2));
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		int beginoffset = 0;
		int endoffset = supervisor.numberOfButtons;
		boolean allSelected = true;
		for(int i=beginoffset;i<endoffset;i++)
		{
			if(source.equals(supervisor.JButtonArray[i]))
			{
				java.awt.Color color = supervisor.JButtonArray[i].getBackground();
				if (color.equals(java.awt.Color.WHITE)) {
					color = java.awt.Color.BLUE;
					// Time is milliseconds since this handler was built; the ID carries the button
					// index.
					SKTEvent event = new SKTObjectIdentifiedEvent(System.currentTimeMillis()-starttime,"Patient"+i);
					eventList.add(event);
				} else {
					color = java.awt.Color.WHITE;
					SKTEvent event = new SKTObjectIdentifiedFailEvent(System.currentTimeMillis()-starttime,"Patient"+i);
					eventList.add(event);
				}
				supervisor.JButtonArray[i].setBackground(color);
			}
			// Checked after the toggle above, so the click turning the last white button blue ends
			// the test.
			allSelected = supervisor.JButtonArray[i].getBackground().equals(java.awt.Color.BLUE) && allSelected;
		}
		if (allSelected) {
			panel.endTest();
		}
	}

}
