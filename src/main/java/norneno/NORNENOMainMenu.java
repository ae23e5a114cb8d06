/*
 * Provides the main menu panel of a client that records exercises with persons and evaluates the
 * recordings through a server. The panel shows a tree of persons sorted into group nodes, loaded
 * and saved through the shared Session. It also shows a table of the selected person's recordings,
 * a list of exercises and a list of automatic scores. Selecting in the tree or table enables
 * buttons and reloads the table. The buttons start recordings, scoring, recognition, deletion,
 * editing, registration or a CSV export. Sub-panels temporarily replace the panel's contents and
 * hand control back through returnToApp or returnToAppUpdate, which re-add the root panel. run
 * must be called before anything else touches the widgets, because the constructor creates none of
 * them.
 */
package norneno;

import LabelTool.AudioDeviceSelectionPanel;
import LabelTool.DoubleArrayListStats;

import ars.AutomaticScoringThread;
import ars.ChildEditPanel;
import ars.ChildRegisterPanel;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.FurtherSessionInformation;
import caller.transfer.IntelligibilityResult;
import caller.transfer.PatientContext;
import caller.transfer.ProsodicFeatures;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.SessionInfo;
import caller.transfer.Turn;
import caller.transfer.TwoIntegerResult;
import caller.transfer.User;
import caller.transfer.WAResult;
import caller.transfer.updates.SessionInfoUpdate1;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import peaks.APstarter;
import peaks.AdminCommandFrame;
import peaks.FileDataLoader;
import peaks.InformationExchanger;
import peaks.PatientFinder;
import peaks.PatientLabelPanel;
import peaks.Peaks;
import peaks.RecordInfoPanel;
import peaks.ReturnAppUpdateName;
import peaks.Utils;
import peaks.returnApp;
import peaks.translation.JapaneseTranslation;

import voiceTest.VoiceTest;

/**
 * The panel registers itself as the listener on many of its own components, so each handler first
 * compares the event source with a specific widget before acting.
 */
public class NORNENOMainMenu extends JPanel implements Runnable, ActionListener, ReturnAppUpdateName, MouseInputListener, FocusListener, PatientFinder, ListSelectionListener, TreeSelectionListener {

	/**
	 * Loaded in initGUI into the animated label that fills the scoring pane while automatic
	 * scoring runs; a failure to load it aborts the rest of initGUI.
	 */
	public static String imageURL = "http://media.example/ars/loading.gif";
	
  static final long serialVersionUID = 1;

  /**
   * Passed to every ClientTransfer call; start also reads its host to open a fresh session for
   * each exercise.
   */
  Session session;
  /**
   * Receives control when the exit button is pressed.
   */
  returnApp app;
  /**
   * The logged-in operator; updatePatients replaces it with the first entry of the list the server
   * returns for it.
   */
  User user;

  /**
   * Created in initGUI; most start disabled and are enabled only by the list and tree selection
   * listeners.
   */
  private JButton editPat;
  private JButton delete;
  private JButton exitB;
  private JButton newChild;
  private JButton saveTree;
  private JButton delNode;
  private JButton addNode;
  private JButton erkennung;
  private JButton aufnahme;
  private JButton ExcelExport;

  private boolean mictestOn = false;

  private JFrame micFrame;

  private JLabel patLabel;
  private JScrollPane patientenScrollPane1;
  private JTree patientenTree;
  
  private JLabel recordLabel;
  private JScrollPane aufnahmenScrollPane;
  private JTable aufnahmenTable;
  /**
   * Only the initial one-column model; updateAufnahmen installs a new two-column model on every
   * reload.
   */
  private TableModel aufnahmenTableModel;
  
  private JScrollPane exercisesScrollPane;
  /**
   * Holds the exercise names in the same order as the exercises list, so list index i names
   * exercises.get(i); the record button relies on this alignment.
   */
  private DefaultListModel exercisesListModel;
  private JList exercisesList;
  
    private JButton bewerten;
    
    private JLabel scoringLabel;
    private JScrollPane scoringScrollPane;
    /**
     * setScoringList swaps in a new model, and the tree listener clears whichever model is
     * current.
     */
    private DefaultListModel scoringListModel;
    private JList scoringList;
    
    /**
     * Temporarily replaces the scoring list in its scroll pane while automatic scoring runs.
     */
    private JLabel loadingLabel;

  /**
   * The persons returned by the server, without the first entry, which is taken as the operator.
   */
  private ArrayList<User> userList;
  /**
   * Row i of the recordings table shows sessionList.get(i); delete, globalScoring and the info
   * popup index this list with the selected table row.
   */
  private ArrayList<Session> sessionList;
  /**
   * Filtered subset shown in the exercise list; serverExercises keeps every exercise so sub-test
   * ids of a combined test can be resolved.
   */
  private ArrayList<Exercise> exercises;
  ArrayList<Exercise> serverExercises;  
  
  /**
   * start consumes entries with poll, and returnToApp starts the next one until the queue is
   * empty.
   */
  private LinkedList<Exercise> kombiTests = null; // List of several Tests; null whenn they shouldn't be iterated

  /**
   * start passes its selected playback and record devices only when changed() reports a change.
   */
  public AudioDeviceSelectionPanel adsp;
  /**
   * Non-null exactly while the right-click recording popup is shown; a second right click hides
   * and stores it.
   */
  private RecordInfoPanel infoPanel = null;
  
  /**
   * Shown or hidden with Ctrl+E on the tree, only in the pro version and only when set.
   */
  private AdminCommandFrame adminTool = null;
  
  
    /**
   * Constructor, takes a session and user object and the returnApp objekt to create the main window.
   * @param s session object
   * @param u user object
   * @param r returnApp interface
   */
  public NORNENOMainMenu(Session s, User u, returnApp r) {
	  
	// Only stores the references; every widget field stays null until run builds the panel.
	user = u;
    app = r;         
    session = s;
    // Focus gains just trigger a repaint.
    this.addFocusListener(this);
  }

  /**
   * Creates the GUI of the main menu
   */
  public void run() {    
    // initGUI must run first because initExercises fills exercisesListModel, which initGUI
    // creates.
    initGUI();
    initExercises();
    
    // The table listener serves the right-click popup in mouseClicked.
    aufnahmenTable.addMouseListener(this);
    
    this.validate();
    this.setFocusable(true);
    
    this.patientenTree.addKeyListener(new KeyListener(){
    	
    	
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.isControlDown()) {
				int i = e.getKeyCode();
				
			}
			
			// Ctrl+E toggles the admin tool's visibility, so pressing it twice returns it to its
			// previous state.
			if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_E && Peaks.isProVersion() && adminTool != null) {
				adminTool.setVisible(!adminTool.isVisible());
			}
			
		}

		@Override
		public void keyTyped(KeyEvent e) {}
		
