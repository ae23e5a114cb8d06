/*
 * Builds the Swing main window of a viewer for a point set (SammonPunktmenge) that SammonPanel
 * draws. Menus and controls search, select, hide and restyle points, load and save the set, apply
 * PointTransformator operations, and play a selected point's span of a wav file through a Clip.
 * The constructor creates an empty set, the icons and the clip, and run then builds the frame and
 * every component. Each action changes punktmenge or transformator and then calls
 * sammonPanel.display() to redraw. Call run before any action or search method, because those
 * methods use the frame and components it creates.
 */
package DradeNor;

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

/**
 * Holds the whole window state. Some fields stay null until run builds the components, and
 * transformator stays null until a map is imported or a file is loaded.
 */
public class SelvoMex
{
	public JFrame frame;

	// -------------------------------------------------------------------------------------------------------------
	// DATA
	// -------------------------------------------------------------------------------------------------------------

	protected SammonPanel sammonPanel;
	/**
	 * This is the point set that menus, search and playback act on. load replaces the reference,
	 * so other code must read it through this field and not keep a copy.
	 */
	protected SammonPunktmenge punktmenge;
	private JTextField searchEdit;
	private ColorPicker colorPicker;
	private JComboBox shapeChooser;
	private JComboBox sizeChooser;
	private JButton hideButton;
	private JButton showButton;
	private JButton playButton;
	private JButton stopButton;
	/**
	 * Lists the names of the points in iteration order. play looks up the selected name in
	 * punktmenge.
	 */
	protected JComboBox itemChooser;
	public SammonPunktmenge getPunktmenge(){return punktmenge;}
	/**
	 * Passes the new set to the panel and redraws before storing it here, so the panel never draws
	 * a set other than the one assigned.
	 */
	public void setPunktmenge(SammonPunktmenge percPunktmengeObject) {
		this.sammonPanel.setPunktmenge(percPunktmengeObject);
		this.sammonPanel.display();
		this.punktmenge = percPunktmengeObject;	
	}

	/**
	 * Is created over the current punktmenge after each import or load. Until then it is null, and
	 * every item of the Transformations menu does nothing.
	 */
	protected  PointTransformator transformator = null;

	private JCheckBoxMenuItem blBgMenuItem;
	private JCheckBoxMenuItem regExprItem;
	private JCheckBoxMenuItem substrItem;
	private JMenuItem showAllMenuItem;
	private JMenuItem invertMenuItem;
	private JMenuItem deselectMenuItem;
	private JMenuItem resetViewingPositionMenuItem;

	/**
	 * Holds the path that Save writes to. It is null when no file has been saved or loaded yet, or
	 * after an import or Close, and Save then asks for a path through saveAs.
	 */
	private String filename = null;
	/**
	 * Is null when no audio line could be obtained. play then returns at once, and stop skips the
	 * call.
	 */
	private Clip clip = null;

	protected JPanel panel1;

	private ImageIcon playIcon = null;

	private ImageIcon stopIcon = null;

	protected JPanel panel2;

	/**
	 * Together with resolutionWidth, this gives only the frame's first size; run resizes the frame
	 * to 1024 by 768 before showing it.
	 */
	public static final int resolutionHeight = 144;

	public static final int resolutionWidth = 177;

		
	
	public static void main(String[] args) {
		new SelvoMex().run(args);
	}
	
