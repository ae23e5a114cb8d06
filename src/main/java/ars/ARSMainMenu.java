/*
 * Shows the logged-in user's patients as a tree of group nodes and user nodes, the recorded
 * sessions of one selected user in a table, the exercises that can be started, and automatic
 * scoring results. All of this is loaded from the server through ClientTransfer and
 * InformationExchanger. The constructor only stores the session, user and return target; run()
 * must be called before anything else, because it creates every component and then loads the tree
 * and the exercise list. The panel switches screens by removing its children: the child-edit and
 * child-register panels and the exercise starter replace its content, and returnToApp or the
 * returnToAppUpdate methods put the saved root panel back and reload what changed. A combined
 * exercise is split into a queue of sub-exercises that returnToApp starts one after another, while
 * tree selections drive the button states, the session table, the scoring thread and the CSV
 * exports.
 */
package ars;

import LabelTool.AudioDeviceSelectionPanel;

import caller.ClientTransfer;
import caller.transfer.BooleanResult;
import caller.transfer.Command;
import caller.transfer.Exercise;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.SessionInfo;
import caller.transfer.Turn;
import caller.transfer.User;
import caller.transfer.updates.SessionInfoUpdate1;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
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
import peaks.InformationExchanger;
import peaks.PatientFinder;
import peaks.Peaks;
import peaks.RecordInfoPanel;
import peaks.ReturnAppUpdateName;
import peaks.Utils;
import peaks.returnApp;
import peaks.translation.JapaneseTranslation;

import zenlalia.ZenlaliaUtility;

import voiceTest.VoiceTest;

/**
 * Registers itself as the listener of its own buttons, lists, tree and table, so actionPerformed,
 * the two valueChanged methods and the mouse methods tell components apart by event source.
 * Implements Runnable so that construction and building the GUI happen in two separate steps.
 */
public class ARSMainMenu extends JPanel implements Runnable,ActionListener, ReturnAppUpdateName, MouseInputListener, FocusListener, PatientFinder, ListSelectionListener, TreeSelectionListener
{
    /**
     * Location of the animated image placed in the scoring pane while automatic scoring runs; it
     * is read once in initGUI, so changing it afterwards does not affect the label already built.
     */
    public static String imageURL = "http://images.example/ars/loading.gif";
    
	static final long serialVersionUID = 1L;

	/**
	 * Server session passed to every transfer; start() also reuses its host to open a fresh
	 * session for each exercise.
	 */
	Session session;

	/**
	 * Receives control when the exit button is pressed.
	 */
	returnApp app;
	
	/**
	 * Logged-in user; updatePatients replaces it with the first entry of the server's user list,
	 * and start() clears its email before sending it.
	 */
	User user;
        
	private JButton editPat;

	private JButton delete;

	private JButton exitB;

	private JButton newChild;

	private JButton saveTree;

	private JButton delNode;

	private JButton addNode;

	private JButton bewerten;

	private JButton mictest;

	private JButton aufnahme;

        private JButton exportButton;
        
        /**
         * When ticked, export writes one summary row per top-level tree node instead of per-child
         * round rows, and the export button is enabled regardless of the tree selection.
         */
        private JCheckBox globalExport;
        
        
	/**
	 * Set once the microphone test frame exists; later clicks only show that frame again instead
	 * of building a new one.
	 */
	private boolean mictestOn =false;
	/**
	 * Name handed to returnToAppUpdate(String) and searched for exactly after the tree is
	 * reloaded.
	 */
	private String searchPattern;

	/**
	 * Set by mouseDragged and cleared by every mouseReleased, so a release moves nodes only when a
	 * drag came before it.
	 */
	private boolean dragged = false;

	/**
	 * Microphone test window, created on the first click of the test button.
	 */
	private JFrame micFrame;

	private JLabel patLabel;

	private JScrollPane patientenScrollPane1;

	private JTree patientenTree;

	private JLabel recordLabel;

	private JScrollPane aufnahmenScrollPane;

	private JTable aufnahmenTable;

	/**
	 * Initial one-column, empty model; updateAufnahmen replaces it with a two-column model for the
	 * selected user.
	 */
	private TableModel aufnahmenTableModel;

        /**
         * exercisesListModel holds the names of the entries in exercises in the same order, so a
         * list index picks the matching Exercise in actionPerformed.
         */
        private JScrollPane exercisesScrollPane;
        private DefaultListModel exercisesListModel;
        private JList exercisesList;
                
        private JLabel scoringLabel;
        
        private JScrollPane scoringScrollPane;
        
        /**
         * Cleared on each tree selection and replaced whole by setScoringList.
         */
        private DefaultListModel scoringListModel;
        
        private JList scoringList;
        
        /**
         * Placeholder shown in the scoring pane while scoring is running.
         */
        private JLabel loadingLabel;
	
	/**
	 * Users returned by the server, with the first entry (the logged-in user) taken off.
	 */
	private ArrayList<User> userList;

	/**
	 * Sessions of the one selected user, in the same order as the rows of the session table;
	 * deleting a session and opening the info panel both index it by table row, so it must be
	 * refreshed together with the table.
	 */
	private ArrayList<Session> sessionList; 

	/**
	 * Filtered subset of serverExercises shown in exercisesList, index for index.
	 */
	private ArrayList<Exercise> exercises;
        
        /**
         * Full exercise list from the server; it is used to resolve the ids of a combined
         * exercise's parts and is then set to null, so the next combined start fetches it again.
         */
        ArrayList<Exercise> serverExercises;

        /**
         * Sub-exercises of a combined exercise still to run; returnToApp polls the next one each
         * time an exercise ends and restores the menu once the queue is empty.
         */
        private LinkedList<Exercise> kombiTests = null;

        /**
         * Device selection panel built once; it is shown in the microphone test frame, and start()
         * consults it for changed sound and recording devices.
         */
        public AudioDeviceSelectionPanel adsp;

	/**
	 * Popup with details of one session; it is non-null only while open, so the next right-click
	 * closes and stores it instead of opening another.
	 */
	private RecordInfoPanel infoPanel = null;

        /**
         * Shown or hidden with Ctrl+E in the pro version, and only while it is non-null.
         */
        private AdminCommandFrame adminTool = null;
        
        /**
         * Reference to the panel for code inside anonymous Runnables, where this would name the
         * Runnable; it is also handed to the scoring thread.
         */
        private ARSMainMenu self = this;
	
	/**
	 * Constructor of the ARSMainMenu.
	 * Only stores the given objects; the GUI is built in run()
	 * @param session
	 * @param user
	 * @param app
	 */
	public ARSMainMenu(Session session, User user, returnApp app) {
		this.user = user;
		this.app = app;
		this.session = session;
		// Lets focusGained repaint the panel when it regains focus.
		addFocusListener(this);
	}
	