		@Override
		public void keyReleased(KeyEvent e) {
			System.out.println("Released "+e.getKeyCode());
			
		}
    	
    });	
  }

  /**
   * Holds every main-menu component; sub-panels remove it from this panel, and the return methods
   * add it back so the same widgets and state reappear.
   */
  JPanel root =null;
  /**
   * Stored in a field so the Runnable posted by returnToAppUpdate(String) can read the name later
   * on the event thread.
   */
  private String searchPattern;
  /**
   * Build the Panel and its components.
   */
  private void initGUI() {
    // An exception in any step, such as an unreadable loading image, is printed and skips the
    // remaining steps, leaving their fields unset.
    try {

      root = new JPanel();
      this.add(root);
      root.setIgnoreRepaint(false);
      root.setAlignmentY(Component.CENTER_ALIGNMENT);
      root.setAlignmentX(Component.CENTER_ALIGNMENT);
      this.setBackground(Color.WHITE);
      root.setBackground(Color.WHITE);
      
      GridBagLayout thisLayout = new GridBagLayout();
      // Nine rows and seven columns; only the last row has weight, so it takes all extra height,
      // and the 5- and 8-pixel tracks act as spacers. Widths sum to 775 and heights to 597 pixels,
      // inside the preferred size of 856 by 623.
      thisLayout.rowWeights =     new double[]{ 0.0    , 0.0    , 0.0    , 0.0     , 0.0,  0.0,    0.0,    0.0, 0.1};
      thisLayout.rowHeights =     new int[]   { 45,    106,  72,    102,     8,     117,   8,      131,   8,};
      thisLayout.columnWeights =  new double[]{ 0.0,   0.0,   0.0,   0.0,   0.0,   0.0,   0.0,   };
      thisLayout.columnWidths =   new int[]   { 50,     5,     210,    5,      350,    5,      150,   };
      
      root.setLayout(thisLayout);
      root.setPreferredSize(new Dimension(856, 623));
               
      exercisesScrollPane = new JScrollPane();
      // The exercise list spans rows 2 and 3 of column 6, and its bottom inset of 80 leaves room
      // for the record and score buttons that share cell (6,3).
      root.add(exercisesScrollPane, new GridBagConstraints(6, 2, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 0, 80, 0), 0, 0));
      
      exercisesListModel = new DefaultListModel();
      exercisesList = new JList();
      exercisesList.setModel(exercisesListModel);
      exercisesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      exercisesList.setLayoutOrientation(JList.VERTICAL);
      exercisesList.addListSelectionListener(this);
      
      exercisesScrollPane.setViewportView(exercisesList);
      // Disabled until a tree selection enables it, so an exercise cannot be picked without a
      // person.
      exercisesList.setEnabled(false);
      
            
      scoringLabel = new JLabel();
      // The label and the scroll pane below share cell (4,5); the pane's top inset of 40 pushes it
      // below the label, and its 75-pixel right inset keeps it clear of the recognition button.
      root.add(scoringLabel, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
      scoringLabel.setText("Bewertung:");
      
      scoringScrollPane = new JScrollPane();
      root.add(scoringScrollPane, new GridBagConstraints(4, 5, 3, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(40, 0, 0, 75), 0, 0));
      
      scoringListModel = new DefaultListModel();
      scoringList = new JList();
      scoringList.setModel(scoringListModel);
      scoringList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      scoringList.setLayoutOrientation(JList.VERTICAL);
      scoringList.addListSelectionListener(this);
      
      scoringScrollPane.setViewportView(scoringList);
      scoringList.setEnabled(false);
     
      aufnahme = new JButton();
      // Record and score buttons share cell (6,3) and are told apart only by their CENTER and
      // SOUTH anchors.
      root.add(aufnahme, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      aufnahme.setText("Aufnahme");
      // The translated text replaces the German placeholder set just before.
      aufnahme.setText(getTranslation("MainMenuRecordButton"));
      aufnahme.addActionListener(this);
      aufnahme.setEnabled(false);
      
      bewerten = new JButton();
      root.add(bewerten, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      bewerten.setText("Auswerten");
      bewerten.addActionListener(this);
      bewerten.setEnabled(false);
      
      erkennung = new JButton();
      root.add(erkennung, new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
      erkennung.setText("Spracherkennung");
      erkennung.addActionListener(this);
      erkennung.setEnabled(false);
      
      patientenScrollPane1 = new JScrollPane();
      // The tree spans rows 1 to 7 of column 2, the full height beside the table and scoring list.
      root.add(patientenScrollPane1, new GridBagConstraints(2, 1, 1, 7, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      // Temporary root; updatePatients replaces the whole model with the stored or a fresh one.
      DefaultMutableTreeNode top = new DefaultMutableTreeNode("Patienten");
      
      patientenTree = new JTree(top);
      patientenScrollPane1.setViewportView(patientenTree);
      // Mouse and motion listeners drive the right-click deselect and the drag-and-drop move
      // handled in mouseClicked, mouseDragged and mouseReleased.
      patientenTree.addMouseListener(this);
      patientenTree.addMouseMotionListener(this);
      patientenTree.addTreeSelectionListener(this);
      
      
      patLabel = new JLabel();
      root.add(patLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      patLabel.setText("Personen:");

      aufnahmenScrollPane = new JScrollPane();
      root.add(aufnahmenScrollPane, new GridBagConstraints(4, 1, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      aufnahmenTableModel = new DefaultTableModel(new String[][]{}, new String[]{getTranslation("MainMenuRecordings")});
      aufnahmenTable = new JTable();
      aufnahmenScrollPane.setViewportView(aufnahmenTable);
      aufnahmenTable.setModel(aufnahmenTableModel);
      // Any change of the table selection enables the score and recognition buttons through
      // valueChanged.
      aufnahmenTable.getSelectionModel().addListSelectionListener(this);
      
      recordLabel = new JLabel();
      root.add(recordLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      recordLabel.setText("Aufnahmen:");
      
      newChild = new JButton();
      // New, delete and edit share cell (6,1), stacked by NORTH, CENTER and SOUTH anchors.
      root.add(newChild, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      newChild.setText("Neue Person");
      newChild.addActionListener(this); 
      
      exitB = new JButton();
      root.add(exitB, new GridBagConstraints(6, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      exitB.setText("Ende");
      exitB.addActionListener(this);
      
      delete = new JButton();
      root.add(delete, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      delete.setText("Löschen");
      delete.addActionListener(this);
      delete.setEnabled(false);
      
      editPat = new JButton();
      root.add(editPat, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      editPat.setText("Person bearbeiten");
      editPat.addActionListener(this);
      editPat.setEnabled(false);
      
      addNode = new JButton();
      // The three small buttons in column 0 add a group node, delete the selected nodes and save
      // the tree to the server; they share cell (0,1) by anchor.
      root.add(addNode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      addNode.setText("*");
      addNode.addActionListener(this);
      
      delNode = new JButton();
      root.add(delNode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      delNode.setText("X");
      delNode.addActionListener(this);

      saveTree = new JButton();
      root.add(saveTree, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      saveTree.setText("S");
      saveTree.addActionListener(this);
      	 
      ExcelExport = new JButton();
      
      ExcelExport.setText("Excel Export");
      ExcelExport.setText(getTranslation("ExcelExport"));
      ExcelExport.addActionListener(this);
      ExcelExport.setEnabled(false);
      
      adsp = new AudioDeviceSelectionPanel();      
      
      ImageIcon loadingImage = new ImageIcon(new URL(imageURL));

      loadingLabel = new JLabel(loadingImage);
      loadingLabel.setBackground(Color.WHITE);
  	
      // Fills the tree last, after the table exists, because updatePatients also disables the
      // table.
      updatePatients();

      this.validate();
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	this.repaint();
}

private void initExercises() {
    // Gathers a list of all exercices from the database, selecting the ones with a reference
    // to the NORNENO
    Exercise ex = new Exercise();
    // The exercise with id -1 is sent as the query, and the reply is cast to the full list of
    // exercises.
    ex.id = -1;
    try {
        serverExercises = (ArrayList<Exercise>) ClientTransfer.doTransfer(this.session, ex);
        exercises = new ArrayList<Exercise>();
        for(int i =0; i < serverExercises.size(); i++) {
        	Exercise current = serverExercises.get(i);
        	
        	// An exercise with a reference is kept only when the reference is not the literal text
        	// null or NULL and its name contains one of the two markers; for example a reference
        	// of NULL excludes the entry whatever its name.
        	if (current.reference != null) {
        		if(!current.reference.equals("null") && !current.reference.equals("NULL") 
        				&& (current.name.contains("NORNENO") || current.name.contains("Dummy_Wait"))) {
        			// Each kept exercise is appended to both lists together, which keeps list
        			// index and exercises index aligned.
        			exercises.add(current);
        			this.exercisesListModel.addElement(current.name);
        		}
        	}
        	else {
        		// Special entry for the total of all subtests
        		if (current.id == 2497) {
        			// The renamed entry is the one whose name contains "Gesamt", which the record
        			// button treats as a combined test.
        			current.name = "NORNENO_Gesamt";
        			exercises.add(current);
        			this.exercisesListModel.addElement(current.name);
        		}
        	}
        }
    } catch (Exception e) {
    	// If the transfer throws, exercises stays null; if the loop throws, both lists keep the
    	// entries added so far.
    	System.err.println("Error! Could not get list of exercises from DB");
      e.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see peaks.PatientFinder#find(java.lang.String, boolean)
   */
  public boolean find(String name, boolean exact) {
    // Searches forward from the selected node and wraps around once. With a selection, the first
    // pass skips everything up to and including the selected node, and a miss triggers a second
    // pass over the whole tree. Without a selection, the whole tree is searched once. A match is
    // expanded, selected and scrolled to, and the recordings are reloaded.
    DefaultMutableTreeNode currentNode = null;
    boolean previousFound = false;
    boolean wrapSearch = false;
    boolean found = false;

    try {
      // With no selection getSelectionPath returns null and the dereference throws, which the
      // catch turns into a search from the very start with no wrap pass.
      currentNode = (DefaultMutableTreeNode) patientenTree.getSelectionPath().getLastPathComponent();
      wrapSearch = true;
    } catch (Exception e) {
      previousFound = true;
    }

    TreeModel model = patientenTree.getModel();

    DefaultMutableTreeNode result = findNode(model, previousFound, currentNode, name, exact);

    if (result != null) {
      TreePath toResult = new TreePath(result.getPath());
      patientenTree.expandPath(toResult);
      patientenTree.setSelectionPath(toResult);
      patientenTree.scrollPathToVisible(toResult);
      // updateAufnahmen reposts itself to the event thread, so starting it from this thread is
      // allowed.
      Thread thread = new Thread(new Runnable() {

    	  public void run() {
    		  updateAufnahmen();
    	  }
      });
      thread.start();
      found = true;
    } else if (wrapSearch) {
      // The second pass starts at the beginning, so it can find the selected node itself or nodes
      // before it.
      previousFound = true;
      result = findNode(model, previousFound, currentNode, name, exact);
      if (result != null) {
        TreePath toResult = new TreePath(result.getPath());
        patientenTree.expandPath(toResult);
        patientenTree.setSelectionPath(toResult);
        patientenTree.scrollPathToVisible(toResult);
        Thread thread = new Thread(new Runnable() {

      	  public void run() {
      		  updateAufnahmen();
      	  }
        });
        thread.start();
        found = true;
      }
    }

    return found;
  }

  /**
   * Search method. Uses the given search pattern and search for this string in the names of patients and getroupnames.
   * 
   * @param model
   * @param previousFound
   * @param currentNode
   * @param name
   * @param exact
   * @return
   */
  private DefaultMutableTreeNode findNode(TreeModel model, boolean previousFound, DefaultMutableTreeNode currentNode, String name, boolean exact) {
    // depthFirstEnumeration visits children before their parent, so a matching person is found
    // before the group that contains it. Until currentNode is passed, nodes are skipped, and only
    // the first match after it is kept. Group labels are matched as Strings and persons by
    // User.name, with equals when exact and contains otherwise. Example: order Anna, Hanna, group
    // with name "anna" inexact from Anna skips Anna and returns Hanna.
    Enumeration enumeration = ((DefaultMutableTreeNode)model.getRoot()).depthFirstEnumeration();
    
    Object nextNode = null;
    DefaultMutableTreeNode result = null;
    
    while (enumeration.hasMoreElements()) {
      nextNode = enumeration.nextElement();

      if (nextNode instanceof DefaultMutableTreeNode) {
        if (!previousFound) {
          if (nextNode.equals(currentNode)) {
            previousFound = true;
          }
        } else if (result == null) {
          Object userObject = ((DefaultMutableTreeNode)nextNode).getUserObject();
          
          if (userObject instanceof String) {
            if (!exact) {
              if (((String)userObject).contains(name)) {
                result = (DefaultMutableTreeNode) nextNode;
              }
            }

            if (exact) {
              if (((String)userObject).equals(name)) {
                result = (DefaultMutableTreeNode) nextNode;
              }
            }
          }

          if (userObject instanceof User) {
            if (!exact) {
              if (((User)userObject).name.contains(name)) {
                result = (DefaultMutableTreeNode) nextNode;
              }
            }

            if (exact) {
              if (((User)userObject).name.equals(name)) {
                result = (DefaultMutableTreeNode) nextNode;
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Creates an Excel CSV File containing rows for all children and all selected records
   */
  private void excelExport() {
	// create inputs for server
	  
	Command com = new Command();
	// Collects the ids of all persons below the selection, without duplicates, as the filter for
	// every server request in the export.
	User[] users = getSelectedUsers();
	int[] ids = new int[users.length];
    String[] names = new String[users.length];
    
    for(int i = 0; i<users.length; i++) {
    	ids[i] = users[i].id;
    	names[i] = users[i].name;
    }
    
    
    FileOutputStream write = null;
    OutputStreamWriter writer = null;
    try {
    	// get temporary server results
    	com.type = "getSessionTypes";
        com.obj = ids;
        
        PatientContext con = new PatientContext();
        // The context query is sent with null userids; every returned context adds header columns
        // and one value per row further down.
        con.userids = null;
        
        ArrayList<PatientContext> contexts = (ArrayList<PatientContext>) ClientTransfer.doTransfer(session, con);

        // The session types for these persons come back as Session objects whose repro field names
        // the type.
        ArrayList sessions = (ArrayList) ClientTransfer.doTransfer(session, com);
        ArrayList sessionList = new ArrayList();
        int i = 0;
        
        // Keep only one session for each distinct repro value
        while (i < sessions.size()) {
          boolean found = false;
          int j = 0;
          while (j < sessionList.size()) {
            if (((Session) sessions.get(i)).repro.equals(
                ((Session) sessionList.get(j)).repro)) {
              found = true;
            }
            j++;
          }
          if (!found) {
            sessionList.add(sessions.get(i));
          }
          i++;
        }
        String[] values = new String[sessionList.size()];
        for (i = 0; i < sessionList.size(); i++) {
          values[i] = ((Session) sessionList.get(i)).repro;
        }
        
        // values[0] as the default needs at least one session type; an empty list throws here and
        // the outer catch ends the export.
        String selection = (String) JOptionPane.showInputDialog(null, getTranslation("SessionTypeChooserTitle")
            , getTranslation("SessionTypeChooserPrompt")
            , JOptionPane.PLAIN_MESSAGE, null, values, values[0]);
        
        // If the dialog is cancelled, selection is null, found stays -1 and the later get(found)
        // throws into the outer catch, so nothing is written.
        int found = -1;

        for (i = 0; i < sessionList.size(); i++) {
          if (values[i].equals(selection)) {
            found = i;
          }
        }
			
        // The extension is forced, so a chosen name "report" becomes "report.csv".
        String filename = Utils.myFileChoose(".csv");
        if (!filename.endsWith(".csv")) {
          filename += ".csv";
        }
        File output = new File(filename);
        // Ask the server for the available result types of the selected session type
        com = new Command();
        com.type = "getResultTypes";
        com.obj = ids;  
      
        // The chosen session's id travels as text in com.name and is reused as the session
        // parameter of every getFtsList call below.
        com.name = String.valueOf(((Session) sessionList.get(found)).id);
        
        ArrayList<String> types = (ArrayList<String>) ClientTransfer.doTransfer(session, com);
        // UserInfo is added on the client, so the loop below also fetches the per-session
        // information that produces one CSV row each.
        types.add(InformationExchanger.UserInfo);
        String[] res = new String[types.size()];
        
        for(int j=0; j<types.size();j++)
        	res[j] = types.get(j);

        /* ==========================================================================================================*/
        /* Stores all available information about results */
        String[] labelers;
        String [] prosody;
        Hashtable userIDs;

        labelers = InformationExchanger.getLabeler(session, ids);
        // Maps labeler names to user ids as strings; the intelligibility average parses these ids
        // to match results to labelers.
        userIDs = InformationExchanger.getHash(session, "userID"); // Get information from all registered users
          
        String[] num = { "1", "2", "3", "4", "5", "6", "All"};
        
        String selectedNum =(String)JOptionPane.showInputDialog(
              null, getTranslation("MainMenuNumberOfLablers"), 
              getTranslation("MainMenuLabelers"),
              JOptionPane.PLAIN_MESSAGE, null, num, num[0]);
        
        // Choosing a count n opens n further dialogs, and the picked names replace the full
        // labeler list; a labeler picked twice is counted twice in the average.
        if(!selectedNum.equals("All")) {
          int numa = Integer.parseInt(selectedNum);
          String[] newLabel = new String[numa];            
          for(i = 0; i<numa; i++) {
            newLabel[i] = (String)JOptionPane.showInputDialog(null, getTranslation("MainMenuLabeler") + i + ":", 
            		getTranslation("MainMenuLabelers"),
                    JOptionPane.PLAIN_MESSAGE, null, labelers, labelers[0]);
          }
          labelers = newLabel;
        }
        
        /* All available prosodic features at the moment */
        prosody = InformationExchanger.getProsody(session, ids);
        
        // Each list stays null when its type is absent, and the header and every row below skip
        // the columns of null lists.
        ArrayList WATrans = null;
        ArrayList WA = null;
        ArrayList Prosody = null;
        ArrayList ProsodyTrans = null;
        ArrayList FurtherInformation = null;
        ArrayList Intelligibility = null;
        
        // Prosody lists are fetched only in the pro version, so their columns never appear
        // otherwise.
        for(String type : types)
        {
        	if(type.equals(InformationExchanger.WA))
        		WA = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
        			
        	if(type.equals(InformationExchanger.WATrans))
        		WATrans = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
        	
        	if(type.equals(InformationExchanger.WATrans))
        		WATrans = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
        
        	if(type.equals(InformationExchanger.Prosody) && Peaks.isProVersion())
        		Prosody = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
        
        	if(type.equals(InformationExchanger.ProsodyTrans) && Peaks.isProVersion())
        		ProsodyTrans = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
        
        	if(type.equals(InformationExchanger.UserInfo))
        		FurtherInformation = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
        
        	if(type.equals(InformationExchanger.Intelligibility))
        		Intelligibility = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
        }
        
        
        write = new FileOutputStream(output);
        // The file is written in the platform encoding, or Shift_JIS when the Japanese translation
        // is active.
        String encname = getDefaultCharSet();
        
        writer = new OutputStreamWriter(write, encname);
       
        // ==========================================================================================
        // Creates headline 
        String line = "";
        // Column order in this header must match the order in which each row appends values below:
        // session fields, automatic WA/WR, transliteration WA/WR, prosody means then variances,
        // transliteration prosody, intelligibility, automatic contexts, transliteration contexts.
        if(FurtherInformation != null) {
        	// The header fields come from the first entry, so the list must not be empty.
        	FurtherSessionInformation info = (FurtherSessionInformation) FurtherInformation.get(0);
        	for(i = 0; i<info.fields.length; i++) {
        		line = line + "\"" + info.fields[i] +"\";";
        	}
        }
        
        if(WA != null) {
        	line = line + "\"automatische WA\";\" automatische WR\";";
        }
        
        if(WATrans != null) {
        	line = line + "\"transliterationsbasierte WA\";\"transliterationsbasierte WR\";";
        }
        
        if(Prosody != null) {
        	for (int j = 0; j < prosody.length; j++) {
                line = line + "\"auto mean " + prosody[j] + "\";";
            }
            for (int j = 0; j < prosody.length; j++) {
                line = line + "\"auto variance " + prosody[j] + "\";";
            }
        	
        }
        
        if(ProsodyTrans != null) {
        	for (int j = 0; j < prosody.length; j++) {
                line = line + "\"trans " + prosody[j] + "\";";
            }
        }
        
        if(Intelligibility != null) {
        	line = line + "\"Verständlichkeit\";";
        }
                
        // Context columns require both matching lists, the same condition used when each row is
        // built.
        if(contexts.size() > 0 && WA != null && Prosody != null) {
        	for(int j = 0; j < contexts.size(); j++) {
                line = line + "\"auto " +contexts.get(j).name +"\";";
            }
        }
        
        if(contexts.size() > 0 && WATrans != null && ProsodyTrans != null) {
        	for(int j = 0; j < contexts.size(); j++) {
                line = line + "\"trans " +contexts.get(j).name +"\";";
            }
        }
        
        
        writer.write(line +"\n");
        // ===========================================================================================
        // Now all available results are printed
        NumberFormat nf = Utils.getLocaleNumberFormat();
    	// ======================================================================
        // One line for each entry of the further session information
        if(FurtherInformation != null) {        
	        // One row per FurtherSessionInformation entry; every result list is scanned for
	        // entries with the same userid and sessionid.
	        for (Object o : FurtherInformation) {
	        	line = "";
	        	FurtherSessionInformation info = (FurtherSessionInformation) o;
	        	
	            // All values but the last are copied as quoted text; the last one is parsed as a
	            // number, so a non-numeric value throws and ends the export.
	            for(i = 0; i<info.values.length-1;i++) {
	        		line = line +"\"" +info.values[i] +"\";";
	        	}
	            double time = Double.parseDouble(info.values[info.values.length-1]);
	            line += "\""+nf.format(time) +"\";";
	            
	           
	            if(WA != null) {
	            // Every matching result appends its two values, so a session with no match adds no
	            // cells and one with two matches adds four.
	            for(int j = 0; j<WA.size();j++) {
	            	Result r = (Result) WA.get(j);
	             	if(r.userid == info.userid && r.sessionid == info.sessionid) {
	            		WAResult wa = (WAResult) r.result;
	            		line += nf.format(wa.WA) + ";" +nf.format(wa.WR) +";";
	            	}
	            }
	            }
	            
	            if(WATrans != null) {
	            for(int j = 0; j<WATrans.size();j++) {
	            	Result r = (Result) WATrans.get(j);
	             	if(r.userid == info.userid && r.sessionid == info.sessionid) {
	            		WAResult wa = (WAResult) r.result;
	            		line += nf.format(wa.WA) + ";" +nf.format(wa.WR) +";";
	            	}
	            }
	            }
	            
	            // two loops: first all means, then all variances
	            if(Prosody != null) {
	            for(int j = 0; j<Prosody.size();j++) {
	            	Result r = (Result) Prosody.get(j);
	             	if(r.userid == info.userid && r.sessionid == info.sessionid) {
	            		ProsodicFeatures pro = (ProsodicFeatures) r .result;
	            		for(int k = 0; k<prosody.length;k++) {
	            			try {
	            				// A feature that cannot be summarised writes "--" in its column
	            				// instead of aborting the row.
	            				DoubleArrayListStats stat = new DoubleArrayListStats(pro.features[k]);
	            				line += nf.format(stat.getMean()) + ";";
	            			} catch (Exception e) {
	            				line +="--;";
	            			}
	            		}
	            		// Variances follow all means, matching the two header loops.
	            		for(int k = 0; k<prosody.length;k++) {
	            			try {
	            				DoubleArrayListStats stat = new DoubleArrayListStats(pro.features[k]);
	            				line += nf.format(stat.getVariance()) + ";";
	            			} catch (Exception e) {
	            				line +="--;";
	            			}
	            		}
	            	}
	            }
	            }
	            if(ProsodyTrans != null) {
	            for(int j = 0; j<ProsodyTrans.size();j++) {
	            	Result r = (Result) ProsodyTrans.get(j);
	             	if(r.userid == info.userid && r.sessionid == info.sessionid) {
	             		ProsodicFeatures pro = (ProsodicFeatures) r .result;
	            		for(int k = 0; k<prosody.length;k++) {
	            			DoubleArrayListStats stat = new DoubleArrayListStats(pro.features[k]);
	            			line += nf.format(stat.getMean()) + ";";
	            		}
	            	}
	            }
	            }
	            if(Intelligibility != null) {
	            	// For each chosen labeler, the scores of that labeler's "Verst" results for
	            	// this person and session are averaged, ignoring scores of 0 and -1. Labelers
	            	// with no such score are dropped from the divisor. Example: L1 scores 3 and 5
	            	// give 4, L2 has none, L3 scores 2; the sum 6 over 2 labelers gives 3.
	            	int[] id = new int[labelers.length];
	            	double[] score = new double[labelers.length];
	            	double supersum = 0;
	            	int numberOfLabelers = labelers.length;
	            	// The average is taken only over the labelers who labeled this person
	               		for(i = 0; i<id.length;i++) { 
	                		// The labeler name is looked up in userIDs; a name with no entry makes
	                		// parseInt throw, ending the export in the outer catch.
	                		id[i] = Integer.parseInt((String)userIDs.get(labelers[i]));
	                    	double sum = 0;
	                    	int hit = 0;
	                    	for(int j = 0; j<Intelligibility.size(); j++) {
	                    		Result r = (Result)Intelligibility.get(j);
	                    		if (r.userid == info.userid && r.sessionid == info.sessionid && r.type.equals("Verst") && r.superid == id[i]) {
	                    			IntelligibilityResult inti= (IntelligibilityResult)r.result;
	                    			if (inti.score != 0 && inti.score != -1) {
	                    				sum += inti.score;
	                    				hit++;
	                    			}
	                    		}
	                    	}
	                    	if(hit ==0) {
	                        	numberOfLabelers-=1;                        	
	                    	}
	                    	score[i] = 0;
	                    	if(hit >0) {
	                    		score[i] = sum/hit;
	                    	}
	                        supersum += score[i];
	                    }
	            
	               System.out.println(supersum +" "+numberOfLabelers);
	               // When no labeler scored this session the cell holds "--", avoiding a division
	               // by zero.
	               line += (numberOfLabelers > 0 ? nf.format(supersum/numberOfLabelers) : "--")+";";
	            }
	            
	            if(contexts.size() > 0 && WA != null && Prosody != null) {
	            	// The last matching results win, and either may stay null and is passed on as
	            	// null to evaluatePatientContext.
	            	ProsodicFeatures pro = null;
	            	WAResult wa = null;
	            	
	            	for(int j = 0; j<Prosody.size(); j++) {
	                	Result r = (Result) Prosody.get(j);
	                 	if(r.userid == info.userid && r.sessionid == info.sessionid) {
	                		pro = (ProsodicFeatures) r.result;
	                	}
	                }
	            
	            	for(int j = 0; j<WA.size(); j++) {
	                	Result r = (Result) WA.get(j);
	                 	if(r.userid == info.userid && r.sessionid == info.sessionid) {
	                		wa = (WAResult) r.result;
	                	}
	                }
	            	
	            	for(int j = 0; j<contexts.size(); j++) {
	            		line += nf.format(contexts.get(j).evaluatePatientContext(pro, wa))+";";
	            	}
	            }

	            // Same combination as above, using the transliteration-based lists.
	            if(contexts.size() > 0 && WATrans != null && ProsodyTrans != null) {
	            	ProsodicFeatures pro = null;
	            	WAResult wa = null;
	            	
	            	for(int j = 0; j<ProsodyTrans.size(); j++) {
	                	Result r = (Result) ProsodyTrans.get(j);
	                 	if(r.userid == info.userid && r.sessionid == info.sessionid) {
	                		pro = (ProsodicFeatures) r.result;
	                	}
	                }
	            	
	            	for(int j = 0; j<WATrans.size(); j++) {
	                	Result r = (Result) WATrans.get(j);
	                 	if(r.userid == info.userid && r.sessionid == info.sessionid) {
	                		wa = (WAResult) r.result;
	                	}
	                }
	            	
	            	for(int j = 0; j<contexts.size(); j++) {
	            		line += nf.format(contexts.get(j).evaluatePatientContext(pro, wa))+";";
	            	}
	            }
	       
	            
	            writer.write(line + "\n");
	        	
	        }
	        
        }
        
        // The finally block below closes the writer and the stream on every path, including after
        // an exception.
        writer.close();
    } catch (Exception transfer) {
      transfer.printStackTrace();
      System.err.println(transfer.toString());
    } finally {
      try {
        if (writer != null) {
          writer.close();
        }
        if (write != null) {
          write.close();
        }
      } catch (IOException closeEx) {
        closeEx.printStackTrace();
      }
    }
  }

    /**
     * Get default character set for en-coding
     *
     * @return
     * @throws IOException
     */
    private String getDefaultCharSet() throws IOException {
        // A throwaway writer reports the platform's default encoding name.
        OutputStreamWriter filewriter = new OutputStreamWriter(new ByteArrayOutputStream());
        String encname = filewriter.getEncoding();
        filewriter.close();

        // The Japanese translation is written as Shift_JIS
        if (Peaks.getTranslation() instanceof JapaneseTranslation) {
            // Overrides the default whenever the active translation is the Japanese one.
            encname = "Shift_JIS";
        }
        return encname;
    }

  /**
   * Updates the tree of patients with all patients from all groups and removes highlights.
   */
  public void updatePatients() {
    try {

	  // Requests the tree model stored under the operator's name, the counterpart of saveModel's
	  // StoreTableModel command.
	  Command com = new Command();
	  com.name = user.name;
	  com.type = "LoadTableModel";
	  
	  DefaultTreeModel model = null;

	  try {
		  model = (DefaultTreeModel) ClientTransfer.doTransfer(session, com);
	  } catch(Exception e) {
		  // A failed load starts from an empty tree with only the root.
		  System.out.println(e.toString()+"-> Using no previous Model");
		  model = new DefaultTreeModel(new DefaultMutableTreeNode("Patienten"));
	  }
	  
	  if(model != null) {
		  patientenTree.setModel(model);
      }

      /** Lists of customer vs. groups for several purposes */
      userList = (ArrayList<User>) ClientTransfer.doTransfer(session, user);
      user = userList.get(0);
      userList.remove(0);      
      System.out.println(userList.toString() +" "+userList.size());
      
      
      
      Iterator iter = userList.iterator();
     
      // nodeHash maps a person's display string to its group node, and groupHash maps a group
      // label to its node; both are keyed by toString, so equal display strings share one entry.
      Hashtable<String, DefaultMutableTreeNode> nodeHash = new Hashtable<String, DefaultMutableTreeNode>();
      Hashtable<String, DefaultMutableTreeNode> groupHash = new Hashtable<String, DefaultMutableTreeNode>();
      
      int count = 0;
      DefaultMutableTreeNode root = ((DefaultMutableTreeNode) patientenTree.getModel().getRoot());
      
      if(model !=null) {
    	  // Each stored person node is checked against the fresh list by id. A known person gets a
    	  // fresh node from the current User inserted at index 0 of the same parent, so stored
    	  // grouping is kept while data is refreshed. The old node is then removed, and persons no
    	  // longer listed are removed too.
    	  for(DefaultMutableTreeNode userNode : getUserNodes(root)) {  
    		  boolean contains = false;
    		  
    		  for(User u : userList) {
    			  if(((User)userNode.getUserObject()).id == u.id && !contains) {
    				  contains = true;
    			  }
    		  }
    		  
    		  if(contains) {
    			  
    			  // Check for new Groups
    			  if(!groupHash.contains(userNode.toString())) {
    				  groupHash.put(((DefaultMutableTreeNode)userNode.getParent()).toString(), (DefaultMutableTreeNode)userNode.getParent());
    			  }
    			  
    			  // Check for new User
    			  if(!nodeHash.contains(userNode.toString())) {
    		    	  for(User u : userList) {
    		              
    		    		  DefaultMutableTreeNode newNode = u.toTreeNode();
    		    		  
    		              if(((User)userNode.getUserObject()).id == u.id) {
    		            	  ((DefaultTreeModel) patientenTree.getModel()).insertNodeInto(newNode, (DefaultMutableTreeNode)userNode.getParent(), 0);
    		                  nodeHash.put(newNode.toString(), (DefaultMutableTreeNode)userNode.getParent());
    		              }
    		    	  }
    			  }
    			  
    			  //removing
    			  ((DefaultTreeModel) patientenTree.getModel()).removeNodeFromParent(userNode);
    		  }
    		  else {
    			  ((DefaultTreeModel) patientenTree.getModel()).removeNodeFromParent(userNode);
    			  System.out.println("loesche: "+userNode);
    		  }
    	  }
      }
      
      
      // Persons not placed from the stored tree go under a group named by their tongue value,
      // which is created under the root on first use; for example two new persons with the same
      // tongue share one new group.
      while (iter.hasNext()) {
        User next = (User) iter.next();
        DefaultMutableTreeNode child = next.toTreeNode();
        DefaultMutableTreeNode parent = nodeHash.get(child.toString());
        if (parent == null) {
          parent = groupHash.get(next.tongue);
          System.out.println("Kein Hash: "+child);
          if (parent == null) {
            parent = new DefaultMutableTreeNode();
            parent.setUserObject(next.tongue);
            groupHash.put(next.tongue, parent);
            addObject(root, parent, true);
            System.out.println("Kommt hier nicht");
          }
          addObject(parent, child, true);
        }
        count++;
      }
      // The root is hidden and its first level expanded, and the table stays disabled until a
      // person is selected.
      patientenTree.setRootVisible(false);
      patientenTree.expandPath(new TreePath(root.getPath()));
      patientenTree.doLayout();
      aufnahmenTable.setEnabled(false);
    } catch (Exception e) {
      System.out.println("MainMenu:updatePatients():"+e.toString());
    	e.printStackTrace();
    }
  }
  
  /**
   * Updates the table of records for a new selected person and renames the columns of the table.
   */
  public void updateAufnahmen() {
    // Called from background threads by find and the return methods, so it reposts itself to the
    // event thread before touching Swing.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          updateAufnahmen();
        }
      });
      return;
    }
    // The table is filled only for exactly one selected person; otherwise it is only disabled and
    // keeps its old rows.
    if (getSelectionCount() == 1) {
      try {
        aufnahmenTable.setEnabled(true);
        // Rows are built in list order, which keeps table row i matched to sessionList.get(i).
        sessionList = (ArrayList<Session>) InformationExchanger.getSessionList(session, getSelectedUser());
        Iterator sList = sessionList.iterator();
        String[][] aufModel = new String[sessionList.size()][2];
        SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
        int i = 0;
        while (sList.hasNext()) {
          // The iterator and index i advance together, so the date and repro of one row come from
          // the same session.
          aufModel[i][0] = df.format(((Session)sList.next()).date);
          aufModel[i][1] = sessionList.get(i).repro;
          i++;
        }
        String[] cols = new String[]{getTranslation("MainMenuDate"), getTranslation("MainMenuRecord")};
        aufnahmenTable.setModel(new DefaultTableModel(aufModel, cols));
        this.repaint();
      } catch (Exception e) {
        System.out.println("MainMenu:updateAufnahmen():"+e.toString());
        // On failure the list and the table are emptied together, so no row can point at a missing
        // session.
        sessionList = new ArrayList<Session>();
        aufnahmenTable.setModel(new DefaultTableModel(new String[][]{}, new String[]{getTranslation("MainMenuDate"), getTranslation("MainMenuRecord")}));
        aufnahmenTable.setEnabled(false);
      }
    } else {
    	aufnahmenTable.setEnabled(false);
    }
  }
  
  /**
   * Print Method to help debug the tree structure
   * @param tree
   */
  public void printTree(TreeModel tree) {
    // Prints each node as "parent :node" in pre-order, starting with the root, whose parent prints
    // as null.
    printNode((TreeNode)tree.getRoot());
  }

  /**
   * Print a node. Calls himself recursively
   * @param node
   */
  public void printNode(TreeNode node) {
    System.out.println((DefaultMutableTreeNode) node.getParent() + " :" +(DefaultMutableTreeNode) node );
    for (int i = 0; i < node.getChildCount(); i++) {
      printNode(node.getChildAt(i));
    }
  }

  /**
   * Simplified access to the translation string data.
   * 
   * @param element
   * @return
   */
  private String getTranslation(String element) {
    return (String) peaks.Peaks.getTranslation().getTranslation(element);
  }

  /**
   * Store the tree structure containing all persons and groups on the server side
   */
  private void saveModel() {
	  // Sends the whole current tree model, stored under the operator's name, so a later
	  // updatePatients can restore the grouping.
	  Command com = new Command();
	  com.type = "StoreTableModel";
	  com.obj = (DefaultTreeModel)patientenTree.getModel();
	  com.name = user.name;
	  
     try {
    	 ClientTransfer.doTransfer(session, com);
     } catch (Exception ex) {
    	 // Failures are shown to the user; the tree itself is left unchanged.
    	 JOptionPane.showMessageDialog(null, ex.toString());
    	 ex.printStackTrace();
     }
	  
  }

  /**
   * Listener to act upon button pushes
   * 
   * @param e
   */
  public void actionPerformed(final ActionEvent e) {
    // Exit removes this panel's own mouse listeners, then clears the panel and hands control back
    // later on the event thread.
    if (e.getSource().equals(exitB)) {
      MouseListener[] listeners = getMouseListeners();
      for (int i = 0; i < listeners.length; i++) {
        removeMouseListener(listeners[i]);
      }
      SwingUtilities.invokeLater(new Runnable() {

    	  public void run() {
    		  removeAll();
    		  app.returnToApp();
    	  }
      });
    }	
    
    if(e.getSource().equals(addNode)) {
    	addNode();
    }
    
    if(e.getSource().equals(ExcelExport)) {
    	excelExport();
    }
    
    if(e.getSource().equals(saveTree)) {
    	saveModel();
    }

    // Each selected node is deleted; removeNode first re-adds the persons it contains under the
    // root, so deleting a group keeps its persons.
    if(e.getSource().equals(delNode) && patientenTree.getSelectionPaths() != null) {
    	for(TreePath p : patientenTree.getSelectionPaths()) {
    		removeNode((DefaultMutableTreeNode)p.getLastPathComponent());
    	}
    }
    if (e.getSource().equals(bewerten)) {
    	 // Scoring and recognition need exactly one selected person and exactly one selected
    	 // recording row.
    	 if(getSelectionCount() == 1 && aufnahmenTable.getSelectedRowCount() == 1) {
	    	 globalScoring();
    	 }
     }

    if (e.getSource().equals(erkennung)) {
    	if(getSelectionCount() == 1 && aufnahmenTable.getSelectedRowCount() == 1) {
    		performRecognition();
    	}
    }
    if (e.getSource().equals(delete)) {
    
    	if (getSelectionCount() == 1) {
    		try {
                // With one recording row selected, only that recording is deleted, its id taken
                // from the row-aligned sessionList. Otherwise the person is deleted on the server
                // and the selected tree node removed.
                if (aufnahmenTable.getSelectedRows().length == 1) {
                	int sessionid = (sessionList.get(aufnahmenTable.getSelectedRow()).id);

                	Command com = new Command();
          		  	com.type = "delete";
          		  	com.table = "audiodatabase";
          		    com.name = getSelectedUser().name;
          		    com.field = ""+sessionid;
            		patientenTree.validate();
            		ClientTransfer.doTransfer(session, com);
            		updateAufnahmen();
                } else {
                	Command com = new Command();
    		  		com.type = "delete";
    		  		com.table = "user";
    		  		com.name = getSelectedUser().name;
    		  		com.field = "name";
    		  		patientenTree.validate();
    		  		ClientTransfer.doTransfer(session, com);
    		  		removeSelectedUser();
    		  		aufnahmenTable.setEnabled(false);
                }
            } catch (Exception del) {
              JOptionPane.showMessageDialog(null, new StringBuilder(String.valueOf(getTranslation("MainMenuError"))).append(del.getMessage()).toString());
            }
        }
    	else {
    		JOptionPane.showMessageDialog(null, getTranslation("MainMenuSinglePatientOnlyError"));
    	}
    }
    
    if (e.getSource().equals(editPat)) {
    	if(getSelectionCount() == 1) {
	        try {
	          // The edit panel replaces this panel's contents and receives this as its return
	          // target, which brings the menu back through returnToAppUpdate.
	          ChildEditPanel childPanel = new ChildEditPanel(session, user, this, getSelectedUser());
	          this.setSize(getParent().getSize());
	          this.removeAll();
	          this.setLayout(null);
	          this.add(childPanel);
	          SwingUtilities.invokeLater(childPanel);
	        } catch (Exception del) {
	          JOptionPane.showMessageDialog(null, new StringBuilder(String.valueOf(this.getTranslation("MainMenuError"))).append(del.toString()).toString());
	        }
    	}
    	else {
    		JOptionPane.showMessageDialog(null, getTranslation("MainMenuSinglePatientOnlyError"));
    	}
    }

    if (e.getSource().equals(newChild)) {
    	// Registration also gets this panel twice, once as return target and once as patient
    	// finder, so returnToAppUpdate(String) can select the new person by name.
    	ChildRegisterPanel childPanel = new ChildRegisterPanel(session, user, this, this);
    	this.setSize(this.getParent().getSize());
    	this.removeAll();
    	this.setLayout(null);
    	this.add(childPanel);
    	SwingUtilities.invokeLater(childPanel);  
    }

    if (e.getSource().equals(aufnahme)) {

    	if (this.getSelectionCount() == 1) {
    		User child = getSelectedUser();
    		// Relies on the exercise list and exercises being index-aligned.
    		Exercise exercise = exercises.get(exercisesList.getSelectedIndex());
    		// Create list of selected tests if the total test was chosen
    		if(exercise.name.contains("Gesamt")) {
    			// Gather list of all selected test
    			kombiTests = new LinkedList<Exercise>();
    			
    			// type of a gesamttest is a ',' seperated list of the subtest of it
    			String[] subex = exercise.type.split(",");
    			// Each id is matched against the unfiltered server list, so sub-tests need not
    			// appear in the menu, and an id with no match is skipped.
    			for(String id : subex) {
    				for(Exercise next : serverExercises) {
    	        		if(next.id == Integer.parseInt(id)) {
    	        			kombiTests.add(next);
    	        		}
    	        	}
    			}
    			
    			// Only the first sub-test starts here; returnToApp starts the rest one by one from
    			// kombiTests.
    			start(child, kombiTests.poll());
    		}
    		else {
    			start(child, exercise);
    		}
    	}
    	else {
    		JOptionPane.showMessageDialog(null, this.getTranslation("MainMenuSinglePatientOnlyError"));
    	}
    }
    // Every button press ends with a relayout and repaint, whatever the source.
    validate();
    repaint();   
  }

  /**
   * Selecting an exercise enables recording, and any recording-table selection enables scoring and
   * recognition; neither list disables the buttons again.
   */
  public void valueChanged(ListSelectionEvent lse) {
	 if(lse.getSource().equals(exercisesList)) {
		 aufnahme.setEnabled(true);
	 }
	 else {
		 if(lse.getSource().equals(aufnahmenTable.getSelectionModel())) {
			 bewerten.setEnabled(true);
			 erkennung.setEnabled(true);
		 }
	 }
  }

  
  /**
   * A new tree selection enables the person buttons and the exercise list, clears the old scores,
   * reloads the recordings and starts automatic scoring.
   */
  public void valueChanged(TreeSelectionEvent tse) {

	  if(tse.getSource().equals(patientenTree)) {
		  editPat.setEnabled(true);
		  delete.setEnabled(true);
		  exercisesList.setEnabled(true);
		  
		  this.scoringListModel.clear();
		  
		  updateAufnahmen();
		  automaticScoring();
	  }
  }
  
  private void automaticScoring() {
	  System.out.println("----------------------autoSCORING=------------------");
	  
	  // Scores are requested for every person under the selection, not only a single one.
	  User[] children = getSelectedUsers();
	  
	  // The loading label stays in the pane until setScoringList puts the list back.
	  scoringScrollPane.setViewportView(this.loadingLabel);
	  
	  AutomaticScoringThread ast = new AutomaticScoringThread(this.session, children, self);
	  ast.start();
	  
	  this.revalidate();
	  this.repaint();
	  
  }
  
  /**
   * Lets the anonymous Runnables reach this panel, because inside them this refers to the
   * Runnable; it is set during construction, before any of them run.
   */
  private NORNENOMainMenu self = this;
  
  /**
   * Start the scoring module, delivers a the data and the patient currently selected.
   */
  private void globalScoring() {
	  String which = "TwoInteger";

	  	// Loads the data of the selected person's selected recording in a separate thread.
	  	FileDataLoader loader = new FileDataLoader(session, getSelectedUser().id, sessionList.get(aufnahmenTable.getSelectedRow()).id);
	    Thread loadingThread = new Thread(loader);
	    loadingThread.start();
	    
	    this.setEnabled(false);
    	this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    	
	    // Blocks the calling thread until the loader reports completion, with the panel disabled
	    // and a wait cursor shown.
	    while(loader.getState() == false) {
	    	this.revalidate();
	    	this.repaint();
	    } 
	    
	    this.setEnabled(true);
	    
	    System.out.println(loader.getData().size());
  
	    this.revalidate();
	    this.repaint();
	    
	    // The label panel replaces this panel's contents and runs in its own thread; the loaded
	    // data, the operator's id and the "TwoInteger" mode are passed in.
	    PatientLabelPanel patPanel = new PatientLabelPanel(session, loader
	  	        .getData(), user.id, this, which, true);
	  	this.setSize(getParent().getSize());
	  	this.removeAll();
	  	this.setLayout(null);
	  	this.add(patPanel);
	  	

	  	Thread patP = new Thread(patPanel);
	  	patP.start();
	  	this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	  	System.out.println("Event processed");
  }
  

/**
 * Asks the server to calculate the results for all sessions of the selected patients.
 */
private void performRecognition() {
	  System.err.println("gggg");
	  // Works on every person under the selection, even though the button checks for exactly one.
	  User[] pats = this.getSelectedUsers();
      for (int i = 0; i < pats.length; i++) {
          try {

              FileData data = new FileData();
              // A FileData with id -1 and sessionid -1 is sent as the query for the person's
              // sessions.
              data.id = -1;
              data.userid = pats[i].id;
              System.out.println(data.userid);
              data.sessionid = -1;
              ArrayList<Session> sList = (ArrayList<Session>) ClientTransfer.doTransfer(this.session, data);
              // This replaces the sessionList field that delete, scoring and the info popup index
              // by table row, and keeps only sessions that are not equal to one already kept.
              this.sessionList = new ArrayList<Session>();
              int k = 0;
              while (k < sList.size()) {
                  boolean found = false;
                  int j = 0;
                  while (j < sessionList.size()) {
                      if (sList.get(k).equals(sessionList.get(j))) {
                          found = true;
                      }
                      j++;
                  }
                  if (!found) {
                      sessionList.add(sList.get(k));
                  }
                  k++;
              }
              System.out.println("Sessions: " + sessionList.size());
              for (k = 0; k < sessionList.size(); k++) {

                  Result res = new Result();
                  res.turnid = -1;
                  res.userid = pats[i].id;
                  res.sessionid = sessionList.get(k).id;
                  res.result = null;
                  res.repcounter = -1;
                  
                  // The "calc" suffix requests the calculation of the results on the server
                  res.type = TwoIntegerResult.type + "calc";
                  
                  
                  // Each session is sent separately, so a failure is printed and the loop
                  // continues with the next session; a failed session query skips only that
                  // person.
                  res.superid = -1;

                  try {
                      ClientTransfer.doTransfer(session, res);
                      System.err.println("recognition perfored correctly");
                  } catch (Exception ee) {
                      System.err.println(ee.toString());
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
}

/**
 * 
 * @return the first selected user. May possibly be null if one or more non-user/-groups nodes are selected.
 */
public User getSelectedUser() {
	// Uses only the first selection path. A leaf is replaced by its parent, and the root or a
	// direct child of the root yields null. Example: a childless person directly under a group
	// resolves to the group and returns null, while a person node with children returns its User.
	// With nothing selected, getSelectionPath is null and this throws.
	User selectedUser;
	
	DefaultMutableTreeNode node = null;
	
		node = (DefaultMutableTreeNode)patientenTree.getSelectionPath().getLastPathComponent();
		if(node.isLeaf()) {
			node = (DefaultMutableTreeNode) node.getParent();
		}
		
		if(patientenTree.getModel().getRoot().equals(node) || ((DefaultMutableTreeNode)patientenTree.getModel().getRoot()).isNodeChild(node)) {
			selectedUser = null;
		}
		else {
			selectedUser = (User) node.getUserObject();
		}
  	return selectedUser;
  }

/**
 * Removes the selected node
 */
public void removeSelectedUser() {

	// Removes the node of the first selection path, whether it holds a person or not; it throws
	// when nothing is selected.
	DefaultMutableTreeNode node = null;
	node = (DefaultMutableTreeNode)patientenTree.getSelectionPath().getLastPathComponent();  	
  	((DefaultTreeModel)patientenTree.getModel()).removeNodeFromParent(node);
}

/**
 * Gets all users from all included groups.
 * @return the selected users without duplicates
 */
public User[] getSelectedUsers() {
	  // Each selection path adds: the parent's User for a leaf below a person, the node's own
	  // User, or every User found under a non-person node. Example: selecting group G with persons
	  // A and B plus A itself yields A and B.
	  ArrayList<User> collected = new ArrayList<User>();
	  DefaultMutableTreeNode node = null;
	  
	  if(patientenTree.getSelectionPaths() != null) {
		for(TreePath path : patientenTree.getSelectionPaths()) {
		    node = (DefaultMutableTreeNode)path.getLastPathComponent();	
		    if(node.isLeaf() && ((DefaultMutableTreeNode)node.getParent()).getUserObject() instanceof User) {
		    	collected.add((User)((DefaultMutableTreeNode)node.getParent()).getUserObject());
		    }
		    else {
		    	if(node.getUserObject() instanceof User) {
		    		collected.add((User)node.getUserObject());
		    	}
		    	else {
		    		collected.addAll(getUsers(node));
		    	}
		    }
		}
	  }
 
	  // Just to remove duplicates
	  ArrayList<User> unique = new ArrayList<User>();
	  // Duplicates are dropped by User.equals, keeping the first occurrence and the selection
	  // order.
	  for(int i = 0; i<collected.size(); i++) {
		  if(!unique.contains(collected.get(i))) {
			  unique.add(collected.get(i));
		  }
	  }
	  
	  return Utils.arrayListToArray(unique);
  }

private void removeNode(DefaultMutableTreeNode n) {
	
	// Persons under n are re-added as fresh nodes directly under the root before n is removed;
	// deleting a single person node therefore moves that person to the root level.
	ArrayList<User> list = getUsers(n);
	if(list.size() > 0) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) patientenTree.getModel().getRoot();
		for(User u : list) {
			addObject(node, u.toTreeNode(), false);
		}
	}	
	((DefaultTreeModel)patientenTree.getModel()).removeNodeFromParent(n);
}

/** Traverse a node and its children returning all nodes with a type of User in its userobject.
 * 
 * @param n
 * @return
 */
private ArrayList<User> getUsers(TreeNode n) {
	// Recursion stops at the first User node on each branch, so nodes below a person are never
	// searched.
	ArrayList<User> users = new ArrayList<User>();
	DefaultMutableTreeNode node = (DefaultMutableTreeNode) n;
	
	if(!(node.getUserObject() instanceof User)) {
		for(int i = 0; i<n.getChildCount(); i++) {
			users.addAll(getUsers(node.getChildAt(i)));
		}
		return users;
	}
	else {
		users.add((User)node.getUserObject());
		return users;
	}
}

/** Traverse a node and its children get all nodes with a type of User in its userobject.
 * 
 * @param n
 * @return
 */
private ArrayList<DefaultMutableTreeNode> getUserNodes(TreeNode n) {
	// Same traversal as getUsers, but returns the nodes themselves so updatePatients can replace
	// or remove them.
	ArrayList<DefaultMutableTreeNode> users = new ArrayList<DefaultMutableTreeNode>();
	DefaultMutableTreeNode node = (DefaultMutableTreeNode) n;
	
	if(!(node.getUserObject() instanceof User)) {
		for(int i = 0; i<n.getChildCount(); i++) {
			users.addAll(getUserNodes(node.getChildAt(i)));
		}
		return users;
	}
	else {
		users.add(node);
		return users;
	}
}

/**
 * Give back the number of selected children.
 * 
 * @return number of all selected children (Person in groups count seperatly for each group)
 */
public int getSelectionCount() {
	// Counts distinct persons below the selection, not selected paths; selecting one group with
	// three persons gives 3.
	return getSelectedUsers().length;
  }

/**
 * Add a new User to the currently selected Group in the jTree.
 * 
 * @param child
 * @return the new node with the added user.
 */
public DefaultMutableTreeNode addObject(Object child) {
	
	// The new node goes under the selected node, or under the root when nothing is selected.
	DefaultMutableTreeNode parentNode = null;
    TreePath parentPath = patientenTree.getSelectionPath();
  
    if (parentPath == null) {
      parentNode = (DefaultMutableTreeNode) patientenTree.getModel().getRoot();
    } else {
      parentNode = (DefaultMutableTreeNode) (parentPath.getLastPathComponent());
    }
    // Refuses, returning null, when the target holds a person or disallows children, so groups
    // cannot be nested inside persons.
    if(parentNode.getUserObject() instanceof User || !parentNode.getAllowsChildren()) {
    	return null;
    }
    else {
    	return addObject(parentNode, child, true);
    }
  }

/**
 * Add a child to the given parent.
 *
 * @param parent
 * @param child
 * @param shouldBeVisible
 * @return
 */
public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible) {
	
	// child must be a DefaultMutableTreeNode. It is appended as the last child through the model
	// so the tree is notified and repaints.
	DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) child;
	 ((DefaultTreeModel)patientenTree.getModel()).insertNodeInto(childNode, parent, parent.getChildCount());
	 
    // Make sure the user can see the lovely new node.
    if (shouldBeVisible) {
      patientenTree.scrollPathToVisible(new TreePath(childNode.getPath()));
    }
    return childNode;  
  }

  public void addNode() {
	
	String nodename;
	DefaultMutableTreeNode childNode;
	
	// A group can be added only when the selection does not resolve to exactly one person; a
	// cancelled name dialog returns null and adds nothing.
	if(getSelectedUsers().length != 1) {
		nodename = JOptionPane.showInputDialog(null, getTranslation("MainMenuNewNodeName"));
		if(nodename != null) {
			childNode = new DefaultMutableTreeNode(nodename);
			addObject(childNode);
		}
	}

}

  /**
   * On the tree, a right click clears the selection. Elsewhere, a right click toggles the
   * recording info popup.
   */
  public void mouseClicked(MouseEvent e) {
    if(e.getSource().equals(patientenTree)) {
    	for(User u : getSelectedUsers()) {
      		System.out.print("'"+u+"',");
      	}
    	System.out.print("\n");
    	if(e.getButton() == MouseEvent.BUTTON3) {
    		patientenTree.setSelectionPath(null);
    	}
    }
    
    else {
	    if(e.getButton() == MouseEvent.BUTTON3) {
	      JLayeredPane lpane = getRootPane().getLayeredPane();
	      if(infoPanel == null) {
	        int selectedrow = aufnahmenTable.rowAtPoint(e.getPoint());
	        // The clicked row gives the popup's title, date and type, and its index selects the
	        // session from the row-aligned sessionList.
	        infoPanel = new RecordInfoPanel(aufnahmenTable.getModel().getValueAt(selectedrow, 0) + " " + aufnahmenTable.getModel().getValueAt(selectedrow, 1));
	        lpane.add(infoPanel, JLayeredPane.POPUP_LAYER);
	        // The popup is shifted right by 221 and down by 27 pixels from the click, then clamped
	        // to the panel; for example with panel height 600, popup height 100 and newY 560, newY
	        // becomes 500.
	        int xoffset = 20+ 201;
	        int newX = e.getPoint().x + xoffset;
	        int yoffset = 11+16;
	        int newY = e.getPoint().y + yoffset;
	        if(getHeight() < newY + infoPanel.getHeight()) {
	          newY = getHeight() - infoPanel.getHeight();
	        }
	        if(getWidth() < newX + infoPanel.getWidth()) {
	          newX = getWidth() - infoPanel.getWidth();
	        }
	        infoPanel.setLocation(newX, newY);
	        infoPanel.setVisible(true);
	        // Clicks on the popup reach this same branch because this panel is its mouse listener,
	        // so a right click on it also closes it.
	        infoPanel.addMouseListener(this);
	        infoPanel.setType((String)aufnahmenTable.getModel().getValueAt(selectedrow, 1));
	        infoPanel.setDate((String)aufnahmenTable.getModel().getValueAt(selectedrow, 0));
	        try {
	          infoPanel.importSessionInfo(InformationExchanger.getSessionInfo(session, sessionList.get(selectedrow)));
	        } catch (Exception except) {
	          except.printStackTrace();
	          // If loading the stored info fails, the popup starts from an empty SessionInfo for
	          // that session id.
	          infoPanel.importSessionInfo(new SessionInfo((sessionList.get(selectedrow)).id));
	        }
	      } else {
	        infoPanel.setVisible(false);
	        try {
	          // Closing the popup stores its edited contents back to the server before the
	          // reference is dropped.
	          InformationExchanger.storeSessionInfo(session, new SessionInfoUpdate1(infoPanel));
	        } catch (Exception except) {
	          except.printStackTrace();
	        }
	        infoPanel = null;
	      }
	    }
    }
  }

  public void mouseEntered(MouseEvent e) {
    this.repaint();
  }

  public void mouseExited(MouseEvent e) {
  }
  public void mouseMoved(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  /**
   * Set by any drag and read on release to tell a drag-and-drop from a plain click.
   */
  private boolean dragged = false;
  public void mouseDragged(MouseEvent e) {
	  System.out.println("JTree geclickt alt"+e.getClickCount());
    dragged = true;
  }

  public void mouseReleased(MouseEvent e) {
	  if(e.getSource().equals(patientenTree) && e.getButton() == MouseEvent.BUTTON1 && dragged) {
		  System.out.println("JTree geclickt"+patientenTree.findComponentAt(e.getPoint()));
		  
		  // The drop target is the node nearest the release point. Dropping onto one of the
		  // dragged nodes is refused, so nodes cannot be moved onto themselves.
		  DefaultMutableTreeNode node = (DefaultMutableTreeNode) patientenTree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y).getLastPathComponent();
		  boolean allow = true;
		  for(TreePath p : patientenTree.getSelectionPaths()) {
			  DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();
			  if (n.equals(node) && allow) {
				allow=false;
			  }
		  }

		  if(node != null && allow) {
			  // Only a non-person node that allows children accepts a drop. Fresh nodes for every
			  // selected person are appended there, then every selected node is removed, so a move
			  // from group G1 to G2 leaves the persons only in G2, and a dragged group disappears
			  // after its persons are copied.
			  if (!(node.getUserObject() instanceof User) && node.getAllowsChildren()) {
				  System.out.println("Fuege ein in: "+node);
				  
				  for(User u : getSelectedUsers()) {
					  addObject(node, u.toTreeNode(), false);
				  }
				  
				  for(TreePath p : patientenTree.getSelectionPaths()) {
					  DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();
					  if (!n.equals(node)) {
						  ((DefaultTreeModel)patientenTree.getModel()).removeNodeFromParent(n);
					  }
				  }
			  }
		  }
	  }

	  // Reset on every release so a later plain click is not taken for a drop.
	  dragged = false;
  }

  /**
   * With no combined test pending, the main menu is restored. Otherwise the next sub-test starts
   * for the selected person, and an empty queue restores the menu. kombiTests is never reset to
   * null, so after a combined test every later return goes through the empty-queue branch.
   */
  public void returnToApp() {
	  // Holds the remaining sub tests while a combined test is running
	  if(this.kombiTests == null) {
		  SwingUtilities.invokeLater(new Runnable() {
	          
			  public void run() {
	              removeAll();
	              add(root);
	              validate();
	              repaint();
	              
	          }
		  });  
	  }
	  else {
		  System.out.println("Using List");
		  if(kombiTests.size() > 0) {
			  start(getSelectedUser(), this.kombiTests.poll());
			  System.out.println("Polled");
		  }
		  else {
			  SwingUtilities.invokeLater(new Runnable() {
	        	  // Only change the gui if just a single test has finished, or the gui will change for every test when the whole test set is performed
		            
				  public void run() {
		                removeAll();
		                add(root);
		                validate();
		                repaint();
		                
		            }
			  });  
			  
			  System.out.println("Empty");
		  }
	  }

  }

/**
 * Repaints on focus gain so the panel is redrawn when it comes back.
 */
public void focusGained(FocusEvent e) {
	this.repaint();
	
}

public void focusLost(FocusEvent e) {}

/**
 * The cursor goes to the parent container instead of this panel, so globalScoring's wait cursor
 * covers the whole parent.
 */
@Override
public void setCursor(Cursor cur) {
        this.getParent().setCursor(cur);
}

private void start(User child, Exercise ex) {
    try {
    	
    	// The e-mail is not sent along with the user object
    	user.email = null;
    	
        // The operator object is sent to the host to open a new Session for the exercise, which
        // takes the original host.
        Session newS = (Session)ClientTransfer.doTransfer(session.host, user);
        newS.host = session.host;

        // The base URL is the reference up to and including its last slash; for example
        // "a/b/test.xml" gives "a/b/".
        String url = ex.reference.substring(0,ex.reference.lastIndexOf("/")+1);
        ArrayList<Turn> tlist = (ArrayList<Turn>) ClientTransfer.doTransfer(session, ex);
        Turn[] turns = new Turn[tlist.size()];
        for(int i = 0; i<tlist.size();i++) {
            turns[i] = tlist.get(i);
            System.err.println("turn i "+turns[i]);
        }
        
        VoiceTest vt = null;        
        
        // A reference that is not a valid URL is passed to VoiceTest as plain text, and the base
        // URL then comes from the new session's translation field.
        try {
        	vt = new VoiceTest(new URL(ex.reference));
        } catch(Exception e) {
        	vt = new VoiceTest(ex.reference);
        	
        	// For the default exercise
       		url = newS.translation;
       	}
        
        
        APstarter starter;
        
        // Custom audio devices are passed only when the device panel reports a change; otherwise
        // the starter uses its default constructor.
        if(adsp.changed()) {
            starter = new APstarter(this,
                    this,
                    vt,
                    user,
                    child,
                    turns,
                    url,
                    newS,
                    this.adsp.getSelectedSoundDevice(),
                    this.adsp.getSelectedRecordDevice());
        }
        else {
            starter = new APstarter(this,
                    this,
                    vt,
                    user,
                    child,
                    turns,
                    url,
                    newS);
        }
        System.out.println("start Exercise");
        System.out.println(url);
        // The menu is cleared and the starter runs later on the event thread; control returns
        // through returnToApp when the exercise ends.
        removeAll();
        setLayout(new BorderLayout());
        doLayout();
        this.revalidate();
        SwingUtilities.invokeLater(starter);
    } catch (Exception exe) {
        JOptionPane.showMessageDialog(null, exe.toString());
    }
}

/**
 * Used after sub-panels that change persons: the menu is restored and the tree reloaded from the
 * server, then the recordings are reloaded from a background thread.
 */
public void returnToAppUpdate() {
	
	SwingUtilities.invokeLater(new Runnable() {
        
		public void run() {
            removeAll();
            add(root);
            updatePatients(); 
            self.repaint();
            self.revalidate();
            self.doLayout();
            
            Thread thread = new Thread(new Runnable() {

          	  public void run() {
          		  updateAufnahmen();
          	  }	
            });
            
            thread.start();
        }
	});
}

/**
 * Like the variant without a name, but after the reload it selects the node whose label equals
 * name exactly, using the stored searchPattern.
 */
public void returnToAppUpdate(String name) {
	searchPattern = name;
	SwingUtilities.invokeLater(new Runnable() {
        
		public void run() {
            removeAll();
            add(root);
            updatePatients();
            self.repaint();
            self.revalidate();
            self.doLayout();
            find(searchPattern, true);
            
            Thread thread = new Thread(new Runnable() {

          	  public void run() {
          		  updateAufnahmen();
          	  }
            });
            
            thread.start();
        }
	});
}

public void setScoringList(DefaultListModel newListModel) {
	
	// The new model replaces the current one, and the list is put back into the scroll pane in
	// place of the loading label.
	scoringListModel = newListModel;
	this.scoringList.setModel(scoringListModel);
	this.scoringScrollPane.setViewportView(scoringList);
	this.revalidate();
	this.repaint();
}

}
