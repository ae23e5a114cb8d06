/*
 * Swing viewer for a point set: it shows the points in a central panel, lets the user select
 * points by name, restyle, hide and show the selection, and plays an audio segment attached to a
 * chosen point. One SammonPunktmenge instance is shared with SammonPanel and PointTransformator;
 * when load replaces it, the panel and a new transformator receive the new instance. Control runs
 * from main through the constructor (icons, audio clip) to run, which builds the window, menus and
 * toolbars; every later action comes from a listener that changes punktmenge and then calls
 * sammonPanel.display() to repaint. The enabled state of the styling controls and menu items
 * follows whether a selection currently exists. run must finish before any listener or public
 * method is used, because they all dereference components created there.
 */
package selvomex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/** Implementation of an GUI component which provides the ability for visual inspection and analysis of a Sammonmap.
 *
 */
public class SelvoMex
{		
	/** The point collection.
	 */
	protected SammonPunktmenge punktmenge;
	
	/** The Frame of the application.
	 */	
	public JFrame frame;

	/** The mountpoint to place the panel containing the Sammon map.
	 */			
	protected SammonPanel sammonPanel;
		
	/** The search field.
	 */		
	private JTextField searchEdit;

	/**
	 * Enabled only while a selection exists; its listener writes the picked colour to the selected
	 * points.
	 */
	private ColorPicker colorPicker;
	
	/**
	 * The selected index is passed unchanged as the shape code, so the order of the items added in
	 * run defines the codes.
	 */
	private JComboBox shapeChooser;
	
	/**
	 * Holds the strings "1" to "10", which the listener parses to an int point size.
	 */
	private JComboBox sizeChooser;
	
	/**
	 * Enabled after a search that finds points and disabled once the selection is hidden or
	 * cleared.
	 */
	private JButton hideButton;
	
	/**
	 * Enabled only while selected points are hidden, so the hidden selection can be made visible
	 * again.
	 */
	private JButton showButton;	
	
	private JButton playButton;
	
	private JButton stopButton;
	
	/**
	 * Lists the names of all points; play looks up the point by the selected name.
	 */
	protected JComboBox itemChooser;

	/** The checkbox menuitem which toggles between black and white background.
	 */
	private JCheckBoxMenuItem blBgMenuItem;

	/** The checkbox menuitem which provides the ability to activate/deactivate search by regular expressions &hellip;
	 */					
	private JCheckBoxMenuItem regExprItem;
	
	/** &hellip;or by sub strings.
	 */	
	private JCheckBoxMenuItem substrItem;
	
	
	/**
	 * Enabled after a hide, or after a load whose point set has hidden points; disabled again once
	 * all points are shown.
	 */
	private JMenuItem showAllMenuItem;
	
	private JMenuItem invertMenuItem;
	
	private JMenuItem deselectMenuItem;
	
	private JMenuItem resetViewingPositionMenuItem;

	/**
	 * Stays null until a map is imported or a point set is loaded; each Transformations action
	 * checks for null and does nothing before then.
	 */
	protected PointTransformator transformator = null;
	
	/**
	 * Path of the last successful save or load. While it is null, save falls back to saveAs;
	 * import and close reset it.
	 */
	private String filename = null;
	
	/**
	 * A single clip reused by every play call; it stays null if no audio line could be obtained,
	 * and then play returns at once.
	 */
	private Clip clip = null;