	@Override
	/**
	 * dient zur Zweigliedrigkeit des Konstruktors
	 * Wird von Runnable gestartet
	 */
	public void run() {
		// initGUI must come first, because initExercises fills exercisesListModel and reads
		// exercisesList, and both are created there.
		initGUI();
                initExercises();
		// Table clicks reach mouseClicked, whose right-button branch opens or closes the session
		// info panel.
		aufnahmenTable.addMouseListener(this);
		this.validate();

		this.setFocusable(true);
                
                // Ctrl+E pressed while the tree has focus toggles the admin tool; other keys only
                // reach the release printout.
                patientenTree.addKeyListener(new KeyListener() {
                    
                    @Override
                    public void keyPressed(KeyEvent e) {
                        if(e.isControlDown())
                        {
                            e.getKeyCode();
                        }
                        if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_E)
                        {
                            if(Peaks.isProVersion() && adminTool != null)
                                adminTool.setVisible(!adminTool.isVisible());
                        }
                    }

                    @Override
                    public void keyTyped(KeyEvent e) {
                    }

                    @Override
                    public void keyReleased(KeyEvent e) {
                        System.out.println("Released " + e.getKeyCode());
                    }
                });
	}

        /**
         * Panel holding the whole menu; it is kept in a field so returnToApp and the
         * returnToAppUpdate methods can add it back after removeAll.
         */
        JPanel root = null;
    
    
        /**
	 * Methode zum Aufbau der GUI
	 */
	private void initGUI() {
		// Any exception here is only printed, and components after the failing step stay null; for
		// example, a malformed imageURL leaves loadingLabel unset and skips updatePatients.
		try {
			{
                            root = new JPanel();
				add(root);
                                root.setIgnoreRepaint(false);
				root.setAlignmentY(0.5F);
				root.setAlignmentX(0.5F);
				setBackground(Color.WHITE);
				root.setBackground(Color.WHITE);
				GridBagLayout RootLayout = new GridBagLayout();
				// The layout has nine rows and seven columns, and only the last row has weight, so
				// extra height goes below the buttons. Columns 1, 3 and 5 are 5-pixel gaps between
				// the node buttons (column 0), the patient tree (2), the session table (4) and the
				// action buttons (6).
				RootLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
				RootLayout.rowHeights = new int[] {45, 106, 72, 102, 8, 117, 8, 131, 8};
				RootLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
				RootLayout.columnWidths = new int[] {50, 5, 210, 5, 350, 5, 150};
				root.setLayout(RootLayout);
				root.setPreferredSize(new java.awt.Dimension(856, 623));
                                
                                //Create a scrollable JList showing the available exercises
                                {
                                    exercisesScrollPane = new JScrollPane();
                                    // The exercise list sits in column 6, row 2, under the child
                                    // buttons and above the record and test buttons.
                                    root.add(exercisesScrollPane, new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,0,0,0), 0, 0));

                                    exercisesListModel = new DefaultListModel();

                                    //Create the list and put it in a scroll pane.
                                    exercisesList = new JList();
                                    exercisesList.setModel(exercisesListModel);
                                    exercisesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                                    exercisesList.setLayoutOrientation(JList.VERTICAL);
                                    exercisesList.addListSelectionListener(this);
                                    exercisesScrollPane.setViewportView(exercisesList);
                                    // Disabled until a tree selection enables it in valueChanged.
                                    exercisesList.setEnabled(false);
                                }
                                
                                
                                {         
                                    // Built here, before getScoringScrollPane is called, so that
                                    // getter returns this pane and its list.
                                    scoringScrollPane = new JScrollPane();
                                    
                                    scoringListModel = new DefaultListModel();

                                    //Create the list and put it in a scroll pane.
                                    scoringList = new JList();
                                    scoringList.setModel(scoringListModel);
                                    scoringList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                                    scoringList.setLayoutOrientation(JList.VERTICAL);
                                    scoringList.addListSelectionListener(this);
                                    
                                    scoringScrollPane.setViewportView(scoringList);
                                    scoringList.setEnabled(false);
                                }
                                {
                                    aufnahme = new JButton();
                                    // Shares cell (6,3) with the sound test button; the CENTER and
                                    // SOUTH anchors keep both visible in the one cell.
                                    root.add(aufnahme, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					aufnahme.setText("Aufnahme");
					// The translated caption replaces the literal one set just above.
					aufnahme.setText(getTranslation("MainMenuRecordButton"));
                                        aufnahme.addActionListener(this);
                                        // Enabled only once an exercise is picked in the list,
                                        // because the click handler reads the list's selected
                                        // index.
                                        aufnahme.setEnabled(false);
				}
				{
					mictest = new JButton();
					root.add(mictest, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					mictest.setText("Sound & Mikro Test");
					mictest.addActionListener(this);
				}
				{
					bewerten = new JButton();
					bewerten.setText("Auswertung");
					bewerten.addActionListener(this);
				}
				{
					patientenScrollPane1 = new JScrollPane();
					// The tree spans rows 1 to 7 of column 2, beside the session table and the
					// scoring pane.
					root.add(patientenScrollPane1, new GridBagConstraints(2, 1, 1, 7, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					
					// Placeholder root; updatePatients swaps in the model stored on the server or
					// a fresh one.
					DefaultMutableTreeNode top = new DefaultMutableTreeNode("Patienten");
					patientenTree = new JTree(top);
					patientenScrollPane1.setViewportView(patientenTree);
					// The mouse listener clears the selection on a right-click and finishes
					// drag-and-drop on release; the motion listener sets the drag flag.
					patientenTree.addMouseListener(this);
					patientenTree.addMouseMotionListener(this);
					patientenTree.addTreeSelectionListener(this);
				}
				{
					patLabel = new JLabel();
					root.add(patLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					patLabel.setText("Kinder:");
				}
				{
					aufnahmenScrollPane = new JScrollPane();
					root.add(aufnahmenScrollPane, new GridBagConstraints(4, 1, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					
					// Starts with a single column and no rows until a user is selected.
					aufnahmenTableModel = new javax.swing.table.DefaultTableModel(
						new String[][] { },
						new String[] { getTranslation("MainMenuRecordings") });
					aufnahmenTable = new JTable();
					aufnahmenScrollPane.setViewportView(aufnahmenTable);
					aufnahmenTable.setModel(aufnahmenTableModel);
				}
				{
					recordLabel = new JLabel();
					root.add(recordLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					recordLabel.setText("Aufnahmen:");
				}
				{	
					newChild = new JButton();
					// newChild, delete and editPat all go into cell (6,1) and are stacked by their
					// NORTH, CENTER and SOUTH anchors; the node buttons in column 0 use the same
					// scheme.
					root.add(newChild, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					newChild.setText("Neues Kind");
					newChild.addActionListener(this);
				}
                {
                    exportButton = new JButton();
                    root.add(exportButton, new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    exportButton.setText("Excel Export");
                    exportButton.addActionListener(this);
                    // Disabled until a tree selection or the global check box enables it.
                    exportButton.setEnabled(false);
                }
                {
                    globalExport = new JCheckBox();
                    globalExport.setText("global");
                    globalExport.setSelected(false);
                    // Toggling the box goes through actionPerformed, which updates the export
                    // button's state.
                    globalExport.addActionListener(this);
                }
				{
					exitB = new JButton();
					root.add(exitB, new GridBagConstraints(6, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					exitB.setText("Ende");
					exitB.addActionListener(this);
				}
				{
					delete = new JButton();
					root.add(delete, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					delete.setText("L\u00f6schen");
					delete.addActionListener(this);
                                        delete.setEnabled(false);
				}
				{
					
					editPat = new JButton();
					root.add(editPat, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					editPat.setText("Kind bearbeiten");
					editPat.addActionListener(this);
                                        editPat.setEnabled(false);
				}
				{
					addNode = new JButton();
					root.add(addNode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					addNode.setText("*");
					addNode.addActionListener(this);
				}
				{
					delNode = new JButton();
					root.add(delNode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					delNode.setText("X");
					delNode.addActionListener(this);
				}
				{
					saveTree = new JButton();
					root.add(saveTree, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                                        
                                        {
                                            // Label, scoring pane and global check box share cell
                                            // (4,5). The pane spans three columns and three rows;
                                            // its top inset of 40 clears the label and its right
                                            // inset of 75 leaves room beside it, while the box is
                                            // anchored to the cell's upper right.
                                            root.add(getScoringLabel(), new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(15,0,0,0), 0, 0));
                                            root.add(getScoringScrollPane(), new GridBagConstraints(4, 5, 3, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(40,0,0,75), 0, 0));
                                            root.add(globalExport, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0));
                                        }
                                        
					saveTree.setText("S");
					saveTree.addActionListener(this);
				}
				
				System.err.println("moep");
				{
					// One device panel is reused by every microphone test frame and exercise
					// start, so device choices carry over between them.
					adsp = new AudioDeviceSelectionPanel();
				}
                                
                                {
                                    ImageIcon loadingImage = new ImageIcon(new URL(imageURL));

                                    loadingLabel = new JLabel(loadingImage);
                                    loadingLabel.setBackground(Color.WHITE);
                                }
                                
				// Loads the tree last, because it needs patientenTree and aufnahmenTable built
				// above.
				updatePatients();
				validate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		repaint();
	}
	
	/**
	 * Fetches all exercises by sending an Exercise whose id is -1, then keeps only those offered
	 * here. An entry whose reference is other than null, "null" or "NULL" is kept if its name
	 * matches one of six fixed names, ignoring case. An entry with a null reference is kept only
	 * when its id is 2424, and it is renamed ARS_Gesamt. Entries go into exercises and
	 * exercisesListModel together, which keeps both in the same order.
	 */
	private void initExercises()
	{
		Exercise ex = new Exercise();
		ex.id = -1;
		try {
                        // An unexpected reply type raises ClassCastException, caught below;
                        // exercises and the list model then stay as they were before the call.
                        serverExercises = (ArrayList<Exercise>)ClientTransfer.doTransfer(session, ex);
                        exercises = new ArrayList<Exercise>();
                        // Cleared so that repeated calls, such as from returnToAppUpdate or a
                        // combined start, do not list entries twice.
                        exercisesListModel.clear();
                        for(int i = 0; i < serverExercises.size(); i++)
                        {
                            Exercise current = serverExercises.get(i);
                            if(current.reference != null)
                            {
                                if(!current.reference.equals("null") && !current.reference.equals("NULL"))
                                {
                                    if(current.name.equalsIgnoreCase("ARS_Anlaut_Beispiele") || current.name.equalsIgnoreCase("ARS_Anlaut") || 
                                            current.name.equalsIgnoreCase("ARS_Reime_Beispiele") || current.name.equalsIgnoreCase("ARS_Reime") || 
                                            current.name.equalsIgnoreCase("ARS_Silben_Beispiele") || current.name.equalsIgnoreCase("ARS_Silben"))
                                    {
                                        exercises.add(current);
                                        exercisesListModel.addElement(current.name);
                                    }
                                }
                            }
                            else
                            {
                                if(current.id == 2424)
                                {
                                        current.name = "ARS_Gesamt";
                                        exercises.add(current);
                                        exercisesListModel.addElement(current.name);
				}
				else
                                {
                                        int id = current.id;
                                }
                            }
			}
		} catch (Exception e) {
			System.err.println("Error! Could not get list of exercises from DB");
			e.printStackTrace();
		}
                exercisesScrollPane.setViewportView(exercisesList);
	}
	
	/**
	 * Findet einen String in den geladenen Nodes
	 * sobald gefunden, wird er selektiert
	 * @param name
	 * @param exact
	 * @return boolean - true, wenn Node gefunden
	 */
	public boolean find(String name, boolean exact)
	{
		// With a selection, the search starts after it and may wrap round. Without one,
		// getSelectionPath() returns null, the dereference throws, and the search starts at the
		// beginning with no wrap.
		DefaultMutableTreeNode currentNode = null;
		boolean previousFound = false;
		boolean wrapSearch = false;
		boolean found = false;
		try {
			currentNode = (DefaultMutableTreeNode)patientenTree.getSelectionPath().getLastPathComponent();
			wrapSearch = true;
		} catch (Exception e) {
			previousFound = true;
		}
		
		TreeModel model = patientenTree.getModel();
		DefaultMutableTreeNode result = findNode(model, previousFound, currentNode, name,exact);
		
		if(result != null)
		{
			TreePath toResult = new TreePath(result.getPath());
			patientenTree.expandPath(toResult);
			patientenTree.setSelectionPath(toResult);
			patientenTree.scrollPathToVisible(toResult);
			// The session table is refreshed on its own thread, separate from the caller's thread.
			Thread thread = new Thread(new Runnable(){

				public void run() {
					updateAufnahmen();
				}
				
			});
			thread.start();
			found = true;
		}
		else if(wrapSearch == true)
		{
			//das Ende des Baumes wurde erreicht, Suche vom Anfang
			
			previousFound = true;
			// This second pass, with previousFound already true, scans the whole tree from its
			// first node, so it also reaches nodes before the selection and the selection itself.
			result = findNode(model, previousFound, currentNode, name, exact);
			if(result != null)
			{
				TreePath toResult = new TreePath(result.getPath());
				patientenTree.expandPath(toResult);
				patientenTree.setSelectionPath(toResult);
				patientenTree.scrollPathToVisible(toResult);
				Thread thread = new Thread(new Runnable(){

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
	 * Walks the tree in depthFirstEnumeration order, which visits children before their parent.
	 * Nodes are skipped until currentNode is seen, unless previousFound is already true. After
	 * that, it returns the first node whose String value, or whose User's name, equals name
	 * (exact) or contains it (not exact), or null if none does. Example: nodes visited as A, B, C
	 * with B selected and only A and C matching give C; if only A matched, the result is null and
	 * find repeats the walk from the start.
	 */
	private DefaultMutableTreeNode findNode(TreeModel model, boolean previousFound,
			DefaultMutableTreeNode currentNode, String name,boolean exact) 
	{
		Enumeration en = ((DefaultMutableTreeNode)model.getRoot()).depthFirstEnumeration();
		Object nextNode = null;
		DefaultMutableTreeNode result = null;
		while(en.hasMoreElements())
		{
			nextNode = en.nextElement();
			if(nextNode instanceof DefaultMutableTreeNode)
			{
				if( previousFound == false)
				{
					if(nextNode.equals(currentNode))
					{
						previousFound = true;
					}
				}
				else
				{
					// Only the first match after the start point is kept; later matches are
					// ignored.
					if(result==null)
					{
						Object userObject = ((DefaultMutableTreeNode)nextNode).getUserObject();
						if (userObject instanceof String)
						{
							if(exact == false)
							{
								if(((String)userObject).contains(name) ) 
								{
									result = (DefaultMutableTreeNode)nextNode;
								}
							}
							if(exact == true)
							{
								if(((String)userObject).equals(name))
								{
									result = (DefaultMutableTreeNode)nextNode;
								}
							}
						}
						if (userObject instanceof User)
						{
							if(exact == false)
							{
								if(((User)userObject).name.contains(name)) 
								{
									result = (DefaultMutableTreeNode)nextNode;
								}
							}
							if(exact == true)
							{
								if(((User)userObject).name.equals(name))
								{
									result = (DefaultMutableTreeNode)nextNode;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	
    /**
     * Asks for a target file and adds .csv when the chosen name has no extension, so report
     * becomes report.csv while report.txt stays. It then writes either the per-group summary
     * (global box ticked) or the per-child round table. Both calls pass false, so the delimiter is
     * a comma, and the outcome is reported in a dialog.
     */
    private void excelExport()
    {
        final JFileChooser fc = new JFileChooser();
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File saveFile = fc.getSelectedFile();
            String extension = ZenlaliaUtility.getExtension(saveFile);
            // append file extension
            if (extension == null)
            {
                saveFile = new File(saveFile.getAbsolutePath() + ".csv");
            }
            boolean success = false;
            if(globalExport.isSelected())
            {
                success = exportGlobalCSV(saveFile, false);
            }
            else
            {
                success = exportCSV(saveFile, false);
            }
            if(success)
            {
                JOptionPane.showMessageDialog(this, "succesfully exported evaluation into file " + saveFile.getName());
            }
            else
            {
                JOptionPane.showMessageDialog(this, "Error! could not export evaluation into file " + saveFile.getName(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        
    }
    
    /**
     * Writes one block of rows per selected user. Each ARS_Silben, ARS_Anlaut or ARS_Reime
     * session, recognised by the first word of its description, becomes the next round of its own
     * kind, so the third Silben session fills round 2 of silben. Results fill six true/false slots
     * per round in result order, and correct[i] counts the true slots of all three kinds in round
     * i, at most 18. A user is written only if it has at least one round and round 0 scores 12 or
     * less.
     */
    private boolean exportCSV(File savefile, boolean germanCSV)
    {
        final char delimiter;
        if(germanCSV)
        {
            delimiter = ';';
        }
        else
        {
            delimiter = ',';
        }
        final char newline = '\n';
        try
        {
            FileWriter writer = new FileWriter(savefile);
            // Header of eleven columns; every cell, the last included, is followed by the
            // delimiter.
            writer.append("Vorname des Kindes");
            writer.append(delimiter);
            writer.append("Testdatum");
            writer.append(delimiter);
            writer.append("Geburtsdatum");
            writer.append(delimiter);
            writer.append("Geschlecht");
            writer.append(delimiter);
            writer.append("Nationalit\u00e4t");
            writer.append(delimiter);
            writer.append("Erstsprache");
            writer.append(delimiter);
            writer.append("Silben segmentieren");
            writer.append(delimiter);
            writer.append("Anlaut erkennen");
            writer.append(delimiter);
            writer.append("Reime erkennen");
            writer.append(delimiter);
            writer.append("Gesamt");
            writer.append(delimiter);
            writer.append("+/-");
            writer.append(delimiter);
            writer.append(newline);

            // getSelectedUsers expands selected group nodes to every user below them and drops
            // duplicates.
            User[] children = getSelectedUsers();
            for(User child : children)
            {
                ArrayList<Session> sessions = InformationExchanger.getSessionList(session, child);
                // Each row holds the date text, then the description whose first word names the
                // exercise.
                String[][] aufnahmen = new String[sessions.size()][2];
                SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
                for(int index = 0; index < sessions.size(); index++)
                {
                    aufnahmen[index][0] = df.format(sessions.get(index).date);
                    aufnahmen[index][1] = sessions.get(index).repro;
                }

                int exerciseSilbenCount = 0;
                int exerciseAnlautCount = 0;
                int exerciseReimeCount = 0;
                // Sized by the session count, which bounds the rounds of any single kind; slots
                // start false, so rounds a kind never reached print as zeros.
                int maxNumberOfExercises = aufnahmen.length;
                Boolean[][] silben = new Boolean[maxNumberOfExercises][6];
                Boolean[][] anlaut = new Boolean[maxNumberOfExercises][6];
                Boolean[][] reime = new Boolean[maxNumberOfExercises][6];
                for(int index = 0; index < maxNumberOfExercises; index++)
                {
                   for(int j = 0; j < 6; j++)
                   {
                       silben[index][j] = false;
                       anlaut[index][j] = false;
                       reime[index][j] = false;
                   }
                }
                final String[] date = new String[maxNumberOfExercises];
                for(int index = 0; index < aufnahmen.length; index++)
                {
                    String exercise = aufnahmen[index][1].split(" ")[0];
                    if(exercise.equalsIgnoreCase("ARS_Silben") || 
                       exercise.equalsIgnoreCase("ARS_Anlaut") || 
                       exercise.equalsIgnoreCase("ARS_Reime"))
                    {
                        // a round's date is that of its first session
                        int round = exercise.equalsIgnoreCase("ARS_Silben") ? exerciseSilbenCount
                                : exercise.equalsIgnoreCase("ARS_Anlaut") ? exerciseAnlautCount : exerciseReimeCount;
                        if(date[round] == null)
                            date[round] = aufnahmen[index][0];
                        // Results are loaded on a separate thread, and the loop below waits by
                        // polling getState() until the loader reports completion, so the calling
                        // thread is held until then.
                        ResultLoader loader = new ResultLoader(session, child.id, sessions.get(index).id, "Boolean");
                        Thread loadingThread = new Thread(loader);
                        loadingThread.start();
                        while(!loader.getState());
                        ArrayList<Result> results = loader.getData();

                        // count is the slot index: the i-th result of the session goes into slot
                        // i.
                        int count = 0;
                        for(Result result : results)
                        {
                            if(exercise.equalsIgnoreCase("ARS_Silben"))
                            {
                                if(((BooleanResult)result.result).correct)
                                    silben[exerciseSilbenCount][count] = true;
                                else
                                    silben[exerciseSilbenCount][count] = false;
                            }
                            else if(exercise.equalsIgnoreCase("ARS_Anlaut"))
                            {
                                if(((BooleanResult)result.result).correct)
                                    anlaut[exerciseAnlautCount][count] = true;
                                else
                                    anlaut[exerciseAnlautCount][count] = false;
                            }
                            else if(exercise.equalsIgnoreCase("ARS_Reime"))
                            {
                                if(((BooleanResult)result.result).correct)
                                    reime[exerciseReimeCount][count] = true;
                                else
                                    reime[exerciseReimeCount][count] = false;
                            }
                            count++;
                        }
                        // The counter for the session's kind advances only after its results are
                        // stored, so its old value served as this round's index.
                        if(exercise.equalsIgnoreCase("ARS_Silben"))
                        {
                            exerciseSilbenCount++;
                        }
                        else if(exercise.equalsIgnoreCase("ARS_Anlaut"))
                        {
                            exerciseAnlautCount++;
                        }
                        else if(exercise.equalsIgnoreCase("ARS_Reime"))
                        {
                            exerciseReimeCount++;
                        }
                    }
                }
                // The user's row count is the most rounds any one kind reached; for example, two
                // Silben, two Anlaut and one Reime session give two rows.
                int maxExerciseCount = max(exerciseSilbenCount, exerciseAnlautCount, exerciseReimeCount);
                int[] correct = new int[maxExerciseCount];
                for(int index = 0; index < maxExerciseCount; index++)
                {
                   for(int j = 0; j < 6; j++)
                   {
                       if(silben[index][j])
                           correct[index]++;
                       if(anlaut[index][j])
                           correct[index]++;
                       if(reime[index][j])
                           correct[index]++;
                   }
                }

                if(maxExerciseCount != 0)
                {
                    // Only users whose first round totals 12 or fewer are exported, and then with
                    // all their rounds; a first-round score of 13 leaves the user out entirely.
                    if(correct[0] <= 12)
                    {
                        writer.append(child.name);
                        writer.append(delimiter);
                        writer.append(date[0]);
                        writer.append(delimiter);
                        writer.append(child.birth.toString());
                        writer.append(delimiter);
                        writer.append(child.gender);
                        writer.append(delimiter);
                        writer.append(child.lokalisation);
                        writer.append(delimiter);
                        writer.append(child.languages);
                        writer.append(delimiter);
                        writer.append(zeroOne(silben[0][0]) + "-" + zeroOne(silben[0][1]) + "-" +
                                      zeroOne(silben[0][2]) + "-" + zeroOne(silben[0][3]) + "-" +
                                      zeroOne(silben[0][4]) + "-" + zeroOne(silben[0][5]));
                        writer.append(delimiter);
                        writer.append(zeroOne(anlaut[0][0]) + "-" + zeroOne(anlaut[0][1]) + "-" +
                                      zeroOne(anlaut[0][2]) + "-" + zeroOne(anlaut[0][3]) + "-" +
                                      zeroOne(anlaut[0][4]) + "-" + zeroOne(anlaut[0][5]));
                        writer.append(delimiter);
                        writer.append(zeroOne(reime[0][0]) + "-" + zeroOne(reime[0][1]) + "-" +
                                      zeroOne(reime[0][2]) + "-" + zeroOne(reime[0][3]) + "-" +
                                      zeroOne(reime[0][4]) + "-" + zeroOne(reime[0][5]));
                        writer.append(delimiter);
                        writer.append(correct[0]+"");
                        writer.append(delimiter);
                        // The first row has no earlier round to compare with, so its +/- cell is
                        // 0.
                        writer.append("0");
                        writer.append(delimiter);
                        writer.append(newline);

                        // Later rows repeat the name and date but leave birth date, gender,
                        // nationality and first language empty, hence the run of delimiters. Their
                        // +/- cell is the change from the previous round, so scores of 10 then 14
                        // give 4.
                        for(int index = 1; index < maxExerciseCount; index++)
                        {
                            writer.append(child.name);
                            writer.append(delimiter);
                            writer.append(date[index]);
                            writer.append(delimiter);
                            writer.append(delimiter);
                            writer.append(delimiter);
                            writer.append(delimiter);
                            writer.append(delimiter);
                            writer.append(zeroOne(silben[index][0]) + "-" + zeroOne(silben[index][1]) + "-" +
                                          zeroOne(silben[index][2]) + "-" + zeroOne(silben[index][3]) + "-" +
                                          zeroOne(silben[index][4]) + "-" + zeroOne(silben[index][5]));
                            writer.append(delimiter);
                            writer.append(zeroOne(anlaut[index][0]) + "-" + zeroOne(anlaut[index][1]) + "-" +
                                          zeroOne(anlaut[index][2]) + "-" + zeroOne(anlaut[index][3]) + "-" +
                                          zeroOne(anlaut[index][4]) + "-" + zeroOne(anlaut[index][5]));
                            writer.append(delimiter);
                            writer.append(zeroOne(reime[index][0]) + "-" + zeroOne(reime[index][1]) + "-" +
                                          zeroOne(reime[index][2]) + "-" + zeroOne(reime[index][3]) + "-" +
                                          zeroOne(reime[index][4]) + "-" + zeroOne(reime[index][5]));
                            writer.append(delimiter);
                            writer.append(correct[index]+"");
                            writer.append(delimiter);
                            writer.append((correct[index]-correct[index-1])+"");
                            writer.append(delimiter);
                            writer.append(newline);
                        }
                    }
                }
            }
            // Returns true after closing; only an IOException makes the method return false.
            writer.flush();
            writer.close();
            
            return true;
        } catch(IOException e) {
             e.printStackTrace();
             return false;
        }
    }
    
    /**
     * Writes one row per direct child of the tree root, which is either a group node or a user
     * placed directly under the root, forming a one-user row. For every user below it, the correct
     * and total results of all its ARS_Silben, ARS_Anlaut and ARS_Reime sessions are summed. A
     * user with at least one such session and 12 or fewer correct answers in total counts towards
     * the support figures.
     */
    private boolean exportGlobalCSV(File savefile, boolean germanCSV)
    {
        final char delimiter;
        if(germanCSV)
        {
            delimiter = ';';
        }
        else
        {
            delimiter = ',';
        }
        final char newline = '\n';
        try
        {
            FileWriter writer = new FileWriter(savefile);
            writer.append("Kindergarten");
            writer.append(delimiter);
            writer.append("Ansprechpartnerin");
            writer.append(delimiter);
            writer.append("Zahl d. VSK");
            writer.append(delimiter);
            writer.append("Zahl d. Logo-Kids");
            writer.append(delimiter);
            writer.append("Foerderbedarf in %");
            writer.append(delimiter);
            writer.append("Durchschnitt d. Punkte (nur Risikokinder)");
            writer.append(delimiter);
            writer.append("Datum");
            writer.append(delimiter);
            writer.append("Plus");
            writer.append(delimiter);
            writer.append("Kinder d. aus d. Risikobereich geholt wurden in %");
            writer.append(delimiter);
            writer.append(newline);
            
            ArrayList<TreeNode> kindergaerten = getTopNodes();
            System.out.println(kindergaerten.size() + " Kinderg\u00e4rten");
            for(TreeNode kindergarten : kindergaerten)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)kindergarten;
                                
                // getUsers collects users at any depth below the node, without descending into
                // user nodes.
                ArrayList<User> children = getUsers(kindergarten);
                int foerderKinder = 0;
                int punkteErreichtKindergarten = 0;
                int punkteErreichbarKindergarten = 0;
                int exerciseCountKindergarten = 0;
                for(User child : children)
                {
                    System.out.println("current user: " + child.name);
                    int punkteErreichtKind = 0;
                    int punkteErreichbarKind = 0;
                    int exerciseCountKind = 0;
                    ArrayList<Session> sessions = InformationExchanger.getSessionList(session, child);
                    String[][] aufnahmen = new String[sessions.size()][2];
                    SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
                    for(int i = 0; i < sessions.size(); i++)
                    {
                        aufnahmen[i][0] = df.format(sessions.get(i).date);
                        aufnahmen[i][1] = sessions.get(i).repro;
                    }
                    for(int i = 0; i < aufnahmen.length; i++)
                    {
                        String exercise = aufnahmen[i][1].split(" ")[0];
                        if(exercise.equalsIgnoreCase("ARS_Silben") || 
                           exercise.equalsIgnoreCase("ARS_Anlaut") || 
                           exercise.equalsIgnoreCase("ARS_Reime"))
                        {
                            ResultLoader loader = new ResultLoader(session, child.id, sessions.get(i).id, "Boolean");
                            Thread loadingThread = new Thread(loader);
                            loadingThread.start();
                            while(!loader.getState());
                            ArrayList<Result> results = loader.getData();

                            for(Result result : results)
                            {
                               if(((BooleanResult)result.result).correct)
                                   punkteErreichtKind++;
                               punkteErreichbarKind++;
                            }
                            exerciseCountKind++;
                        }
                    }
                    // Unlike exportCSV, the threshold applies to the sum over all rounds, not to
                    // the first round.
                    if(punkteErreichtKind <= 12 && exerciseCountKind > 0)
                    {
                        foerderKinder++;
                        // Sessions per user divided by three and rounded approximates complete
                        // rounds of the three kinds: 6 sessions give 2, 4 give 1, and 5 give 2.
                        exerciseCountKindergarten += Math.round((double)exerciseCountKind/3);
                        punkteErreichtKindergarten += punkteErreichtKind;
                        punkteErreichbarKindergarten += punkteErreichbarKind;
                    }
                }
                // The group's label, taken from the node's toString.
                writer.append(kindergarten.toString());
                writer.append(delimiter);
                writer.append("/"); //Ansprechpartnerin
                writer.append(delimiter);
                writer.append(children.size() + "");
                writer.append(delimiter);
                writer.append(foerderKinder + "");
                writer.append(delimiter);
                if(foerderKinder == 0)
                {
                    writer.append(0 + "%");
                }
                else
                {
                    // Share of users needing support as a double; for example, 3 of 8 users writes
                    // 37.5%.
                    writer.append((((double)foerderKinder)/((double)children.size())*100) + "%");
                }
                writer.append(delimiter);
                if(foerderKinder == 0)
                {
                    writer.append("/");
                }
                else
                {
                    // Average points per counted round, rounded half up: 30 points over 4 rounds
                    // writes 8.
                    writer.append((Math.round((double)punkteErreichtKindergarten/(double)exerciseCountKindergarten)) + "");
                }
                writer.append(delimiter);
                // The date, plus and moved-out columns are not computed and get a / placeholder,
                // as does the contact column above.
                writer.append("/"); // Datum
                writer.append(delimiter);
                writer.append("/"); // Plus
                writer.append(delimiter);
                writer.append("/"); // Kinder geholt
                writer.append(delimiter);
                writer.append(newline);
            }
            writer.flush();
            writer.close();
            return true;
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the largest of the three round counters.
     */
    private int max(int exerciseSilbenCount, int exerciseAnlautCount, int exerciseReimeCount) {
        int max = exerciseSilbenCount;
        if(exerciseAnlautCount > max)
            max = exerciseAnlautCount;
        if(exerciseReimeCount > max)
            max = exerciseReimeCount;
        return max;
    }

    /**
     * Unboxes the flag; the export arrays are filled with false beforehand, so no slot is null.
     */
    private String zeroOne(Boolean flag) {
        if(flag)
            return "1";
        else
            return "0";
    }
    
    /**
     * Returns the canonical name of the platform's default encoding, read from an
     * OutputStreamWriter on a throwaway byte stream, or Shift_JIS when the active translation is
     * the Japanese one.
     */
    private String getDefaultCharSet()throws IOException 
    {
        OutputStreamWriter filewriter = new OutputStreamWriter(new ByteArrayOutputStream());
        // gets the canonical file encoding name
        String encname = filewriter.getEncoding();
        filewriter.close();
        if(Peaks.getTranslation() instanceof JapaneseTranslation)
            encname="Shift_JIS";
        return encname;
    }

	/**
	 * Loads the last saved Model from the server and adds all relevant nodes to the tree
	 */
	public void updatePatients()
	{
		try {
			// Asks for the tree that saveModel stored under the user's name; any failure falls
			// back to an empty root called Patienten.
			Command com = new Command();
			com.name = user.name;
			com.type = "LoadTableModel";
			DefaultTreeModel model = null;
			try
			{
				model = (DefaultTreeModel) ClientTransfer.doTransfer(session,com);
			}
			catch(Exception e)
			{
				System.out.println(e.toString() + "-> Using no previous Model");
				model = new DefaultTreeModel(new DefaultMutableTreeNode("Patienten"));
			}
			// A null reply keeps the current model, and the reconciliation loop below is then
			// skipped.
			if(model != null)
				patientenTree.setModel(model);
			// Sending the user returns a list whose first entry replaces the logged-in user field;
			// the remaining entries are the users shown in the tree.
			userList = (ArrayList<User>) ClientTransfer.doTransfer(session,user);
			user = userList.get(0);
			userList.remove(0);
                        System.out.println(userList.toString() + " " + userList.size());
			Iterator iter = userList.iterator();
			// nodeHash maps the text of each re-created user node to its group, and groupHash maps
			// a group's text to its node; together they decide below whether a server user already
			// has a place in the tree.
			Hashtable<String,DefaultMutableTreeNode> nodeHash = new Hashtable<String, DefaultMutableTreeNode>();
			Hashtable<String,DefaultMutableTreeNode> groupHash = new Hashtable<String,DefaultMutableTreeNode>();
			int count = 0;
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)this.patientenTree.getModel().getRoot();
			// Reconciles the stored tree with the server list. Every user node whose id is still
			// listed is replaced, at the front of the same parent, by a node built from the fresh
			// user, and its parent is recorded as a group; user nodes whose id is gone are
			// removed. getUserNodes returns a separate list, so removing nodes does not disturb
			// this loop.
			if(model != null)
				for(DefaultMutableTreeNode knot:getUserNodes(root))
				{
					boolean contains = false;
					for(User u:userList)
					{
						if(((User)knot.getUserObject()).id == u.id)
						{
							if(!contains)
							{
								contains = true;
							}
						}
					}
					if(contains)
					{
						if(!groupHash.contains(knot.toString()))
						{
							groupHash.put(((DefaultMutableTreeNode)knot.getParent()).toString(),(DefaultMutableTreeNode) knot.getParent());
						}
						if(!nodeHash.contains(knot.toString()))
						for(User u:userList)
						{
							// A new node is built for every listed user, but only the one with the
							// matching id is inserted.
							DefaultMutableTreeNode newNode = u.toTreeNode();
							if(((User)knot.getUserObject()).id == u.id)
							{
								((DefaultTreeModel)patientenTree.getModel()).insertNodeInto(newNode, (DefaultMutableTreeNode) knot.getParent(), 0);
								nodeHash.put(newNode.toString(),(DefaultMutableTreeNode) knot.getParent());
							}
						}
						((DefaultTreeModel)this.patientenTree.getModel()).removeNodeFromParent(knot);
					}
					else
					{
						((DefaultTreeModel)this.patientenTree.getModel()).removeNodeFromParent(knot);
						System.out.println("loesche: " + knot);
					}
				}
			// Users without a re-created node are placed by their tongue value: under the known
			// group node with that text, or else under a new group node with that text appended to
			// the root. For example, a user with tongue X and no group X gets a new group X
			// holding only that user, and a later user with tongue X joins it.
			while(iter.hasNext())
			{
				User next = (User)iter.next();
				DefaultMutableTreeNode child = next.toTreeNode();
				DefaultMutableTreeNode parent = nodeHash.get(child.toString());
				if(parent == null){
					parent = groupHash.get(next.tongue);
					System.out.println("Kein Hash: " + child);
					if(parent == null)
					{
						parent = new DefaultMutableTreeNode();
						parent.setUserObject(next.tongue);
						groupHash.put(next.tongue,parent);
						addObject(root, parent, true);
						System.out.println("Kommt hier nicht");
					}
					addObject(parent, child, true);
				}
				count++;
			}
			this.repaint();
			// The root is hidden so the top level shows the groups; expanding its path keeps them
			// visible.
			patientenTree.setRootVisible(false);
			patientenTree.expandPath(new TreePath(root.getPath()));
			patientenTree.doLayout();
			// Disabled until updateAufnahmen finds exactly one selected user.
			aufnahmenTable.setEnabled(false);
			this.repaint();
		} catch (Exception e) {
			System.out.println("MainMenu:updatePatients():" +e.toString() );
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads a list of all sessions which are associated with this patient and displays them in a table
	 */
	public void updateAufnahmen()
	{
                // Counts distinct selected users, so a group holding one user also qualifies; with
                // zero or several, the table is only disabled and keeps its rows.
                if(getSelectionCount() == 1)
		{
			try {
				aufnahmenTable.setEnabled(true);
				// sessionList and the new table model are built from the same list, which keeps
				// row i and sessionList.get(i) in step.
				sessionList = InformationExchanger.getSessionList(session, getSelectedUser());
				String[][] aufModel = new String[sessionList.size()][2];
				// Day, short month name, year and 24-hour time.
				SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
				for(int i = 0; i < sessionList.size(); i++)
				{
					aufModel[i][0] = df.format(sessionList.get(i).date);
					aufModel[i][1] = sessionList.get(i).repro;
				}
				String[] cols = {getTranslation("MainMenuDate"),getTranslation("MainMenuRecord")};
				aufnahmenTable.setModel(new DefaultTableModel(aufModel,cols));
			} catch (Exception e) {
				// On failure the message is printed and the table keeps its previous model, now
				// enabled.
				System.out.println("MainMenu:updateAufnahmen():" +e.toString());
			}
		}
		else
		{
			aufnahmenTable.setEnabled(false);
		}
	}
	
	/** 
	 * Debugging Methode
	 * inaktiv
	 * @param tree
	 */
	public void printTree(TreeModel tree)
	{
		// Prints every node with its parent, parent before children; the root's parent prints as
		// null.
		printNode( (TreeNode) tree.getRoot());
	}
	
	public void printNode(TreeNode node)
	{
		System.out.println((DefaultMutableTreeNode) node.getParent()+" :"+ (DefaultMutableTreeNode) node);
		for(int i = 0;i<node.getChildCount();i++)
		{
			printNode(node.getChildAt(i));
		}
	}
	
	/**
	 * Looks up a text key in the active Peaks translation and casts the value to String.
	 */
	private String getTranslation(String element) {
		return (String) Peaks.getTranslation().getTranslation(element);
	}
	
	/**
	 * Stores the whole tree model on the server under the user's name, where updatePatients loads
	 * it back with LoadTableModel; errors go to a dialog.
	 */
	private void saveModel() 
	{
		Command com = new Command();
		com.type = "StoreTableModel";
		com.obj = (DefaultTreeModel) patientenTree.getModel();
		com.name = user.name;
		try {
			ClientTransfer.doTransfer(session,com);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,ex.toString());
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Each source is checked by its own if, so an event runs just its matching branch; every event
	 * ends with validate and repaint.
	 */
	public void actionPerformed(ActionEvent e)
	{

		if (e.getSource().equals(exitB)) 
		{
			// Mouse listeners are removed at once, but clearing the panel and handing control to
			// app wait for the event thread through invokeLater.
			MouseListener[] listeners = this.getMouseListeners();
			for (int i = 0; i < listeners.length; i++) 
			{
				removeMouseListener(listeners[i]);
			}
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					removeAll();
					app.returnToApp();
				}
			});
		}
		if(e.getSource().equals(addNode))
		{
			addNode();
		}
                
                // Ticking enables export regardless of selection; unticking disables it only when
                // the tree has no selection.
                if(e.getSource().equals(globalExport))
                {
                    if(globalExport.isSelected())
                    {
                        exportButton.setEnabled(true);
                    }
                    else if(patientenTree.isSelectionEmpty())
                    {
                        exportButton.setEnabled(false);
                    }
                }
                
                if(e.getSource().equals(exportButton))
                {
                    excelExport();
                }
		
		if(e.getSource().equals(saveTree))
		{
			saveModel();
		}
		
		if(e.getSource().equals(delNode) && patientenTree.getSelectionPaths() != null)
		{
			// removeNode moves every user under a removed node back to the root before deleting
			// the node, so users are kept when their group is removed.
			for(TreePath p: this.patientenTree.getSelectionPaths())
			{
				removeNode(((DefaultMutableTreeNode)p.getLastPathComponent()));
			}
		}
		if(e.getSource().equals(delete))
		{
			// One selected user is required. With exactly one table row selected, that session is
			// deleted; otherwise, including when no row is selected, the user itself is deleted on
			// the server and its node is removed.
			if(getSelectionCount() == 1)
			{
				try {	
					int[] aufnahmenIndices = aufnahmenTable.getSelectedRows();
					if((aufnahmenIndices.length ==1)){
						// sessionList is indexed by table row, which holds because both come from
						// updateAufnahmen.
						int sessionid = sessionList.get(aufnahmenTable.getSelectedRow()).id;
                                                Command com = new Command();
                                                com.type = "delete";
						com.table = "audiodatabase";
						com.name = getSelectedUser().name;
						com.field = "" + sessionid;
						patientenTree.validate();
						ClientTransfer.doTransfer(session, com);
						updateAufnahmen();
					}
					else {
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
					// These controls stay disabled until the next tree selection enables them
					// again.
					delete.setEnabled(false);
					editPat.setEnabled(false);
                                        exportButton.setEnabled(false);
                                        exercisesList.setEnabled(false);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null,getTranslation("MainMenuError")+ex.getMessage());
				}
			}
			else
			{
				JOptionPane.showMessageDialog(null,getTranslation("MainMenuSinglePatientOnlyError"));
			}
		}
		if(e.getSource().equals(editPat))
		{
			if(getSelectionCount() == 1)
			{
				try {
					// The edit panel replaces this panel's content under absolute layout, sized to
					// the parent, and is started later on the event thread; root is kept, and
					// returnToApp or returnToAppUpdate add it back.
					ChildEditPanel childPanel = new ChildEditPanel(session, user, this, getSelectedUser());
					setSize(getParent().getSize());
					removeAll();
					this.setLayout(null);
					this.add(childPanel);
					SwingUtilities.invokeLater(childPanel);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null,(getTranslation("MainMenuError")+ex.toString()));
				}
			}
			else
			{
				JOptionPane.showMessageDialog(null,getTranslation("MainMenuSinglePatientOnlyError"));
			}
		}
		if(e.getSource().equals((newChild)))
		{
			// Same screen switch as for editing, with this panel passed to the register panel for
			// both of its callback arguments.
			ChildRegisterPanel childPanel = new ChildRegisterPanel(session, user, this, this);
			setSize(getParent().getSize());
			removeAll();
			this.setLayout(null);
			this.add(childPanel);
			SwingUtilities.invokeLater(childPanel);
		}
		if(e.getSource().equals(mictest))
		{
                    System.out.println("exercises: " + exercisesListModel.size());
			exercisesScrollPane.setViewportView(exercisesList);
                        repaint();
			
			// First use builds the frame and marks the test as on; the device panel is added and
			// sized later on the event thread, after the frame is shown.
			if (!mictestOn) {
				micFrame = new JFrame();
				micFrame.addWindowListener(new WindowListener(){

					@Override
					public void windowActivated(WindowEvent e) 
					{ 
						
					}

					@Override
					public void windowClosed(WindowEvent e) 
					{
						
					}

					@Override
					public void windowClosing(WindowEvent e) 
					{					
					}

					
					// Leaving the test window closes the device panel.
					public void windowDeactivated(WindowEvent e) {
						adsp.close();						
					}

					@Override
					public void windowDeiconified(WindowEvent e) 
					{
					}

					@Override
					public void windowIconified(WindowEvent e) 
					{
					}

					@Override
					public void windowOpened(WindowEvent e) 
					{		
					}
					
				});
				micFrame.setVisible(true);
				mictestOn = true;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() 
					{
						micFrame.add(adsp);
						micFrame.setTitle("test sound playback and microphone settings");
						micFrame.setSize(new Dimension(686, 248));
						micFrame.validate();
					}
				});
			}
			else if (micFrame != null) {
				// Later clicks re-show the existing frame, which keeps the same device panel.
				micFrame.setVisible(true);
			}
		}
		if(e.getSource().equals(aufnahme))
		{
			if(getSelectionCount() == 1)
			{
				User child = getSelectedUser();
                                // exercises and the list share order, so the list's first selected
                                // index picks the Exercise.
                                Exercise exercise = exercises.get(exercisesList.getSelectedIndex());
				// A combined exercise lists its parts as comma-separated ids in its type field;
				// for example, "5,9" queues the exercises with ids 5 and 9 in that order. Each id
				// is matched against the full server list, which is fetched again if an earlier
				// combined start cleared it.
				if(exercise.name.contains("Gesamt"))
				{
					kombiTests = new LinkedList<Exercise>();
					String[] subex = exercise.type.split(",");
					if(serverExercises == null)
					{
						initExercises();
						exercisesList.setSelectedValue(exercise.name, false);
					}
					for(String id:subex)
					{
						for(Exercise next:serverExercises)
						{
							if(next.id == Integer.parseInt(id))
							{
								kombiTests.add(next);
							}
						}
					}
                                        // Cleared so the next combined start fetches a fresh list.
                                        serverExercises = null;
					// The first part starts now; returnToApp starts the rest one by one as each
					// ends.
					start(child, kombiTests.poll());
				}
				else
				{
					start(child, exercise);
				}
			}
			else
			{
				JOptionPane.showMessageDialog(null,getTranslation("MainMenuSinglePatientOnlyError"));
			}
		}
		this.validate();
		this.repaint();
	}
	
        /**
         * Both lists report here, but only a change in the exercise list enables the record
         * button.
         */
        public void valueChanged(ListSelectionEvent lse) 
        {
            if(lse.getSource().equals(exercisesList))
            {
                aufnahme.setEnabled(true);
            }
        }
        
	/**
	 * Any change of tree selection enables the per-user controls and clears old scores before
	 * refreshing the table.
	 */
	public void valueChanged(TreeSelectionEvent tse) 
        {
            if(tse.getSource().equals(patientenTree))
            {
                editPat.setEnabled(true);
                delete.setEnabled(true);
                exportButton.setEnabled(true);
                exercisesList.setEnabled(true);
                scoringListModel.clear();
                
                updateAufnahmen();
                    // Scoring runs when several users are selected or the table lists sessions;
                    // the row count is read after updateAufnahmen has had its chance to refresh
                    // the table.
                    if(getSelectedUsers().length > 1 || aufnahmenTable.getRowCount() > 0)
                    {
                        automaticScoring();
                    }
            }
        }
        
        /**
         * Shows the loading image in the scoring pane and starts AutomaticScoringThread with the
         * selected users and this panel; setScoringList puts a list back in place of the image.
         */
        private void automaticScoring()
        {
            User[] children = getSelectedUsers();
            scoringScrollPane.setViewportView(loadingLabel);
            AutomaticScoringThread ast = new AutomaticScoringThread(session, children, self);
            ast.start();
            this.revalidate();
            this.repaint();
        }
        

        /**
         * Returns the selected User by finding out which is the next front
         * Parent in the next layer and then returning the UserObject
         * from that node
         * @return the selected User, or null
         */
	public User getSelectedUser()
	{
		// Uses only the first selected path and throws NullPointerException when nothing is
		// selected. A selected leaf stands for its parent. The resulting node yields its User
		// unless it is the root or a direct child of the root, that is a group, in which case null
		// is returned.
		User revan = null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) patientenTree.getSelectionPath().getLastPathComponent();
		if(node.isLeaf())
		{
			node = (DefaultMutableTreeNode) node.getParent();
		}
		if(!patientenTree.getModel().getRoot().equals(node))
		{
			if(!((DefaultMutableTreeNode) patientenTree.getModel().getRoot()).isNodeChild(node))
				{
					revan = (User) node.getUserObject();
				}
		}
		else
		{
			revan = null;
		}
		return revan;
	}
	
	/**
	 * Removes the node of the first selected path from the model; the delete branch of
	 * actionPerformed sends the server request before calling this.
	 */
	public void removeSelectedUser()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) patientenTree.getSelectionPath().getLastPathComponent();
		((DefaultTreeModel)patientenTree.getModel()).removeNodeFromParent(node);
	}

	/**
	 * Collects users from every selected path: a leaf below a user node gives that user, a user
	 * node gives itself, and any other node gives all users beneath it. Duplicates are dropped by
	 * equals while keeping first-seen order, so selecting a group and one of its users yields that
	 * user once. No selection gives an empty array.
	 */
	public User[] getSelectedUsers()
	{
		ArrayList<User> revan = new ArrayList<User>();
		if(patientenTree.getSelectionPaths()!=null)
		{
			for(TreePath path:patientenTree.getSelectionPaths())
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				if(node.isLeaf() && ((DefaultMutableTreeNode)node.getParent()).getUserObject() instanceof User)
				{
					revan.add((User)((DefaultMutableTreeNode) node.getParent()).getUserObject());
				}
				else if(node.getUserObject() instanceof User)
				{
					revan.add((User)node.getUserObject());
				}
				else
				{
					revan.addAll(getUsers(node));
				}
			}
		}
		ArrayList<User> unique = new ArrayList<User>();
		for(int i = 0; i < revan.size(); i++)
		{
                    if(!unique.contains(revan.get(i)))
			unique.add(revan.get(i));
		}
		return Utils.arrayListToArray(unique);
	}
	
	/**
	 * Moves every user found under n to the end of the root's children as new nodes, then deletes
	 * n; applied to a single user node, this moves that user to the top level.
	 */
	private void removeNode(DefaultMutableTreeNode n)
	{
		ArrayList<User> list = getUsers(n);
		if(list.size() > 0)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) patientenTree.getModel().getRoot();
			for(User u: list){
				addObject(node, u.toTreeNode(), false);
			}
		}
		((DefaultTreeModel)patientenTree.getModel()).removeNodeFromParent(n);
	}
	
	/**
	 * Recursive walk that stops at user nodes: a node holding a User yields just that user, and
	 * any other node yields the users of all its children, so nodes below a user node are never
	 * inspected.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<User> getUsers(TreeNode n)
	{
		ArrayList<User> users = new ArrayList<User>();
		DefaultMutableTreeNode node =  (DefaultMutableTreeNode) n;
                boolean stop = (node.getUserObject() instanceof User);
		if(stop == false)
		{
			for(int i = 0; i<n.getChildCount();i++)
			{
				users.addAll(getUsers(node.getChildAt(i)));
			}
			return users;
		}
		else
		{
			users.add((User)node.getUserObject());
			return users;
		}
	}
	
        /**
         * returns all nodes whose UserObject is a User
         * @return
         */
        @SuppressWarnings("unchecked")
	private ArrayList<DefaultMutableTreeNode> getUserNodes(TreeNode n)
	{
		// Same walk as getUsers, but returns the nodes instead of their users.
		ArrayList<DefaultMutableTreeNode> users = new ArrayList<DefaultMutableTreeNode>();
		DefaultMutableTreeNode node =  (DefaultMutableTreeNode) n;
                boolean stop = (node.getUserObject() instanceof User);
		if(stop == false)
		{
			for(int i = 0; i<n.getChildCount();i++)
			{
				users.addAll(getUserNodes(node.getChildAt(i)));
			}
			return users;
		}
		else
		{
			users.add(node);
			return users;
		}
	}
        
        /**
         * returns all direct children of the root node
         * @return
         */
        @SuppressWarnings("unchecked")
	private ArrayList<TreeNode> getTopNodes()
	{
		// Includes user nodes placed directly under the root as well as group nodes.
		ArrayList<TreeNode> parents = new ArrayList<TreeNode>();
		DefaultMutableTreeNode top =  ((DefaultMutableTreeNode) patientenTree.getModel().getRoot());
                int children = top.getChildCount();
                System.out.println("root has " + children + " children");
		for(int i = 0; i<children;i++)
		{
                    parents.add(top.getChildAt(i));
		}
		return parents;
	}
	
	/**
	 * Counts distinct users, so selecting one group of three users counts as three, not one.
	 */
	public int getSelectionCount()
	{
           return getSelectedUsers().length;
        }
	
	
	/**
	 * Adds child under the selected node, or under the root when nothing is selected, and returns
	 * the new node; when the target holds a User or allows no children, it adds nothing and
	 * returns null.
	 */
	public DefaultMutableTreeNode addObject(Object child) {
		DefaultMutableTreeNode parentNode = null;
		TreePath parentPath = patientenTree.getSelectionPath();
		
		if (parentPath == null) {
			parentNode = (DefaultMutableTreeNode) patientenTree.getModel().getRoot();
		} else {
			parentNode = (DefaultMutableTreeNode) (parentPath.getLastPathComponent());
		}
                
                //only group nodes that allow children can take new nodes
                if(!(parentNode.getUserObject() instanceof User) && parentNode.getAllowsChildren())
                {
                    return addObject(parentNode, child, true);
                }
                else
                {
                    return null;
                }
	}

	/**
	 * Appends child as the last child of parent through the model, so the tree view updates; child
	 * must be a DefaultMutableTreeNode, and the flag makes the tree scroll to it.
	 */
	public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible) 
	{
		DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) child;
		((DefaultTreeModel)patientenTree.getModel()).insertNodeInto(childNode, parent, parent.getChildCount());
		if (shouldBeVisible)
		{
			patientenTree.scrollPathToVisible(new TreePath(childNode.getPath()));
		}
		return childNode;
	}

	/**
	 * Creates a group node named by the user unless exactly one user is selected; a cancelled
	 * dialog returns null and adds nothing, and addObject places the node under the selection or
	 * the root.
	 */
	public void addNode() 
	{
		if (getSelectedUsers().length != 1) 
		{
			String nodename = JOptionPane.showInputDialog(
					null,getTranslation("MainMenuNewNodeName"));
			if (nodename != null) 
			{
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(nodename);
				addObject(childNode);
			}
		}
		
	}
	
	/**
	 * For the tree, prints the selected users and clears the selection on a right-click; for the
	 * session table and the info panel, a right-click toggles the info panel.
	 */
	public void mouseClicked(MouseEvent e) {
		
		if(e.getSource().equals(patientenTree))
		{
			for(User u:getSelectedUsers())
			{
				System.out.print("'" + u + "',");
			}
			System.out.print("\n");
			if(e.getButton() == MouseEvent.BUTTON3)
			{
				patientenTree.setSelectionPath(null);
			}
		}
		else
		{
			if(e.getButton() == MouseEvent.BUTTON3)
			{
				JLayeredPane lpane = getRootPane().getLayeredPane();
				if (infoPanel == null){
					// The row is taken from the click position, not from the table's selection.
					int selectedrow = aufnahmenTable.rowAtPoint(e.getPoint());
					infoPanel = new RecordInfoPanel(aufnahmenTable.getModel().getValueAt(selectedrow, 0) + " " + aufnahmenTable.getModel().getValueAt(selectedrow, 1));
                                        lpane.add(infoPanel,JLayeredPane.POPUP_LAYER);
                                        // The panel opens 221 pixels right of and 27 pixels below
                                        // the click, then is pulled back so it ends inside this
                                        // panel: with a width of 856 and a 300-wide panel, a click
                                        // at x 700 would give 921, which is reduced to 556.
                                        int xoffset = 221;
                                        int newX = e.getPoint().x + xoffset;
                                        int yoffset = 27;
                                        int newY = e.getPoint().y + yoffset;

                                        if(this.getHeight() < newY + infoPanel.getHeight())
                                            newY = this.getHeight()-infoPanel.getHeight();
                                        if(this.getWidth() < newX + infoPanel.getWidth())
                                            newX = this.getWidth()-infoPanel.getWidth();
					infoPanel.setLocation(newX,newY);
					infoPanel.setVisible(true);
					infoPanel.addMouseListener(this);
					infoPanel.setType(((String)aufnahmenTable.getModel().getValueAt(selectedrow, 1)));
					infoPanel.setDate((String)aufnahmenTable.getModel().getValueAt(selectedrow, 0));
					try {
						// If the session details cannot be loaded, an empty SessionInfo for the
						// row's session id is shown instead.
						infoPanel.importSessionInfo(InformationExchanger.getSessionInfo(session, sessionList.get(selectedrow)));
					} catch (Exception except) {
						except.printStackTrace();
						infoPanel.importSessionInfo(new SessionInfo(sessionList.get(selectedrow).id));
					}
				}
				else {
					// A second right-click anywhere on the table or the panel hides the panel and
					// sends its contents back to the server; storage errors are only printed.
					infoPanel.setVisible(false);
					try {
						InformationExchanger.storeSessionInfo(session, new SessionInfoUpdate1(infoPanel));
					} catch (Exception except) {
						except.printStackTrace();
					}
					infoPanel = null;
				}
			}
		}
		
	}

	/**
	 * Repaints whenever the pointer enters the tree, the table or the info panel.
	 */
	public void mouseEntered(MouseEvent e) 
	{
            this.repaint();
	}

	public void mouseExited(MouseEvent e) {}

	public void mouseMoved(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseDragged(MouseEvent e) {
		
		System.out.println("JTree geclickt alt" + e.getClickCount());
		
		dragged = true;
	}

	/**
	 * Completes a drag inside the tree, with the row closest to the release point as target. The
	 * drop is refused when the target is itself selected, holds a User or allows no children.
	 * Otherwise a new node for every selected user is appended to the target, then every selected
	 * node is removed: dragging two users from group A onto group B moves them to B, and dragging
	 * a whole group empties it into B and deletes it.
	 */
	public void mouseReleased(MouseEvent e) {
		if(e.getSource().equals(this.patientenTree) && e.getButton() == MouseEvent.BUTTON1 && this.dragged)
		{
			System.out.println("JTree geclickt" + patientenTree.findComponentAt(e.getPoint()));
			DefaultMutableTreeNode node = ((DefaultMutableTreeNode)patientenTree.getClosestPathForLocation(e.getPoint().x,e.getPoint().y).getLastPathComponent());
			boolean allow = true;
			for(TreePath p: this.patientenTree.getSelectionPaths()){
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();
				if(n.equals(node) )
					if(allow)allow = false;
			}
			//Knoten darf kein User sein, kein Blatt und es muss ein Knoten ausgewaehlt sein
			if(node != null)
			if(allow && !(node.getUserObject() instanceof User) && node.getAllowsChildren())
			{
				System.out.println("Fuege ein in: " + node);
				for(User u:getSelectedUsers())
				{
					addObject(node, u.toTreeNode(), false);
				}
				for (TreePath p : this.patientenTree.getSelectionPaths()) 
				{
					DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();
					if(!n.equals(node))
					{
						((DefaultTreeModel) this.patientenTree.getModel()).removeNodeFromParent(n);
					}
				}
			}
		}
		// Cleared on every release, whatever the source or button.
		this.dragged = false;
	}

	public void focusGained(FocusEvent e){
		this.repaint();
	}

	public void focusLost(FocusEvent e) {
	}
        
        /**
         * Cursor changes are passed to the parent container, so a cursor set on this panel applies
         * to the whole parent.
         */
        @Override
        public void setCursor(Cursor cur)
        {
            this.getParent().setCursor(cur);
        }
	
	/**
	 * Opens a new server session for the logged-in user, loads the exercise's turns, and replaces
	 * the menu with an APstarter run later on the event thread. The base URL is the reference up
	 * to and including its last slash, so a/b/test.xml gives a/b/. If a VoiceTest cannot be built
	 * from the reference as a URL, it is built from the reference string, and the new session's
	 * translation value becomes the base instead. A failure before removeAll shows a dialog and
	 * leaves the menu in place.
	 */
	private void start(User child,Exercise ex)
	{
		try
		{
			user.email = null;
			Session newS  = (Session)ClientTransfer.doTransfer(session.host, user);
			newS.host = session.host;
			String url = ex.reference.substring(0, ex.reference.lastIndexOf("/")+1);
			ArrayList<Turn> tlist = (ArrayList<Turn>)ClientTransfer.doTransfer(session, ex);
			Turn turns[] = new Turn[tlist.size()];
			for(int i = 0; i < tlist.size();i++)
			{
				turns[i] = tlist.get(i);
				System.err.println("turn i " + turns[i]);
			}
			VoiceTest vt = null;

			try {
				vt = new VoiceTest(new URL(ex.reference));
			} catch (Exception e) {
				vt = new VoiceTest(ex.reference);
				url = newS.translation;
			}
			APstarter starter;
			// Sound or capture device changed
			if(adsp.changed()){
				System.err.println("adsp changed");
				// Changed devices are passed on explicitly; otherwise APstarter is built without
				// device arguments.
				starter = new APstarter(this, this, vt, user, child, turns,url,newS,adsp.getSelectedSoundDevice(),adsp.getSelectedRecordDevice());
			}
			else 
			{
			 starter = new APstarter(this, this, vt, user, child, turns,url,newS);
			}
			System.out.println("start Exercise");
			System.out.println(url);
                        removeAll();
                        setLayout(new BorderLayout());
                        doLayout();
                        revalidate();
			SwingUtilities.invokeLater(starter);
		} catch (Exception exe) {
			JOptionPane.showMessageDialog(null, exe.toString());
		}
	}
	
        /**
         * used to return from an usual exercise
         */
        public void returnToApp()
        {
            // While queued parts of a combined exercise remain, the next one starts with the
            // currently selected user. When the queue is empty, or none exists, the saved root is
            // restored on the event thread, and the session table and scoring are refreshed.
            if (kombiTests != null)
            {
                System.out.println("Using List");
                if(kombiTests.size() > 0)
                {
                    start(getSelectedUser(),kombiTests.poll());
                    System.out.println("Polled");
                }
                else
                {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            removeAll();
                            add(root);
                            validate();
                            updateAufnahmen();
                            automaticScoring();
                        }
                    });
                    System.out.println("Empty");
                }
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                            removeAll();
                            add(root);
                            validate();
                            updateAufnahmen();
                            automaticScoring();
                    }
                });
            }
            System.out.println("exercises: " + exercisesListModel.size());
        }
        
        @Override
	public void returnToAppUpdate()
	{
		// Restores the root and reloads the tree from the server; then, on a background thread, it
		// refreshes the session table, re-fetches the exercise list and rescores.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				removeAll();
				add(root);
				updatePatients();
				self.repaint();
				self.revalidate();
				self.doLayout();
				Thread thread = new Thread(new Runnable(){

					public void run() {
						updateAufnahmen();
                                                initExercises();
                                                automaticScoring();
					}
					
				});
				thread.start();
			}
		});
	}
	
	
	
	public void returnToAppUpdate(String name)
	{
		// Stored in a field so the deferred Runnable can read it.
		searchPattern = name;
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				removeAll();
				add(root);
				updatePatients();
				self.repaint();
				self.revalidate();
				self.doLayout();
				// An exact search reselects the named user in the reloaded tree, and find also
				// starts its own table refresh; unlike the version without arguments, the exercise
				// list is not reloaded.
				find(searchPattern,true);
				Thread thread = new Thread(new Runnable(){

					public void run() {
						updateAufnahmen();
                                                automaticScoring();
					}
					
				});
				thread.start();
			}
		});
	}
        
        /**
         * Created on first call and reused afterwards.
         */
        private JLabel getScoringLabel() 
        {
            if(scoringLabel == null) 
            {
		scoringLabel = new JLabel();
                scoringLabel.setText("Bewertung:");
            }
            return scoringLabel;
        }
        
        private JScrollPane getScoringScrollPane() 
        {
            if(scoringScrollPane == null) 
            {
		scoringScrollPane = new JScrollPane();
            }
            return scoringScrollPane;
        }
        
        /**
         * Replaces the scoring model and puts the list back in place of the loading image.
         */
        public void setScoringList(DefaultListModel newListModel)
        {
                scoringListModel = newListModel;
                scoringList.setModel(scoringListModel);
                scoringScrollPane.setViewportView(scoringList);
                this.revalidate();
                this.repaint();
        }
}
