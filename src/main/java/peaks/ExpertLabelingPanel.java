/*
 * Swing panel in which a rater corrects the phoneme sequence of each transliterated turn, marks
 * words, and sends the resulting ExpertRating to the server. The constructor fetches the peaks
 * hash once. run must be called after construction: it creates the buttons and builds the first
 * turn, and doMyLayout is rebuilt each time the current turn index changes. rlist caches one
 * Result per turn; the current turn is fetched synchronously and the others by a background
 * thread. Mouse press and release drag phoneme labels into, within and out of the labels panel,
 * and saveState sends a changed rating on its own thread, with toTransmit blocking further saves
 * while a send is pending.
 */
package peaks;

import LabelTool.ExpertRating;
import LabelTool.LabelPanel;
import LabelTool.Lexikon;
import LabelTool.PhonPanel;
import LabelTool.PhonPanelEditor;
import LabelTool.Symbole;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Result;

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
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ExpertLabelingPanel extends JPanel implements
		ActionListener, Runnable,MouseListener
{


	/**
	 * Index into pl.translit and rlist of the turn on screen; navigation bounds it by
	 * pl.fileList.size().
	 */
	int current;
	private PatientLabelPanel pl;
	JButton next, previous,back,play;
	Symbole sym;
	static final long serialVersionUID = 1;



	public LabelPanel labels;
	LabelPanel phon, symbol;
	public LabelPanel transLabel;

	/**
	 * Text carried by the current drag: the pressed label's text, or a single space when the press
	 * lands on the phon or symbol container rather than on one of its labels. It is consumed and
	 * reset to "" on release.
	 */
	String cursorText;

	/**
	 * Set by a left press on a draggable panel and cleared on every release; a drop only writes
	 * text while it is true.
	 */
	boolean draging;

	/**
	 * Stays null if the fetch in the constructor fails, and every LabelPanel is then built with
	 * the one-argument constructor instead.
	 */
	HashMap<String,String> peakshash=null;

	/**
	 * PhonPanelEditor popups opened by right-click; they are hidden on most presses, and the list
	 * is cleared in saveState.
	 */
	ArrayList editors=new ArrayList();

	/**
	 * Label panel of labels where the current drag started; it is null when the drag comes from an
	 * inventory panel. mouseReleased uses it to move or delete that label.
	 */
	JComponent origin;



	public ExpertLabelingPanel(PatientLabelPanel pl,Symbole sym)
	{
		this.pl = pl;
		this.sym = sym;

          setBackground(Color.WHITE);
            try{
                  Command com= new Command();
                com.type="getPeaksHash";

                // Any failure is only printed, leaving peakshash null.
                peakshash=(HashMap)ClientTransfer.doTransfer(pl.session,com);
        }catch(Exception e){e.printStackTrace();}

		current = 0;


	}

	/**
	 * Run Method
	 */
	public void run()
	{
		// Buttons are created here before doMyLayout, which adds them to the button row.
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		next = new JButton(getTrans("RecordPanelForward"));

		next.addActionListener(this);

		previous = new JButton(getTrans("RecordPanelBack"));
		previous.addActionListener(this);

		back = new JButton(getTrans("GlobalScoringChangePatient"));
		back.addActionListener(this);

		play = new JButton(getTrans("AudioRecorderPanelPlay"));
		play.addActionListener(this);
		// The listener sits on the whole panel, so each handler resolves the hit child with
		// findComponentAt and LabelPanel.validatePanel.
		this.addMouseListener(this);

		try
		{
			doMyLayout();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, getTrans("PhoneticScoringNoTransliterationFound"));
			// If the first layout throws, for instance because transLabel is still null, the user
			// is told and sent back to the application.
			pl.parent.returnToApp();
		}
	}

	private String getTrans(String str)
	{
		return (String)Peaks.getTranslation().getTranslation(str);
	}
	/**
	 * One slot per turn, allocated on the first doMyLayout and written both by the event thread
	 * and by getThread.
	 */
	Result[] rlist=null;
	Thread getThread;
	/**
	 * Create the GUI(Graphical User Interface).
	 */
	private void doMyLayout()
	{
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(Color.WHITE);
		buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.X_AXIS));

		buttonPane.add(previous);
		buttonPane.add(back);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 10)));
		buttonPane.add(play);
		buttonPane.add(next);

		String labelText = "";
		ExpertRating e = null;
		String[] phones = null;

		Result req=null;

		// Only on the first call: allocate the cache, fetch the current turn synchronously, then
		// start the background loader for the rest.
		if(rlist==null)
		{
			rlist=new Result[pl.translit.size()];
			for(int i=0;i<pl.translit.size();i++) rlist[i]=null;

			try
			{
				labelText = pl.translit.get(current).result.toString();
				req = new Result(pl.translit.get(current));
				req.superid = pl.suid;
				req.type = "Expert";
				req.result = null;
 				// A Result of type "Expert" with a null payload asks the server for the stored
 				// rating of this turn.
 				rlist[current] = (Result) ClientTransfer.doTransfer(pl.session, req);
  			    // If the server returns null, the exception is only printed and e stays null, so
  			    // phones are later computed locally.
  			    e = (ExpertRating) rlist[current].result;
 			}
				catch(Exception exe)
			{
				exe.printStackTrace();
			}

			// Load the ratings of all remaining turns in the background
			getThread=new Thread(new Runnable()
			{
				public void run()

				{
					// Skips slots already filled, so the current turn is not fetched twice from
					// here.
					for(int i=0;i<pl.translit.size();i++)
					{
						if(rlist[i]==null)
						{
							try
							{
								String text = pl.translit.get(i).result.toString();
 								Result req = new Result(pl.translit.get(i));
 								req.superid = pl.suid;
								req.type = "Expert";
								req.result = null;
				 				Result got = (Result) ClientTransfer.doTransfer(pl.session, req);
								// When the server has no rating, a default ExpertRating is built
								// locally from the turn's words and phonetized text, so later
								// visits find a non-null slot.
								if(got==null)
								{
									LabelPanel trL;
									if(peakshash==null)
									{
										// Drops the last two characters of the turn text before
										// splitting it into words; a text shorter than two
										// characters throws, which the catch below swallows,
										// leaving the slot null.
										trL= new LabelPanel(Lexikon.turn2Words(text.substring(0, text.length() - 2)));
									}
									else
									{
										trL= new LabelPanel(Lexikon.turn2Words(text.substring(0, text.length() - 2)),peakshash);
									}
									String[] words = new String[trL.panels.length];


									for(int j = 0; j < words.length; j++)
  									{
										words[j] = trL.getText(j);
 									}

									// The full, unstripped turn text is phonetized here.
									String[] phon = pl.lex.phonetizeTurn(text);

									int attribnum = 9;

 									ExpertRating expRat = new ExpertRating(text, phon, words,
											pl.userid, attribnum);

									Result res2=new Result(pl.translit.get(i));
  									res2.superid = pl.suid;
  									res2.type="Expert";
 									res2.result=expRat;
  									got=res2;
 								}
								synchronized(rlist) { if(rlist[i]==null) rlist[i]=got; }
							}
			  				catch(Exception exe2)
								{
		 		 					exe2.printStackTrace();
								}
						}
					}
				}
			});
			getThread.start();
		}

		// On later calls the background thread may not have reached this turn yet, so it is
		// fetched synchronously.
		if(rlist[current]==null)
		{
			try
			{
				labelText = pl.translit.get(current).result.toString();
				req = new Result(pl.translit.get(current));
				req.superid = pl.suid;
				req.type = "Expert";
				req.result = null;
 				rlist[current] = (Result) ClientTransfer.doTransfer(pl.session, req);
  				e = (ExpertRating) rlist[current].result;
		 	} catch(Exception ee) {
				System.out.println("Get translit failed due to:"+ee.toString());
				ee.printStackTrace();
			}
		}
		else
		{
  			// A cached slot may hold either the server's rating or the default one built by the
  			// loader.
  			labelText = pl.translit.get(current).result.toString();
			e = (ExpertRating) rlist[current].result;
  		}

		try
		{
		 // When e is null this throws, and the turn is phonetized from labelText instead.
		 phones = e.phones;
 		}
			catch(Exception trans)
		{
			trans.printStackTrace();
  			try
			{
				phones = pl.lex.phonetizeTurn(labelText);
			} catch(Exception ee)
			{
				System.out.println("phonetizeTurn failed: "+ee.toString());
				ee.printStackTrace();
			}
			}

		String[] AllPhones = pl.lex.getPhones();

  		JPanel workingPanel = new JPanel();
		workingPanel.setLayout(new BoxLayout(workingPanel, BoxLayout.X_AXIS));
  		JPanel turnInfo = new JPanel();
 		turnInfo.setLayout(new BoxLayout(turnInfo, BoxLayout.Y_AXIS));

		try
		{
			if(peakshash==null)
			{
				// Same two-character strip as in the loader; if it throws, transLabel keeps its
				// previous value, or stays null on the first call and fails at the next line.
				transLabel = new LabelPanel(Lexikon.turn2Words(labelText.substring(0, labelText.length() - 2)));
 			}
			else
			{
				transLabel = new LabelPanel(Lexikon.turn2Words(labelText.substring(0, labelText.length() - 2)),peakshash);
			}

 		}
		catch(Exception ee)
		{
			System.out.println("turn2Words failed due to "+ee.toString());
 			ee.printStackTrace();
 		}

   		transLabel.setMaxWidth(470);
   		transLabel.setBorder(false);
  		transLabel.setMaxHeight(120);
  		transLabel.setMaxLabels(6);
		// white first: the words marked in the stored rating stay red
		transLabel.setBackground(Color.WHITE);

 		if(e != null)
		{
 			// Word flags index transLabel.panels directly, so the rating must have no more word
 			// flags than the turn has words.
 			for(int i = 0; i < e.words.length; i++) {
 				if(e.words[i])
					transLabel.panels[i].setBackground(Color.red);
 			}
 		}

 		transLabel.doMyLayout();
 		transLabel.validate();
 		transLabel.setBorder(BorderFactory.createTitledBorder((String)Peaks.getTranslation().getTranslation("PhoneticScoringTransliteration")));


  		// Inventory of all recognizer phones, used only as a drag source.
  		phon = new LabelPanel(AllPhones);
   		phon.setBorder(true);
		phon.setMaxLabels(8);
  		phon.setMaxWidth(260);
		phon.setMaxHeight(350);
		phon.setFont(new Font("serif", Font.BOLD, 12));

 		phon.doMyLayout();
		phon.validate();
		phon.setBorder(BorderFactory.createTitledBorder((String)Peaks.getTranslation().getTranslation("PhoneticScoringRecognizerPhonInventory")));
		phon.setBackground(Color.WHITE);

		// Extra symbols from sym.symb, also only a drag source.
		symbol = new LabelPanel(sym.symb);
		symbol.setBorder(true);
		symbol.setMaxLabels(8);
 		symbol.setMaxWidth(260);
 		symbol.setMaxHeight(200);
 		symbol.setFont(new Font("serif", Font.BOLD, 12));

 		symbol.doMyLayout();
 		symbol.validate();
 		symbol.setBorder(BorderFactory.createTitledBorder((String)Peaks.getTranslation().getTranslation("PhoneticScoringAdditionalPhonInventory")));
 		symbol.setBackground(Color.WHITE);


		try
		{
			// If phones is still null this throws, the catch below only logs, and nothing is added
			// to the panel.
			PhonPanel[] phonePanels = new PhonPanel[phones.length];
			if(e == null)
			{
				for(int i = 0; i < phones.length; i++) phonePanels[i] = new PhonPanel();
 			}
			else
			{
				// Each phoneme panel gets its stored attributes, so e.attribs needs at least
				// phones.length entries.
				for(int i = 0; i < phones.length; i++) phonePanels[i] = new PhonPanel(e.attribs[i]);
 			}
			labels = new LabelPanel(phones, phonePanels);
   			labels.setBorder(true);
			labels.setMaxHeight(430);
			labels.setMaxWidth(470);
			labels.setFont(new Font("serif", Font.BOLD, 12));

 			labels.doMyLayout();
 			labels.validate();
			labels.setBackground(Color.WHITE);
			labels.setBorder(BorderFactory.createTitledBorder((String)Peaks.getTranslation().getTranslation("PhoneticScoringPhonemesOfCurrentTurn")));


			turnInfo.add(transLabel);

		  	turnInfo.add(labels);
 			turnInfo.setBackground(Color.WHITE);

		  	JPanel workingTools = new JPanel();
		  	workingTools.setLayout(new BoxLayout(workingTools, BoxLayout.Y_AXIS));

  			workingTools.add(phon);
			workingTools.add(symbol);
 			workingTools.setBackground(Color.WHITE);


 			workingPanel.add(turnInfo);
			workingPanel.add(workingTools);
 			workingPanel.setBackground(Color.WHITE);

 			this.add(workingPanel);

			this.add(buttonPane);

			// getParent must be non-null, so the panel has to be placed in a container before run.
			this.setSize(getParent().getSize());

			this.validate();
		}
		catch(Exception eee)
		{
			System.out.println("ExpertLabelingPanel.doMyLayout() failed due to: "+eee.toString());
			eee.printStackTrace();
 		}
  	}



	public void actionPerformed(ActionEvent e) {
		try {
			Object obj = e.getSource();
			if (obj.equals(back))
			{
				 // Leaving also requires a valid panel; saveState then starts the send
				 // asynchronously before returning to the application.
				 if(checkPanel())
				 {
					saveState();
					getThread=null;
					pl.parent.returnToApp();
				 }
				else
				{
					JOptionPane.showMessageDialog(this,Peaks.getTranslation().getTranslation("PhoneticScoringNotEnoughSpaces"));
				}
			}
			if (obj.equals(play))
			{
				pl.setCurrent(current);
				pl.play_unsorted();
			}
			if (obj.equals(next))
				{
				if(checkPanel())
				{
					saveState();
					// On the last turn the state is saved but the view does not change.
					if(current < pl.fileList.size()-1)
					{
						current ++;
						// removeAll is needed because doMyLayout adds a fresh set of children each
						// time.
						this.removeAll();
						doMyLayout();
			 		}
				}
				else
						JOptionPane.showMessageDialog(this, (String)Peaks.getTranslation().getTranslation("PhoneticScoringNotEnoughSpaces"));
			}
			if (obj.equals(previous))
			{
				// On the first turn, Previous does nothing, not even the check.
				if(current > 0)
					{
					if(checkPanel())
					{
						saveState();
						current--;
						this.removeAll();
						doMyLayout();
			 	 }
					else
			 	 JOptionPane.showMessageDialog(this, (String)Peaks.getTranslation().getTranslation("PhoneticScoringNotEnoughSpaces"));

			     }
			 }

		}
		catch(Exception ex) {
			System.err.println("ExpertLabelingPanel: Button Action failed due to: "+ex.toString());
			ex.printStackTrace();
	 	}
	}


	/**
	 * MousePressed Event of LabelPanel.
	 */
	public void mousePressed(MouseEvent e)
	{
			// Every press hides all editors unless a right-click opens or keeps one.
			boolean removeEditor=true;
			if(e.getButton() == 1)
			{
				// The inventories are tried first; only a hit inside labels sets origin, so a drag
				// from an inventory inserts while a drag from labels moves or deletes.
				JPanel selectedPanel = phon.validatePanel(findComponentAt(e.getPoint()));
 				if(selectedPanel == null) { selectedPanel = symbol.validatePanel(findComponentAt(e.getPoint()));}
  				if(selectedPanel == null) { selectedPanel = labels.validatePanel(findComponentAt(e.getPoint()));
					if (selectedPanel != null && !selectedPanel.equals(labels)) origin = selectedPanel;
 				}
				else { origin = null; } //Not From Phone Panels
				// Pressing on the labels container itself starts no drag, but pressing on the phon
				// or symbol container starts one that carries a space.
				if(selectedPanel != null && !selectedPanel.equals(labels))
				{
					if(selectedPanel.equals(phon) || selectedPanel.equals(symbol))
					{
					  cursorText = " ";
					  this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					}
					  else
					  {
						// Draw the label text into a custom drag cursor
						BufferedImage image = new BufferedImage(15, 15, BufferedImage.TYPE_INT_ARGB);
 						Graphics2D graph = (Graphics2D) image.getGraphics();
  						graph.setBackground(new Color(255, 255, 0, 0));
						graph.clearRect(0, 0, 15, 15);
						String text = ((JLabel) selectedPanel.getComponent(0)).getText();
						cursorText = text;
						// A label holding a single space has no visible glyph, so it gets a
						// crosshair instead.
						if(!text.equals(" "))
					    {
							graph.setColor(new Color(125, 125, 125, 255));
							graph.drawChars(text.toCharArray(), 0, text.length(), 6, 10);
							graph.drawChars(text.toCharArray(), 0, text.length(), 5, 11);
							graph.drawChars(text.toCharArray(), 0, text.length(), 6, 11);
							graph.setColor(new Color(0, 0, 0, 255));
 							graph.drawChars(text.toCharArray(), 0, text.length(), 5, 10);
							  Cursor labelCursor = Toolkit.getDefaultToolkit().createCustomCursor(image,
							  new Point(7, 7),
							  ((JLabel) selectedPanel.getComponent(0)).getText());

							this.setCursor(labelCursor);
				         }
					 else
					  {
 						this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					  }
				 }
				  draging = true;
	  		   }
			   this.validate();
		 }
		else if(e.getButton() == 3)
		{
			// Right-click only reacts to phoneme labels in labels.
			JPanel selectedPanel = labels.validatePanel(findComponentAt(e.getPoint()));
			if(selectedPanel != null && !selectedPanel.equals(labels))
			{
				this.getIgnoreRepaint();
				this.setIgnoreRepaint(false);
				JLayeredPane lpane = this.getRootPane().getLayeredPane();
				// The editor goes on the root pane's popup layer, and earlier editors are hidden
				// but stay in the list.
				PhonPanelEditor editor = new PhonPanelEditor((PhonPanel) selectedPanel);
 				if(!editor.text.equals(" "))
				{
  					for(int i2 = 0; i2 < editors.size(); i2++)
					{
						((PhonPanelEditor)editors.get(i2)).setVisible(false);
					}
					editors.add(editor);
					lpane.add(editor,JLayeredPane.POPUP_LAYER);
  					int newX = e.getPoint().x;
				  	int newY = e.getPoint().y;
					// Clamps the popup inside the panel's size; with height 400, y 380 and an
					// editor 100 high, y becomes 300.
					if(this.getHeight() < (newY+editor.getHeight()))
 					newY = this.getHeight()-editor.getHeight();
					if(this.getWidth() < (newX+editor.getWidth()))
					newX = this.getWidth()-editor.getWidth();
					editor.setLocation(newX,newY);
					removeEditor=false;
   				}
  				// Any right-click on a phoneme label, including a space whose editor is not shown,
  				// leaves the editors untouched.
  				removeEditor=false;
				lpane.repaint();
			}
		}
		else
		{
			System.out.println("Other Button");
		}
		if(removeEditor) for(int i = 0; i < editors.size(); i++) ((PhonPanelEditor)editors.get(i)).setVisible(false);
	}

	public void mouseClicked(MouseEvent e)
	{
		// Clicking a word toggles it between white and red, the colour doMyLayout gives to words
		// flagged in the stored rating.
		JPanel selectedPanel = transLabel.validatePanel(findComponentAt(e.getPoint()));
		if(selectedPanel != null && !selectedPanel.equals(transLabel))
		{
			Color defaultColor = Color.WHITE;
			if(selectedPanel.getBackground().equals(defaultColor)) selectedPanel.setBackground(Color.red);
			else selectedPanel.setBackground(Color.WHITE);

		}
 	 }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }

	/**
	 * MouseReleased Event of LabelPanel.
	 */
	public void mouseReleased(MouseEvent e)
	{
		boolean removeOrigin = false;
		boolean nearestPanel = false;
		JPanel selectedPanel;
  		// A non-default cursor means mousePressed started a drag.
  		if(!this.getCursor().equals(new Cursor(Cursor.DEFAULT_CURSOR)))
		{

			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
 			// A drop on a phoneme label overwrites its text, and origin is left as is, so its text
 			// is copied. A drop on the labels container or outside it goes on to the move, delete
 			// and insert cases below.
 			selectedPanel = labels.validatePanel(findComponentAt(e.getPoint()));
    			if(selectedPanel != null)
   				{
			  		if(!selectedPanel.equals(labels))
			  		{
			  			JLabel selectedLabel = ((JLabel) selectedPanel.getComponent(0));
			  			if(draging) selectedLabel.setText(cursorText);
			  			cursorText = "";
   			  		}
			 		else
			  		{
			  			removeOrigin = true;
			  			nearestPanel = true;
			 		}
				}
 		        else
				{
 				nearestPanel = true;
 				removeOrigin = true;
 				}
				// Dropping on empty space has three outcomes: a drag from labels with a label to
				// its left moves origin there; a drag from labels with none to its left deletes
				// origin; a drag from an inventory with a label to its left inserts cursorText
				// next to it.
				if(draging && removeOrigin && nearestPanel)
				{
					JPanel nearPanel = nearestLeftPanel(e.getPoint(),labels);
					if(nearPanel != null)
 	   		 		{
 			 			if(origin != null)
   			 			{
	   			 		labels.movePanel(origin,nearPanel);
  	 			 		cursorText = "";
  						nearPanel = null;
  						origin = null;
  					}
   				}
  				if(origin != null && nearPanel == null)
  				{
			   		System.out.println("hit2");
  			 		labels.removePanel(origin);
 			 		for(int i2 = 0; i2 < editors.size(); i2++)
  			 		{
  			 			// The removed panel's editor is hidden and dropped along with it.
  			 			if(((PhonPanelEditor)editors.get(i2)).equalsPanel((JPanel) origin))
			 	 		{
			 	 			((PhonPanelEditor)editors.get(i2)).setVisible(false);
  							editors.remove(i2--);
		 		 		}
			 		}
					cursorText = "";
  					origin = null;
  				}
   				if(nearPanel != null && origin == null)
			 	{
				 	labels.addLabel(nearPanel, cursorText);
	 	 		 	cursorText = "";
 	 				nearPanel = null;
	 			}
			}
		}
		labels.validate();
		this.validate();
		// Drag state is reset on every release, including releases that started no drag.
		draging = false;
		origin = null;
	}

	 //Get the next PhonLabel from given MouseEvent Point
	public JPanel nearestLeftPanel(Point p,LabelPanel lp)
	{
		// Walks left one pixel at a time from p until lp.validatePanel yields a child other than
		// lp, or x reaches 0. For a drop at x 120 with a label ending at x 100, it stops after
		// about 20 steps. It returns that child, or the parent of a hit JLabel, and returns null
		// when nothing is found.
		JPanel revan=null;
 		Component area=lp;
		int xVal=p.x;
		int yVal=p.y;
 		while(area == lp && xVal > 0)
		{
			p=new Point(xVal,yVal);
 			area=lp.validatePanel(findComponentAt(p));
			if(area == null) { area = lp; }
			xVal--;
		}
		if(area != null)
		{
			if(area instanceof JPanel)
			{
				revan=(JPanel) area;
			}
			if(area instanceof JLabel)
			{
				revan=(JPanel) area.getParent();
  			}
		}
		if(area==lp) revan=null;
		return revan;
	}

 	/**
 	 * Result waiting to be sent; it is non-null from saveState until doTransmission starts, and
 	 * while it is set, checkPanel fails and saveState throws.
 	 */
 	Result toTransmit=null;

	/**
	 * Save the expert rating of the current turn.
	 */

	private void saveState() throws Exception
	{
		if(toTransmit==null)
		{
			// Open editors are hidden and cleared before the rating is built from this panel.
			for(int i = 0; i < editors.size(); i++)
			{
					((PhonPanelEditor)editors.get(i)).setVisible(false);
			}
				editors.removeAll(editors);

			ExpertRating rating = new ExpertRating(this);
							//replace old by new data

			boolean doTransmit=true;

			// A rating equal to the cached one is not sent again.
			if(rlist[current]!=null&&rating.equals((ExpertRating)rlist[current].result)) doTransmit=false;


			if(doTransmit)
			{
 				Result res=new Result(pl.translit.get(current));
				res.type="Expert";
				res.result=rating;
				res.superid = pl.suid;
				// Cached before sending so that returning to this turn shows the edits.
				synchronized(rlist) { rlist[current]=res; }
				toTransmit=res;
				Thread thread = new Thread(new Runnable() { public void run()
				{
					doTransmission();
				}});
				thread.start();
			}
		}
		else throw new Exception("Can't proceed transfer in progress!");

	}

	private void doTransmission()
	{
		Result transmitting=null;
		try
		{
				// toTransmit is taken and cleared before the transfer, so the guard is released
				// when sending starts, not when it ends; failures are logged and reported, and the
				// cached rating is dropped so that a later save sends the turn again.
				transmitting=toTransmit;
				toTransmit=null;
				ClientTransfer.doTransfer(pl.session, transmitting);
		}
		catch(Exception e)
		{
				System.err.println("ExpertLabelingPanel.doTransmission failed due to: "+e.toString());
				synchronized(rlist)
				{
					for(int k=0;k<rlist.length;k++) if(rlist[k]==transmitting) rlist[k]=null;
				}
				final String msg=e.toString();
				SwingUtilities.invokeLater(new Runnable() { public void run()
				{
					JOptionPane.showMessageDialog(ExpertLabelingPanel.this, msg);
				}});
		}
   	}

   	/**
	 * Check that the phoneme labels hold one space per word gap and no transfer is pending.
	 */

	private boolean checkPanel()
	{
		// Requires exactly one space label per gap between words, for example 2 spaces for 3 words
		// in transLabel, and no pending send.
		boolean revan=false;
		int spaces=0;
  		for(int i=0;i<this.labels.length();i++)
		{
			if(labels.getText(i).equals(" ")) spaces++;
		}
		if(spaces==this.transLabel.length()-1) revan=true;

		revan=revan&&(this.toTransmit==null);

		return revan;
  	}




	public int getUID() { return pl.userid; }

	/**
	 * Set Mouse Cursor.
	 */
  	public void setCursor(Cursor cur) { this.getParent().setCursor(cur); }
}
