/*
 * Shows one turn at a time so an expert can relabel its phones. doMyLayout reads the
 * transliteration and either the saved ExpertRating or a fresh phonetization for turn index
 * current, then builds word, phone, recognizer-inventory and extra-symbol LabelPanels.
 * mousePressed picks a label and sets cursorText, draging and origin, and mouseReleased consumes
 * them to overwrite, move, delete or insert a phone label; right clicks open PhonPanelEditor
 * popups tracked in editors. The navigation buttons run checkPanel, then saveState, then rebuild
 * with removeAll and doMyLayout for the new index.
 */
package LabelTool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExpertLabelingPanel extends JPanel implements ActionListener, MouseListener {
	/**
	 * This Class represents one Panel in a Rating-Turn. It loads the needed
	 * turn, creates the label-panels and produces all the drag and drop.
	 */
	int current;
	
	/**
	 * Supplies translit, filenames, userid, the lexicon, the database and the parent frame;
	 * filenames and translit are indexed by current.
	 */
	private PatientListener pl;
	
	JButton next;
	JButton previous;
	JButton back;
	JButton play;

	Symbole sym;
	static final long serialVersionUID = 1L;

	LabelPanel labels;
	LabelPanel phon;
	LabelPanel transLabel;
	LabelPanel symbol;

	/**
	 * Text carried by a drag: a label's text, or a single space when the press hit an inventory
	 * panel outside its labels.
	 */
	String cursorText;
	boolean draging;
	ArrayList editors = new ArrayList();
	/**
	 * The phone panel being dragged out of labels; null when the drag started in an inventory.
	 */
	JComponent origin;

	public ExpertLabelingPanel(PatientListener pl, Symbole sym) {
		this.pl = pl;
		this.sym = sym;
		current = 0;
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		next = new JButton("Weiter");
		next.addActionListener(this);
		previous = new JButton("Zur\ufffdck");
		previous.addActionListener(this);
		back = new JButton("anderer Patient");
		back.addActionListener(this);
		play = new JButton("Play");
		play.addActionListener(this);

		addMouseListener(this);

		doMyLayout();
	}

	private void doMyLayout() {
		/**
		 * Builds the layout for the expert-rating-frame
		 */
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));

		buttonPane.add(previous);
		buttonPane.add(back);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 10)));
		buttonPane.add(play);
		buttonPane.add(next);

		String[] phones = null;
		String labelText = "";
		try {
			labelText = (String) pl.translit.get(current);
		} catch (Exception ee) {
			System.out.println("Get translit failed due to:" + ee.toString());
		}

		// A saved rating for this turn and user takes precedence over phonetizing the
		// transliteration.
		ExpertRating e = ((DummyDatabase) pl.datab).getExpertRating((String) pl.filenames.get(current), pl.userid);

		if (e == null)
			try {
				phones = pl.lex.phonetizeTurn((String) pl.translit.get(current));
			} catch (Exception ee) {
				System.out.println("phonetizeTurn failed: " + ee.toString());
				// An empty phone list lets the layout continue with no phone panels.
				phones = new String[0];
			}
		else
			phones = e.phones;

		String[] AllPhones = pl.lex.getPhones();

		JPanel workingPanel = new JPanel();
		workingPanel.setLayout(new BoxLayout(workingPanel, BoxLayout.LINE_AXIS));

		JPanel turnInfo = new JPanel();
		turnInfo.setLayout(new BoxLayout(turnInfo, BoxLayout.PAGE_AXIS));

		try {
			// The last two characters are dropped before splitting into words; Math.max keeps the
			// end index at 0 for strings of length 0 or 1, and length 10 gives substring(0, 8).
			transLabel = new LabelPanel(Lexikon.turn2Words(labelText.substring(0, Math.max(labelText
					.length() - 2, 0))));
		}
		catch (Exception ee) {
			System.out.println("turn2Words failed due to "+ee.toString());
		}
		transLabel.setMaxWidth(470);
		transLabel.setBorder(false);
		transLabel.setMaxHeight(120);
		transLabel.setMaxLabels(6);
		// Word flags in the saved rating map by index to word panels; true ones are shown red, the
		// same color mouseClicked toggles.
		if (e != null) {
			for (int i = 0; i < e.words.length; i++) {
				if (e.words[i] == true) {
					transLabel.panels[i].setBackground(Color.red);
				}
			}
		}

		transLabel.doMyLayout();
		transLabel.validate();
		transLabel.setBorder(BorderFactory.createTitledBorder("Verschriftung"));

		phon = new LabelPanel(AllPhones);
		phon.setBorder(true);
		phon.setMaxLabels(8);
		phon.setMaxWidth(260);
		phon.setMaxHeight(350);
		phon.setFont(new Font("serif", Font.BOLD, 12));
		phon.doMyLayout();
		phon.validate();
		phon.setBorder(BorderFactory.createTitledBorder("Erkenner Lautinventar"));

		symbol = new LabelPanel(sym.symb);
		symbol.setBorder(true);
		symbol.setMaxLabels(8);
		symbol.setMaxWidth(260);
		symbol.setMaxHeight(200);
		symbol.setFont(new Font("serif", Font.BOLD, 12));
		symbol.doMyLayout();
		symbol.validate();
		symbol.setBorder(BorderFactory.createTitledBorder("Zus\ufffdtzliches Lautinventar"));

		try {
			// One PhonPanel per phone, taking attributes from the saved rating at the same index
			// when there is one.
			PhonPanel[] phonePanels = new PhonPanel[phones.length];

			if (e == null) {
				for (int i = 0; i < phones.length; i++) {
					phonePanels[i] = new PhonPanel();
				}
			} else {
				for (int i = 0; i < phones.length; i++) {
					phonePanels[i] = new PhonPanel(e.attribs[i]);
				}
			}

			labels = new LabelPanel(phones, phonePanels);
			labels.setBorder(true);
			labels.setMaxHeight(430);
			labels.setMaxWidth(470);
			labels.setFont(new Font("serif", Font.BOLD, 12));
			labels.doMyLayout();
			labels.validate();
			labels.setBorder(BorderFactory.createTitledBorder("Laute der \ufffdusserung"));

			turnInfo.add(transLabel);
			turnInfo.add(labels);

			JPanel workingTools = new JPanel();
			workingTools.setLayout(new BoxLayout(workingTools, BoxLayout.PAGE_AXIS));
			workingTools.add(phon);
			workingTools.add(symbol);

			workingPanel.add(turnInfo);
			workingPanel.add(workingTools);

			add(workingPanel);
			add(buttonPane);
			validate();
		} catch (Exception eee) {
			System.out.println("ExpertLabelingPanel.doMyLayout() failed due to: " + eee.toString());
		}
	}

	public void actionPerformed(ActionEvent e) {
		/**
		 * Describes the behaviour for all clicked buttons
		 */
		try {
			Object obj = e.getSource();
			
			if (obj.equals(back)){
				// Leaving the patient saves only when the space count matches the word count;
				// otherwise a message is shown and nothing changes.
				if (checkPanel()){
					saveState();
					pl.parent.nextPatient();
			  	} else {
			  		JOptionPane.showMessageDialog(this, "Anzahl der Leerzeichen zwischen Transcription\nund Transliteration stimmen nicht \ufffdberein.");
			  	}
			}

			if (obj.equals(play)){
				pl.setCurrent(current);
				pl.play_unsorted();
			}

			if (obj.equals(next)) {
				if (checkPanel()){
					// Saving happens even on the last turn, where current then stays put.
					saveState();
					if (current < pl.filenames.size() - 1) {
						current++;
						// doMyLayout adds new children without removing old ones, so removeAll
						// must come first or the layouts would stack.
						removeAll();
						doMyLayout();
					}
			  	} else {
			  		JOptionPane.showMessageDialog(this, "Anzahl der Leerzeichen zwischen Transcription\nund Transliteration stimmen nicht \ufffdberein.");
			  	}
			}

			if (obj.equals(previous)) {
				// On the first turn this button does nothing, not even a check or save.
				if (current > 0) {
					if (checkPanel()){
						saveState();
						current--;
						removeAll();
						doMyLayout();
					}
			  		else {
			  			JOptionPane.showMessageDialog(this, "Anzahl der Leerzeichen zwischen Transcription\nund Transliteration stimmen nicht \ufffdberein.");
			  		}
			  	}
			}

		} catch (Exception ex) {
			System.err.println("ExpertLabelingPanel: Button Action failed due to: " + ex.toString());
		}
	}

	public void mousePressed(MouseEvent e) {
		/**
		 * Browses the current Turn-panel and detects a selected panel
		 */

		boolean removeEditor = true;

		if (e.getButton() == MouseEvent.BUTTON1) {

			JPanel selectedPanel = null;

			// The inventories are tried before the turn's phones; a hit in either clears origin,
			// so the drop inserts a copy rather than moving a panel.
			selectedPanel = phon.validatePanel(findComponentAt(e.getPoint()));

			if (selectedPanel == null)
				selectedPanel = symbol.validatePanel(findComponentAt(e.getPoint()));

			if (selectedPanel == null) {
				selectedPanel = labels.validatePanel(findComponentAt(e.getPoint()));

				if (selectedPanel != null) {
					// validatePanel returning labels itself means the press hit the panel but none
					// of its phone labels, which is ignored.
					if (selectedPanel.equals(labels)) {
						selectedPanel = null;
					} else {
						origin = selectedPanel;
					}
				}
			} else origin = null;

			if (selectedPanel != null) {
				if (!selectedPanel.equals(labels) == true) {
					if (selectedPanel.equals(phon) || selectedPanel.equals(symbol)) {
						cursorText = " ";
						pl.parent.setCursor(new Cursor(Cursor.TEXT_CURSOR));
					} else {

						// Draws the label text in grey at three one-pixel offsets and in black on
						// top of a transparent 15x15 image, giving a shadowed cursor whose hotspot
						// is its centre (7,7).
						BufferedImage image = new BufferedImage(15, 15, BufferedImage.TYPE_4BYTE_ABGR);
						Graphics2D graph = (Graphics2D) image.getGraphics();
						graph.setBackground(new Color(255, 255, 0, 0));
						graph.clearRect(0, 0, 15, 15);
						String text = ((JLabel) selectedPanel.getComponent(0)).getText();
						cursorText = text;

						if (text.equals(" ")) {
							pl.parent.setCursor(new Cursor(Cursor.TEXT_CURSOR));
						} else {

							graph.setColor(new Color(125, 125, 125, 255));
							graph.drawChars(text.toCharArray(), 0, text.length(), 6, 10);
							graph.drawChars(text.toCharArray(), 0, text.length(), 5, 11);
							graph.drawChars(text.toCharArray(), 0, text.length(), 6, 11);

							graph.setColor(new Color(0, 0, 0, 255));
							graph.drawChars(text.toCharArray(), 0, text.length(), 5, 10);

							Cursor labelCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(7, 7),
									((JLabel) selectedPanel.getComponent(0)).getText());
							pl.parent.setCursor(labelCursor);
						}
					}
				}
				// Any hit starts a drag, including a press on the background of phon or symbol.
				draging = true;
			}
			validate();
		}
		
		else if (e.getButton() == MouseEvent.BUTTON3) {

			JPanel selectedPanel = null;
			selectedPanel = labels.validatePanel(findComponentAt(e.getPoint()));

			if (selectedPanel != null) {
				if (selectedPanel.equals(labels)) {
					selectedPanel = null;
				} else {

					JLayeredPane lpane = pl.parent.getLayeredPane();

					PhonPanelEditor editor = new PhonPanelEditor((PhonPanel) selectedPanel);

					// Space phones get no editor; other editors are hidden first so only the new
					// one shows.
					if (!editor.text.equals(" ")) {

						for (int i = 0; i < editors.size(); i++) {
							((PhonPanelEditor) editors.get(i)).setVisible(false);
						}

						editors.add(editor);

						lpane.add(editor, JLayeredPane.POPUP_LAYER);

						int newX = e.getPoint().x;
						int newY = e.getPoint().y;

						// Clamps the editor inside this panel: with height 400, a click at y 350
						// and an editor 100 high, newY becomes 300.
						if (getHeight() < newY + editor.getHeight())
							newY = getHeight() - editor.getHeight();
						if (getWidth() < newX + editor.getWidth())
							newX = getWidth() - editor.getWidth();

						editor.setLocation(newX, newY);
						
						removeEditor = false;
					}
					
					// A right click on any phone label keeps the editors visible; every other
					// press hides them below.
					removeEditor = false;
				}
			}
		}
		
		else {
			System.out.println("Other Button");
		}

		if (removeEditor == true) {
			for (int i = 0; i < editors.size(); i++) {
				((PhonPanelEditor) editors.get(i)).setVisible(false);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		/**
		 * Detects a Mouse-Click on a Word-Panel in the Turn-Panel
		 */
		JPanel selectedPanel = null;

		// Toggles a word panel between the default grey (238,238,238) and red; a click on
		// transLabel outside its word panels is ignored.
		selectedPanel = transLabel.validatePanel(findComponentAt(e.getPoint()));

		if (selectedPanel != null) {
			if (selectedPanel.equals(transLabel) == true) {
				selectedPanel = null;
			} else {
				Color defaultColor = new Color(238, 238, 238);
				if (selectedPanel.getBackground().equals(defaultColor)){
					selectedPanel.setBackground(Color.red);
				} else {
					selectedPanel.setBackground(defaultColor);
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {
		/**
		 * Detects the position of the cursor on the released mousebutton
		 */

		boolean removeOrigin = false;
		boolean nearestPanel = false;

		// A release acts only while the cursor differs from the default one, which mousePressed
		// sets when it picks a label.
		if (pl.parent.getCursor().equals(new Cursor(Cursor.DEFAULT_CURSOR)) == false) {
			pl.parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			JPanel selectedPanel = null;

			selectedPanel = labels.validatePanel(findComponentAt(e.getPoint()));

			if (selectedPanel != null) {
				if (selectedPanel.equals(labels) == true) {
					selectedPanel = null;
					removeOrigin = true;
					nearestPanel = true;

				} else {
					JLabel selectedLabel = (JLabel) selectedPanel.getComponent(0);
					// Dropping on a phone label overwrites its text with the carried text and
					// leaves origin in place, so dragging one phone onto another copies it.
					if (draging == true)
						selectedLabel.setText(cursorText);
					cursorText = "";
				}
			} else {
				nearestPanel = true;
				removeOrigin = true;
			}

			// A drop on empty space in labels or outside it: with an origin, origin is passed to
			// movePanel with the nearest panel on its left, or removed when none is found; without
			// an origin, the carried text goes to addLabel at that panel.
			if (draging && removeOrigin && nearestPanel) {

				JPanel nearPanel = null;
				nearPanel = nearestLeftPanel(e.getPoint(), labels);

				if (nearPanel != null && origin != null) {
					labels.movePanel(origin, nearPanel);
					
					cursorText = "";
					nearPanel = null;
					// Clearing nearPanel and origin here keeps the two later branches from also
					// running on the same drop.
					origin = null;
				}

				if (origin != null && nearPanel == null) {
					System.out.println("hit2");
					labels.removePanel(origin);

					// Editors bound to the removed panel are hidden and dropped; i-- revisits the
					// index that remove(i) shifted down.
					for (int i = 0; i < editors.size(); i++) {
						if (((PhonPanelEditor) editors.get(i)).equalsPanel((JPanel) origin)) {
							((PhonPanelEditor) editors.get(i)).setVisible(false);
							editors.remove(i);
							i--;
						}
					}

					cursorText = "";
					origin = null;
				}

				if (nearPanel != null && origin == null) {
					labels.addLabel(nearPanel, cursorText);
					cursorText = "";
					nearPanel = null;
				}
			}
		}
		labels.validate();
		validate();
		draging = false;
		origin = null;
	}

	/**
	 * Scans leftward one pixel at a time along p's row until validatePanel returns something other
	 * than lp, returning that panel or the parent panel of a hit label. A drop at x 120 beside a
	 * label ending at x 100 steps down to 100 and returns it; reaching x 0 without a hit returns
	 * null.
	 */
	public JPanel nearestLeftPanel(Point p, LabelPanel lp) {
		/**
		 * Locates the next left panel in the LabelPanel if there's no panel in the actual place
		 */

		JPanel revan = null;
		Component area = lp;

		int xVal = p.x;
		int yVal = p.y;

		while ((area == lp) && (xVal > 0)) {
			p = new Point(xVal, yVal);
			area = lp.validatePanel(findComponentAt(p));
			if (area == null)
				area = lp;
			xVal--;
		}

		if (area != null) {
			if (area instanceof JPanel)
				revan = (JPanel) area;
			if (area instanceof JLabel)
				revan = (JPanel) area.getParent();
		}

		if (area == lp)
			revan = null;

		return revan;
	}
	
	public String getTurnname(){
		return (String) pl.filenames.get(current);
	}
	
	/**
	 * Hides and forgets all editors, then builds an ExpertRating from this panel and saves it,
	 * which rewrites the whole ratings file. Failures are rethrown, so actionPerformed stops
	 * before changing current or switching patient.
	 */
	private void saveState(){
		try{
			
			for (int i = 0; i < editors.size(); i++) {
				((PhonPanelEditor) editors.get(i)).setVisible(false);
			}
			
			editors.removeAll(editors);
			
			ExpertRating rating = new ExpertRating(this);
			((DummyDatabase) pl.datab).saveExpertRating(rating);
			
		}
	    catch(Exception e) {
	    	System.err.println("ExpertLabelingPanel.saveState failed due to: "+e.toString());
	    	throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Passes when the number of space phone labels is one less than the number of words: 4 words
	 * need 3 spaces, and no words need none.
	 */
	private boolean checkPanel(){
	  boolean revan=false;
	  int spaces=0;
	  for(int i=0;i<labels.length();i++)
	    if(labels.getText(i).equals(" "))
	      spaces++;
	  if(spaces==Math.max(transLabel.length()-1, 0))
	    revan=true;
	  return revan;
	}

	public int getUID(){
		return pl.userid;
	}
} // End of "public class ExpertLabelingPanel extends JPanel implements ActionListener"
