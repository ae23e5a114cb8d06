/*
 * Provides a Swing window in which a project's student recordings are compared with its reference
 * recordings, graded on the project's criteria, and exported as CSV. run() builds the widgets and
 * then selects the first entry of both lists. Each selection goes through valueChanged, which
 * loads the audio into the two BraveVelPanels, saves and swaps the stored evaluation, loads or
 * computes the DistanceMatrix, and loads the reference's segments. Mouse listeners on the student
 * waveform keep a selection rectangle, actrect, which the glass pane draws. The screen/frame/wave
 * conversion methods and the distance matrix carry that selection over to the reference side for
 * playback, zoom and segment definition.
 */
package zenlalia.bravevel;

import caller.transfer.Session;
import caller.transfer.User;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import peaks.ReturnAppUpdateName;

import zenlalia.AudioFile;
import zenlalia.AudioReferenceFile;
import zenlalia.AudioStudentFile;
import zenlalia.DistanceMatrix;
import zenlalia.Evaluation;
import zenlalia.Grade;
import zenlalia.Project;
import zenlalia.Segments;
import zenlalia.ZenlaliaUtility;
import zenlalia.TimeStamp;

/**
 * A single instance listens to its own lists, its buttons and its window, and is started through
 * run(), which must come after construction because the widgets exist only from then on.
 */
