/*
 * Runs the main patient screen of the client: a tree of patients grouped into folders, a table of
 * the selected patient's recorded sessions, and buttons that start recording, manual scoring,
 * automatic and transliteration-based evaluation, CSV export, rating comparison and distance maps.
 * All server work goes through ClientTransfer.doTransfer with the shared Session, sending Command,
 * Result, FileData or User objects and casting what comes back. The constructor only stores state;
 * run() must be called next because it builds the GUI, loads the patient tree and sets the key
 * bindings. Sub-panels temporarily replace this panel's content and come back through returnToApp
 * or returnToAppUpdate, which re-add the saved root panel. The sessionList field is index-aligned
 * with the rows of aufnahmenTable, and most actions rely on that alignment.
 */
package peaks;

import LabelTool.AudioDeviceSelectionPanel;
import LabelTool.DoubleArrayListStats;
import LabelTool.Symbole;

import ars.ChildEditPanel;
import ars.ChildRegisterPanel;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.FurtherSessionInformation;
import caller.transfer.IntegerResult;
import caller.transfer.IntelligibilityResult;
import caller.transfer.NarrationResult;
import caller.transfer.PatientContext;
import caller.transfer.ProsodicFeatures;
import caller.transfer.Result;
import caller.transfer.SentenceResult;
import caller.transfer.Session;
import caller.transfer.SessionInfo;
import caller.transfer.User;
import caller.transfer.WAResult;
import caller.transfer.comparable.BirthComparableUser;
import caller.transfer.comparable.NameComparableUser;
import caller.transfer.updates.SessionInfoUpdate1;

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
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import peaks.multievaluation.CAuditMultiEvaluationPanel;
import peaks.translation.JapaneseTranslation;

import selvomex.PeaksViewer;
import selvomex.RegressionDistance;
import selvomex.zDistance;

/**
 * Serves as its own listener for buttons, tree and table mouse events and focus, and as the return
 * target and patient finder for the panels it opens.
 */