	/**
	 * Runs before run, so frame is still null here and any error dialog has no parent window.
	 */
	public SelvoMex()
	{
		this.punktmenge = new SammonPunktmenge();

		// A missing image leaves the icon null, and the play or stop button then shows no picture.
		URL url = SelvoMex.class.getResource("img/Play16.gif");
		if (url != null)
			playIcon = new ImageIcon(url);

		url = SelvoMex.class.getResource("img/Stop16.gif");
		if (url != null)
			stopIcon = new ImageIcon(url);

		// AudioSystem.getClip throws when no line is free; the error is shown and clip stays null.
		try
		{
			clip = AudioSystem.getClip();
		}
		catch (LineUnavailableException e)
		{
			JOptionPane.showMessageDialog(frame, e.getClass().getName()+":\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	// -------------------------------------------------------------------------------------------------------------
	// Classes for processing the action events of all components
	// -------------------------------------------------------------------------------------------------------------

	private class ColorPickerListener implements ActionListener {
		/**
		 * The selected item is a JLabel whose background is the color. An index of -1 is skipped,
		 * because the code clears the picker with -1 and that must not recolor the selection.
		 */
		public void actionPerformed(ActionEvent e) {
			JComboBox cb = (JComboBox)e.getSource();
			if(cb.getSelectedIndex()!=-1) {
				JLabel l =(JLabel) cb.getSelectedItem();
				punktmenge.setColor(l.getBackground());
				sammonPanel.display();
			}
		}
	}

	private class SizeChooserListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JComboBox cb = (JComboBox)e.getSource();
			// The entries are the strings "1" to "10", so parseInt turns the choice into the point
			// size, for example "4" gives 4.
			String l = (String)cb.getSelectedItem();
			punktmenge.setSize(Integer.parseInt(l));
			sammonPanel.display();
		}
	}

	private class ShapeChooserListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JComboBox cb = (JComboBox)e.getSource();
			// The entry index is the shape code: 0 for Cube up to 4 for Cone, in the order the
			// entries are added in run.
			punktmenge.setShape(cb.getSelectedIndex());
			sammonPanel.display();
		}
	}

	/**
	 * Turns the styling controls on or off from a search result. When found is true, the controls
	 * are filled with the selection's current color, shape and size, so they show what the next
	 * change will overwrite.
	 */
	protected void setSearchEnabled(boolean found) {

		this.colorPicker.setEnabled(found);
		this.shapeChooser.setEnabled(found);
		this.sizeChooser.setEnabled(found);
		this.hideButton.setEnabled(found);

		if(found) {
			this.colorPicker.setSelectedColor(this.punktmenge.getColor());
			this.shapeChooser.setSelectedIndex(this.punktmenge.getShape());
			this.sizeChooser.setSelectedItem(String.valueOf(this.punktmenge.getSize()));
			this.deselectMenuItem.setEnabled(true);
			this.invertMenuItem.setEnabled(true);
		}
		else {
			this.colorPicker.setSelectedIndex(-1);
			this.shapeChooser.setSelectedIndex(-1);
			this.deselectMenuItem.setEnabled(false);
			this.invertMenuItem.setEnabled(false);
			// The message appears only when nothing at all is selected.
			if(this.punktmenge.getNumberOfSelectedPoints()==0)
				JOptionPane.showMessageDialog(frame, "No points found!", "Information", JOptionPane.INFORMATION_MESSAGE);
		}
	}


	/**
	 * Builds the File, View, Transformations and Help menus. The check and menu items are kept in
	 * fields so that search, load and close can enable or tick them later.
	 */
	protected JMenuBar createMenu() {
		JMenuBar menubar = new JMenuBar();

		JMenu menu = new JMenu("File");
		JMenuItem item = new JMenuItem("Load...");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load();
			}
		});
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
		menu.add(item);

		item = new JMenuItem("Save");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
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

		// The three import items load data from other sources into the same punktmenge.
		JMenu submenu = new JMenu("Import");		

		item = new JMenuItem("Sammon map...");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importSammonMap();
			}
		});
		submenu.add(item);

		item = new JMenuItem("MPEG Stream...");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importMPEGStream();
			}
		});
		submenu.add(item);

		item = new JMenuItem("List of wav files...");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));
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
		// Substring starts ticked. Together with the regular expression item, it forms a pair
		// where exactly one is ticked, and search reads only regExprItem.
		substrItem = new JCheckBoxMenuItem("Substring");
		substrItem.setState(true);
		// Sets both states explicitly, so clicking an item that is already ticked does not leave
		// both items unticked.
		substrItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				regExprItem.setState(false);
				substrItem.setState(true);;
			}
		});
		searchMenu.add(substrItem);

		regExprItem = new JCheckBoxMenuItem("Regular expressions");
		regExprItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				regExprItem.setState(true);
				substrItem.setState(false);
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
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
		menu.add(item);
		menubar.add(menu);

		menu = new JMenu("View");
		blBgMenuItem = new JCheckBoxMenuItem("Black background");
		blBgMenuItem.setState(true);
		// Starts ticked. Each toggle passes black or white to the panel according to the new tick
		// state.
		blBgMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (blBgMenuItem.getState())
					sammonPanel.setBgColor(Color.BLACK);
				else
					sammonPanel.setBgColor(Color.WHITE);
			}
		});
		menu.add(blBgMenuItem);
		menu.add(new JSeparator());

		invertMenuItem = new JMenuItem("Invert selection of points");
		invertMenuItem.setEnabled(false);
		// Inverting can leave no points selected, for example when every point was already
		// selected. In that case Invert and Deselect are disabled.
		invertMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				punktmenge.invert();
				sammonPanel.display();
				if(punktmenge.getNumberOfSelectedPoints()==0){
					invertMenuItem.setEnabled(false);
					deselectMenuItem.setEnabled(false);
				}
			}
		});
		invertMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK));
		menu.add(invertMenuItem);

		deselectMenuItem = new JMenuItem("Deselect points");
		deselectMenuItem.setEnabled(false);
		// Clears the selection and disables every styling control, because nothing remains for
		// them to act on. Escape is bound as its shortcut.
		deselectMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				punktmenge.deselect();
				sammonPanel.display();
				deselectMenuItem.setEnabled(false);
				disableSelectionButtons();
			}
		});
		deselectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		menu.add(deselectMenuItem);

		showAllMenuItem = new JMenuItem("Show all points");
		showAllMenuItem.setEnabled(false);
		// Is enabled only after points are hidden, or after loading a file that has hidden points.
		// It disables itself once everything is shown.
		showAllMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				punktmenge.showall();
				sammonPanel.display();
				showAllMenuItem.setEnabled(false);
			}
		});
		menu.add(showAllMenuItem);

		menu.add(new JSeparator());
		this.resetViewingPositionMenuItem = new JMenuItem("Reset viewing position");
		this.resetViewingPositionMenuItem.addActionListener(new ActionListener() {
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
			  // Each Transformations item checks transformator first, because it is null until
			  // data is imported or loaded.
			  if(transformator!=null) {
			  	transformator.reset();
			  	sammonPanel.display();  
				}
			}
		});
		menu.add(item);
		item = new JMenuItem("Move to Center of Gravity");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			  if(transformator!=null) {
			  	transformator.moveToCenterOfGravity();
			  	sammonPanel.display();	
				}
			}
		});
		menu.add(item);
		item = new JMenuItem("Auto Scale");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The guard tests transformator, but the scaling itself is done by
				// punktmenge.normalize.
				if (transformator != null) {
					punktmenge.normalize();
					sammonPanel.display();
				}
			}
		});
		menu.add(item);
		item = new JMenuItem("Transform to spherical coordinates");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			  if(transformator!=null) {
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
			public void actionPerformed(ActionEvent e) {JOptionPane.showMessageDialog(frame, "LME SelvoMex v0.5\n\u00a9 Jane Doe, 2006", "About...", JOptionPane.INFORMATION_MESSAGE);}});
		menu.add(item);
		menubar.add(menu);

		return menubar;
	}

	/**
	 * Returns an empty AWT panel that is used as a spacer between the controls of panel1.
	 */
	private Panel createSpace(int w, int h) {
		Panel p = new Panel();
		p.setSize(w, h);
		return p;
	}

	/**
	 * Creates the frame and panels in a set order. sammonPanel must exist before createMenu,
	 * because the menu listeners use it, and the layout puts the search bar at the bottom and the
	 * playback bar at the top.
	 */
	public void run(String[] args) {
		frame = new JFrame("LME SelvoMex");
		frame.setSize(resolutionWidth, resolutionHeight);	
		frame.getContentPane().setLayout(new BorderLayout());
		sammonPanel = new SammonPanel(punktmenge, this);
		frame.getContentPane().add(sammonPanel, BorderLayout.CENTER);
		frame.setJMenuBar(createMenu());
		// Closing the window goes through quit, which ends the whole process.
		frame.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});

		// PANEL1 
		panel1 = new JPanel();	
		JLabel label = new JLabel("Search for");
		panel1.add(label);

		searchEdit = new JTextField("");
		searchEdit.setColumns(10);
		// Pressing Enter in the field starts a search with its text.
		searchEdit.addActionListener(new ActionListener(){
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
		// Fills the size choices "1" through "10" as strings. SizeChooserListener and the code
		// that sets the choice from getSize both rely on string entries.
		for (int s = 1; s < 11; s++) {
			sizeChooser.addItem(String.valueOf(s));
		}
		// Clears the selection before the listener is attached, so it fires no size change with a
		// null entry.
		sizeChooser.setSelectedIndex(-1);
		sizeChooser.addActionListener(new SizeChooserListener());
		sizeChooser.setEnabled(false);
		panel1.add(sizeChooser);
		panel1.add(createSpace(20, 20));
		
		hideButton = new JButton("Hide");
		hideButton.setEnabled(false);
		hideButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				hideSelection();
			}
		});
		panel1.add(hideButton);
		panel1.add(createSpace(20, 20));

		this.showButton = new JButton("Show");
		this.showButton.setEnabled(false);
		this.showButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				showSelection();
			}
		});
		panel1.add(this.showButton);

		// PANEL2 
		this.panel2 = new JPanel();
		this.panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.itemChooser = new JComboBox();
		// Keeps the preferred height and fixes only the width. fillItemChooser later widens the
		// box to fit the frame.
		Dimension d = this.itemChooser.getPreferredSize();
		d.width = 100;
		this.itemChooser.setPreferredSize(d);
		this.panel2.add(this.itemChooser);
	
		this.playButton = new JButton(this.playIcon);
		this.playButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				play();
			}
		});
		this.panel2.add(this.playButton);	

		this.stopButton = new JButton(stopIcon);
		this.stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stop();
			}
		});
		this.panel2.add(this.stopButton);	
		
		frame.getContentPane().add(this.panel1, BorderLayout.SOUTH);
		frame.getContentPane().add(this.panel2, BorderLayout.NORTH);
		// The final size replaces the small starting size set at the top.
		frame.setSize(1024, 768);
		frame.setVisible(true);
	}
	
	private void quit(){System.exit(0);}

	// -------------------------------------------------------------------------------------------------------------
	// ACTION METHODS
	// -------------------------------------------------------------------------------------------------------------
	private void importSammonMap(){
		// Loads a map file into the existing punktmenge and enables search.
		JFileChooser openDialog = new JFileChooser();
		int returnVal = openDialog.showOpenDialog(frame);
		if(returnVal == JFileChooser.APPROVE_OPTION){
			String filename = openDialog.getSelectedFile().getPath();
			try {
				punktmenge.loadFile(filename);
				sammonPanel.display();			
				searchEdit.setEnabled(true);
				// Clears filename, so a later Save asks for a path rather than writing over a file
				// that was loaded earlier.
				this.filename = null;
			}
			catch(IOException e){
				System.err.println("Error while loading file '"+filename+"'");
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			// Runs whether or not loading succeeded, so the item list and transformator always
			// match what punktmenge now holds.
			fillItemChooser();
			transformator = new PointTransformator(punktmenge);
		}
	}
	
	private void importMPEGStream() {
		new JOptionPane();
		JOptionPane.showInputDialog("Enter the URL of the stream");
		
	}

	/**
	 * Loads wav files from the chosen list file into punktmenge. Either error type is reported in
	 * a dialog, and the item list is then refilled.
	 */
	private void importWavFiles() {
		JFileChooser openDialog = new JFileChooser();
		int returnVal = openDialog.showOpenDialog(frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String filename = openDialog.getSelectedFile().getPath();
			try {
				punktmenge.loadWavFiles(filename);
			} catch (IOException e) {
				System.err.println("Error while loading file '" + filename + "'");
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (NameNotFoundException e) {
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			fillItemChooser();
		}
	}

	/**
	 * Returns every selection control and the Invert and Deselect items to their disabled state,
	 * and clears the color picker. The -1 index keeps ColorPickerListener from acting.
	 */
	private void disableSelectionButtons() {
		this.colorPicker.setEnabled(false);
		this.shapeChooser.setEnabled(false);
		this.sizeChooser.setEnabled(false);
		this.hideButton.setEnabled(false);
		this.showButton.setEnabled(false);
		this.colorPicker.setSelectedIndex(-1);
		this.deselectMenuItem.setEnabled(false);
		this.invertMenuItem.setEnabled(false);
	}
	
	/**
	 * Empties the set and the panel, then resets the search field, the save path and the item
	 * list, so the window looks as it did before any data was loaded.
	 */
	private void close(){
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
	
	/**
	 * Selects the matching points and then sets the controls from the count. For example, a count
	 * of 3 enables the styling controls and fills them from the selection.
	 */
	public void search(String s){
		boolean found = false;
		// 1 = substring search, 2 = regular expression search
		int mode = 1;
		if(regExprItem.getState())
			mode = 2;

		// Returns the number of points found. When this is 0, found stays false.
		int count = punktmenge.select(s, mode);
		if(count>0){
			found = true;
			System.err.println("searching for '"+s+"' ("+count+" found)");
		}	

		colorPicker.setEnabled(found);
		shapeChooser.setEnabled(found);
		sizeChooser.setEnabled(found);
		hideButton.setEnabled(found);

		if(found){
			colorPicker.setSelectedColor(punktmenge.getColor());
			shapeChooser.setSelectedIndex(punktmenge.getShape());
			sizeChooser.setSelectedItem((String.valueOf(punktmenge.getSize())));
			deselectMenuItem.setEnabled(true);
			invertMenuItem.setEnabled(true);
		}
		else{
			colorPicker.setSelectedIndex(-1);
			shapeChooser.setSelectedIndex(-1);
			deselectMenuItem.setEnabled(false);
			invertMenuItem.setEnabled(false);
			if(punktmenge.getNumberOfSelectedPoints()==0)
				JOptionPane.showMessageDialog(frame, "No points found!", "Information", JOptionPane.INFORMATION_MESSAGE);
		}
		// Show is offered only while some selected points are hidden, whether or not this search
		// matched anything.
		if(punktmenge.getNumberOfSelectedHiddenPoints()>0)
			showButton.setEnabled(true);
		else
			showButton.setEnabled(false);

	}
	
	/**
	 * Hides the selected points and disables the styling controls. It enables Show and Show all so
	 * the hidden points can be brought back.
	 */
	public void hideSelection(){
		punktmenge.hide();
		sammonPanel.display();
		disableSelectionButtons();
		this.showAllMenuItem.setEnabled(true);
		this.showButton.setEnabled(true);
	}
	
	/**
	 * Shows the selected hidden points again. It then fills and enables the styling controls from
	 * the selection, because the selection is visible and can be styled.
	 */
	public void showSelection(){
		punktmenge.show();
		sammonPanel.display();
		this.showButton.setEnabled(false);
		colorPicker.setSelectedColor(punktmenge.getColor());
		shapeChooser.setSelectedIndex(punktmenge.getShape());
		sizeChooser.setSelectedItem((String.valueOf(punktmenge.getSize())));
		deselectMenuItem.setEnabled(true);
		invertMenuItem.setEnabled(true);
		colorPicker.setEnabled(true);
		shapeChooser.setEnabled(true);
		sizeChooser.setEnabled(true);
		hideButton.setEnabled(true);
	}
	
	/**
	 * Writes to the remembered path. It falls back to the save dialog when no path is known.
	 */
	public void save(){
		if(filename==null)
			saveAs();
		else
			save(filename);
	}

	/**
	 * Refuses to save an empty set. A path is stored only after save(String) succeeds.
	 */
	public void saveAs(){
		if(punktmenge.getNumberOfPoints()==0){
			JOptionPane.showMessageDialog(frame, "Nothing to be saved!", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		JFileChooser saveDialog = new JFileChooser();
		int returnVal = saveDialog.showSaveDialog(frame);
		if(returnVal == JFileChooser.APPROVE_OPTION){
			save(saveDialog.getSelectedFile().getPath());
		}
	}

	/**
	 * Stores punktmenge with Java object serialization.
	 */
	private void save(String filename){
		try{
			FileOutputStream fStream 	= new FileOutputStream(filename);
			try{
			BufferedOutputStream bStream = new BufferedOutputStream(fStream);
			ObjectOutputStream oStream 	= new ObjectOutputStream(bStream);
			oStream.writeObject(punktmenge);
			// Closing the object stream flushes the buffer and closes the chain. The finally block
			// still releases the file handle when writeObject throws.
			oStream.close();
			}
			finally{
				fStream.close();
			}
			// Is reached only without an exception, so a failed write leaves the earlier save path
			// in place.
			this.filename = filename;
		}
		catch(IOException e){
			JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			System.err.println("Error while loading file '"+filename+"'");
		}
	}
	
	/**
	 * Reads back a set written by save and puts it in place of the current punktmenge.
	 */
	public void load(){
		JFileChooser openDialog = new JFileChooser();
		int returnVal = openDialog.showOpenDialog(frame);
		if(returnVal == JFileChooser.APPROVE_OPTION){
			String filename = openDialog.getSelectedFile().getPath();
			try{
				FileInputStream fStream 		= new FileInputStream(filename);
				try{
				BufferedInputStream bStream	= new BufferedInputStream(fStream);
				ObjectInputStream oStream	 	= new ObjectInputStream(bStream);
				// Replaces the shared reference. The panel gets the new set right away so it does
				// not keep drawing the old one.
				punktmenge = (SammonPunktmenge) oStream.readObject();
				sammonPanel.setPunktmenge(punktmenge);
				oStream.close();
				}
				finally{
					fStream.close();
				}
				this.filename = filename;
				// Show all is enabled when the loaded set has hidden points.
				if(punktmenge.getNumberOfHiddenPoints()>0)
					showAllMenuItem.setEnabled(true);
				searchEdit.setEnabled(true);
				searchEdit.setText("");
				sammonPanel.resetViewingPosition();					
				sammonPanel.display();			
			}
			catch(Exception e){
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				System.err.println("Error while loading file '"+filename+"'");
			}
			// Runs even after a failed load, so the item list and transformator are rebuilt from
			// whichever set punktmenge now refers to.
			fillItemChooser();
			transformator = new PointTransformator(punktmenge);
			sammonPanel.display();
		}
	}
	
	/**
	 * Saves the panel's current image to the chosen path. Any failure is shown with the exception
	 * text.
	 */
	public void export(){
		JFileChooser saveDialog = new JFileChooser();
		int returnVal = saveDialog.showSaveDialog(frame);
		if(returnVal == JFileChooser.APPROVE_OPTION){
			String filename = saveDialog.getSelectedFile().getPath();
			try{
				sammonPanel.screenshot(filename);
			}
			catch(Exception e){
				JOptionPane.showMessageDialog(frame, e, "Error", JOptionPane.ERROR_MESSAGE);
				System.err.println(e);
			}
		}
		
	}
	
	/**
	 * Refills the item list from punktmenge. It needs run to have finished, because it reads the
	 * sizes of the frame and buttons.
	 */
	protected void fillItemChooser()
	{
		this.itemChooser.removeAllItems();
		Iterator iterator = this.punktmenge.iterator();
		while (iterator.hasNext())
		{
			SammonPunkt p = (SammonPunkt)iterator.next();
			this.itemChooser.addItem(p.getName());
		}

		Dimension d = this.itemChooser.getPreferredSize();
		// The width leaves room for both buttons and a 40-pixel margin. For example, a 1024-pixel
		// frame with two 30-pixel buttons gives 924.
		d.width = (this.frame.getWidth() - this.stopButton.getWidth() - this.playButton.getWidth() - 40);
		this.itemChooser.setPreferredSize(d);
		// Leaves nothing selected, so play finds no name until the user picks one.
		this.itemChooser.setSelectedIndex(-1);
	}

	/**
	 * JComboBox throws for an index below -1 or past the last entry; that exception is ignored
	 * here, and -1 clears the selection.
	 */
	protected void selectItem(int index)
	{
		try
		{
			this.itemChooser.setSelectedIndex(index);
		}
		catch (Exception e){}
	}

	/**
	 * Plays the wav span of the point named in itemChooser, stopping any earlier playback first.
	 */
	public void play()
	{
		if (this.clip == null)
			return;

		// A name with no matching point makes play do nothing.
		SammonPunkt punkt = punktmenge.getPointByName((String)this.itemChooser.getSelectedItem());
		if (punkt != null)
		{
			String filename = punkt.getWavfile();
			if (filename == null)
			{
				JOptionPane.showMessageDialog(this.frame, "No wave file specified!", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try
			{
				File file = new File(filename);
				AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
				float sampleRate = format.getFormat().getSampleRate();
				AudioInputStream ais = AudioSystem.getAudioInputStream(file);
				try {
				// A Clip cannot be opened again while it is open, so the previous sound is stopped
				// and closed before the new one is loaded.
				this.clip.stop();
				this.clip.close();
				double sSec = punkt.getStartSecond();
				double eSec = punkt.getEndSecond();
				
				// A negative start, or an end before the start, means no valid span, and the whole
				// file is played.
				if (sSec < 0 || eSec < sSec)
				{
					this.clip.open(ais);
				}
				else
				{
					// Converts seconds to frames. For example, at 44100 frames per second, a span
					// from 1.5 s to 3.0 s gives a skip of 66150 and an end of 132300.
					int skip = (int)(sSec*sampleRate);
					int ende = (int)(eSec*sampleRate);
					// Limits the stream to the first ende frames, so playback stops at eSec.
					// Playback starts at skip frames once the position is set below.
					AudioInputStream ais2 = new AudioInputStream(ais, ais.getFormat(), ende);
					this.clip.open(ais2);
					// muss nach clip.open() stehen!!!
					this.clip.setFramePosition(skip);
				}				
				} finally {
					// The clip has loaded the audio by this point, so the file stream can be
					// closed before playback starts.
					ais.close();
				}
				// Starting the clip returns at once, and playback runs until the span ends or stop
				// is called.
				this.clip.start();
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this.frame, e.getClass().getName()+":\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Stops playback but leaves the clip open. The next play closes it before loading new data.
	 */
	public void stop()
	{
		if (this.clip != null)
			this.clip.stop();
	}
}