public class AudioCompareFrame extends JFrame implements
		ListSelectionListener, Runnable, ActionListener, WindowListener {
	private static final long serialVersionUID = 1L;
	private Session session;
	private User suser;
	private ReturnAppUpdateName app;
	private JLabel titleLabel;
	private JRadioButton enRadio;
	private JRadioButton dtRadio;
	private ButtonGroup csvExport;
	private JButton exportButton;
	private JButton deleteSegmentButton;
	private JScrollPane segmentsScrollPane;
	private JLabel segmentsLabel;
	private JScrollPane evaluationScrollPane;
	private JLabel evaluationLabel;
	private JButton backButton;
	private JScrollPane detailsScrollPane;
	private JScrollPane studentScrollPane;
	private JScrollPane referenceScrollPane;
	private JLabel projectLabel;
	private JList referenceList;
	private JList studentList;
	private JList segmentsList;
	private JPanel criteriaPanel;
	public  JLabel referenceLabel;
	public  JLabel studentLabel;
	private JLabel nameLabel;
	private JTextArea projectDetailsArea;
	/**
	 * Never assigned in this class; the export handler builds its own JFileChooser.
	 */
	public JFileChooser Datei;
	/**
	 * Popup menu for the student waveform, built in initMenus and shown on a right-click near the
	 * selection.
	 */
	public JPopupMenu menu;
	/**
	 * Current selection on the student waveform label, in that label's coordinates. During a drag
	 * its width can be negative until mouseReleased normalises it; clearSelection replaces it with
	 * an empty rectangle.
	 */
	private Rectangle actrect = new Rectangle(0,0,0,0);
	public BraveVelPanel studentBraveVelPanel;
	public BraveVelPanel referenceBraveVelPanel;
	/**
	 * Overlay created in initGlass; it draws the selection rectangles over both waveforms in frame
	 * coordinates, that is, label x plus the student panel's x.
	 */
	private LabelGlassPane glass;
	/**
	 * Self-reference, so that the anonymous listeners can call this frame's private methods and
	 * fields.
	 */
	private AudioCompareFrame frame;
	
	private DefaultListModel studentListModel;
	private DefaultListModel referenceListModel;
	private DefaultListModel segmentsListModel;
	
	private Project project;
	/**
	 * Student files passed in by the caller; findRecord looks names up here, while the list shown
	 * is filled from a fresh database query in updateRecords.
	 */
	private ArrayList<AudioStudentFile> records ;
	private ArrayList<AudioReferenceFile> references ;
	
	/**
	 * True while the waveforms show a zoomed range; zoomBegin and zoomWidth then give that range
	 * in unzoomed frame coordinates, so selections can be mapped back.
	 */
	public boolean zoom;
	private int zoomBegin;
	private int zoomWidth;

	/**
	 * Combo box of each graded criterion (criterion value true), keyed by criterion name.
	 */
	private HashMap<String, JComboBox> boxes;
	/**
	 * Yes/no/not-applicable button group of each criterion whose value is false, keyed by
	 * criterion name; the buttons are added in exactly that order.
	 */
	private HashMap<String, ButtonGroup> groups;
	
	// current student record entry
	private AudioFile currentStudentFile;
	// current reference record entry
	private AudioFile currentReferenceFile;
	// current distance matrix
	private DistanceMatrix currentDistanceMatrix;
	// current segments in the current reference file
	private Segments currentSegments;
	
	/**
	 * Leaves session, project and both file lists null, so only the fields that need no data are
	 * set up here.
	 */
	public AudioCompareFrame () {
		setBackground(Color.WHITE);
		
		session = null;
		suser = null;
		app = null;
		project = null;
		records = null;
		references = null;
		boxes = new HashMap<String, JComboBox>();
		groups = new HashMap<String, ButtonGroup>();
		currentStudentFile = null;
		currentReferenceFile = null;
		currentDistanceMatrix = null;
		currentSegments = null;
		frame = this;
	}
	
	/**
	 * Keeps the caller's session, user, return callback, project and file lists; no widget is
	 * built until run() is called.
	 */
	public AudioCompareFrame (Session newSession, User newUser, ReturnAppUpdateName setApp, Project newProject, ArrayList <AudioStudentFile> newStudentRecords, ArrayList <AudioReferenceFile> newReferenceRecords ) {
		setBackground(Color.WHITE);
		
		session=newSession;
		suser=newUser;
		app=setApp;
		project = newProject;
		records = newStudentRecords;
		references = newReferenceRecords;
		boxes = new HashMap<String, JComboBox>();
		groups = new HashMap<String, ButtonGroup>();
		currentStudentFile = null;
		currentReferenceFile = null;
		currentDistanceMatrix = null;
		currentSegments = null;
		frame = this;
	}
	
	/**
	 * The order matters: initGUI creates the panels and lists, initBraveVelGui needs the panels
	 * and creates criteriaPanel, and initEvaluationGui fills that panel. initGlass reads component
	 * positions only after layout. The two final selections fire valueChanged: the student first,
	 * with no reference selected yet, so no matrix is loaded; then the reference, which loads the
	 * matrix because a student is already selected.
	 */
	public void run () {
		initGUI();
		initBraveVelGui();
		initEvaluationGui();
		initMenus();
		initGlass();
		
		studentList.setSelectedIndex(0);
		referenceList.setSelectedIndex(0);
	}
	
	/**
	 * Lays out a 2-column by 4-row GridBag. Several components share a cell and are told apart
	 * only by anchor and insets; for example, each label sits NORTH of its list, and the list
	 * leaves a 28 px inset for it.
	 */
	private void initGUI()
	{
		this.setPreferredSize(new Dimension(1024, 980));
		try {
			GridBagLayout thisLayout;
			thisLayout = new GridBagLayout();
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			// Row 0 holds the title. Rows 1 and 2 are student and reference, each with its list on
			// the left and its waveform panel on the right. Row 3 holds the segments list on the
			// left and the evaluation and export controls on the right.
			thisLayout.rowWeights = new double[] {0.1, 0.3, 0.3,0.3};
			thisLayout.rowHeights = new int[] {7, 7,7,7};
			thisLayout.columnWeights = new double[] {0.1, 0.3};
			thisLayout.columnWidths = new int[] {7, 7};
			getContentPane().setLayout(thisLayout);
			{
				titleLabel = new JLabel();
				getContentPane().add(titleLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				titleLabel.setText("Speech Compare Editor");
			}
			{
				studentLabel = new JLabel();
				getContentPane().add(studentLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				studentLabel.setText("student");
			}
			{
				referenceLabel = new JLabel();
				getContentPane().add(referenceLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				referenceLabel.setText("reference");
			}
			{
				projectLabel = new JLabel();
				projectLabel.setText("project details:");
			}
			{
				studentScrollPane = new JScrollPane();
				// Fills cell (0,1) like studentLabel; the 28 px top and bottom insets keep the
				// label at NORTH visible above the list.
				getContentPane().add(studentScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(28, 15, 28, 15), 0, 0));
				{
					studentListModel = new DefaultListModel();
					studentList = new JList();
					studentList.setModel(studentListModel);
					studentList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
					studentList.setLayoutOrientation(javax.swing.JList.VERTICAL);
					studentList.addListSelectionListener(this);
					studentScrollPane.setViewportView(studentList);
				}
			}
			{
				referenceScrollPane = new JScrollPane();
				getContentPane().add(referenceScrollPane, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(28, 15, 28, 15), 0, 0));
				{
					referenceListModel = new DefaultListModel();
					referenceList = new JList();
					referenceList.setModel(referenceListModel);
					referenceList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
					referenceList.setLayoutOrientation(javax.swing.JList.VERTICAL);
					referenceList.addListSelectionListener(this);
					referenceScrollPane.setViewportView(referenceList);
				}
			}
			{
				detailsScrollPane = new JScrollPane();
				projectDetailsArea = new JTextArea();
				projectDetailsArea.setEditable(false);
				detailsScrollPane.setViewportView(projectDetailsArea);
			}
			{
				backButton = new JButton();
				getContentPane().add(backButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 30), 0, 0));
				backButton.setText("back");
				backButton.addActionListener(this);
			}
			{
				segmentsLabel = new JLabel();
				getContentPane().add(segmentsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				segmentsLabel.setText("segments");
			}
			{
				segmentsScrollPane = new JScrollPane();
				// Shares cell (0,3) with segmentsLabel at NORTH and deleteSegmentButton at SOUTH,
				// inside the 28 px insets.
				getContentPane().add(segmentsScrollPane, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(28, 15, 28, 15), 0, 0));
				{
					segmentsListModel = new DefaultListModel();
					segmentsList = new JList();
					segmentsList.setModel(segmentsListModel);
					segmentsList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
					segmentsList.setLayoutOrientation(javax.swing.JList.VERTICAL);
					segmentsList.addListSelectionListener(this);
					segmentsScrollPane.setViewportView(segmentsList);
				}
			}
			{
				deleteSegmentButton = new JButton();
				getContentPane().add(deleteSegmentButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				deleteSegmentButton.setText("delete segment");
				deleteSegmentButton.addActionListener(this);
			}
			{
				exportButton = new JButton();
				// The back, export, radio, evaluation label and criteria components all share cell
				// (1,3) and are placed apart by anchor and insets.
				getContentPane().add(exportButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(120, 0, 0, 12), 0, 0));
				exportButton.setText("export csv");
				exportButton.addActionListener(this);
			}
			{
				dtRadio = new JRadioButton();
				getContentPane().add(dtRadio, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(60, 0, 0, 70), 0, 0));
				dtRadio.setText("dt");
			}
			{
				enRadio = new JRadioButton();
				getContentPane().add(enRadio, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(60, 0, 0, 20), 0, 0));
				enRadio.setText("en");
			}
			{
				// The two radios choose the CSV dialect for exportCSV: dt gives ';' separators, en
				// gives ','; dt is the default.
				csvExport = new ButtonGroup();
				csvExport.add(dtRadio);
				csvExport.add(enRadio);
				dtRadio.setSelected(true);
			}
			// Fills the student and reference lists and the details text before the waveform
			// panels exist; the selection events come only later, from run().
			updateRecords();
			updateReferences();
			updateDetails();
			// The boolean marks the panel as the student side; the student waveform's mouse
			// listeners are added in initBraveVelGui.
			studentBraveVelPanel = new BraveVelPanel(true);
			studentBraveVelPanel.setParent(this);
			getContentPane().add(studentBraveVelPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 0, 15), 0, 0));
			
			referenceBraveVelPanel = new BraveVelPanel(false);
			referenceBraveVelPanel.setParent(this);
			getContentPane().add(referenceBraveVelPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 0, 15), 0, 0));
			
			pack();
			this.setSize(1024, 980);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the evaluation area and attaches the resize, window and mouse handlers. The selection
	 * model lives in actrect: pressing starts it, dragging grows it or moves one border, and
	 * releasing normalises it. During a drag, setSegment turns the current span into play ranges
	 * for both panels.
	 */
	private void initBraveVelGui () {
		{
			evaluationLabel = new JLabel();
			getContentPane().add(evaluationLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 30), 0, 0));
			evaluationLabel.setText("evaluation");
		}
		{
			evaluationScrollPane = new JScrollPane();
			criteriaPanel = new JPanel();
			BoxLayout evaluationScrollPaneLayout = new BoxLayout(criteriaPanel, javax.swing.BoxLayout.Y_AXIS);
			criteriaPanel.setLayout(evaluationScrollPaneLayout);
			{
				JPanel panel = new JPanel ();
			    FlowLayout panelFlowLayout = new FlowLayout();
			    panel.setLayout(panelFlowLayout);
			    {
				    nameLabel = new JLabel();
					panel.add(nameLabel);
					nameLabel.setText(project.evaltype.name);
			    }
			    criteriaPanel.add(panel);
			}
			evaluationScrollPane.setViewportView(criteriaPanel);
			getContentPane().add(evaluationScrollPane, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(35, 75, 0, 125), 0, 0));
		}
		
		
		
		// On every resize both waveform panels redraw through vupdate, since their label widths
		// feed every coordinate conversion below.
		super.addComponentListener(new ComponentListener() {
			public void componentMoved(ComponentEvent e) {}
			public void componentResized(ComponentEvent e) {
				studentBraveVelPanel.vupdate();
				referenceBraveVelPanel.vupdate();
			}
			public void componentShown(ComponentEvent e) {}
			public void componentHidden(ComponentEvent e) {}
		});
		
		// Lets windowClosing route the close button through the back button's save-and-return
		// path.
		super.addWindowListener(this);
		
		studentBraveVelPanel.wavePatternLabel.addMouseListener(new MouseAdapter() {
			
			// A left press starts a new zero-width rectangle, unless mouseMoved has put the
			// pointer on a border, in which case the existing rectangle is kept for resizing.
			public void mousePressed(MouseEvent event) {
				if(event.getButton() == MouseEvent.BUTTON1) {
					if(!studentBraveVelPanel.resizing()) actrect = new java.awt.Rectangle(event.getX(), event.getY(), 0,0);
				}
			}

			public void mouseReleased(MouseEvent event) {
				if(event.getButton() == MouseEvent.BUTTON1) {
					// Normalises a rectangle dragged to the left: x=200, width=-50 becomes x=150,
					// width=50.
					if(actrect.width < 0) {
						actrect.x = actrect.x + actrect.width;
						actrect.width = -actrect.width;
					}
					
					// After a border drag, the release position decides the final border. Left of
					// the rectangle moves x there; right of it extends width; inside it, the
					// distances to the two borders choose which branch is taken.
					if(studentBraveVelPanel.resizing()) {
						if(event.getX() < actrect.x) {
							actrect.x = event.getX();
						}
						else if(event.getX() > actrect.x && event.getX() < (actrect.x + actrect.width)) { // mouse position between borders
							int distLeft = event.getX() - actrect.x;
							int distRight = (actrect.x + actrect.width) - event.getX();
							if(distLeft < distRight) {
								actrect.x = event.getX();
							}
							else {
								actrect.width = event.getX() - actrect.x;
							}
						}
						else if(event.getX() > actrect.x + actrect.width) {
							actrect.width = event.getX() - actrect.x;
						}
						
						studentBraveVelPanel.resizingLeft = false;
						studentBraveVelPanel.resizingRight = false;
						
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}				
				}
			}

			// t is the tolerance in pixels around the selection used for right-clicks.
			public void mouseClicked(MouseEvent event ) {
				int t = 5;
				if(event.getButton() == MouseEvent.BUTTON1 ){
					// Any left click redraws both panels and drops the current selection, so a
					// click without a drag clears it.
					studentBraveVelPanel.vupdate();
					referenceBraveVelPanel.vupdate();
					frame.clearSelection();
				}			
				else if(event.getButton() == MouseEvent.BUTTON2 ){
														
				}
				else if(event.getButton() == MouseEvent.BUTTON3 ){
						
					// With actrect 100..150, only right-clicks from x=95 to x=155 open the menu;
					// clicks further away are ignored.
					if(event.getX() + t < actrect.x || event.getX() - t > actrect.x + actrect.width) return;
					frame.menu.show(studentBraveVelPanel.wavePatternLabel, event.getX(), event.getY());

				}
			}

			public void mouseExited(MouseEvent me) {
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
				
		});

		studentBraveVelPanel.wavePatternLabel.addMouseMotionListener(new MouseMotionListener(){
			// Hovering within 5 px of a border arms resizing of that border and shows a resize
			// cursor. With actrect x=100, width=50, x in 95..105 arms the left border and 145..155
			// the right. The left test runs first, so it wins when the two zones overlap (width of
			// 10 or less).
			public void mouseMoved(MouseEvent me) {
					
				int x = me.getX();

				int t = 5;
								
				if(x >= actrect.x - t && x <= actrect.x + t) {
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					studentBraveVelPanel.resizingLeft = true;
				}
				else if(x >= actrect.x + actrect.width- t && x <= actrect.x + actrect.width + t) {
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					studentBraveVelPanel.resizingRight = true;
				}
				else {
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					studentBraveVelPanel.resizingRight = false;
					studentBraveVelPanel.resizingLeft = false;
				}
			}
		
			// xpos and actrect are label coordinates; x adds the student panel's x to give the
			// frame coordinate that the glass pane and setSegment expect.
			public void mouseDragged(MouseEvent me) {
				int xpos = me.getX();
				int x = actrect.x + studentBraveVelPanel.getX();
				int width = xpos - actrect.x;

				if(studentBraveVelPanel.resizing()) {
				
					if(studentBraveVelPanel.resizingRight) {
						// Dragging the right border past the left border switches to left-border
						// mode for the following events instead of allowing a negative width.
						if(width < 0) {
							studentBraveVelPanel.resizingRight = false;
							studentBraveVelPanel.resizingLeft = true;
							return;
						}
						actrect.width = width;
						glass.setRect(x, x + actrect.width);
						glass.setFrameSelection(x, x + actrect.width);
						frame.setSegment(x, x + actrect.width);
					}
					else if(studentBraveVelPanel.resizingLeft) {
						int rightBorder = actrect.x + actrect.width;
						// The mirror case: dragging the left border past the right one switches to
						// right-border mode.
						if(xpos > rightBorder) {
							studentBraveVelPanel.resizingRight = true;
							studentBraveVelPanel.resizingLeft = false;
							return;
						}
						// Keeps the right border fixed while the left moves: x=100, width=50
						// (right border 150) dragged to 120 gives width 30.
						actrect.x = xpos;
						actrect.width = rightBorder - actrect.x;

						x = actrect.x + studentBraveVelPanel.getX();
						glass.setRect(x, x + actrect.width);
						glass.setFrameSelection(x, x + actrect.width);
						frame.setSegment(x, x + actrect.width);

					}									
				}
				else { // draw new selection rect
					// For a fresh selection the width follows the pointer. Dragging left gives a
					// negative width, so begin and end are swapped before drawing; a press at 200
					// dragged to 150 marks 150..200, plus the panel offset.
					actrect.width = width;
					if(actrect.width >= 0) {
						glass.setRect(x, x + actrect.width);
						glass.setFrameSelection(x , x + actrect.width);
						frame.setSegment(x , x + actrect.width);
					}
					else {
						glass.setRect(x + actrect.width, x);
						glass.setFrameSelection(x + actrect.width, x);
						frame.setSegment(x + actrect.width, x);
					}
				}

			}
		});	
		
		// Finally fills the screen, overriding the 1024x980 size set in initGUI.
		this.setState(Frame.NORMAL);
		Toolkit t = Toolkit.getDefaultToolkit();
		Dimension screenSize = t.getScreenSize();
		this.setSize(screenSize);	
	}
	
	/**
	 * Adds one row per criterion. Criteria whose value is true get a combo box of
	 * ZenlaliaUtility.drittelNoten. The others get yes, no and not-applicable radio buttons, added
	 * to their group in that order because the load and save methods read the group back by
	 * position.
	 */
	private void initEvaluationGui () {		
		Set<Map.Entry<String, Boolean>> set = project.evaltype.criteria.entrySet();
		Iterator<Map.Entry<String, Boolean>> iterator = set.iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, Boolean> me = iterator.next();
			JPanel panel = new JPanel ();
		    FlowLayout panelLayout = new FlowLayout();
		    panel.setLayout(panelLayout);
		   	JLabel name = new JLabel();
			name.setText(me.getKey());
			panel.add(name);
			if(me.getValue().booleanValue() == true) { // drittelnoten
				JComboBox box = new JComboBox();
				DefaultComboBoxModel model = new DefaultComboBoxModel(ZenlaliaUtility.drittelNoten);
				box.setModel(model);
				boxes.put(me.getKey(), box);
				panel.add(box);
			}
			else { // yes/no
				JRadioButton yes = new JRadioButton();
				yes.setText("yes");
				JRadioButton no = new JRadioButton();
				no.setText("no");
				JRadioButton not = new JRadioButton();
				not.setText("not applicable");
				ButtonGroup group = new ButtonGroup();
				group.add(yes);
				group.add(no);
				group.add(not);
				groups.put(me.getKey(), group);
				panel.add(yes);
				panel.add(no);
				panel.add(not);
			}
			criteriaPanel.add(panel);
		}
	}
	
	/**
	 * Shows the stored evaluation of a record. An id of -1 means none is stored, and every widget
	 * is reset instead. Otherwise only the criteria present in the stored grades are set.
	 */
	private void initializeEvaluationContent (int recordID) {
		
		Evaluation eva = ZenlaliaUtility.getEvaluation(session, recordID);
		if(eva.id == -1) { // evaluation not found
			clearEvaluationContent();
			return;
		}
		HashMap<String, Grade> grades = eva.grades;
		Set<Map.Entry<String, Grade>> set = grades.entrySet();
		Iterator<Map.Entry<String, Grade>> iterator = set.iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, Grade> me = iterator.next();
			String criterion = me.getKey();
			Grade grade = me.getValue();
			if(grade.type == Grade.Type.DRITTELNOTE) {
				// grade.grade is autoboxed to Double and matched against the combo items, the same
				// type that saveEvaluationContent casts the selection to.
				boxes.get(criterion).setSelectedItem(grade.grade);
				continue;
			}
			if(grade.type == Grade.Type.YESNO) {
				int value = (int)grade.grade;
				ButtonGroup group = groups.get(criterion);
				// ButtonGroup enumerates its buttons in the order they were added, which
				// initEvaluationGui fixes as yes, no, not applicable.
				Enumeration <AbstractButton> buttons = group.getElements();
				JRadioButton yes = (JRadioButton) buttons.nextElement();
				JRadioButton no = (JRadioButton) buttons.nextElement();
				JRadioButton not = (JRadioButton) buttons.nextElement();
				// Codes shared with saveEvaluationContent and exportCSV: 0 is yes, 1 is no, 2 is
				// not applicable, and anything else clears the group.
				switch(value) {
					case 0: // yes
						yes.setSelected(true);
						break;
					case 1: // no
						no.setSelected(true);
						break;
					case 2: // not applicable
						not.setSelected(true);
						break;
					default: // -1: not selected
						group.clearSelection();
						break;
				}
			}
		}
	}
	
	/**
	 * Reset state: the first item of every combo box, and no radio selected in any group.
	 */
	private void clearEvaluationContent () {
		Iterator<JComboBox> boxes_iterator = boxes.values().iterator();
		while(boxes_iterator.hasNext()) {
			JComboBox box = boxes_iterator.next();
			box.setSelectedIndex(0);
		}
		Iterator<ButtonGroup> groups_iterator = groups.values().iterator();
		while(groups_iterator.hasNext()) {
			ButtonGroup group = groups_iterator.next();
			group.clearSelection();
		}
	}
	
	private void reset () {
		studentBraveVelPanel.reset();
		referenceBraveVelPanel.reset();
	}
	
	/**
	 * The menu items act on the current actrect: "define segment" stores it as a named reference
	 * segment, "zoom" zooms both waveforms to it, and "cancel" does nothing.
	 */
	private void initMenus () {
		System.out.println("initmenu");
		menu = new JPopupMenu();
		JMenuItem menuItem1 = new JMenuItem("define segment");

		menu.add(menuItem1);
		JMenuItem menuItem2 = new JMenuItem("zoom");
		menu.add(menuItem2);
		JMenuItem menuItem3 = new JMenuItem("cancel");
		menu.add(menuItem3);


		menuItem1.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				frame.defineSegment();
			}
		});
		menuItem2.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				frame.zoom();
			}
		});

		menuItem3.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {}
		});
	}
	
	/**
	 * Must run after layout and sizing, since the vertical positions given to the glass pane come
	 * from the live component bounds. The student label's y plus the waveform label's y gives the
	 * top of the student rectangle, and likewise for the reference. Both rectangles share the
	 * student waveform's height.
	 */
	private void initGlass () {
		glass = new  LabelGlassPane(this);
        this.setGlassPane(glass);
        glass.setVisible(true);
		
		int studentWavePatternY = studentBraveVelPanel.wavePatternLabel.getY();
		int refWavePatternY = referenceBraveVelPanel.wavePatternLabel.getY();
		int studentPanelY = studentLabel.getY();
	 	int refPanelY = referenceLabel.getY();
			
		int studY = studentWavePatternY + studentPanelY;
		int refY = refWavePatternY + refPanelY;			
		int height = studentBraveVelPanel.wavePatternLabel.getHeight();
			
		glass.initRect(studY, refY, height);
			
		// Starts unzoomed, with the zoom window covering the whole student waveform label.
		zoom = false;
		zoomBegin = studentBraveVelPanel.wavePatternLabel.getX();
		zoomWidth = studentBraveVelPanel.wavePatternLabel.getWidth();
	}

	/**
	 * Back saves the shown evaluation before returning to the app and disposing. Export also saves
	 * first, so the CSV, which reads grades from the database, includes what is on screen.
	 */
	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource().equals(backButton)) {	
			studentBraveVelPanel.stopPlaying();
			if(currentStudentFile != null) saveEvaluationContent(currentStudentFile.id);	
			app.returnToAppUpdate();
			dispose();
		}

		else if (ae.getSource().equals(deleteSegmentButton)) {
			// A selected segment name is removed from the in-memory Segments. Removing the last
			// one deletes the whole segment set in the database and resets the id to -1, so the
			// next defineSegment inserts a new set rather than updating.
			if(segmentsList.isSelectionEmpty() == true) return;
			String selectedSegment = (String) segmentsList.getSelectedValue();
			TimeStamp segment = currentSegments.get(selectedSegment);
			if(segment != null) {
				currentSegments.segments.remove(segment);
				if(currentSegments.size() == 0) { // delete all segments in database
					ZenlaliaUtility.removeSegments(session, currentSegments.reference_id);
					currentSegments.id = -1;
				}
				else ZenlaliaUtility.updateSegments(session, currentSegments);
				segmentsListModel.removeElement(selectedSegment);		
				frame.clearSelection();
			}
		}
		
		else if (ae.getSource().equals(exportButton)) {
			if(currentStudentFile != null) saveEvaluationContent(currentStudentFile.id);	
			
			JFileChooser fc = new JFileChooser();
			int returnVal = fc.showSaveDialog(this);
	     
	        if (returnVal == JFileChooser.APPROVE_OPTION) {
	            File saveFile = fc.getSelectedFile();
	            String extension = ZenlaliaUtility.getExtension(saveFile);
	            // A name with no extension, as judged by ZenlaliaUtility.getExtension, gets ".csv"
	            // appended.
	            if(extension == null) saveFile = new File(saveFile.getAbsolutePath()+".csv");
	            
	            boolean success = false;
	            if(dtRadio.isSelected()) success = exportCSV(saveFile, true);
	            else if (enRadio.isSelected()) success = exportCSV(saveFile, false);
	        	if(success == true) JOptionPane.showMessageDialog(this , "succesfully exported evaluation into file " + saveFile.getName());
				else JOptionPane.showMessageDialog(this , "Error! could not export evaluation into file " + saveFile.getName() , "Error" , JOptionPane.ERROR_MESSAGE);
	        }

		}
	}

	/**
	 * Intermediate events during a mouse drag are skipped, so each list change is handled once,
	 * after it settles.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		if (lse.getValueIsAdjusting()) return;
		
		// student selection changed
		if (lse.getSource().equals(studentList)) {
			// Also catches the -1 index that segmentsList.clearSelection and similar calls
			// produce, so clearing never reloads anything.
			if(studentList.getSelectedIndex() == -1) return; // nothing selected
			clearSelection();
			zoom = false;
			String student = (String) studentList.getSelectedValue();
			AudioFile record = findRecord(student);
			studentBraveVelPanel.setFile(record);
			studentBraveVelPanel.vupdate();
			// The order is required here. The outgoing student's grades are saved while
			// currentStudentFile still points to it; then the widgets are overwritten with the new
			// record's grades; only then is currentStudentFile updated.
			if(currentStudentFile != null) saveEvaluationContent(currentStudentFile.id);
			initializeEvaluationContent(record.id);
			currentStudentFile = record;
			if(referenceList.getSelectedIndex() != -1) {
				String ref = (String) referenceList.getSelectedValue();
				AudioFile reference = findReference(ref);
				loadDistanceMatrix(record.id, reference.id);
			}
		}
		
		// reference selection changed
		else if (lse.getSource().equals(referenceList)) {
			
			// Selection, zoom and playback ranges belong to the old reference pair, so they are
			// dropped before checking whether anything is selected.
			clearSelection();
			zoom = false;
			
			if(referenceList.getSelectedIndex() == -1) return; // nothing selected
			
			String ref = (String) referenceList.getSelectedValue();
			AudioFile reference = findReference(ref);
			
			referenceBraveVelPanel.setFile(reference);
			referenceBraveVelPanel.vupdate();
			currentReferenceFile = reference;
			
			if(studentList.getSelectedIndex() != -1) {
				String student = (String) studentList.getSelectedValue();
				AudioFile record = findRecord(student);
				loadDistanceMatrix(record.id, reference.id);
			}
			// Reads currentReferenceFile, so it must come after that field is assigned.
			updateSegments();
		}
			
		else if (lse.getSource().equals(segmentsList)) {
			if (segmentsList.getSelectedIndex() == -1) return; // nothing selected
			
			// A chosen segment is stored in reference frames. Those frames are drawn on the
			// reference panel directly, and on the student panel through the distance matrix's
			// reverse lookups.
			int offset = studentBraveVelPanel.getX();
			studentBraveVelPanel.update();
			referenceBraveVelPanel.update();
			zoom = false;
			
			// set selected segment to reference BraveVelPanel and LabelGlassPane
			String segmentName = (String) segmentsList.getSelectedValue();
			TimeStamp segment = currentSegments.get(segmentName);
			int[] referenceWaveCoordinates = frame2wave(segment.beginFrame, segment.endFrame, false);
			referenceBraveVelPanel.setSegment(referenceWaveCoordinates[0], referenceWaveCoordinates[1]);
			int[] referenceScreenCoordinates = frame2screen(segment.beginFrame, segment.endFrame, false);
			glass.setReferenceRect(referenceScreenCoordinates[0] , referenceScreenCoordinates[1]);
		
			// set corresponding selected segment to student BraveVelPanel and LabelGlassPane
			int studentFrame1 = currentDistanceMatrix.reverseLookUpFirst(segment.beginFrame);
			int studentFrame2 = currentDistanceMatrix.reverseLookUpLast(segment.endFrame);
			int[] studentWaveCoordinates = frame2wave(studentFrame1, studentFrame2, true);
			studentBraveVelPanel.setSegment(studentWaveCoordinates[0], studentWaveCoordinates[1]);
			int[] studentScreenCoordinates = frame2screen(studentFrame1, studentFrame2, true);
			glass.setRect(studentScreenCoordinates[0], studentScreenCoordinates[1]);
			
			// adjust actrect, mouse adapter
			actrect.x = studentScreenCoordinates[0] - offset;
			actrect.width = studentScreenCoordinates[1] - studentScreenCoordinates[0];
		}
	}
	
	/**
	 * Reads every criterion from the widgets into the stored evaluation, or into a new one when
	 * none exists (id -1). A yes/no group with nothing selected is saved as -1. New evaluations
	 * get their id from insertEvaluation, so a later save updates that row.
	 */
	private void saveEvaluationContent (int recordID) {
		
		Evaluation eva = ZenlaliaUtility.getEvaluation(session, recordID);
		if(eva.id == -1) { // evaluation not found
			eva = new Evaluation (project.id, recordID);
			eva.grades = new HashMap<String,Grade>();
		}
		Set<Map.Entry<String, Boolean>> set = project.evaltype.criteria.entrySet();
		Iterator<Map.Entry<String, Boolean>> iterator = set.iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, Boolean> me = iterator.next();
			String criterion = me.getKey();
			boolean drittelnote = me.getValue().booleanValue();
			if(drittelnote) { // drittelnoten
				eva.grades.put(criterion, new Grade(Grade.Type.DRITTELNOTE , ((Double) boxes.get(criterion).getSelectedItem()).doubleValue()));
			}
			else { // yes/no
				ButtonGroup group = groups.get(criterion);
				Enumeration <AbstractButton> buttons = group.getElements();
				JRadioButton yes = (JRadioButton) buttons.nextElement();
				JRadioButton no = (JRadioButton) buttons.nextElement();
				JRadioButton not = (JRadioButton) buttons.nextElement();
				
				if(yes.isSelected()) {
					eva.grades.put(criterion, new Grade(Grade.Type.YESNO,0));
				}
				else if(no.isSelected()) {
					eva.grades.put(criterion, new Grade(Grade.Type.YESNO,1));
				}
				else if(not.isSelected()) {
					eva.grades.put(criterion, new Grade(Grade.Type.YESNO,2));
				}
				else {
					eva.grades.put(criterion, new Grade(Grade.Type.YESNO,-1));
				}
			}
		}
		
		if(eva.id == -1) { // insert new evaluation
			eva.id = ZenlaliaUtility.insertEvaluation(session, eva);
		}
		else ZenlaliaUtility.updateEvaluation(session, eva);
	}
	
	/*
	 * loads the current distance matrix. checks whether it is already precomputed.
	 * sets the attribute currentDistanceMatrix
	 */
	private void loadDistanceMatrix(int recordID , int referenceID) {
	
		// Uses the stored matrix when checkDistanceMatrix finds one. Otherwise
		// computeDistanceMatrix runs on the event thread between two message dialogs, so the
		// window does not respond until it finishes.
		if(ZenlaliaUtility.checkDistanceMatrix(session, recordID, referenceID)) {
			System.out.println("loading precomputed DistanceMatrix");
			currentDistanceMatrix = ZenlaliaUtility.getDistanceMatrix(session, recordID, referenceID);
		}
		else {
			System.out.println("computing DistanceMatrix");
			JOptionPane.showMessageDialog(this, "computing distance matrix, please wait");
			currentDistanceMatrix = ZenlaliaUtility.computeDistanceMatrix(session, recordID, referenceID);
			JOptionPane.showMessageDialog(this, "distance matrix computed.");
		}
	}
	
	/**
	 * @param student - the file name of the record we want to find
	 * @return the record with that file name, or null
	 */
	private AudioFile findRecord(String student) {
		// Linear search by filename over the constructor's list; the first match is returned.
		Iterator<AudioStudentFile> iterator = records.iterator();
		while(iterator.hasNext()) {
			AudioFile record = iterator.next();
			if(record.filename.equals(student)) return record;
		}
		return null;
	}
	
	/**
	 * @param speaker - the file name of the reference we want to find
	 * @return the reference with that file name, or null
	 */
	private AudioFile findReference(String speaker) {
		// Same search over the constructor's reference list.
		Iterator<AudioReferenceFile> iterator = references.iterator();
		while(iterator.hasNext()) {
			AudioFile reference = iterator.next();
			if(reference.filename.equals(speaker)) return reference;
		}
		return null;
	}
	
	/**
	 * fills the student list with the records associated
	 * with the project.
	 */
	private void updateRecords () {
		// A project id of -1 leaves the student list empty. Otherwise the list is cleared and
		// filled, in query order, with the filenames of the project's records.
		if(project.id == -1) return;
		ArrayList <AudioStudentFile> records = ZenlaliaUtility.getRecordsAssociatedWithProject(session, project.id);
		studentListModel.clear();
		if(records.size() > 0) {
			for(AudioStudentFile record : records) {
				studentListModel.addElement(record.filename);
			}
		}
	}
	
	private void updateReferences () {
		// Only filenames listed in project.references are shown; a null result leaves the list as
		// it is.
		ArrayList<AudioReferenceFile>  references = ZenlaliaUtility.getReferences(session, project.references);
		if(references == null) return;		
		if(references.size() > 0) {
			for(AudioFile reference : references) {
				if(project.references.contains(reference.filename)) {
					referenceListModel.addElement(reference.filename);
				}
			}
		}
	}
	
	/**
	 * updates the project details text field.
	 */
	private void updateDetails () {
		// The text is project.toString(), a blank line, the marker "<records>", and then one
		// record filename per line.
		ArrayList <AudioStudentFile> audiofiles = ZenlaliaUtility.getRecordsAssociatedWithProject(session, project.id);
		ArrayList<String> filenames = new ArrayList<String>();
		Iterator<AudioStudentFile> audiofiles_iterator = audiofiles.iterator();
		while(audiofiles_iterator.hasNext()) {
			AudioFile audiofile = audiofiles_iterator.next();
			filenames.add(audiofile.filename);
		}
		String text =project.toString() +"\n\n<records>";
		Iterator<String> filenames_iterator = filenames.iterator();
		while(filenames_iterator.hasNext()) {
			text += "\n" + filenames_iterator.next();
		}
		projectDetailsArea.setText(text);
	}
	
	/**
	 * updates the segments for the current reference file
	 */
	private void updateSegments () {
		// When the reference has no stored segments, an empty Segments for it is created, and the
		// list stays empty.
		segmentsListModel.clear();
		if(ZenlaliaUtility.checkSegments(session, currentReferenceFile.id) == false) {
			currentSegments = new Segments(currentReferenceFile.id);
			return;
		}
		
		Segments segs = ZenlaliaUtility.getSegments(session, currentReferenceFile.id);
		currentSegments = segs;
		Iterator <TimeStamp> segments_iterator = segs.segments.iterator();
		while(segments_iterator.hasNext()) {
			TimeStamp timeStamp = segments_iterator.next();
			segmentsListModel.addElement(timeStamp.tag);
		}
	}
	
	/**
	 * Clears the segment highlight in the list, on the glass pane and on both panels, and empties
	 * actrect. Zoom state is left as it is.
	 */
	public void clearSelection () {
		segmentsList.clearSelection();
		glass.clear();
		frame.actrect = new java.awt.Rectangle(0,0,0,0); 
		clearSegments();
	}
	
	private void clearSegments () {
		studentBraveVelPanel.clearSegment();
		referenceBraveVelPanel.clearSegment();
	}

	public void windowOpened(WindowEvent we) {}

	public void windowIconified(WindowEvent we) {}

	public void windowDeiconified(WindowEvent we) {}

	public void windowDeactivated(WindowEvent we) {}

	/**
	 * Closing the window behaves like pressing back: playback stops, the evaluation is saved, and
	 * control returns to the app.
	 */
	public void windowClosing(WindowEvent we) {
		System.out.println("closing window");
		backButton.doClick();
	}

	public void windowClosed(WindowEvent we) {}

	public void windowActivated(WindowEvent we) {}
	
	public AudioFile getCurrentStudentFile () {
		return currentStudentFile;
	}
	
	public AudioFile getCurrentReferenceFile () {
		return currentReferenceFile;
	}
	
	public DistanceMatrix getCurrentDistanceMatrix () {
		return currentDistanceMatrix;
	}
	
	/**
	 * Stores the current selection as a named segment in reference frames. It needs a non-empty
	 * distance matrix; a cancelled name dialog returns null and nothing is stored.
	 */
	private void defineSegment () {
		if(currentDistanceMatrix == null || currentDistanceMatrix.distance.isEmpty()) return;
		String segmentName = (String) JOptionPane.showInputDialog(
            frame,
            "name the segment: ",
            "Define Segment",
            JOptionPane.PLAIN_MESSAGE,
            null,
            null,
            null);
		
		if(segmentName == null) return;
		int x = actrect.x + studentBraveVelPanel.getX();
		int x2 = x + actrect.width;
		// Under zoom, label positions are mapped back into the unzoomed range. With zoomBegin=200,
		// zoomWidth=300, a panel 600 px wide and actrect x=100, width=60, this gives x=250 and
		// x2=280.
		if(zoom) {
			x = zoomBegin + actrect.x * zoomWidth / studentBraveVelPanel.getWidth();
			x2 = x + actrect.width * zoomWidth / studentBraveVelPanel.getWidth();
		
		}
		
		int[] frames = screen2frame(x, x2, true);
		
	
		// Each distance entry, indexed by student frame, holds a reference frame span; the segment
		// runs from the begin of the first entry to the end of the last.
		int refFrame1 = currentDistanceMatrix.distance.get(frames[0]).beginFrame;
		int refFrame2 = currentDistanceMatrix.distance.get(frames[1]).endFrame;
		
		// reference frame coordinates
		TimeStamp segment = new TimeStamp(refFrame1, refFrame2,segmentName);
		// An id of -1 means the set is not in the database yet: insert it and keep the new id.
		// Otherwise the whole set is updated.
		if(currentSegments.id == -1) {
			currentSegments.segments.add(segment);
			currentSegments.id = ZenlaliaUtility.insertSegments(session, currentSegments);
		}
		else {
			currentSegments.segments.add(segment);
			ZenlaliaUtility.updateSegments(session, currentSegments);
		}
		// New names go to the top of the list, whereas updateSegments lists stored segments in
		// stored order.
		segmentsListModel.add(0, segmentName);	
	}
	
	/**
	 * Zooms the student panel to actrect and the reference panel to the matching span found
	 * through screen2screen. It then accumulates the zoom window in unzoomed coordinates. First
	 * zoom with offset 20, actrect 100..300: zoomBegin=120, zoomWidth=200. A nested zoom on a 800
	 * px panel with actrect x=400, width=200: zoomBegin=220, zoomWidth=50 (integer division).
	 */
	private void zoom () {
		int offset = studentBraveVelPanel.getX();
		int x = actrect.x + offset;

		studentBraveVelPanel.setZoom(actrect.x, actrect.width);

		int[] referenceCoordinates = screen2screen(x, x + actrect.width, true);
		referenceBraveVelPanel.setZoom(referenceCoordinates[0] - offset, referenceCoordinates[1] - referenceCoordinates[0]);
		
		studentBraveVelPanel.vupdate();
		referenceBraveVelPanel.vupdate();


		if(zoom) {
			zoomBegin += actrect.x * zoomWidth / studentBraveVelPanel.getWidth();
			zoomWidth = (zoomWidth * actrect.width) / studentBraveVelPanel.getWidth();
		}
		else {
			zoomBegin = offset + actrect.x;
			zoomWidth = actrect.width;

		}
		zoom = true; 
		
		// Must come last, because zoomBegin and zoomWidth are computed from actrect and
		// clearSelection empties it.
		clearSelection();
	}
	
	/**
	 * Takes frame coordinates of the student selection. Under zoom they are first mapped back into
	 * the unzoomed range, as in defineSegment. The student play range is always set. The reference
	 * play range is set only when a distance matrix exists, through the first and last matched
	 * reference frames.
	 */
	private void setSegment (int begin, int end) {
		if(zoom) {
			int offset = studentBraveVelPanel.getX();
			begin = zoomBegin + (begin - offset) * zoomWidth / studentBraveVelPanel.getWidth();
			end = zoomBegin + (end - offset) * zoomWidth / studentBraveVelPanel.getWidth(); 
		}
		
		int[] waves = screen2wave(begin, end, true);
		studentBraveVelPanel.setPlayTime(waves[0], waves[1]);
		if(currentDistanceMatrix == null || currentDistanceMatrix.distance.isEmpty()) return;
		
		int[] frames = screen2frame(begin, end, true);
		
		int refFrame1 = currentDistanceMatrix.distance.get(frames[0]).beginFrame;
		int refFrame2 = currentDistanceMatrix.distance.get(frames[1]).endFrame;
		
		waves = frame2wave(refFrame1, refFrame2, false);
		referenceBraveVelPanel.setPlayTime(waves[0], waves[1]);
	}
	
	/**
	 * Subtracts the chosen panel's x offset and passes each position to MapRange, with the
	 * waveform label's width as the source extent and the file's length in bytes as the target.
	 * Any exception shows a warning and returns null.
	 */
	public int[] screen2wave (int x1 , int x2, boolean student) {
		try {
			int offset = 0;
			long wavePatternLength = 0;
			long byteLength = 0;
			
			if(student) {
				offset = studentBraveVelPanel.getX();
				wavePatternLength = studentBraveVelPanel.wavePatternLabel.getWidth();
				byteLength = ZenlaliaUtility.getAudioLengthInBytes(getCurrentStudentFile());
			}
			else {
				offset = referenceBraveVelPanel.getX();
				wavePatternLength = referenceBraveVelPanel.wavePatternLabel.getWidth();
				byteLength = ZenlaliaUtility.getAudioLengthInBytes(getCurrentReferenceFile());
			}
	
			int screenBegin = x1 - offset;
			int screenEnd = x2 - offset;

			int waveBegin = ZenlaliaUtility.MapRange(wavePatternLength, byteLength , screenBegin);
			int waveEnd = ZenlaliaUtility.MapRange(wavePatternLength, byteLength , screenEnd);

			return new int [] {waveBegin,waveEnd};
		}	
		catch(Exception e) {
			System.err.println("Error! cannot map from screen to wave file coordinates");
			JOptionPane.showMessageDialog(null,"Error! cannot map from screen to wave file coordinates", "Error", JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Like screen2wave, but the target extent is a frame count: the audio length in frames minus
	 * WindowLength, divided by StepSize and rounded. The result is the index space of the distance
	 * entries.
	 */
	public int[] screen2frame (int x1 , int x2, boolean student) {
		try {
			int offset = 0;
			long wavePatternLength = 0;
			long frameLength = 0;
			
			if(student) {
				offset = studentBraveVelPanel.getX();
				wavePatternLength = studentBraveVelPanel.wavePatternLabel.getWidth();
				frameLength = (long) Math.round((ZenlaliaUtility.getAudioLengthInFrames(getCurrentStudentFile()) - ZenlaliaUtility.WindowLength) / ZenlaliaUtility.StepSize);
			}
			else {
				offset = referenceBraveVelPanel.getX();
				wavePatternLength = referenceBraveVelPanel.wavePatternLabel.getWidth();
				frameLength = (long) Math.round((ZenlaliaUtility.getAudioLengthInFrames(getCurrentReferenceFile()) - ZenlaliaUtility.WindowLength) / ZenlaliaUtility.StepSize);
			}
	
			int screenBegin = x1 - offset;
			int screenEnd = x2 - offset;

			int frameBegin1 = ZenlaliaUtility.MapRange(wavePatternLength, frameLength , screenBegin);
			int frameEnd1 = ZenlaliaUtility.MapRange(wavePatternLength, frameLength , screenEnd);

			return new int [] {frameBegin1,frameEnd1};
		}	
		catch(Exception e) {
			System.err.println("Error! cannot map from screen to wave file coordinates");
			JOptionPane.showMessageDialog(null,"Error! cannot map from screen to wave file coordinates", "Error", JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Inverse of screen2frame: the frame extent is the source, the label width the target, and the
	 * panel offset is added back, so the results are frame coordinates for the glass pane.
	 */
	public int[] frame2screen (int x1 , int x2, boolean student) {
		try {
			
			int offset = 0;
			long wavePatternLength = 0;
			long frameLength = 0;

			if(student) {
				offset = studentBraveVelPanel.getX();
				wavePatternLength = studentBraveVelPanel.wavePatternLabel.getWidth();
				frameLength = (long) Math.round((ZenlaliaUtility.getAudioLengthInFrames(getCurrentStudentFile())- ZenlaliaUtility.WindowLength) / ZenlaliaUtility.StepSize);
			}
			else {
				offset = referenceBraveVelPanel.getX();
				wavePatternLength = referenceBraveVelPanel.wavePatternLabel.getWidth();
				frameLength = (long) Math.round((ZenlaliaUtility.getAudioLengthInFrames(getCurrentReferenceFile()) - ZenlaliaUtility.WindowLength) / ZenlaliaUtility.StepSize);
			}
			
			int screenX1 = ZenlaliaUtility.MapRange(frameLength, wavePatternLength, x1);	
			int screenX2 = ZenlaliaUtility.MapRange(frameLength, wavePatternLength, x2);	


			return new int [] {screenX1 + offset,screenX2 + offset};
		}	
		catch(Exception e) {
			System.err.println("Error! cannot map from wave to screen file coordinates");
			JOptionPane.showMessageDialog(null,"Error! cannot map from wave to screen file coordinates", "Error", JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Maps analysis frame indices to byte positions in the file, with no screen offset, for
	 * setPlayTime and setSegment on the panels.
	 */
	public int[] frame2wave (int x1 , int x2, boolean student) {
		try {
			long frameLength = 0;
			long byteLength = 0;

			if(student) {
				frameLength = (long) Math.round((ZenlaliaUtility.getAudioLengthInFrames(getCurrentStudentFile()) - ZenlaliaUtility.WindowLength) / ZenlaliaUtility.StepSize);
				byteLength = ZenlaliaUtility.getAudioLengthInBytes(getCurrentStudentFile());
			}
			else {
				frameLength = (long) Math.round((ZenlaliaUtility.getAudioLengthInFrames(getCurrentReferenceFile()) - ZenlaliaUtility.WindowLength) / ZenlaliaUtility.StepSize);
				byteLength = ZenlaliaUtility.getAudioLengthInBytes(getCurrentReferenceFile());
			}
		
			
			int byteX1 = ZenlaliaUtility.MapRange(frameLength, byteLength, x1);	
			int byteX2 = ZenlaliaUtility.MapRange(frameLength, byteLength, x2);	

			return new int [] {byteX1,byteX2};
		}	
		catch(Exception e) {
			System.err.println("Error! cannot map from wave to screen file coordinates");
			JOptionPane.showMessageDialog(null,"Error! cannot map from wave to screen file coordinates", "Error", JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Carries a selection from one waveform to the other. From the student side, distance entries
	 * indexed by student frame give the reference frames. From the reference side,
	 * reverseLookUpFirst and reverseLookUpLast give the student frames. The result is in screen
	 * coordinates of the opposite panel.
	 */
	public int[] screen2screen (int x1 , int x2, boolean student) {
		int[] firstFrames = screen2frame(x1, x2, student);
		ArrayList<TimeStamp> distance = getCurrentDistanceMatrix().distance;

		int secondFrame1,secondFrame2;
		if(student) {
			secondFrame1 = distance.get(firstFrames[0]).beginFrame;
			secondFrame2 = distance.get(firstFrames[1]).endFrame;
		}
		else {
			secondFrame1 = currentDistanceMatrix.reverseLookUpFirst(firstFrames[0]);
			secondFrame2 = currentDistanceMatrix.reverseLookUpLast(firstFrames[1]);
		}

		return frame2screen(secondFrame1, secondFrame2, !student);
	}
	
	/**
	 * Writes the file in sections: key/value lines for the project, a blank line, the reference
	 * filenames, two blank lines, and then a record table. The table's header row lists "record
	 * name" and then the criteria in getCriteriaNames order. Returns false for a project id of -1
	 * or on any IOException.
	 */
	public boolean exportCSV (File file , boolean dt) {
		
		char delimiter;
		// ';' for dt and ',' for en; csvField quotes values according to the same delimiter.
		if(dt) delimiter = ';';
		else delimiter = ',';
		char newline = '\n';
		
		if(project.id == -1) return false;
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			// write project information
			writer.append("project name");
			writer.append(delimiter);
			writer.append(csvField(project.name, delimiter));
			writer.append(newline);
			writer.append("date");
			writer.append(delimiter);
			writer.append(project.date.toString());
			writer.append(newline);
			writer.append("evaluation type");
			writer.append(delimiter);
			writer.append(csvField(project.evaltype.name, delimiter));
			writer.append(newline);
			writer.append("examiner");
			writer.append(delimiter);
			writer.append(csvField(project.examiner, delimiter));
			writer.append(newline);
			writer.append("assessor");
			writer.append(delimiter);
			writer.append(csvField(project.assessor, delimiter));
			writer.append(newline);
			writer.append("description");
			writer.append(delimiter);
			writer.append(csvField(project.description, delimiter));
			writer.append(newline);
			writer.append(newline);
			
			//references
			writer.append("references");
			writer.append(newline);
			Iterator<String> references_iterator = project.references.iterator();
			while(references_iterator.hasNext()) {
				String reference = references_iterator.next();
				writer.append(reference);
				writer.append(newline);
			}
			writer.append(newline);
			writer.append(newline);
			
			//records
			writer.append("records");
			writer.append(newline);
			//write the header line
			writer.append("record name");
			Iterator<String> criteriaNames_iterator = project.evaltype.getCriteriaNames().iterator();
			while(criteriaNames_iterator.hasNext()) {
				String criterionName = criteriaNames_iterator.next();
				writer.append(delimiter);
				writer.append(criterionName);
			}
			
			//write the grades for each record, if any
			ArrayList<AudioStudentFile> records = ZenlaliaUtility.getRecordsAssociatedWithProject(session, project.id);
			Iterator<AudioStudentFile> records_iterator = records.iterator();
			while(records_iterator.hasNext()) {
				AudioStudentFile record = records_iterator.next();
				writer.append(newline);
				writer.append(record.filename);
				Evaluation evaluation = ZenlaliaUtility.getEvaluation(session, record.id);
				// A record without a stored evaluation gets a row holding only its filename.
				if(evaluation.id== -1) { // no evaluation for this record
					continue;
				}
				// write grades for each criterion
				criteriaNames_iterator = project.evaltype.getCriteriaNames().iterator();
				while(criteriaNames_iterator.hasNext()) {
					String criterionName = criteriaNames_iterator.next();
					Grade grade = evaluation.grades.get(criterionName);
					if(grade.type == Grade.Type.DRITTELNOTE) {
						writer.append(delimiter);
						// Graded values are written as Java prints a double, for example 2.3 as
						// "2.3".
						writer.append(""+(grade.grade));
					}
					else if (grade.type == Grade.Type.YESNO) {
						writer.append(delimiter);
						int value = (int)grade.grade;
						switch(value) {
						case 0 : writer.append("yes"); break;
						case 1 : writer.append("no"); break;
						case 2 : writer.append("not applicable"); break;
						// A yes/no value outside 0..2, as saved for an unanswered group, leaves an
						// empty field.
						default: writer.append(""); break;
						}
					}
				}
			}
			writer.flush();
			writer.close();
			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// The writer may already be closed by the try block; closing a Writer again has no
			// effect, so this only matters when an exception came first.
			if(writer != null) {
				try {
					writer.close();
				}
				catch (IOException ce) {
					ce.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the value unchanged unless it contains the delimiter, a double quote, LF or CR. In
	 * that case it is wrapped in double quotes, with inner quotes doubled: He said "hi" becomes
	 * "He said ""hi""". A null value is returned as null.
	 */
	private String csvField (String value, char delimiter) {
		if(value == null) return value;
		if(value.indexOf(delimiter) < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) return value;
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}
}