	/**
	 * Applies the chosen colour to the current selection. Each combo item is a JLabel whose
	 * background is the colour. Index -1 occurs when the code clears the picker, and that case is
	 * skipped.
	 */
	private class ColorPickerListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			JComboBox cb = (JComboBox)e.getSource();
			if (cb.getSelectedIndex() != -1)
			{
				JLabel label = (JLabel)cb.getSelectedItem();
				
				punktmenge.setColor(label.getBackground());
				sammonPanel.display();
			}
		}
	}
	
	/**
	 * Parses the item text, "1" to "10", and sets it as the size of the selected points.
	 */
	private class SizeChooserListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			JComboBox cb = (JComboBox)e.getSource();
			String size = (String)cb.getSelectedItem();
			punktmenge.setSize(Integer.parseInt(size));
			sammonPanel.display();
		} 
	}
	
	/**
	 * Sends the selected index straight to punktmenge as the shape code.
	 */
	private class ShapeChooserListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			JComboBox cb = (JComboBox)e.getSource();
			
			punktmenge.setShape(cb.getSelectedIndex());
			sammonPanel.display();
		} 
	}
		
	public static void main(String[] args)
	{
		new SelvoMex().run(args);
	}

	/** Creates an empty point set, loads the button icons and acquires the audio clip.
	 */
	public SelvoMex()
	{
		punktmenge = new SammonPunktmenge();

		// The path resolves relative to the selvomex package. If a resource is missing, the icon
		// stays null and the button is shown without an image.
		URL url = SelvoMex.class.getResource("img/Play16.gif");
		if (url != null)
		{
			playIcon = new ImageIcon(url);
		}

		url = SelvoMex.class.getResource("img/Stop16.gif");
		if (url != null)
		{
			stopIcon = new ImageIcon(url);
		}

		try
		{
			// The clip is obtained once here and reopened for every sound played.
			clip = AudioSystem.getClip();
		}
		catch (LineUnavailableException | IllegalArgumentException e)
		{
			// no frame exists yet: a modal dialog here would block the start; without a clip Play does nothing
			System.err.println(e.getClass().getName() + ":\n" + e.getMessage());
		}
	}
	
	/**
	 * Updates the controls for a selection result. When found, the controls are enabled and show
	 * the selection's current colour, shape and size. Otherwise the pickers are cleared, deselect
	 * and invert are disabled, and a dialog appears only when no points are selected at all.
	 */
	protected void setSearchEnabled(boolean found)
	{
		colorPicker.setEnabled(found);
		shapeChooser.setEnabled(found);
		sizeChooser.setEnabled(found);
		hideButton.setEnabled(found);
		if (found) 
		{
			colorPicker.setSelectedColor(punktmenge.getColor());
			// JComboBox notifies its action listeners on programmatic selection, so these calls
			// send the same values back to punktmenge and repaint.
			shapeChooser.setSelectedIndex(punktmenge.getShape());
			sizeChooser.setSelectedItem(String.valueOf(punktmenge.getSize()));
			deselectMenuItem.setEnabled(true);
			invertMenuItem.setEnabled(true);
		} 
		else
		{
			colorPicker.setSelectedIndex(-1);
			shapeChooser.setSelectedIndex(-1);

			deselectMenuItem.setEnabled(false);
			invertMenuItem.setEnabled(false);
			
			if (punktmenge.getNumberOfSelectedPoints() == 0)
			{
				JOptionPane.showMessageDialog(frame, "No points found!", "Information", JOptionPane.INFORMATION_MESSAGE);
			}
		}			
	}
		
	/** Creates a panel containing the menu items.
	 * 
	 * @return The menubar-
	 */	
	protected JMenuBar createMenu()
	{
		// Builds the File, View, Transformations and Help menus. The check items are kept in
		// fields because search and the View listener read their state later.
		JMenuBar menubar = new JMenuBar();
		
		JMenu menu = new JMenu("File");
	
		JMenuItem item = new JMenuItem("Load...");		
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			load();
    		}
    	});
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		
		menu.add(item);

		item = new JMenuItem("Save");
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			save();
    		}
    	});
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		

		menu.add(item);

		item = new JMenuItem("Save as...");

		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			saveAs();
    		}
    	});
		menu.add(item);

		item = new JMenuItem("Close");
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				close();
    		}
    	});
    	
		menu.add(item);

		JSeparator sep = new JSeparator();
		menu.add(sep);
		
		JMenu submenu = new JMenu("Import");
		
		item = new JMenuItem("Sammon map...");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			importSammonMap();
    		}
    	});
		
		submenu.add(item);

		item = new JMenuItem("List of wav files...");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			importWavFiles();
    		}
    	});

		submenu.add(item);

		menu.add(submenu);
		
		item = new JMenuItem("Export as JPEG...");
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			export();
    		}
    	});
    	
		menu.add(item);

		sep = new JSeparator();
		menu.add(sep);

		submenu = new JMenu("Preferences");
		
		JMenu searchMenu = new JMenu("Search");
		
		substrItem = new JCheckBoxMenuItem("Substring");
		substrItem.setState(true);

		// Substring and regular-expression items work as a radio pair: each listener forces its
		// own item on and the other off, so clicking the checked item again leaves it checked.
		// search reads only regExprItem.
		substrItem.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			SelvoMex.this.regExprItem.setState(false);
    			SelvoMex.this.substrItem.setState(true);
    		}
    	});
	
		searchMenu.add(substrItem);
		
		regExprItem = new JCheckBoxMenuItem("Regular expressions");

		regExprItem.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			SelvoMex.this.regExprItem.setState(true);
    			SelvoMex.this.substrItem.setState(false);
    		}
    	});
	
		searchMenu.add(regExprItem);
	
		submenu.add(searchMenu);
		
		menu.add(submenu);
		
		sep = new JSeparator();
		menu.add(sep);
		
		item = new JMenuItem("Quit");		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				quit();
    		}
    	});
		
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		menu.add(item);
		
		menubar.add(menu);

		menu = new JMenu("View");
		
		blBgMenuItem = new JCheckBoxMenuItem("Black background");
		blBgMenuItem.setState(true);
		
		// Reads the item's new state after the click and sets the panel background to match.
		blBgMenuItem.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			if (SelvoMex.this.blBgMenuItem.getState())
    			{
    				sammonPanel.setBgColor(Color.BLACK);
    			}
    			else
    			{
    				sammonPanel.setBgColor(Color.WHITE);
    			}
    		}
    	});
    	
		menu.add(blBgMenuItem);
		menu.add(new JSeparator());
		
		invertMenuItem = new JMenuItem("Invert selection of points");
		invertMenuItem.setEnabled(false);
		invertMenuItem.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				// After inverting, the selection may be empty (for example, when every point was
				// selected before), and then invert and deselect are disabled. The styling
				// controls keep their current state.
				punktmenge.invert();
				sammonPanel.display();
				if (punktmenge.getNumberOfSelectedPoints() == 0)
				{
					invertMenuItem.setEnabled(false);
					deselectMenuItem.setEnabled(false);
				}
    		}
    	});
		invertMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
		
		menu.add(invertMenuItem);

		
		deselectMenuItem = new JMenuItem("Deselect points");
		deselectMenuItem.setEnabled(false);
		deselectMenuItem.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				// Clears the selection, then disables every control that acts on it.
				punktmenge.deselect();
				sammonPanel.display();
				deselectMenuItem.setEnabled(false);
				disableSelectionButtons();
    		}
    	});
    	
		// Escape with no modifier triggers deselect.
		deselectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		
		menu.add(deselectMenuItem);

		showAllMenuItem = new JMenuItem("Show all points");
		showAllMenuItem.setEnabled(false);
		showAllMenuItem.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				// Makes every hidden point visible. The item then stays disabled until the next
				// hide or a load that brings hidden points.
				punktmenge.showall();
				sammonPanel.display();
				showAllMenuItem.setEnabled(false);
    		}
    	});
    	
		menu.add(showAllMenuItem);		
		menu.add(new JSeparator());

		resetViewingPositionMenuItem = new JMenuItem("Reset viewing position");
		resetViewingPositionMenuItem.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				sammonPanel.resetViewingPosition();
				sammonPanel.display();
    		}
    	});
    	
		menu.add(resetViewingPositionMenuItem);
		
		menubar.add(menu);

		menu = new JMenu("Transformations");
		
		item = new JMenuItem("Reset");
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			if (transformator != null)
    			{
					transformator.reset();
					sammonPanel.display();
    			}
    		}
    	});
		
		menu.add(item);
		
		item = new JMenuItem("Move to Center of Gravity");
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			if (transformator != null)
    			{
					transformator.moveToCenterOfGravity();
					sammonPanel.display();
    			}
    		}
    	});
		
		menu.add(item);

		item = new JMenuItem("Auto Scale");
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// The guard checks transformator, but the action calls punktmenge.normalize, so
    			// Auto Scale only works after a map import or load.
    			if (transformator != null)
    			{
					punktmenge.normalize();
					sammonPanel.display();
    			}
    		}
    	});
		
		menu.add(item);
		
		item = new JMenuItem("Transform to spherical coordinates");
		
		item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			if (transformator != null)
    			{
					transformator.transformToSphericalCoordinates();
					sammonPanel.display();
    			}
    		}
    	});
		
		menu.add(item);

		menubar.add(menu);
		
		
		menu = new JMenu("Help");
						
		item = new JMenuItem("About");				
	   	item.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			JOptionPane.showMessageDialog(frame, "LME SelvoMex v0.5\n\u00A9 Alex Sample, 2006", "About...", JOptionPane.INFORMATION_MESSAGE);
    		}
    	});
		
		menu.add(item);
		menubar.add(menu);
		
		return(menubar);
	}

	/**
	 * Returns an empty AWT panel used as a gap between the controls in panel1's flow layout.
	 */
	private Panel createSpace(int w, int h)
	{
		Panel p = new Panel();
		p.setSize(w, h);
		
		return(p);	
	}
	
	protected JPanel panel1;
		
	/**
	 * Assigned in the constructor. Field initializers run before the constructor body, so these
	 * null initializers never overwrite the icons.
	 */
	private ImageIcon playIcon = null;
	private ImageIcon stopIcon = null;

	protected JPanel panel2;
	
	/**
	 * Builds the window: the map panel in the centre, the search and styling bar at the bottom,
	 * and the point chooser with play and stop at the top.
	 */
	public void run(String[] args)
	{
		frame = new JFrame("LME SelvoMex");

		frame.setSize(1024, 768);	
		frame.getContentPane().setLayout(new BorderLayout());

		// The panel receives the shared point set and a reference back to this viewer.
		sammonPanel = new SammonPanel(punktmenge, this);
		frame.getContentPane().add(sammonPanel, BorderLayout.CENTER);
		
		frame.setJMenuBar(createMenu());
		
		frame.addWindowListener(new WindowAdapter() {
  			public void windowClosing(WindowEvent ev) {
    			quit();
    		}
  		});
		
		panel1 = new JPanel();
        JLabel label = new JLabel("Search for");
    	panel1.add(label);
                
		searchEdit = new JTextField("");
		searchEdit.setColumns(10);
		
		// Pressing Enter in the field runs a search with the current text.
		searchEdit.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				JTextField tf = (JTextField)e.getSource();
				search(tf.getText());
    		}
    	});
    	    	
    	panel1.add(searchEdit);
    	
    	panel1.add(createSpace(80, 80));

    	colorPicker = new ColorPicker();
    	colorPicker.setSize(100, colorPicker.getSize().height);
		colorPicker.addActionListener(new ColorPickerListener());
		colorPicker.setEnabled(false);
		panel1.add(colorPicker);
		
		panel1.add(createSpace(20, 20));
		
		shapeChooser = new JComboBox();
        shapeChooser.addItem("Cube");
        shapeChooser.addItem("Tetraeder");
        shapeChooser.addItem("Dodekaeder");
        shapeChooser.addItem("Sphere");
        shapeChooser.addItem("Cone");
        shapeChooser.addActionListener(new ShapeChooserListener());
        shapeChooser.setEnabled(false);
    	panel1.add(shapeChooser);
    	
    	panel1.add(createSpace(20, 20));
		
		sizeChooser = new JComboBox();
		
		// Produces the items "1" to "10", matching what SizeChooserListener parses.
		for (int s = 1; s < 11; s++)
		{
			sizeChooser.addItem(String.valueOf(s));
		}
		// Runs before the listener is attached, so clearing the selection does not send a size to
		// punktmenge.
		sizeChooser.setSelectedIndex(-1);
		sizeChooser.addActionListener(new SizeChooserListener());
		sizeChooser.setEnabled(false);
    	panel1.add(sizeChooser);

		panel1.add(createSpace(20, 20));
		
		hideButton = new JButton("Hide");
		hideButton.setEnabled(false);
		
		hideButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				hideSelection();
    		}
    	});
    	  	
    	panel1.add(hideButton);

		panel1.add(createSpace(20, 20));
		
		showButton = new JButton("Show");
		showButton.setEnabled(false);
		
		showButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				showSelection();
    		}
    	});
    	  	
    	panel1.add(showButton);

		panel2 = new JPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
		
    	itemChooser = new JComboBox();
    	// Fixes the chooser at 100 pixels wide until fillItemChooser widens it to fill the
    	// toolbar.
    	Dimension d = itemChooser.getPreferredSize();
    	d.width = 100;
    	
    	itemChooser.setPreferredSize(d);
    	
    	panel2.add(itemChooser);
    	
    	playButton = new JButton(playIcon);
    	playButton.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent e)
    		{
    			play();
    		}
    	});
    	
    		
		panel2.add(playButton);

		stopButton = new JButton(stopIcon);
		stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stop();
			}
		});
		
		panel2.add(stopButton);

		frame.getContentPane().add(panel1, BorderLayout.SOUTH);
		frame.getContentPane().add(panel2, BorderLayout.NORTH);
			
		frame.setSize(1024, 768);
		frame.setVisible(true);

	}
		
	/** Closes the {@link #frame} of the application.
	 */	
	private void quit()
	{
		// Ends the JVM at once, without prompting to save.
		System.exit(0);
	}
	
	/** Opens a file dialog to get the name of a file containing a Sammon map and therefore importing its contents into {@link #punktmenge}.
	 */
	private void importSammonMap()
	{
		// After a map loads, the view is fitted and search is enabled. filename is cleared so that
		// Save asks for a new path instead of writing over the last serialized file.
		JFileChooser openDialog = new JFileChooser();
		int returnVal = openDialog.showOpenDialog(frame);
		
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			String filename = openDialog.getSelectedFile().getPath();

			try				
			{							
				punktmenge.loadFile(filename);
				sammonPanel.fitView();

				sammonPanel.display();

				searchEdit.setEnabled(true);
				this.filename = null;
			}
			catch (IOException e)			
			{
				System.err.println("Error while loading file '" + filename + "'");
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);				
			}
			
			// Runs even when loading failed, so the chooser and transformator always match
			// whatever punktmenge holds now.
			fillItemChooser();
			
			transformator = new PointTransformator(punktmenge);
		}
	}

	/**
	 * Reads a list of wav files into the existing point set. A name that cannot be matched
	 * surfaces as NameNotFoundException, and the chooser is refilled in every case.
	 */
	private void importWavFiles()
	{
		JFileChooser openDialog = new JFileChooser();
		int returnVal = openDialog.showOpenDialog(frame);
		
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			String filename = openDialog.getSelectedFile().getPath();
			try
			{
				punktmenge.loadWavFiles(filename);
			}
			catch (IOException e)			
			{
				System.err.println("Error while loading file '" + filename + "'");
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);				
			}
			catch (NameNotFoundException e)
			{
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);				
			}
			
			
			fillItemChooser();
		}
	}
	
	
	/**
	 * Disables every control that acts on the selection and disables deselect and invert. Only the
	 * colour picker is also cleared.
	 */
	private void disableSelectionButtons()
	{
		colorPicker.setEnabled(false);
		shapeChooser.setEnabled(false);
		sizeChooser.setEnabled(false);
		hideButton.setEnabled(false);
		showButton.setEnabled(false);
		
		colorPicker.setSelectedIndex(-1);
		
		deselectMenuItem.setEnabled(false);
		invertMenuItem.setEnabled(false);	
		
	}
	
	/** Deletes {@link #punktmenge} and deselects the {@link #filename}. 
	 */	
	private void close()
	{
		// Empties the point set and repaints before closing the panel. Search is disabled until a
		// new map or point set is loaded.
		punktmenge.close();
		sammonPanel.display();
		sammonPanel.close();

		disableSelectionButtons();
		showAllMenuItem.setEnabled(false);
		searchEdit.setEnabled(false);		
		searchEdit.setText("");
		
		filename = null;
		fillItemChooser();
	}
	
	/** Searches for point which match with the search string <i>s</i>. This function ist the callback function to be called after
	 *  pushing the button belonging to {@link #searchEdit}.
	 *  
	 *  @param s The search string.
	 */		
	public void search(String s)
	{
		// Selects the points matching s, using substring mode unless the regular-expression item
		// is checked. The controls are then updated from the number of matches, for example
		// enabled with the first match's style when count is 3, cleared and disabled when it is 0.
		boolean found = false;
		int mode = SammonPunktmenge.SEARCH_SUBSTRING;
	
		if (regExprItem.getState()) mode = SammonPunktmenge.SEARCH_REG_EXPR;
				
		int count = punktmenge.select(s, mode);
		
		if (count > 0)
		{
			found = true;
			System.err.println("searching for '" + s + "' (" + count + " found)");
		}	

		colorPicker.setEnabled(found);
		shapeChooser.setEnabled(found);
		sizeChooser.setEnabled(found);

		hideButton.setEnabled(found);

		if (found) 
		{
			colorPicker.setSelectedColor(punktmenge.getColor());
			shapeChooser.setSelectedIndex(punktmenge.getShape());
			sizeChooser.setSelectedItem(String.valueOf(punktmenge.getSize()));

			deselectMenuItem.setEnabled(true);
			invertMenuItem.setEnabled(true);
		} 
		else
		{
			colorPicker.setSelectedIndex(-1);
			shapeChooser.setSelectedIndex(-1);

			deselectMenuItem.setEnabled(false);
			invertMenuItem.setEnabled(false);

			// The dialog is shown only when the selection is also empty overall, not merely when
			// this search returned zero.
			if (punktmenge.getNumberOfSelectedPoints() == 0)
			{
				JOptionPane.showMessageDialog(frame, "No points found!", "Information", JOptionPane.INFORMATION_MESSAGE);
			}
		}			
	
		// Show depends only on whether any selected point is hidden, independent of whether this
		// search found matches.
		if (punktmenge.getNumberOfSelectedHiddenPoints() > 0)
		{
			showButton.setEnabled(true);
		}
		else
		{
			showButton.setEnabled(false);
		}
	}
	
	/**
	 * After hiding, the styling controls are disabled, while Show and Show all points are enabled
	 * so the hidden points can be restored.
	 */
	public void hideSelection()
	{
		punktmenge.hide();
		sammonPanel.display();
						
		disableSelectionButtons();
		showAllMenuItem.setEnabled(true);		
		showButton.setEnabled(true);			
	}
	
	/**
	 * Makes the selected points visible again and re-enables the styling controls, loading their
	 * displayed values from the selection.
	 */
	public void showSelection()
	{
		punktmenge.show();
		sammonPanel.display();
		showButton.setEnabled(false);

		colorPicker.setSelectedColor(punktmenge.getColor());
		shapeChooser.setSelectedIndex(punktmenge.getShape());
		sizeChooser.setSelectedItem(String.valueOf(punktmenge.getSize()));

		deselectMenuItem.setEnabled(true);
		invertMenuItem.setEnabled(true);
		
		colorPicker.setEnabled(true);
		shapeChooser.setEnabled(true);
		sizeChooser.setEnabled(true);
		
		hideButton.setEnabled(true);
	}
	
	/** Saves the current point set under the current {@linkplain #filename}.
	 */		
	public void save()
	{
		// Without a remembered path, the user must pick one through the save dialog.
		if (filename == null)
		{
			saveAs();
		}		
		else
		{
			save(filename);
		}
	}

	/** Saves the current point set under a new filename. The file dialog gets the filename.
	 */		
	public void saveAs()
	{
		// An empty point set is not written; the user only gets a warning.
		if (punktmenge.getNumberOfPoints() == 0)
		{
			JOptionPane.showMessageDialog(frame, "Nothing to be saved!", "Warning", JOptionPane.WARNING_MESSAGE);							
			return;
		}
		
		JFileChooser saveDialog = new JFileChooser();
		int returnVal = saveDialog.showSaveDialog(frame);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			save(saveDialog.getSelectedFile().getPath());
		}
	}

	/** Saves a point set under the given filename <i>filename</i>.
	 * 
	 * @param filename	The filename.	
	 */		
	private void save(String filename)
	{
		// Writes the whole point set with Java serialization. Closing oStream flushes the buffer
		// before try-with-resources closes the file, and filename is recorded only after the write
		// succeeded.
		try
		{
			try (FileOutputStream fStream = new FileOutputStream(filename))
			{
				BufferedOutputStream bStream = new BufferedOutputStream(fStream);
				ObjectOutputStream oStream = new ObjectOutputStream(bStream);
			
				oStream.writeObject(punktmenge);
				oStream.close();
			}
			
			this.filename = filename;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);				
			System.err.println("Error while loading file '" + filename + "'");
		}
	}

	/** Opens a file dialog to get the name of a file from where to load a saved point set.
	 */		
	public void load()
	{
		// Replaces punktmenge with a deserialized point set. Because the assignment happens only
		// after readObject and the cast succeed, a failed load leaves the previous set in place.
		// The catch covers I/O errors, missing classes and a wrong object type.
		JFileChooser openDialog = new JFileChooser();
		int returnVal = openDialog.showOpenDialog(frame);
		
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			String filename = openDialog.getSelectedFile().getPath();
				
			try (FileInputStream fStream = new FileInputStream(filename))
			{
				BufferedInputStream bStream = new BufferedInputStream(fStream);		
				ObjectInputStream oStream = new ObjectInputStream(bStream);
			
				punktmenge = (SammonPunktmenge)oStream.readObject();
				// The panel must get the new instance or it would keep drawing the old one.
				sammonPanel.setPunktmenge(punktmenge);
			
				oStream.close();
				this.filename = filename;
				
				if (punktmenge.getNumberOfHiddenPoints() > 0) showAllMenuItem.setEnabled(true);
				
				searchEdit.setEnabled(true);
				searchEdit.setText("");

				sammonPanel.resetViewingPosition();
				sammonPanel.fitView();
				sammonPanel.display();
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);				
				System.err.println("Error while loading file '" + filename + "'");
			}


			// Rebuilt after the try so that the chooser and transformator follow the current point
			// set whether or not the load succeeded.
			fillItemChooser();
			transformator = new PointTransformator(punktmenge);
			sammonPanel.display();
		}
	}
	
	/**
	 * Saves an image of the map panel to the chosen path; on failure the dialog shows the
	 * exception itself.
	 */
	public void export()
	{
		JFileChooser saveDialog = new JFileChooser();
		int returnVal = saveDialog.showSaveDialog(frame);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			String filename = saveDialog.getSelectedFile().getPath();
			
			try
			{
				sammonPanel.screenshot(filename);
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(frame, e, "Error", JOptionPane.ERROR_MESSAGE);				
				System.err.println(e);
			}			
		}

	}
	
	/**
	 * Refills the chooser with every point name, in iterator order. The chooser is then widened to
	 * the frame width minus 40 and minus the widths of the other toolbar components: with a 1024
	 * pixel frame and two 30 pixel buttons, that gives 1024 - 40 - 60 = 924.
	 */
	protected void fillItemChooser()
	{
		itemChooser.removeAllItems();
		Iterator iterator = punktmenge.iterator();
		
		while (iterator.hasNext())
		{
			SammonPunkt p = (SammonPunkt)iterator.next();
			itemChooser.addItem(p.getName());
		}
		
		Dimension d = itemChooser.getPreferredSize();
	    d.width = frame.getWidth() - 40;
		for (java.awt.Component c : panel2.getComponents())
		{
			if (c != itemChooser)
			{
				d.width -= c.getWidth();
			}
		}
    	itemChooser.setPreferredSize(d);
    	
		// Leaves no point chosen, so play does nothing until the user picks a name.
		itemChooser.setSelectedIndex(-1);

	}
	
	/**
	 * JComboBox throws IllegalArgumentException for an index below -1 or past the end; that
	 * exception is swallowed, so an out-of-range index leaves the choice unchanged.
	 */
	protected void selectItem(int index)
	{
		try
		{
			itemChooser.setSelectedIndex(index);
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * Plays the wav file of the point named in the chooser. If the point has a valid start and end
	 * time in seconds, only that span is played; otherwise the whole file is played.
	 */
	public void play()
	{
		if (clip == null)
		{
			return;
		}
		
		SammonPunkt punkt = punktmenge.getPointByName((String)itemChooser.getSelectedItem());
		
		if (punkt != null)
		{		
			String filename = punkt.getWavfile();
			
			if (filename == null)
			{
				JOptionPane.showMessageDialog(frame, "No wave file specified!", "Error", JOptionPane.ERROR_MESSAGE);				
				return;
			}
			
			try
			{					
				File file = new File(filename);
				
				// The sample rate from the file header converts the point's seconds into frame
				// counts.
				AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
				float sampleRate = format.getFormat().getSampleRate();
								
				try (AudioInputStream ais = AudioSystem.getAudioInputStream(file))
				{
	
				// An open Clip cannot be opened again, so the previous sound is stopped and closed
				// first.
				clip.stop();
				clip.close();
					
				double sSec = punkt.getStartSecond();
				double eSec = punkt.getEndSecond();
									
				// A negative start, or an end before the start, means no valid span, so the whole
				// file is played.
				if (sSec < 0.0 || eSec < sSec)
				{
					clip.open(ais);
				}
				else
				{
					// With sSec 1.5, eSec 3.0 and a 44100 Hz rate, skip is 66150 and ende 132300.
					// The stream is cut after 132300 frames and playback starts at frame 66150, so
					// seconds 1.5 to 3.0 are heard.
					int skip = (int)(sSec * sampleRate);
					int ende = (int)(eSec * sampleRate);
					
					AudioInputStream ais2 = new AudioInputStream(ais, ais.getFormat(), ende);
					
					clip.open(ais2);
					clip.setFramePosition(skip);
				
				}			
													
				clip.start();
				}
			}		
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(frame, e.getClass().getName() + ":\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);				
			}		
		}
	}

	/**
	 * Only stops the clip; the next play call closes it before reopening.
	 */
	public void stop()
	{
		if (clip != null)
		{
			clip.stop();
		}
	}
	
					
} // SelvoMex