public class MainMenu extends JPanel implements Runnable, ActionListener,
        ReturnAppUpdateName, MouseInputListener, FocusListener, PatientFinder {
    static final long serialVersionUID = 1L;
    /**
     * Logged-in user; updatePatients replaces it with the first entry of the user list the server
     * returns, and its name keys the stored tree model.
     */
    User user;
    /**
     * user and returnApp save the data to return to the
     * application that called this MainMenu
     */
    Session session;

    /**
     * Called by the Ende button after the panel is cleared, to hand control back to the caller.
     */
    returnApp app;

    private JButton editPat;
    private JButton delete;
    private JButton vergleich;
    private JButton exitB;
    private JButton newP;
    private JLabel recordLabel;
    /**
     * Recordings of the selected patient; row i describes sessionList.get(i), so the row index is
     * used directly as a list index.
     */
    JTable aufnahmenTable;
    private JScrollPane jScrollPane2;
    /**
     * Patient tree; User objects sit in nodes, while folders hold plain strings such as the
     * language group name or a name typed by the user.
     */
    private JTree Patienten;
    private JLabel patLabel;
    private JButton CreateSammonMap;
    private JButton SortButton;
    private JButton StartSelvoMex;
    private JButton saveTree;
    private JButton delNode;
    private JButton addNode;
    private JButton transEval;
    private JScrollPane jScrollPane1;
    private JButton autom;
    private JButton verschriftung;
    private JButton lautbw;
    private JButton bewerten;
    private JButton mictest;
    private JButton aufnahme;
    /**
     * Set once the microphone test frame has been created; later clicks only show the same frame
     * again.
     */
    private boolean mictestOn = false;
    /**
     * Set by mouseDragged and cleared at the end of every mouseReleased, so a release counts as a
     * drop only if a drag came before it.
     */
    private boolean dragged = false;
    private JFrame micFrame;
    /**
     * Patients returned by the server in updatePatients, after the leading information entry has
     * been removed.
     */
    private ArrayList<User> userList;
    /**
     * Sessions of the single selected patient, filled by updateAufnahmen; the delete, scoring and
     * evaluation actions index it with the selected table row.
     */
    ArrayList<Session> sessionList;

    /**
     * Translated labels of the two sort choices; sortNode sets them before sortBy compares the
     * chosen label against them.
     */
    private static String NameSort;
    private JButton ExcelExport;
    private static String DateSort;
    /**
     * Open session info popup, or null; a right click on the table opens it when null and hides
     * and saves it otherwise.
     */
    private RecordInfoPanel infoPanel = null;

    /**
     * Only created in the pro version, so Ctrl+E checks isProVersion before touching it.
     */
    private AdminCommandFrame adminTool = null;

    private LogFrame log = null;
    private JLabel jLabel1;
    private JTextField jFind;

    /**
     * Reference to this panel for use inside anonymous Runnables, where this would name the
     * Runnable.
     */
    private MainMenu self = this;

    /**
     * Sound and recording device chooser shown in the microphone test frame; its choice is passed
     * to RecordSelection once changed() reports a change.
     */
    public AudioDeviceSelectionPanel adsp;

    /**
     * the constructor of this MainMenuPanel
     *
     * @param s   the Session to be used for SQL-commands
     * @param use the User the MainMenuPanel is opened for
     */
    public MainMenu(Session s, User use, returnApp ret) {
        // Only stores the arguments and creates the log frame; no Swing components exist until
        // run() calls initGUI.
        user = use;
        app = ret;
        session = s;
        this.addFocusListener(this);
        log = new LogFrame(this, s, user);

        // The admin frame exists only in the pro version; every use of adminTool is guarded by the
        // same check.
        if (Peaks.isProVersion())
            adminTool = new AdminCommandFrame(this, log);
    }

    /**
     * drawing things needed to see here and activating the TreeNodes
     * to select patients the names for the buttons, etc. here
     */
    @Override
    public void run() {
        // initGUI must run first because the table and tree it creates are used in the next lines.
        initGUI();
        aufnahmenTable.addMouseListener(this);
        this.validate();
        this.setFocusable(true);


        // Ctrl+L toggles the log window and Ctrl+E the admin frame; both work only while the
        // patient tree has keyboard focus.
        Patienten.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_L) {
                    log.setVisible(!log.isVisible());
                }
                if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_E) {
                    if (Peaks.isProVersion())
                        adminTool.setVisible(!adminTool.isVisible());
                }
            }

            public void keyTyped(KeyEvent e) {
                //do nothing
            }

            public void keyReleased(KeyEvent e) {
                System.out.println("Released " + e.getKeyCode());
            }
        });


        log("User " + user.name + " logged in.");
    }

    /**
     * writes the given object to the log frame
     *
     * @param e the object to log
     */
    public void log(Object e) {
        log.log(e);
    }

    /**
     * initialize the GUI
     */
    JPanel root = null;
    /**
     * Name handed from returnToAppUpdate(String) to the Runnable it queues, which searches the
     * rebuilt tree for it.
     */
    private String searchPattern;

    /**
     * Builds the root panel with a fixed-size GridBag layout, creates all buttons with this as
     * listener, then loads the patient tree; any exception is only printed, leaving a partly built
     * screen.
     */
    private void initGUI() {
        try {
            root = new JPanel();
            this.add(root);
            root.setIgnoreRepaint(false);
            root.setAlignmentY(0.5f);
            root.setAlignmentX(0.5f);
            this.setBackground(Color.WHITE);
            root.setBackground(Color.WHITE);
            GridBagLayout thisLayout = new GridBagLayout();
            // Seven columns and nine rows of fixed sizes; only the last row, which holds the find
            // field, takes spare vertical space.
            thisLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
            thisLayout.rowHeights = new int[]{45, 106, 72, 102, 8, 117, 8, 131, 8};
            thisLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
            thisLayout.columnWidths = new int[]{50, 5, 210, 5, 350, 5, 150};
            root.setLayout(thisLayout);
            root.setPreferredSize(new Dimension(856, 623));
            {
                aufnahme = new JButton();
                // Several buttons share one grid cell and are kept apart only by their anchor; for
                // example cell (6,1) holds new patient at NORTH, delete at CENTER and edit at
                // SOUTH.
                root.add(aufnahme, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                // The German text is only a default; the next line replaces it with the
                // translation for the active language, as for the other buttons.
                aufnahme.setText("Aufnahme");
                aufnahme.setText(getTranslation("MainMenuRecordButton"));
                aufnahme.addActionListener(this);
            }
            {
                mictest = new JButton();
                root.add(mictest, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                mictest.setText("Sound & Micro Test");
                mictest.addActionListener(this);
            }
            {
                bewerten = new JButton();
                root.add(bewerten, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 0, 35), 0, 0));
                bewerten.setText("Verst\ufffdndlichkeitsbewertung");
                bewerten.setText(getTranslation("MainMenuIntelligibilityScoring"));
                bewerten.addActionListener(this);
            }
            {
                lautbw = new JButton();
                root.add(lautbw, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 35), 0, 0));
                lautbw.setText("Lautbewertung");
                lautbw.setText(getTranslation("MainMenuPhonescoring"));
                lautbw.addActionListener(this);
            }
            {
                verschriftung = new JButton();
                root.add(verschriftung, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 0, 35), 0, 0));
                verschriftung.setText("Verschriftung");
                verschriftung.setText(getTranslation("MainMenuTransliteration"));
            }
            {
                autom = new JButton();
                root.add(autom, new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                autom.setText("Automatische Bewertung");
                autom.setText(getTranslation("MainMenuAutomaticEvaluation"));
                autom.addActionListener(this);
            }
            {
                jScrollPane1 = new JScrollPane();
                root.add(jScrollPane1, new GridBagConstraints(2, 1, 1, 7, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                DefaultMutableTreeNode top = new DefaultMutableTreeNode("Patienten");


                Patienten = new JTree(top);


                jScrollPane1.setViewportView(Patienten);

                Patienten.addMouseListener(this);
                Patienten.addMouseMotionListener(this);
            }
            {
                patLabel = new JLabel();
                root.add(patLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                patLabel.setText("Patienten:");
                patLabel.setText(getTranslation("MainMenuPatients"));
            }
            {
                jScrollPane2 = new JScrollPane();
                root.add(jScrollPane2, new GridBagConstraints(4, 1, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                TableModel aufnahmenTableModel =
                        new DefaultTableModel(new String[][]{},
                                new String[]{getTranslation("MainMenuRecordings")});
                aufnahmenTable = new JTable();
                jScrollPane2.setViewportView(aufnahmenTable);
                aufnahmenTable.setModel(aufnahmenTableModel);
            }
            {
                recordLabel = new JLabel();
                root.add(recordLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                recordLabel.setText("Aufnahmen:");
                recordLabel.setText(getTranslation("MainMenuRecordings"));
            }
            {
                newP = new JButton();
                root.add(newP, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                newP.setText("Neuer Patient");
                newP.setText(getTranslation("MainMenuNewPatient"));
                newP.addActionListener(this);
            }
            {
                exitB = new JButton();
                root.add(exitB, new GridBagConstraints(6, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                exitB.setText("Ende");
                exitB.setText(getTranslation("MainMenuEnd"));
                exitB.addActionListener(this);
            }
            {
                vergleich = new JButton();
                root.add(vergleich, new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                vergleich.setText("Vergleich der Bewertungen");
                vergleich.setText(getTranslation("MainMenuComparisonModule"));
                vergleich.addActionListener(this);
            }
            // The comparison button, and below it the Sammon map and viewer buttons, stay visible
            // only if the SMO classifier class can be loaded and instantiated; any exception hides
            // the button.
            try {
                Class.forName("weka.classifiers.functions.SMO").newInstance();
            } catch (Exception e) {
                vergleich.setVisible(false);
            }
            {
                delete = new JButton();
                root.add(delete, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                delete.setText("L\ufffdschen");
                delete.setText(getTranslation("MainMenuDelete"));
                delete.addActionListener(this);
            }
            {
                editPat = new JButton();
                root.add(editPat, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                editPat.setText("Patienten bearbeiten");
                editPat.setText(getTranslation("MainMenuPatientEdit"));
                editPat.addActionListener(this);
            }
            {
                transEval = new JButton();
                root.add(transEval, new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                transEval.setText("Transcriptionsbasierte Bewertung");
                transEval.setText(getTranslation("MainMenuTranscriptionEvaluation"));
                transEval.addActionListener(this);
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
                saveTree.setText("S");
                saveTree.addActionListener(this);
            }
            {
                CreateSammonMap = new JButton();
                root.add(CreateSammonMap, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 35, 0, 35), 0, 0));
                CreateSammonMap.setText("Sammon-Karte erstellen");
                CreateSammonMap.setText(getTranslation("MainMenuSammonCompute"));
                CreateSammonMap.addActionListener(this);
            }
            try {
                Class.forName("weka.classifiers.functions.SMO").newInstance();
            } catch (Exception e) {
                CreateSammonMap.setVisible(false);
            }
            {
                StartSelvoMex = new JButton();
                root.add(StartSelvoMex, new GridBagConstraints(6, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

                StartSelvoMex.setText("Sammon Viewer");
                StartSelvoMex.setText(getTranslation("MainMenuSammonView"));
                StartSelvoMex.addActionListener(this);
            }
            try {
                Class.forName("weka.classifiers.functions.SMO").newInstance();
            } catch (Exception e) {
                StartSelvoMex.setVisible(false);
            }
            {
                SortButton = new JButton();
                root.add(SortButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                SortButton.setText("#");
                SortButton.addActionListener(this);
            }
            {
                ExcelExport = new JButton();
                root.add(ExcelExport, new GridBagConstraints(6, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(55, 0, 0, 0), 0, 0));
                ExcelExport.setText("ExcelExport");
                ExcelExport.setText(getTranslation("ExcelExport"));
                ExcelExport.addActionListener(this);
            }
            {
                // Pressing Enter in the field runs a substring search in the tree; Alt+F focuses
                // it through the accelerator and the label mnemonic.
                jFind = new JTextField();
                root.add(jFind, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                jFind.setFocusAccelerator('f');
                jFind.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (e.getSource().equals(jFind)) {
                            find(jFind.getText(), false);
                        }
                    }
                });
            }
            {
                jLabel1 = new JLabel();
                root.add(jLabel1, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jLabel1.setText("Find:");
                jLabel1.setDisplayedMnemonic('f');
            }
            // The device panel is created before updatePatients so that it exists before any
            // action can use it.
            adsp = new AudioDeviceSelectionPanel();
            updatePatients();
            this.validate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.repaint();
    }

    /**
     * Selects the next tree node after the current selection whose string, or whose User name,
     * contains name (or equals it when exact is true), wrapping to the start once, and reports
     * whether anything was selected.
     */
    @Override
    public boolean find(String name, boolean exact) {
        DefaultMutableTreeNode currentNode = null;
        boolean previousFound = false;
        boolean wrapSearch = false;
        boolean found = false;

//      first we look for a selected node from which we start the search
        try {
            // With no selection getSelectionPath returns null and the cast throws, which makes the
            // search start at the first node instead of after the selection.
            currentNode =
                    (DefaultMutableTreeNode) Patienten
                            .getSelectionPath().getLastPathComponent();
            wrapSearch = true;
        } catch (Exception e) {
            previousFound = true;
        }
//      there we could refine the search to only look for a lastName
//         (when the first letter is upercase...

        TreeModel model = Patienten.getModel();

        // First pass: only nodes that come after currentNode in enumeration order are candidates.
        DefaultMutableTreeNode result =
                findNode(model, previousFound, currentNode, name, exact);

//      build Treepath to node and select it
//      and show it to the user
        if (result != null) {
            TreePath toResult = new TreePath(result.getPath());
            Patienten.expandPath(toResult);
            Patienten.setSelectionPath(toResult);
            Patienten.scrollPathToVisible(toResult);
            // Recordings are reloaded on a separate thread so the search returns without waiting
            // for the server.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    updateAufnahmen();
                }
            });
            thread.start();

            found = true;
        } else {
            log("String not found...");
            // Wrapping happens only when the first pass started after a selection; the second pass
            // checks the whole tree from the start, including nodes before the selection.
            if (wrapSearch) {
                log("wrapping search..");
                previousFound = true;
                result = findNode(model, previousFound, currentNode, name, exact);
                if (result != null) {
                    TreePath toResult = new TreePath(result.getPath());
                    Patienten.expandPath(toResult);
                    Patienten.setSelectionPath(toResult);
                    Patienten.scrollPathToVisible(toResult);

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            updateAufnahmen();
                        }
                    });
                    thread.start();

                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Walks the whole tree in depth-first postorder (children before their parent, root last) and
     * returns the first matching node after currentNode, or null.
     */
    private DefaultMutableTreeNode findNode(TreeModel model, boolean previousFound, DefaultMutableTreeNode currentNode, String name, boolean exact) {
//      here the enumeration comes
        Enumeration nodes =
                ((DefaultMutableTreeNode) model.getRoot())
                        .depthFirstEnumeration();

        Object nextNode = null;
        DefaultMutableTreeNode result = null;

        while (nodes.hasMoreElements()) {

            //      current node
            nextNode = nodes.nextElement();

            if (nextNode instanceof DefaultMutableTreeNode) {

                //lets see if we already passed the old currentNode
                //(in the first run this has to be by default true)
                if (!previousFound) {
                    // Until currentNode is reached nothing is compared; the match test starts with
                    // the node after it, so the selected node itself is skipped in the first pass.
                    if (nextNode.equals(currentNode))
                        previousFound = true;
                } else {
                    // for the rest of the iteration we
                    // look for the input name
                    // once a result is found we do not search any further

                    if (result == null) {
                        Object userObject =
                                ((DefaultMutableTreeNode) nextNode)
                                        .getUserObject();

                        // if input name and lastName match
                        // -> set result otherwise it stays null

                        if (userObject instanceof String) {
                            // Both folder names and patient names are matched case-sensitively;
                            // for example "nn" finds a patient named "Anna" when exact is false
                            // but not when it is true.
                            if (!exact)
                                if (((String) userObject).contains(name))
                                    result = (DefaultMutableTreeNode) nextNode;
                            if (exact)
                                if (((String) userObject).equals(name))
                                    result = (DefaultMutableTreeNode) nextNode;
                        }
                        if (userObject instanceof User) {
                            if (!exact)
                                if (((User) userObject).name.contains(name))
                                    result = (DefaultMutableTreeNode) nextNode;
                            if (exact)
                                if (((User) userObject).name.equals(name))
                                    result = (DefaultMutableTreeNode) nextNode;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes one semicolon-separated CSV row per recorded session of the selected patients for one
     * chosen session type, with columns for every result type the server reports; any exception
     * aborts the export with an error dialog.
     */
    private void excelExport() {
        Command com = new Command();

        User[] users = getSelectedUsers();
        int ids[] = new int[users.length];
        String names[] = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            ids[i] = users[i].id;
            names[i] = users[i].name;
        }
        try {
            com.type = "getSessionTypes";
            com.obj = ids;
            // A PatientContext with null userids is sent as a request; the reply is the list of
            // evaluation contexts that add one column each to the export.
            PatientContext con = new PatientContext();
            con.userids = null;
            ArrayList<PatientContext> contexts = (ArrayList<PatientContext>) ClientTransfer.doTransfer(session, con);

            // Keeps only the first session per repro name, so the chooser lists each session type
            // once even when several patients recorded it.
            ArrayList sessions = (ArrayList) ClientTransfer.doTransfer(session, com);
            ArrayList sessionList = new ArrayList();
            for (int i = 0; i < sessions.size(); i++) {
                boolean found = false;
                for (int j = 0; j < sessionList.size(); j++) {
                    if (((Session) sessions.get(i)).repro.equals(((Session) sessionList.get(j)).repro))
                        found = true;
                }
                if (!found)
                    sessionList.add(sessions.get(i));
            }
            String[] values = new String[sessionList.size()];
            for (int i = 0; i < sessionList.size(); i++)
                values[i] = ((Session) sessionList.get(i)).repro;
            String selection = (String) JOptionPane.showInputDialog(null,
                    getTranslation("SessionTypeChooserTitle"), getTranslation("SessionTypeChooserPrompt"), JOptionPane.PLAIN_MESSAGE, null,
                    values, values[0]);
            // The chosen name is matched back to its index; the session id at that index selects
            // which result types are fetched.
            int sessionIndex = -1;

            for (int i = 0; i < sessionList.size(); i++)
                if (values[i].equals(selection))
                    sessionIndex = i;

            // The chosen name gets ".csv" appended when it lacks that ending, so "export" becomes
            // "export.csv".
            String filename = Utils.myFileChoose(".csv");
            if (!filename.endsWith(".csv"))
                filename += ".csv";
            log(filename);
            File output = new File(filename);
            com = new Command();
            com.type = "getResultTypes";
            com.obj = ids;
            com.name = String.valueOf(((Session) sessionList.get(sessionIndex)).id);

            ArrayList<String> types = (ArrayList<String>) ClientTransfer.doTransfer(session, com);
            // UserInfo is added to the server's list so that the per-session patient data
            // (FurtherInformation) is always requested; it drives one output row per session.
            types.add(InformationExchanger.UserInfo);

            String[] res = new String[types.size()];
            for (int i = 0; i < types.size(); i++)
                res[i] = types.get(i);
            String[] labelers = InformationExchanger.getLabeler(session, ids);
            Hashtable userIDs = InformationExchanger.getHash(session, "userID");

            // With a number n chosen, the user picks n labelers one by one and only their scores
            // enter the intelligibility column; "All" keeps every labeler the server listed.
            String[] num = new String[]{"1", "2", "3", "4", "5", "6",
                    "All"};
            String selectedNum = (String) JOptionPane.showInputDialog(null,
                    getTranslation("MainMenuNumberOfLablers"), getTranslation("MainMenuLabelers"), JOptionPane.PLAIN_MESSAGE,
                    null, num, num[0]);
            if (!selectedNum.equals("All")) {
                int numa = Integer.parseInt(selectedNum);
                String newLabel[] = new String[numa];
                for (int i = 0; i < numa; i++)
                    newLabel[i] = (String) JOptionPane.showInputDialog(null,
                            getTranslation("MainMenuLabeler") + i + ":",
                            getTranslation("MainMenuLabelers"), JOptionPane.PLAIN_MESSAGE, null, labelers,
                            labelers[0]);
                labelers = newLabel;
            }


            String[] prosody = InformationExchanger.getProsody(session, ids);

            ArrayList<Result> WATrans = null;
            ArrayList<Result> WA = null;
            ArrayList<Result> Prosody = null;
            ArrayList<Result> ProsodyTrans = null;
            ArrayList FurtherInformation = null;
            ArrayList<Result> Intelligibility = null;

            // Each known type fills its own list; prosody lists are only loaded in the pro
            // version, so their columns are left out otherwise.
            for (String type : types) {
                log(type);
                if (type.equals(InformationExchanger.WA)) {
                    WA = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
                }
                if (type.equals(InformationExchanger.WATrans)) {
                    WATrans = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
                }
                if (type.equals(InformationExchanger.WATrans)) {
                    WATrans = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
                }
                if (type.equals(InformationExchanger.Prosody) && Peaks.isProVersion()) {
                    Prosody = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
                }
                if (type.equals(InformationExchanger.ProsodyTrans) && Peaks.isProVersion()) {
                    ProsodyTrans = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
                }
                if (type.equals(InformationExchanger.UserInfo)) {
                    FurtherInformation = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
                }
                if (type.equals(InformationExchanger.Intelligibility)) {
                    Intelligibility = InformationExchanger.getFtsList(type, ids, com.name, session, labelers, prosody);
                }
            }

            //now write results to File
            FileOutputStream write = new FileOutputStream(output);
            // The file is written in the platform's default encoding, or Shift_JIS when the
            // Japanese translation is active, so spreadsheet programs read the text correctly.
            OutputStreamWriter writer = new OutputStreamWriter(write, getDefaultCharSet());
            try {
            String line = "";
            // The header uses the field names of the first info entry, then adds column titles for
            // each result list that was loaded, in the same order the row values are appended
            // below.
            if (FurtherInformation != null) {
                FurtherSessionInformation info = (FurtherSessionInformation) FurtherInformation.get(0);
                for (int j = 0; j < info.fields.length; j++)
                    line += ("\"" + info.fields[j] + "\";");
            }
            if (WA != null) {
                line += ("\"" + "automatische WA" + "\";\" automatische WR\";");
            }
            if (WATrans != null) {
                line += ("\"" + "transliterationsbasierte WA" + "\";\"transliterationsbasierte WR\";");
            }
            if (Prosody != null) {
                for (int j = 0; j < prosody.length; j++)
                    line += ("\"" + "auto mean " + prosody[j] + "\";");
                for (int j = 0; j < prosody.length; j++)
                    line += ("\"" + "auto variance " + prosody[j] + "\";");
            }
            if (ProsodyTrans != null) {
                for (int j = 0; j < prosody.length; j++)
                    line += ("\"" + "trans " + prosody[j] + "\";");
            }
            if (Intelligibility != null) {
                line += ("\"Verständlichkeit\";");
            }
            // Context columns are written only when both automatic WA and automatic prosody are
            // present, since each context is evaluated from those two results.
            if (contexts.size() > 0 && WA != null && Prosody != null) {
                for (int i = 0; i < contexts.size(); i++)
                    line += ("\"auto " + contexts.get(i).name + "\";");
            }
            if (contexts.size() > 0 && WATrans != null && ProsodyTrans != null) {
                for (int i = 0; i < contexts.size(); i++)
                    line += ("\"trans " + contexts.get(i).name + "\";");
            }

            writer.write(line + "\n");

            NumberFormat nf = Utils.getLocaleNumberFormat();

            if (FurtherInformation != null) { //check if list is valid
                for (Object item : FurtherInformation) {
                    line = "";
                    FurtherSessionInformation info = (FurtherSessionInformation) item;

                    // All values but the last are copied quoted; the last holds the audio length
                    // as a number and is formatted with the locale's number format, so 12.5 may
                    // appear as "12,5".
                    for (int i = 0; i < info.values.length - 1; i++)
                        line += ("\"" + info.values[i] + "\";");

                    //now add length of audiofile
                    double time = Double.parseDouble(info.values[info.values.length - 1]);
                    line += ("\"" + nf.format(time) + "\";");

                    if (WA != null) {
                        for (int i = 0; i < WA.size(); i++) {
                            Result r = WA.get(i);
                            // A result belongs to this row when both its user id and session id
                            // match; each matching result appends its WA and WR values.
                            if (r.userid == info.userid && r.sessionid == info.sessionid) {

                                WAResult wa = (WAResult) r.result;
                                line += (nf.format(wa.WA) + ";" + nf.format(wa.WR) + ";");
                            }
                        }
                    }
                    if (WATrans != null) {
                        for (int i = 0; i < WATrans.size(); i++) {
                            Result r = WATrans.get(i);
                            if (r.userid == info.userid && r.sessionid == info.sessionid) {

                                WAResult wa = (WAResult) r.result;
                                line += (nf.format(wa.WA) + ";" + nf.format(wa.WR) + ";");
                            }
                        }
                    }
                    if (Prosody != null) {
                        for (int i = 0; i < Prosody.size(); i++) {
                            Result r = Prosody.get(i);
                            if (r.userid == info.userid && r.sessionid == info.sessionid) {
                                ProsodicFeatures pro = (ProsodicFeatures) r.result;

                                // Means of all features come first, then all variances, matching
                                // the header order; a feature that cannot be summarised gives "--"
                                // instead.
                                for (int k = 0; k < prosody.length; k++) {
                                    try {
                                        DoubleArrayListStats stat = new DoubleArrayListStats(pro.features[k]);
                                        line += (nf.format(stat.getMean()) + ";");
                                    } catch (Exception e) {
                                        line += "--;";
                                    }
                                }
                                for (int k = 0; k < prosody.length; k++) {
                                    try {
                                        DoubleArrayListStats stat = new DoubleArrayListStats(
                                                pro.features[k]);
                                        line += (nf.format(stat
                                                .getVariance()) + ";");
                                    } catch (Exception e) {
                                        line += "--;";
                                    }
                                }

                            }
                        }
                    }
                    if (ProsodyTrans != null) {
                        for (int i = 0; i < ProsodyTrans.size(); i++) {
                            Result r = ProsodyTrans.get(i);
                            if (r.userid == info.userid && r.sessionid == info.sessionid) {
                                ProsodicFeatures pro = (ProsodicFeatures) r.result;

                                for (int k = 0; k < prosody.length; k++) {
                                    DoubleArrayListStats stat = new DoubleArrayListStats(pro.features[k]);
                                    line += (nf.format(stat.getMean()) + ";");
                                }
                            }
                        }
                    }
                    if (Intelligibility != null) {
                        // Each chosen labeler's mean score for this session is computed, and the
                        // row value is the mean of those means over the labelers who scored it.
                        int id[] = new int[labelers.length];
                        double score[] = new double[labelers.length];
                        double supersum = 0;
                        int numberOfLabelers = labelers.length;
                        for (int j = 0; j < id.length; j++) {
                            id[j] = Integer.parseInt((String) userIDs.get(labelers[j]));
                            double sum = 0;
                            int hit = 0;
                            for (int i = 0; i < Intelligibility.size(); i++) {
                                Result r = Intelligibility.get(i);
                                if (r.userid == info.userid && r.sessionid == info.sessionid && r.type.equals("Verst")
                                        && r.superid == id[j]) {
                                    IntelligibilityResult inti = (IntelligibilityResult) r.result;
                                    // Scores of 0 and -1 are left out of the labeler's mean.
                                    if (inti.score != 0 && inti.score != -1) {
                                        sum += inti.score;
                                        hit++;

                                    }
                                }
                            }
                            // A labeler with no usable score adds 0 to supersum but is removed
                            // from the divisor; for example labeler A with scores 2 and 4 has mean
                            // 3, labeler B has none, so the value is 3 / 1 = 3.
                            if (hit == 0) {
                                log(info.values[0] + " was not scored by labeler " + labelers[j] + " in sesssion with id "
                                        + info.values[16]);
                                numberOfLabelers--;
                            }
                            score[j] = 0;
                            if (hit > 0)
                                score[j] = sum / hit;
                            supersum += score[j];
                        }
                        System.out.println(supersum + " " + numberOfLabelers);
                        // When no labeler scored the session, "--" is written instead of dividing
                        // by zero.
                        line += ((numberOfLabelers > 0 ? nf.format(supersum / numberOfLabelers) : "--") + ";");
                    }
                    // The last matching prosody and WA results of this session are passed to each
                    // context; either may stay null when the session has none.
                    if (contexts.size() > 0 && WA != null && Prosody != null) {
                        ProsodicFeatures pro = null;
                        WAResult wa = null;
                        for (int i = 0; i < Prosody.size(); i++) {
                            Result r = Prosody.get(i);
                            if (r.userid == info.userid && r.sessionid == info.sessionid)
                                pro = (ProsodicFeatures) r.result;
                        }
                        for (int i = 0; i < WA.size(); i++) {
                            Result r = WA.get(i);
                            if (r.userid == info.userid && r.sessionid == info.sessionid)
                                wa = (WAResult) r.result;
                        }
                        for (int i = 0; i < contexts.size(); i++)
                            line += (nf.format(contexts.get(i).evaluatePatientContext(pro, wa)) + ";");
                    }
                    if (contexts.size() > 0 && WATrans != null && ProsodyTrans != null) {
                        ProsodicFeatures pro = null;
                        WAResult wa = null;
                        for (int i = 0; i < ProsodyTrans.size(); i++) {
                            Result r = ProsodyTrans.get(i);
                            if (r.userid == info.userid && r.sessionid == info.sessionid)
                                pro = (ProsodicFeatures) r.result;
                        }
                        for (int i = 0; i < WATrans.size(); i++) {
                            Result r = WATrans.get(i);
                            if (r.userid == info.userid && r.sessionid == info.sessionid)
                                wa = (WAResult) r.result;
                        }
                        for (int i = 0; i < contexts.size(); i++)
                            line += (nf.format(contexts.get(i).evaluatePatientContext(pro, wa)) + ";");
                    }

                    // Row values after the info fields are written unquoted.
                    writer.write(line + "\n");
                }
            }
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.toString());
            JOptionPane.showMessageDialog(null, getTranslation("MainMenuError") + e.toString());
        }
    }

    /**
     * Opens a writer on an in-memory stream only to read the platform default encoding name, then
     * closes it.
     */
    private String getDefaultCharSet() throws IOException {

        OutputStreamWriter filewriter = new OutputStreamWriter(new ByteArrayOutputStream());
        String encname = filewriter.getEncoding();
        filewriter.close();

        // The Japanese translation overrides the default so exported text is written in Shift_JIS.
        if (Peaks.getTranslation() instanceof JapaneseTranslation)
            encname = "Shift_JIS";

        return encname;
    }

    /**
     * Asks for name or birth-date order and sorts the children of the shallowest selected node;
     * with nothing selected it returns after the dialog.
     */
    private void sortNode() {
        NameSort = getTranslation("NameSort");
        DateSort = getTranslation("DateSort");
        String[] s = new String[2];
        s[0] = NameSort;
        s[1] = DateSort;

        String sort = (String) JOptionPane.showInputDialog(this, "#", "#", JOptionPane.PLAIN_MESSAGE, null, s, s[0]);

        DefaultTreeModel model = (DefaultTreeModel) Patienten.getModel();

        TreePath[] selected = Patienten.getSelectionPaths();
        if (selected == null)
            return;
        TreePath shortest = null;

        // The selected path with the fewest elements wins, so selecting a folder and some of its
        // patients sorts the folder's children.
        for (int i = 0; i < selected.length; i++) {
            if (shortest == null)
                shortest = selected[i];
            if (shortest.getPathCount() > selected[i].getPathCount())
                shortest = selected[i];
        }
        sortBy(shortest, sort);
    }

    /**
     * Sorts a node's patient children by name or birth date and leaves other children in front of
     * them.
     */
    private void sortBy(TreePath path, String type) {
        DefaultMutableTreeNode r = (DefaultMutableTreeNode) path.getLastPathComponent();

        Object[] toSort = new Object[r.getChildCount()];
        ArrayList<DefaultMutableTreeNode> otherNodes = new ArrayList<DefaultMutableTreeNode>();

        // Non-patient children get a placeholder with an empty name so the array keeps one entry
        // per child; empty names are skipped when nodes are moved.
        for (int i = 0; i < toSort.length; i++) {
            if (((DefaultMutableTreeNode) r.getChildAt(i)).getUserObject() instanceof User) {
                toSort[i] = type.equals(NameSort) ? new NameComparableUser(((User) ((DefaultMutableTreeNode) r.getChildAt(i)).getUserObject())) : type
                        .equals(DateSort) ? new BirthComparableUser(((User) ((DefaultMutableTreeNode) r.getChildAt(i)).getUserObject())) : null;
            } else {
                toSort[i] = type.equals(NameSort) ? new NameComparableUser(new User()) : type.equals(DateSort) ? new BirthComparableUser(new User()) : null;
                ((User) toSort[i]).name = "";
                otherNodes.add((DefaultMutableTreeNode) r.getChildAt(i));
            }
        }

        // Relies on the comparable user wrappers for the order.
        Arrays.sort(toSort);

        // Each patient in sorted order is moved to the last position, so after the loop the
        // patients stand at the end in sorted order; for example [C, folder, A] becomes [C,
        // folder, A] after A, then [folder, A, C] after C.
        for (int i = 0; i < toSort.length; i++) {
            System.out.println(toSort[i]);

            if (!((User) toSort[i]).name.equals("")) {
                for (int j = 0; j < toSort.length; j++) {
                    boolean found = false;
                    if (((DefaultMutableTreeNode) r.getChildAt(j)).getUserObject() instanceof User
                            && ((User) ((DefaultMutableTreeNode) r.getChildAt(j)).getUserObject()).name.equals(((User) toSort[i]).name) && !found) {
                        found = true;

                        // Removing and reinserting through the model notifies the tree so it
                        // redraws at once.
                        DefaultMutableTreeNode m = (DefaultMutableTreeNode) r.getChildAt(j);
                        ((DefaultTreeModel) Patienten.getModel()).removeNodeFromParent(m);
                        ((DefaultTreeModel) Patienten.getModel()).insertNodeInto(m, r, toSort.length - 1);
                    }
                }
            }
        }
    }

    /**
     * update the Patients List in the SQL-Db and the TreeNodes in the GUI
     */

    public void updatePatients() {
        // Reloads the tree layout saved for this user, drops patients the server no longer lists,
        // replaces kept patient nodes with fresh ones in their stored folders, and places every
        // other patient in a folder named by its tongue value.
        try {
            Command com = new Command();
            com.name = user.name;
            com.type = "LoadTableModel";
            DefaultTreeModel m = null;
            // When no saved model can be loaded an empty tree with a "Patienten" root is used
            // instead.
            try {
                m =
                        (DefaultTreeModel) ClientTransfer
                                .doTransfer(session, com);

            } catch (Exception e) {
                System.out.println(e.toString()
                        + "-> Using no previous Model");
                m =
                        new DefaultTreeModel(new DefaultMutableTreeNode(
                                "Patienten"));
            }
            if (m != null)
                Patienten.setModel(m);

            // Sending the User returns a list whose first entry carries information about the user
            // rather than a patient; it replaces user and is removed.
            userList = (ArrayList<User>) ClientTransfer.doTransfer(session, user);
            // removing information-User
            // the information-user is used to hold data different to a userList
            user = userList.get(0);
            userList.remove(0);

            System.out.println(userList.toString() + " " + userList.size());


            Iterator iter = userList.iterator();

            Hashtable<String, DefaultMutableTreeNode> nodeHash = new Hashtable<String, DefaultMutableTreeNode>();
            Hashtable<String, DefaultMutableTreeNode> groupHash = new Hashtable<String, DefaultMutableTreeNode>();

            DefaultMutableTreeNode next = null;
            int count = 0;
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) Patienten.getModel().getRoot();
            if (m != null) {
                // Each User node of the saved tree is compared by id with the fresh list; matching
                // and stale nodes are both removed, but only matching ones get a fresh node in the
                // same parent first.
                for (DefaultMutableTreeNode knot : this.getUserNodes(root)) {
                    boolean contains = false;
                    for (Iterator iterator = userList.iterator(); iterator.hasNext(); ) {
                        User u = (User) iterator.next();
                        if (((User) knot.getUserObject()).id == u.id && !contains) {
                            contains = true;
                        }
                    }
                    if (contains) {
                        // Stores each surviving node's folder under the folder's text, so a saved
                        // folder whose name equals a tongue value receives new patients of that
                        // tongue.
                        if (!groupHash.contains(knot.toString())) {
                            groupHash.put(((DefaultMutableTreeNode) knot.getParent()).toString(), (DefaultMutableTreeNode) knot.getParent());
                        }
                        if (!nodeHash.contains(knot.toString())) {
                            // The fresh node is inserted at index 0 of the old folder and recorded
                            // in nodeHash, so the placement loop below skips that patient.
                            for (User u : userList) {
                                DefaultMutableTreeNode c = u.toTreeNode();
                                if (((User) knot.getUserObject()).id == u.id) {
                                    ((DefaultTreeModel) Patienten.getModel()).insertNodeInto(c, (DefaultMutableTreeNode) knot.getParent(), 0);
                                    nodeHash.put(c.toString(), (DefaultMutableTreeNode) knot.getParent());
                                }
                            }
                        }
                        ((DefaultTreeModel) Patienten.getModel()).removeNodeFromParent(knot);
                    } else {
                        ((DefaultTreeModel) Patienten.getModel()).removeNodeFromParent(knot);
                        System.out.println("loesche: " + knot);
                    }
                }
            }

            // Patients not already placed are put into the folder named by their tongue value,
            // which is created under the root the first time it is needed.
            while (iter.hasNext()) {
                User n = (User) iter.next();
                next = n.toTreeNode();
                DefaultMutableTreeNode parent = nodeHash.get(next.toString());
                if (parent == null) {
                    parent = groupHash.get(n.tongue);
                    System.out.println("Kein Hash: " + next);
                    if (parent == null) {
                        parent = new DefaultMutableTreeNode();
                        parent.setUserObject(n.tongue);
                        groupHash.put(n.tongue, parent);
                        addObject(root, parent, true);
                        System.out.println("Kommt hier nicht");
                    }
                    addObject(parent, next, true);
                }
                count++;
            }

            // The root is hidden but expanded so its folders appear as top-level entries; the
            // recordings table stays disabled until a patient is selected.
            Patienten.setRootVisible(false);
            Patienten.expandPath(new TreePath(root.getPath()));
            Patienten.doLayout();

            aufnahmenTable.setEnabled(false);
        } catch (Exception e) {
            System.out.println("MainMenu:updatePatients():" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Prints every node as "parent :node" in preorder, for debugging.
     */
    public void printTree(TreeModel tree) {
        printNode((TreeNode) tree.getRoot());
    }

    public void printNode(TreeNode node) {
        System.out.println((DefaultMutableTreeNode) node.getParent() + " :" +
                (DefaultMutableTreeNode) node);
        for (int i = 0; i < node.getChildCount(); i++)
            printNode(node.getChildAt(i));
    }

    /**
     * in this method you change the TableModel of the aufnahmenTable
     * to show the actual Filenames of the currently selected Patient
     */
    public void updateAufnahmen() {
        // Loads the selected patient's sessions into the table only when exactly one patient is
        // selected; otherwise, or when loading fails, the table is disabled.
        if (this.getSelectionCount() == 1) {
            try {
                aufnahmenTable.setEnabled(true);
                sessionList = InformationExchanger.getSessionList(session, this
                        .getSelectedUser());
                // Column 0 is the session date formatted like "3 Mar 2010 14:05:00", column 1 its
                // repro name; the row order is the order of sessionList.
                String[][] aufModel = new String[sessionList.size()][2];

                SimpleDateFormat df = new SimpleDateFormat(
                        "d MMM yyyy HH:mm:ss");

                for (int i = 0; i < sessionList.size(); i++) {
                    aufModel[i][0] = df.format(sessionList.get(i).date);
                    aufModel[i][1] = sessionList.get(i).repro;
                }

                String[] cols = new String[]{getTranslation("MainMenuDate"), getTranslation("MainMenuRecord")};
                aufnahmenTable.setModel(new DefaultTableModel(aufModel, cols));
                this.repaint();
            } catch (Exception e) {
                System.out
                        .println("MainMenu:updateAufnahmen():" + e.toString());
                aufnahmenTable.setModel(new DefaultTableModel());
                aufnahmenTable.setEnabled(false);
            }
        } else
            aufnahmenTable.setEnabled(false);
    }

    /**
     * creating the Sammon-Karte
     *
     * @throws Exception
     */
    public void createSammonMap() throws Exception {
        // Lets the user pick a session type and a map kind: the MLLR map is computed by the
        // server, while the regression and z maps are computed here and written to a file;
        // cancelling the type dialog throws.
        Command com = new Command();
        com.type = "getSessionTypes";
        User[] users = this.getSelectedUsers();
        int ids[] = new int[users.length];
        for (int i = 0; i < users.length; i++)
            ids[i] = users[i].id;
        com.obj = ids;
        ArrayList<Session> sessions = (ArrayList<Session>) ClientTransfer.doTransfer(session, com);
        ArrayList<Session> sessionList = new ArrayList<Session>();
        // Keeps the first session of each repro name, as in the export.
        for (int i = 0; i < sessions.size(); i++) {
            boolean found = false;
            for (int j = 0; j < sessionList.size(); j++) {
                if (sessions.get(i).repro.equals(sessionList.get(j).repro))
                    found = true;
            }
            if (!found)
                sessionList.add(sessions.get(i));
        }
        String[] values = new String[sessionList.size()];
        for (int i = 0; i < sessionList.size(); i++)
            values[i] = sessionList.get(i).repro;

        String selection = (String) JOptionPane.showInputDialog(null,
                getTranslation("SessionTypeChooserTitle"), getTranslation("SessionTypeChooserPrompt"), JOptionPane.PLAIN_MESSAGE, null,
                values, values[0]);
        int sessionIndex = -1;
        String refid = "-1";
        String tr = "";

        // refid is the chosen session's id; a repro containing "NOREF" selects the
        // transliteration-based feature lists by adding "Trans" to the type names.
        for (int i = 0; i < sessionList.size(); i++)
            if (values[i].equals(selection)) {
                sessionIndex = i;
                refid = "" + sessionList.get(i).id;
                if (sessionList.get(i).repro.indexOf("NOREF") != -1)
                    tr = "Trans";
            }
        // A cancelled or unmatched choice leaves the index at -1 and throws, which the button
        // handler shows as a message.
        if (sessionIndex == -1) {
            throw new Exception("Abbruch");
        }
        // The test type is the first word of the chosen repro name, so "Text A" gives "Text".
        String testType = selection.split(" ")[0];

        String[] mapType = new String[]{"MLLR Map", "Regression Map", "zMap"};
        selection = (String) JOptionPane.showInputDialog(null,
                "Typ der Karte: ", "Typ Auswahl", JOptionPane.PLAIN_MESSAGE, null, mapType,
                mapType[0]);
        // The server computes the map for the selected patients under the name typed here.
        if (selection.equals("MLLR Map")) {

            com = new Command();
            com.type = "ComputeSammon";
            com.obj = this.getSelectedUsers();
            com.obj2 = user;
            com.field = JOptionPane.showInputDialog("Bitte geben Sie einen Namen f\ufffdr die Karte ein:");
            com.name = testType;

            ClientTransfer.doTransfer(session, com);

        }
        // Weights are typed separated by single spaces, so "1 0.5 2" gives {1.0, 0.5, 2.0}; a
        // non-number throws NumberFormatException.
        if (selection.equals("Regression Map")) {
            String weights = JOptionPane.showInputDialog("Regression Weights:");
            String split[] = weights.split(" ");
            double w[] = new double[split.length];
            for (int i = 0; i < w.length; i++) {
                System.out.println(split[i]);
                w[i] = Double.parseDouble(split[i]);
            }

            User[] curUser = getSelectedUsers();
            int[] userids = new int[curUser.length];
            for (int i = 0; i < userids.length; i++)
                userids[i] = curUser[i].id;
            // Labels join id, ".list" and name, so patient 7 named "Ann" becomes "7.listAnn".
            String[] userNames = new String[curUser.length];
            for (int i = 0; i < userids.length; i++)
                userNames[i] = userids[i] + ".list" + curUser[i].name;
            String[] prosody = InformationExchanger.getProsody(session, userids);
            // WA features come first and the prosodic features are appended to the same data set
            // before the distance is computed.
            FeatureData data = InformationExchanger.getFts("WA" + tr, userids, refid, session, null, prosody);

            data.append(InformationExchanger.getFts("AutomatischeProsodischeMerkmale" + tr, userids, refid, session, null, prosody));

            // The file receives the distance output followed by the feature data.
            FileOutputStream file = new FileOutputStream(JOptionPane.showInputDialog("Filename:"));
            RegressionDistance dist = new RegressionDistance(data.data, w, null, userNames, false);

            file.write(dist.toString().getBytes());
            file.write(data.toString().getBytes());
            file.close();

        }
        // Same input as the regression map, but with a z-distance and the file closed in a finally
        // block.
        if (selection.equals("zMap")) {
            String weights = JOptionPane.showInputDialog("Feature Weights:");
            String split[] = weights.split(" ");

            double w[] = new double[split.length];

            for (int i = 0; i < w.length; i++) {
                System.out.println(split[i]);
                w[i] = Double.parseDouble(split[i]);
            }

            User[] curUser = getSelectedUsers();
            int[] userids = new int[curUser.length];
            for (int i = 0; i < userids.length; i++)
                userids[i] = curUser[i].id;
            String[] userNames = new String[curUser.length];
            for (int i = 0; i < userids.length; i++)
                userNames[i] = userids[i] + ".list" + curUser[i].name;

            FileOutputStream file = new FileOutputStream(JOptionPane.showInputDialog("Filename:"));
            try {
            String[] prosody = InformationExchanger.getProsody(session, userids);
            FeatureData data = InformationExchanger.getFts("WA" + tr, userids, refid, session, null, prosody);

            data.append(InformationExchanger.getFts("AutomatischeProsodischeMerkmale" + tr, userids, refid, session, null, prosody));

            zDistance dist = new zDistance(data.data, w, userNames);
            file.write(dist.toString().getBytes());
            file.write(data.toString().getBytes());
            } finally {
                file.close();
            }
        }
    }

    /**
     * Looks up a text key in the active translation.
     */
    private String getTranslation(String paramName) {
        return (String) Peaks.getTranslation().getTranslation(paramName);
    }

    /**
     * Stores the current tree layout on the server under the user's name; updatePatients loads it
     * from there.
     */
    private void saveModel() {
        Command com = new Command();
        com.type = "StoreTableModel";
        com.obj = (DefaultTreeModel) Patienten.getModel();
        com.name = user.name;
        try {
            ClientTransfer.doTransfer(session, com);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * here the wishes of the user get processed
     * e.g. when the button Ende gets pressed,
     * the returnApp get called or in the case of
     * exiting here one:
     *
     * @param e an actionevent is thrown in complications of
     *          pressing any Button or selecting any entry
     *          from the UIMenu.
     */
    public void actionPerformed(ActionEvent e) {

        //returns to the Application that called MainMenu
        if (e.getSource().equals(exitB)) {


            // Mouse listeners are removed before the panel is cleared, then the clearing and
            // hand-back run later on the event thread.
            MouseListener[] listeners = this.getMouseListeners();
            for (int i = 0; i < listeners.length; i++)
                this.removeMouseListener(listeners[i]);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    removeAll();
                    app.returnToApp();
                }
            });
        }

        // Each branch below checks the event source independently; only the one matching the
        // pressed button runs, and the method always ends by validating and repainting.
        if (e.getSource().equals(addNode)) {
            addNode();
        }
        if (e.getSource().equals(SortButton)) {
            sortNode();
        }

        if (e.getSource().equals(ExcelExport)) {
            excelExport();
        }
        if (e.getSource().equals(CreateSammonMap)) {
            System.out.println("Creating SammonMap .. ");
            // A map needs more than one patient; with fewer the click does nothing.
            if (this.getSelectedUsers().length > 1)
                try {
                    createSammonMap();
                } catch (Exception error) {
                    JOptionPane.showMessageDialog(null, error.getMessage());
                    error.printStackTrace();
                }
        }

        if (e.getSource().equals(StartSelvoMex)) {
            // The viewer runs on its own thread, identified by the current user's id.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    System.out.println("Starting Sammon Viewer .. ");
                    PeaksViewer viewer = new PeaksViewer(session);
                    viewer.superid = user.id;
                    viewer.run(null);
                }

            };
            thread.start();
        }
        if (e.getSource().equals(saveTree)) {
            saveModel();
        }
        if (e.getSource().equals(delNode)) {
            // Removing a folder keeps its patients by moving them to the root first, see
            // removeNode.
            for (TreePath p : Patienten.getSelectionPaths()) {
                this.removeNode((DefaultMutableTreeNode) p.getLastPathComponent());
            }
        }
        // Manual scoring needs exactly one patient and one selected recording.
        if (e.getSource().equals(bewerten) && getSelectionCount() == 1 && aufnahmenTable.getSelectedRowCount() == 1) {
            globalScoring();
        }
        // Phone scoring loads the session's files, shows a patient label panel, then replaces it
        // with an expert labeling panel built from it and a fixed symbol set.
        if (e.getSource().equals(lautbw) && getSelectionCount() == 1 && aufnahmenTable.getSelectedRowCount() == 1) {
            String which = "Verst";
            FileDataLoader loader = new FileDataLoader(session, getSelectedUser().id, sessionList.get(aufnahmenTable.getSelectedRow()).id);
            Thread loadingThread = new Thread(loader);
            loadingThread.start();
            this.setEnabled(false);
            this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
            // Spins on the event thread until the loader thread reports that its data is complete.
            while (!loader.getState()) {
                this.revalidate();
                this.repaint();
            }

            this.setEnabled(true);

            System.out.println(loader.getData().size());
            this.revalidate();
            this.repaint();

            // The false flag differs from the global scoring panels, which pass true.
            PatientLabelPanel patPanel = new PatientLabelPanel(session, loader.getData(), user.id, this, which, false);

            this.setSize(this.getParent().getSize());
            this.removeAll();
            this.setLayout(null);

            Thread patP = new Thread(patPanel);
            this.add(patPanel);
            patP.start();
            // Spins until the label panel's own thread has built its data; the expert panel
            // constructed next reads it.
            while (!patPanel.loaded) {

                //wait for the symbollist to build up
            }


            String[] dummySym = new String[]{"a~", "a:~", "e~", "e:~", "E~", "E:~", "@~", "i~", "i:~", "o~", "o:~", "u~", "u:~", "|?|", "b?", "d?", "p?", "t?", "g?", "k?", "f~n", "s~n", "z~n", "x~n", "C~n"};

            ExpertLabelingPanel patPanelE = new ExpertLabelingPanel(patPanel, new Symbole(dummySym));
            this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
            this.removeAll();
            this.add(patPanelE);
            // built on the event thread once it is placed, so that no other thread lays it out meanwhile
            SwingUtilities.invokeLater(patPanelE);
            System.out.println("Event processed");
        }
        // With one patient and one recording, the user picks one result type and the server
        // computes it for that session; otherwise the type is computed for every session of every
        // selected patient.
        if (e.getSource().equals(autom)) {
            if (getSelectionCount() == 1 && aufnahmenTable.getSelectedRowCount() == 1) {
                Result res = new Result();
                // -1 fills the turn, repetition and supervisor ids the request does not name.
                res.turnid = -1;
                res.userid = getSelectedUser().id;
                res.sessionid = sessionList.get(aufnahmenTable.getSelectedRow()).id;
                res.result = null;
                res.repcounter = -1;

                String[] values = null;
                if (Peaks.isProVersion()) {
                    values = new String[]{"WA", "WAadap",
                            "AutomatischeProsodischeMerkmale", InformationExchanger.autoIntelligibility, InformationExchanger.DSI,
                            InformationExchanger.FullContextEvaluation, "feedPhoneEvalRepository", "emptyPhoneEvalRepository",
                            "LOOPhoneEval"};
                } else {
                    values = new String[]{"WA", "AutomatischeProsodischeMerkmale", InformationExchanger.DSI,
                            InformationExchanger.FullContextEvaluation, "feedPhoneEvalRepository", "emptyPhoneEvalRepository",
                            "LOOPhoneEval"};
                }

                res.type = (String) JOptionPane.showInputDialog(null, getTranslation("MainMenuResultType"),
                        getTranslation("MainMenuResultSelection"), JOptionPane.PLAIN_MESSAGE,
                        null, values, values[0]);

                res.superid = -1;

                //special handling for evaluation contexts - superid need to be set
                try {
                    // Full context evaluation also needs a context name and the current user's id
                    // as superid.
                    if (res.type.equals(InformationExchanger.FullContextEvaluation)) {
                        PatientContext[] contexts = InformationExchanger
                                .getEvaluationContexts(session);
                        String[] contextNames = new String[contexts.length];
                        for (int i = 0; i < contexts.length; i++)
                            contextNames[i] = contexts[i].name;

                        res.additionalInfo = (String) JOptionPane.showInputDialog(null, "Context: ", "Context Auswahl", JOptionPane.PLAIN_MESSAGE, null,
                                contextNames, contextNames[0]);
                        //superid is the user's userid
                        res.superid = user.id;
                    }

                    res = (Result) ClientTransfer.doTransfer(session, res);
                    JOptionPane.showMessageDialog(null, res.result);

                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(null, "" + e1.getMessage());
                    e1.printStackTrace();
                }
            } else {
                // The batch list offers fewer types than the single-session list, and a cancelled
                // dialog does nothing.
                User[] pats = getSelectedUsers();
                System.out.println(pats.length);

                String[] values = new String[]{"WA", "WAadap",
                        "AutomatischeProsodischeMerkmale", "feedPhoneEvalRepository",
                        "emptyPhoneEvalRepository", "LOOPhoneEval"};

                String type = (String) JOptionPane.showInputDialog(null, getTranslation("MainMenuResultType"),
                        getTranslation("MainMenuResultSelection"), JOptionPane.PLAIN_MESSAGE,
                        null, values, values[0]);
                if (type != null) {
                    for (int i = 0; i < pats.length; i++) {
                        try {
                            FileData data = new FileData();
                            data.id = -1;
                            data.userid = pats[i].id;
                            System.out.println(data.userid);
                            data.sessionid = -1;
                            // A FileData with id and session id -1 asks for the patient's
                            // sessions.
                            ArrayList<Session> sList = (ArrayList<Session>) ClientTransfer.doTransfer(session, data);


                            // Duplicates are dropped by equals before one request per session is
                            // sent.
                            ArrayList<Session> sessionList = new ArrayList<Session>();
                            for (int k = 0; k < sList.size(); k++) {
                                boolean found = false;
                                for (int j = 0; j < sessionList.size(); j++) {
                                    if (sList.get(k).equals(sessionList.get(j)))
                                        found = true;
                                }
                                if (!found)
                                    sessionList.add(sList.get(k));
                            }


                            System.out.println("Sessions: " + sessionList.size());
                            // Failures are printed per session and per patient, so one failed
                            // request does not stop the rest of the batch.
                            for (int sIdx = 0; sIdx < sessionList.size(); sIdx++) {
                                Result res = new Result();
                                res.turnid = -1;
                                res.userid = pats[i].id;
                                res.sessionid = sessionList.get(sIdx).id;
                                res.result = null;
                                res.repcounter = -1;
                                res.type = type;
                                res.superid = -1;
                                try {
                                    res = (Result) ClientTransfer.doTransfer(session, res);
                                    System.err.println(res.result);
                                } catch (Exception ee) {
                                    System.err.println(ee.toString());
                                }
                            }
                        } catch (Exception ee) {
                            System.err.println(ee.toString());
                        }
                    }
                }
            }
        }

        // Same single and batch flow as the automatic evaluation, with the transliteration-based
        // result types only.
        if (e.getSource().equals(transEval)) {
            if (getSelectionCount() == 1 && aufnahmenTable.getSelectedRowCount() == 1) {
                Result res = new Result();
                res.turnid = -1;
                res.userid = getSelectedUser().id;
                res.sessionid = sessionList.get(aufnahmenTable.getSelectedRow()).id;
                res.result = null;
                res.repcounter = -1;

                String[] values = new String[]{"WATrans", "AutomatischeProsodischeMerkmaleTrans", "PhoneScoresTrans"};
                res.type = (String) JOptionPane.showInputDialog(null,
                        getTranslation("MainMenuResultType"), getTranslation("MainMenuResultSelection"), JOptionPane.PLAIN_MESSAGE,
                        null, values, values[0]);

                res.superid = -1;

                try {
                    res = (Result) ClientTransfer.doTransfer(session, res);
                    JOptionPane.showMessageDialog(null, res.result);
                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(null, "" + e1.getMessage());
                    e1.printStackTrace();
                }
            } else {
                User[] pats = getSelectedUsers();

                String[] values = new String[]{"WATrans", "AutomatischeProsodischeMerkmaleTrans", "PhoneScoresTrans"};

                String type = (String) JOptionPane.showInputDialog(null, getTranslation("MainMenuResultType"),
                        getTranslation("MainMenuResultSelection"), JOptionPane.PLAIN_MESSAGE,
                        null, values, values[0]);


                System.out.println(pats.length);
                if (type != null) {
                    for (int i = 0; i < pats.length; i++) {
                        try {
                            FileData data = new FileData();
                            data.id = -1;
                            data.userid = pats[i].id;
                            System.out.println(data.userid);
                            data.sessionid = -1;
                            ArrayList<Session> sList = (ArrayList<Session>) ClientTransfer.doTransfer(session, data);

                            ArrayList<Session> sessionList = new ArrayList<Session>();

                            for (int k = 0; k < sList.size(); k++) {
                                boolean found = false;
                                for (int j = 0; j < sessionList.size(); j++) {
                                    if (sList.get(k).equals(sessionList.get(j)))
                                        found = true;
                                }
                                if (!found)
                                    sessionList.add(sList.get(k));
                            }

                            System.out.println("Sessions: " + sessionList.size());
                            for (int sIdx = 0; sIdx < sessionList.size(); sIdx++) {
                                Result res = new Result();
                                res.turnid = -1;
                                res.userid = pats[i].id;
                                res.sessionid = sessionList.get(sIdx).id;
                                res.result = null;
                                res.repcounter = -1;
                                res.type = type;
                                res.superid = -1;

                                try {
                                    res = (Result) ClientTransfer.doTransfer(session, res);
                                    System.err.println(res.result);
                                } catch (Exception ee) {
                                    System.err.println(ee.toString());
                                }
                            }
                        } catch (Exception e2) {
                            System.err.println(e2.toString());
                        }
                    }
                }
            }
        }
        //deletes the selected file from both the db and the Patient menu
        if (e.getSource().equals(delete)) {
            // Deleting needs exactly one selected patient; with one recording row selected only
            // that session is deleted, otherwise the patient itself.
            if (this.getSelectionCount() == 1) {

                try {

                    if (aufnahmenTable.getSelectedRows().length == 1) {
                        // The server receives the patient's name and the session id as text.
                        int sessionid = sessionList.get(aufnahmenTable.getSelectedRow()).id;

                        Command com = new Command();
                        com.type = "delete";
                        com.table = "audiodatabase";
                        com.name = this.getSelectedUser().name;
                        com.field = "" + sessionid;

                        Patienten.validate();
                        ClientTransfer.doTransfer(session, com);
                        updateAufnahmen();
                    } else {
                        // Deletes the patient by name on the server, then removes the selected
                        // node from the tree.
                        Command com = new Command();
                        com.type = "delete";
                        com.table = "user";
                        com.name = this.getSelectedUser().name;
                        com.field = "name";

                        Patienten.validate();
                        ClientTransfer.doTransfer(session, com);

                        this.removeSelectedUser();
                        aufnahmenTable.setEnabled(false);
                    }
                } catch (Exception del) {
                    JOptionPane
                            .showMessageDialog(null, getTranslation("MainMenuError")
                                    + del.getMessage());
                }

            } else {
                JOptionPane.showMessageDialog(null, getTranslation("MainMenuSinglePatientOnlyError"));
            }
        }

        //brings up the PatientEdit Panel

        if (e.getSource().equals(editPat)) {
            // The edit panel replaces this panel's content and runs on the event thread; it gets
            // this panel so it can return here.
            if (this.getSelectionCount() == 1) {
                try {
                    ChildEditPanel patPanel = new ChildEditPanel(session,
                            user,
                            this, this.getSelectedUser());

                    this.setSize(this.getParent().getSize());
                    this.removeAll();
                    this.setLayout(null);
                    this.add(patPanel);
                    SwingUtilities.invokeLater(patPanel);
                } catch (Exception del) {
                    JOptionPane.showMessageDialog(null, getTranslation("MainMenuError")
                            + del.toString());
                }
            } else {
                JOptionPane.showMessageDialog(null, getTranslation("MainMenuSinglePatientOnlyError"));
            }
        }

        //brings up the PatientRegister Panel

        if (e.getSource().equals(newP)) {
            // The registration panel gets this panel both as return target and as patient finder.
            ChildRegisterPanel patPanel = new ChildRegisterPanel(session,
                    user, this, this);

            this.setSize(this.getParent().getSize());
            this.removeAll();
            this.setLayout(null);

            this.add(patPanel);
            SwingUtilities.invokeLater(patPanel);
        }

        // Comparison needs at least two patients; the user picks a session type and the
        // Vergleicher gets the ids, names and result types of that session.
        if (e.getSource().equals(vergleich) && this.getSelectionCount() > 1) {
            Command com = new Command();

            User[] users = getSelectedUsers();
            int ids[] = new int[users.length];
            String names[] = new String[users.length];
            for (int i = 0; i < users.length; i++) {
                ids[i] = users[i].id;
                names[i] = users[i].name;
            }
            try {
                com.type = "getSessionTypes";
                com.obj = ids;
                ArrayList<Session> sessions = (ArrayList<Session>) ClientTransfer.doTransfer(session, com);
                ArrayList<Session> sessionList = new ArrayList<Session>();
                for (int i = 0; i < sessions.size(); i++) {
                    boolean found = false;
                    for (int j = 0; j < sessionList.size(); j++) {
                        if (sessions.get(i).repro.equals(sessionList.get(j).repro))
                            found = true;
                    }
                    if (!found)
                        sessionList.add(sessions.get(i));
                }
                String[] values = new String[sessionList.size()];
                for (int i = 0; i < sessionList.size(); i++)
                    values[i] = sessionList.get(i).repro;
                String selection = (String) JOptionPane.showInputDialog(null,
                        getTranslation("SessionTypeChooserTitle"), getTranslation("SessionTypeChooserPrompt"), JOptionPane.PLAIN_MESSAGE, null,
                        values, values[0]);
                int sessionIndex = -1;

                for (int i = 0; i < sessionList.size(); i++)
                    if (values[i].equals(selection))
                        sessionIndex = i;

                com = new Command();
                com.type = "getResultTypes";
                com.obj = ids;
                com.name = String.valueOf(sessionList.get(sessionIndex).id);

                ArrayList<String> types = (ArrayList<String>) ClientTransfer.doTransfer(session, com);
                for (String typeName : types)
                    System.out.println(typeName);
                String[] res = new String[types.size()];
                for (int i = 0; i < types.size(); i++)
                    res[i] = types.get(i);
                // Errors are only printed; no dialog is shown.
                new Vergleicher(session, ids, names, res, com.name, log);
            } catch (Exception e1) {
                e1.printStackTrace();
                System.err.println(e1.toString());
            }
        }
        if (e.getSource().equals(mictest)) {
            // The frame is created once and reused, so device settings in adsp persist between
            // tests.
            if (!mictestOn) {
                micFrame = new JFrame();
                micFrame.addWindowListener(new WindowListener() {

                    public void windowActivated(WindowEvent arg0) {
                        //do nothing


                    }

                    public void windowClosed(WindowEvent arg0) {
                        //do nothing


                    }

                    public void windowClosing(WindowEvent arg0) {
                        //do nothing


                    }

                    // Leaving the frame closes the device panel.
                    public void windowDeactivated(WindowEvent arg0) {
                        adsp.close();
                    }

                    public void windowDeiconified(WindowEvent arg0) {
                        //do nothing


                    }

                    public void windowIconified(WindowEvent arg0) {
                        //do nothing


                    }

                    public void windowOpened(WindowEvent arg0) {
                        //do nothing


                    }

                });

                micFrame.setVisible(true);
                mictestOn = true;
                // The device panel is added and the frame sized later on the event thread, after
                // the frame is already visible.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        micFrame.add(adsp);
                        micFrame.setTitle("test sound playback and microphone settings");
                        micFrame.setSize(new Dimension(686, 248));
                        micFrame.validate();
                    }

                });
            } else {
                if (micFrame != null)
                    micFrame.setVisible(true);
            }
        }

        // Recording needs exactly one patient; devices are passed to RecordSelection only when the
        // user changed them in the test frame.
        if (e.getSource().equals(aufnahme)) {
            this.setSize(this.getParent().getSize());
            if (this.getSelectionCount() == 1) {
                try {				
                    User pat = getSelectedUser();
                    RecordSelection rs;
                    if(adsp.changed())
                    	rs= new RecordSelection(user, pat, this, session,adsp.getSelectedSoundDevice(),adsp.getSelectedRecordDevice());
                    else
                    	rs= new RecordSelection(user, pat, this, session);
                    this.removeAll();
                    this.add(rs);
                    SwingUtilities.invokeLater(rs);
                } catch (Exception del) {
                	del.printStackTrace();
                    JOptionPane.showMessageDialog(null, getTranslation("MainMenuError")
                            + del.toString());
                }
            } else {
                JOptionPane.showMessageDialog(null, getTranslation("MainMenuSinglePatientOnlyError"));
            }
        }
        this.validate();
        this.repaint();
    }

    /**
     * Asks for a scoring criterion, loads the selected session's files and replaces this panel
     * with a label panel for that criterion; cancelling the dialog returns at once.
     */
    private void globalScoring() {
        Object[] criteriaList = new String[]{getTranslation("GlobalScoringIntelligibility"), getTranslation("GlobalScoringQuality"),
                getTranslation("GlobalScoringPoliteness"),
                getTranslation("GlobalScoringInteger"),
                getTranslation("GlobalScoringSentence"),
                getTranslation("GlobalScoringBildergeschichte"),
                "CAuditMultiEvaluation"

        };

        String which = (String) JOptionPane.showInputDialog(this, getTranslation("MainMenuIntelligibilityScoring"),
                getTranslation("MainMenuTypeOfScore"), JOptionPane.PLAIN_MESSAGE, null, criteriaList,
                criteriaList[0]);
        if (which == null)
            return;

        // Translated menu labels are mapped to the internal result type keys; the multi-evaluation
        // entry is not translated and passes through unchanged.
        if (which.equals(getTranslation("GlobalScoringIntelligibility")))
            which = "Verst";
        else if (which.equals(getTranslation("GlobalScoringQuality")))
            which = "Quality";
        else if (which.equals(getTranslation("GlobalScoringPoliteness")))
            which = "Polite";
        else if (which.equals(getTranslation("GlobalScoringInteger")))
            which = IntegerResult.type;
        else if (which.equals(getTranslation("GlobalScoringSentence")))
            which = SentenceResult.type;
        else if (which.equals(getTranslation("GlobalScoringBildergeschichte")))
            which = NarrationResult.type;

        // The loader runs on its own thread while the event thread spins below until it is done.
        FileDataLoader loader = new FileDataLoader(session, this
                .getSelectedUser().id, sessionList.get(
                aufnahmenTable.getSelectedRow()).id);

        Thread loadingThread = new Thread(loader);

        loadingThread.start();
        this.setEnabled(false);
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        while (!loader.getState()) {
            this.revalidate();
            this.repaint();
        }

        this.setEnabled(true);

        System.out.println(loader.getData().size());
        this.revalidate();
        this.repaint();

        PatientLabelPanel patPanel;

        // Sentence and narration scoring also need the exercise whose name is the first word of
        // the selected recording's type.
        if (which.equals("CAuditMultiEvaluation")) {
            patPanel = new CAuditMultiEvaluationPanel(session, loader.getData(), user.id, this, which, true);
        } else if (which.equals(SentenceResult.type) || which.equalsIgnoreCase(NarrationResult.type)) {
            // sammeln des existierenden, ausgewählten typen
            String cell = (String) aufnahmenTable.getModel().getValueAt(aufnahmenTable.getSelectedRow(), 1);
            // Column 1 holds the repro name, so "Story B" gives exercise name "Story".
            String exerciseName = cell.split(" ")[0];

            Exercise exercise = new Exercise();
            exercise.id = -1;

            try {
                // Sending an Exercise with id -1 returns all exercises; if none matches, the
                // request object with id -1 is passed on unchanged.
                ArrayList<Exercise> exercises = (ArrayList<Exercise>) ClientTransfer.doTransfer(session, exercise);
                for (Exercise ex : exercises) {
                    if (ex.name.equalsIgnoreCase(exerciseName)) {
                        exercise = ex;
                        break;
                    }
                }

                System.err.println("selected exercise: " + exercise.name + "[" + exercise.id + "]");
                patPanel = new PatientLabelPanel(session, loader.getData(), user.id, this, which, true, exercise);

            } catch (Exception e) {
                // not existing
                patPanel = new PatientLabelPanel(session, loader.getData(), user.id, this, which, true);
            }

        } else {
            patPanel = new PatientLabelPanel(session, loader.getData(), user.id, this, which, true);
        }
        // The label panel takes the full size of this panel's parent and runs on its own thread.
        this.setSize(this.getParent().getSize());
        this.removeAll();
        this.setLayout(null);

        this.add(patPanel);

        Thread patP = new Thread(patPanel);
        patP.start();
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        System.out.println("Event processed");
    }

    /**
     * the User which is currently selected in the Patienten tree is
     * returned
     *
     * @return the current selected Uzer is returned
     */
    public User getSelectedUser() {
        // Requires a selected path; returns the User of the selected node, or of its parent when
        // the node is a leaf, and null when that node holds no User.
        User revan = null;

        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) Patienten.getSelectionPath()
                        .getLastPathComponent();

        // A selected leaf is treated as an entry under a patient, so the parent is used.
        if (node.isLeaf())
            node = (DefaultMutableTreeNode) node.getParent();

        if (!(node.getUserObject() instanceof User)) {
            revan = null;
        } else
            revan = (User) node.getUserObject();

        return revan;
    }

    /**
     * Removes whatever node is selected, whether patient or folder; the server is not told.
     */
    public void removeSelectedUser() {

        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) Patienten.getSelectionPath()
                        .getLastPathComponent();

        ((DefaultTreeModel) Patienten.getModel()).removeNodeFromParent(node);
    }

    /**
     * select all users by selected Nodes in the tree
     *
     * @return
     */
    public User[] getSelectedUsers() {
        
        // Collects the distinct patients covered by all selected paths; returns an empty array
        // when nothing is selected.
        ArrayList<User> revan = new ArrayList<User>();
        
        //test there is any selections
        if (Patienten.getSelectionPaths() != null) {
            //test may all have a direct usernode as parent
            for (TreePath path : Patienten.getSelectionPaths()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                // A leaf under a patient stands for that patient, a patient node for itself, and
                // any other node for all patients beneath it.
                if (node.isLeaf() && ((DefaultMutableTreeNode) node.getParent()).getUserObject() instanceof User) {
                    revan.add(((User) ((DefaultMutableTreeNode) node.getParent()).getUserObject()));
                } else if(node.getUserObject() instanceof User){ //when directly selct the node where the user is there
                	revan.add((User) node.getUserObject());
                } else {
                    revan.addAll(getUsers(node));
                }
            }
        }

        // Duplicates are removed with contains, so a patient selected directly and through its
        // folder appears once.
        ArrayList<User> unique = new ArrayList<User>();
        for (int i = 0; i < revan.size(); i++)
            if (!unique.contains(revan.get(i)))
                unique.add(revan.get(i));


        return Utils.arrayListToArray(unique);
    }

    /**
     * Adds a fresh node for every patient under n at the end of the root, then removes n, so
     * deleting a folder moves its patients to the top level.
     */
    private void removeNode(DefaultMutableTreeNode n) {
        ArrayList<User> list = getUsers(n);
        if (list.size() > 0) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) Patienten
                    .getModel().getRoot();
            for (User u : list) {
                this.addObject(node,u.toTreeNode(), false);

            }
        }
        ((DefaultTreeModel) Patienten.getModel()).removeNodeFromParent(n);
    }

    /**
     * Recurses through non-patient nodes and stops at the first User node on each branch, so nodes
     * below a patient are not visited.
     */
    private ArrayList<User> getUsers(TreeNode n) {
        ArrayList<User> users = new ArrayList<User>();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) n;
        if (!(node.getUserObject() instanceof User)) {
            for (int i = 0; i < n.getChildCount(); i++)
                users.addAll(this.getUsers(node.getChildAt(i)));
            return users;
        }
        users.add((User) node.getUserObject());
        return users;
    }

    /**
     * Same walk as getUsers, returning the patient nodes themselves so they can be removed from
     * the tree.
     */
    private ArrayList<DefaultMutableTreeNode> getUserNodes(TreeNode n) {
        ArrayList<DefaultMutableTreeNode> users = new ArrayList<DefaultMutableTreeNode>();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) n;
        if (!(node.getUserObject() instanceof User)) {
            for (int i = 0; i < n.getChildCount(); i++)
                users.addAll(this.getUserNodes(node.getChildAt(i)));
            return users;
        }
        users.add(node);
        return users;
    }

    /**
     * Counts distinct selected patients, so a folder with three patients counts as 3.
     */
    public int getSelectionCount() {
        return getSelectedUsers().length;
    }

    /**
     * add a Child to the parentNode being present in the currentPath;
     * nothing is added when the parentNode holds a User or allows no children
     *
     * @param child a DefaultMutableTreeNode e.g. new DefaultMutableTreeNode(
     *              "newNode")
     * @return the inserted node or null
     */
    public DefaultMutableTreeNode addObject(Object child) {
        // Without a selection the root is the parent; a patient node, or a node that allows no
        // children, gets nothing and null is returned.
        DefaultMutableTreeNode parentNode = null;
        TreePath parentPath = Patienten.getSelectionPath();

        if (parentPath == null) {
            parentNode = (DefaultMutableTreeNode) (Patienten.getModel().getRoot());
        } else {
            parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
        }

        if (parentNode.getUserObject() instanceof User) {
            return null;
        } else {
            if (parentNode.getAllowsChildren()) {
                return addObject(parentNode, child, true);
            } else
                return null;
        }
    }

    /**
     * inserts a new node u = child
     * into the parrent node parent at the
     * end of the children list.
     *
     * @param parent
     * @param child
     * @param shouldBeVisible
     * @return
     */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible) {
        // child must be a DefaultMutableTreeNode; it is inserted through the model at the end of
        // parent so the tree is notified.
        DefaultMutableTreeNode childNode;

        childNode = (DefaultMutableTreeNode) child;

        ((DefaultTreeModel) Patienten.getModel()).insertNodeInto(childNode, parent, parent.getChildCount());


        // Make sure the user can see the lovely new node.
        if (shouldBeVisible)
            Patienten.scrollPathToVisible(new TreePath(childNode.getPath()));

        return childNode;
    }

    /**
     * A folder can be added only when the selection does not cover exactly one patient; a
     * cancelled name dialog adds nothing.
     */
    public void addNode() {
        if (this.getSelectedUsers().length != 1) {
            String nodename = JOptionPane.showInputDialog(null,
                    getTranslation("MainMenuNewNodeName"));

            if (nodename != null) {
                DefaultMutableTreeNode childNode =
                        new DefaultMutableTreeNode(nodename);

                addObject(childNode);
            }
        }
    }

    /**
     * MouseClicked represents the clicking of a Mouse
     * once in this case,
     * the InformationPanel gets visible on the
     * Position of the Mouse's location if the
     * right Button was pushed.
     *
     * @param e the MouseEvent is used to get the position
     *          of the MouseClicked
     */
    public void mouseClicked(MouseEvent e) {
        // Clicks on the tree only log the selection; a right click there clears it.
        if (e.getSource().equals(Patienten)) {
            log("# of selected users: " + getSelectionCount());
            for (User u : getSelectedUsers())
                System.out.print("'" + u + "',");
            System.out.print("\n");
            if (e.getButton() == MouseEvent.BUTTON3) {
                Patienten.setSelectionPath(null);
            }
            return;
        }

        // A right click on the table toggles the session info popup: the first opens it for the
        // row under the mouse, the next hides it and saves its content.
        if (e.getButton() == MouseEvent.BUTTON3) {
            log("Button3");
            log(this.getComponentAt(e.getPoint()));

            JLayeredPane lpane = this.getRootPane().getLayeredPane();
            if (infoPanel == null) {

                int selectedrow = aufnahmenTable.rowAtPoint(e.getPoint());
                int selectedcolumn =
                        aufnahmenTable.columnAtPoint(e.getPoint());
                log(aufnahmenTable.getModel().getValueAt(selectedrow, selectedcolumn));

                infoPanel = new RecordInfoPanel(
                        aufnahmenTable.getModel().getValueAt(selectedrow, 0)
                                + " " +
                                aufnahmenTable.getModel().getValueAt(selectedrow, 1));
                lpane.add(
                        infoPanel,
                        JLayeredPane.POPUP_LAYER);

                // The popup is placed at the click point shifted by 221 and 27 pixels and then
                // kept inside the panel; with a click at x 500, panel width 856 and popup width
                // 300, x goes from 721 to 556.
                int xoffset = 221;
                int newX = e.getPoint().x + xoffset;
                log(e.getPoint().x);
                log(aufnahmenTable.getLocation().x);
                int yoffset = 27;
                int newY = e.getPoint().y + yoffset;
                if (getHeight() < newY + infoPanel.getHeight())
                    newY = getHeight() - infoPanel.getHeight();
                if (getWidth() < newX + infoPanel.getWidth())
                    newX = getWidth() - infoPanel.getWidth();
                infoPanel.setLocation(newX, newY);
                infoPanel.setVisible(true);
                // The popup reports its own clicks here too, so right-clicking it closes and saves
                // it.
                infoPanel.addMouseListener(this);

                infoPanel.setType(
                        (String) aufnahmenTable.getModel().getValueAt(selectedrow, 1));

                infoPanel.setDate(
                        (String) aufnahmenTable.getModel().getValueAt(selectedrow, 0));

                // If the server has no info for the session, an empty one for its id is shown
                // instead.
                try {
                    infoPanel.importSessionInfo(
                            InformationExchanger.getSessionInfo(session,
                                    sessionList.get(selectedrow)));
                } catch (Exception except) {
                    except.printStackTrace();
                    log("Session not found ... Creating Dummy");
                    infoPanel.importSessionInfo(new SessionInfo(sessionList.get(selectedrow).id));

                }
            } else { //wenn gecklict wird, wird die session information gespeichert
                infoPanel.setVisible(false);

                try {

                    // SessionInfoUpdate1 is built from the popup's fields before infoPanel is set
                    // to null.
                    InformationExchanger.storeSessionInfo(session, new SessionInfoUpdate1(infoPanel));
                } catch (Exception except) {
                    except.printStackTrace();
                }

                infoPanel = null;
            }

        }
        if (e.getButton() == MouseEvent.BUTTON1) {
            log("Button1");
            log(this.getComponentAt(e.getPoint()));

        }

    }

    /**
     * Repaints on entry so the panel is drawn up to date when the mouse returns.
     */
    public void mouseEntered(MouseEvent e) {
        repaint();
    }

    public void mouseExited(MouseEvent e) {

    }

    public void mouseMoved(MouseEvent e) {

    }

    /**
     * Only marks that a drag took place; the drop is handled in mouseReleased.
     */
    public void mouseDragged(MouseEvent e) {

        System.out.println("JTree geclickt alt" + e.getClickCount());
        dragged = true;

    }

    /**
     * Every release on the tree reloads the recordings; a left-button release after a drag also
     * moves the selected patients into the folder nearest the mouse.
     */
    public void mouseReleased(MouseEvent e) {

        //refresh the recordings of the selected patient
        if (e.getSource().equals(Patienten)){
        	this.updateAufnahmen();
        }
        //drag and drop: move the selected users into the node under the mouse
        if (e.getSource().equals(Patienten) && e.getButton() == MouseEvent.BUTTON1 && dragged) {
            System.out.println("JTree geclickt" + Patienten.findComponentAt(e.getPoint()));
            // The target is the node of the row closest to the release point.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) Patienten.getClosestPathForLocation(e.getPoint().x, e.getPoint().y).getLastPathComponent();

            // Dropping onto one of the selected nodes is refused.
            boolean allow = true;
            for (TreePath p : Patienten.getSelectionPaths()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();

                if (n.equals(node) && allow)
                    allow = false;
            }
            // Only folders that allow children accept the drop; fresh nodes for the selected
            // patients are added, then the selected nodes other than the target are removed.
            if (node != null && allow && !(node.getUserObject() instanceof User) && node.getAllowsChildren()) {
                System.out.println("Fuege ein in: " + node);
                for (User u : this.getSelectedUsers()) {
                    this.addObject(node, u.toTreeNode(), false);
                }

                for (TreePath p : Patienten.getSelectionPaths()) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();

                    if(!n.equals(node)){
                        ((DefaultTreeModel) Patienten.getModel()).removeNodeFromParent(n);
                    }
                }
            }
        }
        // Reset on every release so that a later click is not taken for a drop.
        dragged = false;
    }

    public void mousePressed(MouseEvent e) {

    }

    /**
     * Restores the saved root panel on the event thread and reloads the recordings, without
     * reloading the patient tree.
     */
    public void returnToApp() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAll();
                add(root);
                validate();
                repaint();

                updateAufnahmen();
            }
        });
    }

    public void focusGained(FocusEvent e) {
        repaint();
    }

    public void focusLost(FocusEvent e) {

    }

    /**
     * Cursor changes go to the parent container, so the wait cursor covers the whole window area
     * of the parent; a parent is required.
     */
    @Override
    public void setCursor(Cursor cur) {
        this.getParent().setCursor(cur);
    }

    /**
     * Restores the root panel, reloads the patient tree and then reloads the recordings on a
     * separate thread.
     */
    @Override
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
     * Like returnToAppUpdate, but afterwards selects the patient whose name equals name exactly.
     */
    @Override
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

                boolean found = find(searchPattern, true);

                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        updateAufnahmen();
                    }
                });

                // find already starts a recordings reload when it selects something, so this
                // thread is only started when nothing was found.
                if (!found)
                    thread.start();
            }

        });

    }
}
