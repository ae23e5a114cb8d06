/*
 * Builds a Swing form for creating or editing a project and keeps it in step with a server through
 * ClientTransfer commands. A constructor stores the session, user, callback and project; run then
 * builds the widgets, fills the student, reference and evaluation-type lists from the server, and
 * copies a stored project's values into the fields. actionPerformed handles the buttons and the
 * reference combo box. Submit checks the fields, inserts or updates the project, points the listed
 * student files at its id, starts PrecomputeDistanceMatrixThread and hands control to app.
 * Evaluation-type sub-panels replace this panel's content and come back through the returnToApp
 * callbacks, which reattach the register panel; the project field is shared by all these paths.
 */
package zenlalia;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Session;
import caller.transfer.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import peaks.ReturnAppUpdateName;

/**
 * Serves as its own listener for every button, the reference combo box and all three lists, and as
 * the ReturnAppUpdateName callback given to NewEvaluationTypePanel, so sub-panels return here
 * rather than to app.
 */
public class EditProjectPanel extends javax.swing.JPanel implements Runnable, ActionListener, ReturnAppUpdateName, ListSelectionListener{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Passed to every ClientTransfer and ZenlaliaUtility call; each server request in this panel
	 * goes through this one session.
	 */
	Session session;
	/**
	 * Only its name is read, as the key for the getAllReferenceRecords request in
	 * updateReferences.
	 */
	User suser;
	/**
	 * Gets control back after submit or cancel, with the project name, once this panel's parent
	 * has been emptied.
	 */
	ReturnAppUpdateName app;
	/**
	 * The project being created or edited; an id of -1 is treated as not yet stored, which picks
	 * the insert path on submit and skips loading student records.
	 */
	Project project;
	
	private JLabel nameLabel;
	private JTextField examinerTextField;
	private JTextField dateTextField;
	private JLabel dateLabel;
	private JButton cancelButton;
	private JTextField assessorTextField;
	private JComboBox evalBox;
	private JButton deleteEvalButton;
	private JButton addEvalButton;
	private JLabel evalLabel;
	private JLabel assessorLabel;
	private JTextArea descriptionTextArea;
	private JButton submitButton;
	private JLabel examinerLabel;
	private JTextField nameTextField;
	private JScrollPane descriptionScrollPane;
	private JLabel descriptionLabel;
	/**
	 * Holds every form widget; it is a field so the return callbacks can add it back after a
	 * sub-panel has taken over this panel's content.
	 */
	private JPanel register;
	/**
	 * Lets the anonymous Runnables in the return callbacks reach this panel without qualifying the
	 * outer this.
	 */
	private EditProjectPanel self = this;
	private JButton movebackButton;
	private JButton moveButton;
	private JButton removeReferenceButton;
	private JButton addReferenceButton;
	private JScrollPane dbScrollPane;
	private JLabel dbLabel;
	private JScrollPane referenceScrollPane;
	private JLabel referenceLabel;
	private JButton removeStudentButton;
	private JButton editEvalButton;
	private JComboBox addReferenceBox;
	private JLabel titleLabel;
	private JButton addStudentButton;
	private JScrollPane studentScrollPane;
	private JLabel studentLabel;
	private JLabel manageRecordsLabel;
	private JList studentList;
	private JList referenceList;
	private JList dbList;
	
	/**
	 * Holds student file names with the date already added by addDate2Filename; these names are
	 * the keys sent for removal and for reassignment on submit.
	 */
	private DefaultListModel studentListModel;
	/**
	 * References in the project; mirrors project.references, which the move buttons change at the
	 * same time as this model.
	 */
	private DefaultListModel referenceListModel;
	/**
	 * References known to the server for this user but not in the project; newly imported
	 * reference files are added here first.
	 */
	private DefaultListModel dbListModel;
	/**
	 * Holds evaluation type names only; submit and the edit and delete buttons look the full type
	 * up again by the selected name.
	 */
	private DefaultComboBoxModel evalTypeModel;
	/**
	 * One multi-selection chooser shared by student record import and reference import, so the
	 * last folder visited carries over between them.
	 */
	private JFileChooser javaFileChooser;
	
	/**
	 * Leaves session, user and callback null and starts from a fresh Project.
	 */
	public EditProjectPanel(){
		super();
		this.setBackground(Color.white);
		this.session = null;
		this.suser = null;
		this.app = null;
		this.project = new Project();
	}
	
	/**
	 * Starts from a fresh Project, so initGUI keeps the create title unless that Project's id
	 * differs from -1.
	 */
	public EditProjectPanel(Session session, User Suser, ReturnAppUpdateName app){
		super();
		this.setBackground(Color.white);
		this.session = session;
		this.suser = Suser;
		this.app = app;
		this.project = new Project();
	}
	
	/**
	 * Edits the given project object itself, not a copy, so changes the move buttons make to its
	 * references list are seen by whoever holds oldProject.
	 */
	public EditProjectPanel(Session session, User Suser, ReturnAppUpdateName app, Project oldProject){
		super();
		this.setBackground(Color.white);
		this.session = session;
		this.suser = Suser;
		this.app = app;
		this.project = oldProject;
	}
	
	/**
	 * initGUI sizes this panel from getParent(), so the panel must already sit in a container when
	 * run is called.
	 */
	public void run(){
		initGUI();
	}
	
	/**
	 * Lays everything out on the register panel in an 8 by 7 GridBagLayout; any exception is only
	 * printed, which can leave the form partly built and its lists unfilled.
	 */
	void initGUI(){
		try{
			this.setPreferredSize(new java.awt.Dimension(943, 599));
			this.setFocusable(false);
			{
				register = new JPanel();
				add(register);
				register.setBackground(Color.white);
				GridBagLayout registerLayout = new GridBagLayout();
				// With every row weight at zero the rows keep these fixed heights; the spare space
				// goes to the columns, which have non-zero weights.
				registerLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
				registerLayout.rowHeights = new int[] {46, 42, 107, 44, 114, 18, 116, 46};
				registerLayout.columnWeights = new double[] {0.1, 0.2, 0.1, 0.1, 0.1, 0.1, 0.1};
				registerLayout.columnWidths = new int[] {53, 161, 20, 7, 7, 7, 7};
				register.setPreferredSize(new Dimension(850, 600));
				register.setLayout(registerLayout);
				;
				nameLabel = new JLabel();
				register.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				nameLabel.setText("project name");
				nameLabel.setPreferredSize(new java.awt.Dimension(90, 14));
				nameLabel.setBounds(160, 8, 73, 14);
			}
			{
				nameTextField = new JTextField();
				register.add(nameTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				nameTextField.setText("");
				nameTextField.setBounds(238, 7, 154, 21);
			}
			{
				examinerLabel = new JLabel();
				// Date, examiner and assessor labels all share cell (0,2) and are kept apart only
				// by their anchors: NORTHWEST for date, WEST for examiner, SOUTHWEST for assessor,
				// within the 107-pixel row.
				register.add(examinerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				examinerLabel.setText("examiner: ");
				examinerLabel.setBounds(154, 42, 77, 14);
			}
			{
				examinerTextField = new JTextField();
				// The three text fields likewise share cell (1,2), stacked as date at NORTH,
				// examiner at CENTER and assessor at SOUTH.
				register.add(examinerTextField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				examinerTextField.setBounds(245, 35, 119, 21);
			}
			{
				submitButton = new JButton();
				register.add(submitButton, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				submitButton.setText("submit");
				
				submitButton.addActionListener(this);

			}
			{
				assessorLabel = new JLabel();
				register.add(assessorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				assessorLabel.setText("assessor:");
			}
			{
				assessorTextField = new JTextField();
				register.add(assessorTextField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				cancelButton = new JButton();
				register.add(cancelButton, new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				cancelButton.setText("cancel");
				cancelButton.addActionListener(this);
			}
			{
				dateLabel = new JLabel();
				register.add(dateLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				dateLabel.setText("date: [yyyy-mm-dd]");
			}
			{
				dateTextField = new JTextField();
				register.add(dateTextField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				// Fills in today's date; java.sql.Date.toString yields the yyyy-mm-dd form that
				// getDate parses, so the default passes validation.
				Date today = new Date((new java.util.Date()).getTime());
				dateTextField.setText(today.toString());
			}
			{
				descriptionLabel = new JLabel();
				register.add(descriptionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				descriptionLabel.setText("description:");
			}
			{
				descriptionScrollPane = new JScrollPane();
				register.add(descriptionScrollPane, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					descriptionTextArea = new JTextArea();
					descriptionScrollPane.setViewportView(descriptionTextArea);
				}
			}
			{
				// Left empty here and filled by updateEvaluationTypes later in this method; submit
				// reads its selected name.
				evalTypeModel = new DefaultComboBoxModel();
				evalBox = new JComboBox();
				register.add(evalBox, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				evalBox.setModel(evalTypeModel);
			}
			{
				evalLabel = new JLabel();
				register.add(evalLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				evalLabel.setText("evaluation type:");
			}
			{
				addEvalButton = new JButton();
				// The add, edit and delete type buttons sit in the evaluation row, placed by their
				// anchors under the label and combo box.
				register.add(addEvalButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				addEvalButton.setText("add type");
				addEvalButton.addActionListener(this);
			}
			{
				editEvalButton = new JButton();
				register.add(editEvalButton, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				editEvalButton.setText("edit type");
				editEvalButton.addActionListener(this);
			}
			{
				deleteEvalButton = new JButton();
				register.add(deleteEvalButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				deleteEvalButton.setText("delete type");
				deleteEvalButton.addActionListener(this);
			}
			{
				javaFileChooser = new JFileChooser();
				javaFileChooser.setMultiSelectionEnabled(true);
			}
			{
				manageRecordsLabel = new JLabel();
				register.add(manageRecordsLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
				manageRecordsLabel.setText("Manage Records");
			}
			{
				studentLabel = new JLabel();
				register.add(studentLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
				studentLabel.setText("student records:");
			}
			{
				studentScrollPane = new JScrollPane();
				register.add(studentScrollPane, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					studentListModel = new DefaultListModel();
					studentList = new JList();
					studentList.setModel(studentListModel);
					// Multiple interval selection lets the remove button delete several records in
					// one click; the removal loop adjusts indices for this.
					studentList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
					studentList.setLayoutOrientation(JList.VERTICAL);
					studentList.addListSelectionListener(this);
					studentScrollPane.setViewportView(studentList);
				}
			}
			{
				addStudentButton = new JButton();
				register.add(addStudentButton, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
				addStudentButton.setText("add records");
				addStudentButton.addActionListener(this);
			}
			{
				removeStudentButton = new JButton();
				register.add(removeStudentButton, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
				removeStudentButton.setText("remove records");
				removeStudentButton.addActionListener(this);
				// Stays disabled until valueChanged sees a selection in studentList.
				removeStudentButton.setEnabled(false);
			}
			{
				referenceLabel = new JLabel();
				register.add(referenceLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
				referenceLabel.setText("references in project:");
			}
			{
				referenceScrollPane = new JScrollPane();
				register.add(referenceScrollPane, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					referenceListModel = new DefaultListModel();
					referenceList = new JList();
					referenceList.setModel(referenceListModel);
					referenceList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
					referenceList.setLayoutOrientation(JList.VERTICAL);
					referenceList.addListSelectionListener(this);
					referenceScrollPane.setViewportView(referenceList);
				}
			}
			{
				dbLabel = new JLabel();
				register.add(dbLabel, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
				dbLabel.setText("references in database:");
			}
			{
				dbScrollPane = new JScrollPane();
				register.add(dbScrollPane, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				{
					dbListModel = new DefaultListModel();
					dbList = new JList();
					dbList.setModel(dbListModel);
					dbList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
					dbList.setLayoutOrientation(JList.VERTICAL);
					dbList.addListSelectionListener(this);
					dbScrollPane.setViewportView(dbList);
				}
			}
			{
				addReferenceButton = new JButton();
				register.add(addReferenceButton, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 0, 40, 0), 0, 0));
				addReferenceButton.setText("add reference");
				addReferenceButton.addActionListener(this);
				// Hidden, so references are imported through addReferenceBox, which also fixes the
				// accent flag for each file.
				addReferenceButton.setVisible(false);
			}
			{
				removeReferenceButton = new JButton();
				// Shares cell (5,5) with addReferenceBox; SOUTH for this button and NORTH for the
				// box keep them apart.
				register.add(removeReferenceButton, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(40, 0, 0, 0), 0, 0));
				removeReferenceButton.setText("remove reference");
				removeReferenceButton.addActionListener(this);
				removeReferenceButton.setEnabled(false);
			}
			{
				moveButton = new JButton();
				register.add(moveButton, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
				// "<<<" moves selected database references into the project list and ">>>" moves
				// them back; both start disabled and valueChanged enables them per selection.
				moveButton.setText("<<<");
				moveButton.addActionListener(this);
				moveButton.setEnabled(false);
			}
			{
				movebackButton = new JButton();
				register.add(movebackButton, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
				movebackButton.setText(">>>");
				movebackButton.addActionListener(this);
				movebackButton.setEnabled(false);
			}
			{
				titleLabel = new JLabel();
				register.add(titleLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				titleLabel.setText("create new project");
			}
			// A stored project gets the edit title; the id test matches the one that chooses
			// update over insert on submit.
			if(this.project.id != -1){
				titleLabel.setText("edit exisitng project");
			}
			{
				// The first entry is a prompt; the handler ignores it and resets the box to it
				// after each import, so picking the same accent again still fires an action.
				ComboBoxModel addReferenceBoxModel = 
						new DefaultComboBoxModel(
								new String[] { "add references", "British English", "American English" });
				addReferenceBox = new JComboBox();
				register.add(addReferenceBox, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 0, 40, 0), 0, 0));
				addReferenceBox.setModel(addReferenceBoxModel);
				addReferenceBox.addActionListener(this);
			}
			{
				javaFileChooser = new JFileChooser();
				javaFileChooser.setMultiSelectionEnabled(true);
			}
			// Takes the parent's size; with no parent this throws and the catch below ends the
			// build before the lists are loaded.
			this.setPreferredSize(this.getParent().getSize());
			this.setSize(this.getParent().getSize());
			// Lists are loaded before initializeProject so evalBox already holds the names when
			// the project's type is selected, and updateReferences can split references using
			// project.references.
			updateRecords();
			updateReferences();
			updateEvaluationTypes();
			this.validate();
			this.repaint();
			
			if(project.id != -1){
				initializeProject(project);
			}
			
			this.validate();
			this.repaint();
		}catch(Exception e){
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * One handler tells sources apart by identity; each branch either returns early or falls
	 * through to the repaint at the end.
	 */
	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource().equals(submitButton)){
			// A new Project is filled from the fields so an early return leaves the current
			// project's values untouched.
			Project newProject = new Project();
			try {
				// Name, date and examiner are required, checked in that order; assessor and
				// description may be left empty.
				if(nameTextField.getText().equals("")){
					JOptionPane.showMessageDialog(null, "please enter the project name", "Invalid Data", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if(dateTextField.getText().equals("")){
					JOptionPane.showMessageDialog(null, "please enter the date","Invalid Data",JOptionPane.WARNING_MESSAGE);
					return;
				}
				if(examinerTextField.getText().equals("")){
					JOptionPane.showMessageDialog(null, "please enter the examiner","Invalid Data",JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				newProject.name = nameTextField.getText();
				// getDate already shows its own dialog on bad input, so a null here just ends the
				// submit quietly.
				newProject.date = getDate(dateTextField.getText());
				if(newProject.date == null){
					return;
				}
				newProject.evaltype = ZenlaliaUtility.getEvaluationType(this.session, (String)evalBox.getSelectedItem());
				newProject.examiner = examinerTextField.getText();
				newProject.assessor = assessorTextField.getText();
				newProject.description = descriptionTextArea.getText();
				// The references list is shared, not copied, so moves made with the arrow buttons
				// since the form opened are saved with the project.
				newProject.references = project.references;
				// An update is sent with project.name, the name from before this edit, along with
				// the new values; the id is copied after because newProject was created fresh.
				if(project.id != -1){
					ZenlaliaUtility.updateProject(session, project.name, newProject);
					newProject.id = project.id;
				}else{
					// When checkProject returns true the insert is skipped, with no message from
					// this method.
					if(ZenlaliaUtility.checkProject(session, nameTextField.getText())){
						return;
					}
					
					// An id of -1 marks a failed insert, and nothing after it runs.
					int id = ZenlaliaUtility.insertProject(session, newProject);
					if(id == -1){
						return;
					}
					
					newProject.id = id;
					
				}
				
				// Runs only once the id is known, so student files uploaded under a new project
				// are moved to its real id; on a server failure it throws, the catch below shows
				// the error, and files earlier in the list stay updated.
				updateAudioStudentFiles(newProject.id);
                
                // project is replaced before the thread starts so the thread and app both see the
                // saved values and id.
                project = newProject;
				
				PrecomputeDistanceMatrixThread pdmt = new PrecomputeDistanceMatrixThread(session, project);
				pdmt.startProcess();
				// Emptying the parent removes this panel before app rebuilds that container.
				this.getParent().removeAll();
				this.app.returnToAppUpdate(project.name);
				
			} catch (Exception parseEx) {
				JOptionPane.showMessageDialog(null, parseEx.toString());
			}
		}else if(ae.getSource().equals(cancelButton)){
			// Nothing is saved here, but student and reference files were already sent to the
			// server when added, and moves change project.references in place, so both outlast the
			// cancel.
			System.out.println("cancel button: " + project.name);
			this.getParent().removeAll();
			this.app.returnToAppUpdate(project.name);
		}else if(ae.getSource().equals(addEvalButton)){
			// The sub-panel replaces this panel's content under a null layout and comes back
			// through returnToAppUpdate(name) or returnToApp, which re-add register.
			NewEvaluationTypePanel newEval = new NewEvaluationTypePanel(this.session, this.suser, this);
			this.setSize(this.getParent().getSize());
			this.removeAll();
			this.setLayout(null);
			this.add(newEval);
			
			SwingUtilities.invokeLater(newEval);
		}else if(ae.getSource().equals(editEvalButton)){
			String eval = (String)evalBox.getSelectedItem();
			EvaluationType evalType = ZenlaliaUtility.getEvaluationType(this.session, eval);
			// checkEvaluationType refuses the default type, types the server does not have, and
			// types still in use by other projects or by this project's evaluations.
			if(checkEvaluationType(eval, true)){
				NewEvaluationTypePanel editEval = new NewEvaluationTypePanel(this.session, this.suser, this, evalType);
				this.setSize(this.getParent().getSize());
				this.removeAll();
				this.setLayout(null);
				this.add(editEval);
				
				SwingUtilities.invokeLater(editEval);
			}
		}else if(ae.getSource().equals(deleteEvalButton)){
			// The index is read before removal; the combo box entry goes only after the checks
			// pass and the server call has been made.
			int index = evalBox.getSelectedIndex();
			String eval = (String)evalBox.getSelectedItem();
			if(checkEvaluationType(eval, false)){
				ZenlaliaUtility.removeEvaluationType(this.session, eval);
				evalTypeModel.removeElementAt(index);
			}
		}else if(ae.getSource().equals(addStudentButton)){
            // A date is needed first because each student file name gets the date added, and that
            // name is the key checked and stored on the server.
            if(dateTextField.getText().equals("")){
                JOptionPane.showMessageDialog(null, "Please enter a date first");
                return;
            }
            if(getDate(dateTextField.getText()) == null){
                JOptionPane.showMessageDialog(null, "Please enter a valid date first");
                return;
            }
            java.sql.Date date = getDate(dateTextField.getText());
			if(javaFileChooser.showOpenDialog(javaFileChooser) != JFileChooser.APPROVE_OPTION){
				return;
			}
			File[] records = javaFileChooser.getSelectedFiles();
			for(File record:records){
                // This display name is built the same way addStudentRecord builds the stored name,
                // so the list entry matches the server key used later for removal.
                String rfilename = ZenlaliaUtility.addDate2Filename(record.getName(), date);
				// Only files that were checked, read and uploaded without error are listed.
				if(this.addStudentRecord(record)){
					studentListModel.addElement(rfilename);
				}
			}
		}else if(ae.getSource().equals(removeStudentButton)){
			// getSelectedIndices is in ascending order and each removal shifts later rows up, so
			// the count removed is subtracted; with rows 1 and 3 selected, after removing 1 the
			// old row 3 is at 2. A failed removal leaves the count as it is, since nothing
			// shifted.
			int[] indices = studentList.getSelectedIndices();
			int deleted =0;
			for(int i:indices){
				i -= deleted;
				String record = (String)studentListModel.get(i);
				if(!removeStudentRecord(record)){
					continue;
				}
				studentListModel.remove(i);
				deleted++;
			}
		}else if(ae.getSource().equals(addReferenceButton)){
			// Reached only if the hidden button were shown; its files are stored with the British
			// English flag set.
			if(javaFileChooser.showOpenDialog(javaFileChooser) != JFileChooser.APPROVE_OPTION){
				return;
			}
			File[] references = javaFileChooser.getSelectedFiles();
			for(File reference:references){
				if(this.addReferenceRecord(reference, true)){
					dbListModel.addElement(reference.getName());
				}
			}
		}else if(ae.getSource().equals(addReferenceBox)){
			// Chooses the accent from the selected entry; the prompt entry, including the event
			// from the reset below, returns at once.
			boolean britishEnglish = false;
			if(((String)addReferenceBox.getSelectedItem()).equals("British English")){
				britishEnglish = true;
			}else if(((String)addReferenceBox.getSelectedItem()).equals("American English")){
				britishEnglish = false;
			}else{
				return;
			}
			if(javaFileChooser.showOpenDialog(javaFileChooser) != JFileChooser.APPROVE_OPTION){
				return;
			}
			File[] references = javaFileChooser.getSelectedFiles();
			for(File reference:references){
				if(this.addReferenceRecord(reference, britishEnglish)){
					dbListModel.addElement(reference.getName());
				}
			}
			addReferenceBox.setSelectedIndex(0);
		}else if(ae.getSource().equals(removeReferenceButton)){
			// Same index shifting as student removal; the reference's segments are removed before
			// its file record, and a file that fails to delete stays in the list.
			int[] indices = dbList.getSelectedIndices();
			int deleted =0;
			for(int i:indices){
				i -= deleted;
				String referenceName = (String)dbListModel.get(i);
				AudioReferenceFile reference = ZenlaliaUtility.getAudioReferenceFile(session, referenceName);
				ZenlaliaUtility.removeSegments(this.session, reference.id);
				if(!ZenlaliaUtility.removeAudioReferenceFile(session, referenceName)){
					continue;
				}
				dbListModel.remove(i);
				deleted++;
			}
		}else if(ae.getSource().equals(moveButton)){
			// The list may be null on a project with no references yet; it is created on first
			// use.
			if(project.references == null){
				project.references = new ArrayList<String>();
			}
			// Changes only the lists and project.references in memory; the server sees the new set
			// on submit, through newProject.references.
			int[] indices = dbList.getSelectedIndices();
			int moved =0;
			for(int i:indices){
				i -= moved;
				String record = (String)dbListModel.get(i);
				referenceListModel.addElement(record);
				project.references.add(record);
				dbListModel.remove(i);
				moved++;
			}
		}else if(ae.getSource().equals(movebackButton)){
			int[] indices = referenceList.getSelectedIndices();
			int moved =0;
			for(int i:indices){
				i -= moved;
				String record = (String)referenceListModel.get(i);
				dbListModel.addElement(record);
				// remove(Object) drops the first equal name; the list holds file names, which the
				// server's duplicate check keeps unique.
				project.references.remove(record);
				referenceListModel.remove(i);
				moved++;
			}
		}
		
		this.repaint();
	}
	
	/**
	 * Ignores events while a selection is still being dragged; each list turns its buttons on or
	 * off according to whether anything is selected.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		if(lse.getSource().equals(studentList)&&!lse.getValueIsAdjusting()){
			if(studentList.getSelectedIndex() == -1){
				removeStudentButton.setEnabled(false);
			}else{
				removeStudentButton.setEnabled(true);
			}
		}
		if(lse.getSource().equals(referenceList)&&!lse.getValueIsAdjusting()){
			if(referenceList.getSelectedIndex()==-1){
				movebackButton.setEnabled(false);
			}else{
				movebackButton.setEnabled(true);
			}
		}
		if(lse.getSource().equals(dbList)&&!lse.getValueIsAdjusting()){
			if(dbList.getSelectedIndex()==-1){
				removeReferenceButton.setEnabled(false);
				moveButton.setEnabled(false);
			}else{
				removeReferenceButton.setEnabled(true);
				moveButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Clears the model only after the server answers, so a failed request leaves the old names in
	 * place; clearing drops the current selection, which callers set again afterwards.
	 */
	private void updateEvaluationTypes(){
		Command com = new Command();
		com.type = new String("getAllEvaluationTypes");
		try {
			ArrayList<EvaluationType> types = (ArrayList<EvaluationType>) ClientTransfer.doTransfer(session, com);
			evalTypeModel.removeAllElements();
			if(types.size()>0){
                for(EvaluationType type:types){
                    evalTypeModel.addElement(type.name);
                }
            }
		} catch (Exception e) {
			System.err.println("Error! Server error. Could not request list of evaluation types");
			e.printStackTrace();
		}
	}
	
	/**
	 * A project not yet stored has no records on the server, so the list starts empty and grows as
	 * files are imported.
	 */
	private void updateRecords(){
		if(this.project.id == -1){
			return;
		}
		Command com = new Command();
		// The project id travels as text in the command's name field.
		com.name = new String(this.project.id + "");
		com.type = new String("getAllStudentRecords");
		try {
			ArrayList<AudioStudentFile> records = (ArrayList<AudioStudentFile>) ClientTransfer.doTransfer(session, com);
			studentListModel.clear();
			if(records.size() > 0){
                for(AudioStudentFile record:records){
				    studentListModel.addElement(record.filename);
                }
            }
		} catch (Exception e) {
			System.err.println("Error! Server error. Could not request list of records");
			e.printStackTrace();
		}
	}
	
	/**
	 * Every reference for the user is put in one of the two lists: in the project list if
	 * project.references holds its file name, otherwise in the database list; with
	 * project.references holding only B, server files A and B end up as A in the database list and
	 * B in the project list.
	 */
	private void updateReferences(){
		Command com = new Command();
		com.name = suser.name;
		com.type = new String("getAllReferenceRecords");
		try {
			ArrayList<AudioReferenceFile> references = (ArrayList<AudioReferenceFile>) ClientTransfer.doTransfer(session, com);
			referenceListModel.clear();
			dbListModel.clear();
			if(references.size() > 0){
                for(AudioReferenceFile reference:references){
                    if(project.references == null ){
                        dbListModel.addElement(reference.filename);
                    }else if(project.references.contains(reference.filename)){
                        referenceListModel.addElement(reference.filename);
                    }else{
                        dbListModel.addElement(reference.filename);
                    }
                }
            }
		} catch (Exception e) {
			System.err.println("Error! Server error. Could not request list of records");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends one updateAudioStudentFile command per listed name, with the project id as text in
	 * field; the first failure stops the loop by throwing.
	 */
	private void updateAudioStudentFiles(int project_id){
        if(studentListModel.getSize()==0){
            return;
        }
        for(int i = 0; i < studentListModel.getSize(); i++){
            String record = (String)studentListModel.getElementAt(i);
            Command com = new Command();
            com.name = record;
            com.field = new String(project_id + "");
            com.type = new String("updateAudioStudentFile");
            try {
                ClientTransfer.doTransfer(session, com);
            } catch (Exception e) {
                System.err.println("Database Error! Could not update audio files associated with this project");
                e.printStackTrace();
                throw new RuntimeException("Could not update audio files associated with this project", e);
            }
        }
	}
	
	/**
	 * Takes three steps, each able to fail with a dialog and a false result: ask whether the dated
	 * name exists, read the file from disk, send it. For a new project the file is stored with the
	 * current project.id and is moved to the real id on submit.
	 */
	private boolean addStudentRecord(File record){
        java.sql.Date date = getDate(dateTextField.getText());
        String rfilename = ZenlaliaUtility.addDate2Filename(record.getName(), date);
		//---check if record already exisits---//
		Command com = new Command();
		com.name = rfilename;
		com.type = new String("checkAudioStudentFile");
		try {
			String response = (String) ClientTransfer.doTransfer(session, com);
			// The server answers the text "true" when the name is already taken; a null answer
			// throws and is reported as a failed check.
			if(response.equals("true")){
				System.out.println("Error! audio file with name " + rfilename + " already exists in database");
				JOptionPane.showMessageDialog(null, "Error! audio file with name " + rfilename + " already exists in database", "Error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} catch (Exception ex) {
			System.err.println("Error! Could not check for existing audio file");
			System.err.println(ex.getStackTrace());
			JOptionPane.showMessageDialog(null, "Error! Could not check for existing audio file", "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		System.out.println("adding " + rfilename);
		AudioStudentFile audiofile;
		try{
			audiofile = new AudioStudentFile(getDate(dateTextField.getText()), project.id, record);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, "Audiofile " + record + " could not be loaded from HDD");
			System.err.println("Audiofile " + record + " could not be loaded from HDD\n" + ex.toString());
			ex.printStackTrace();
			return false;
		}
		System.out.println(rfilename + " successfully loaded from HDD");
		try{
			// The whole AudioStudentFile object is sent as the transfer payload instead of a
			// Command.
			ClientTransfer.doTransfer(session, audiofile);
			System.out.println("audiofile " + audiofile.filename + " added to DB!");
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, "Audiofile " + record + " could not be written to database");
			System.err.println("Audiofile " + record + " could not be written to database\n" + ex.toString());
			ex.printStackTrace();
			return false;
		}
		System.out.println(rfilename + " successfully written to DB");
		return true;
	}
	
	/**
	 * Only the reply "done" counts as success; any other reply or an exception shows a dialog and
	 * keeps the entry in the list.
	 */
	private boolean removeStudentRecord(String record){
		System.out.println("deleting " + record);
		Command com = new Command();
		com.name = record;
		com.type = new String("removeAudioStudentFile");
		try {
			String result = (String) ClientTransfer.doTransfer(session, com);
			if(!result.equals("done")){
				System.err.println("Error! Could not delete " + record);
				JOptionPane.showMessageDialog(null, "Error! Could not delete " + record, "Error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} catch (Exception ex) {
			System.err.println("Error! Could not delete " + record);
			System.err.println(ex.getStackTrace());
			JOptionPane.showMessageDialog(null, "Error! Could not delete " + record, "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * Follows the same check, load and send steps as addStudentRecord, but the duplicate check
	 * uses the plain file name with no date added, and the file takes its date from project.date.
	 */
	private boolean addReferenceRecord(File record, boolean britishEnglish){
		//---check if record already exisits---//
		Command com = new Command();
		com.name = record.getName();
		com.type = new String("checkAudioReferenceFile");
		try {
			String response = (String) ClientTransfer.doTransfer(session, com);
			if(response.equals("true")){
				System.out.println("Error! audio file with name " + record.getName() + " already exists in database");
				JOptionPane.showMessageDialog(null, "Error! audio file with name " + record.getName() + " already exists in database", "Error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} catch (Exception ex) {
			System.err.println("Error! Could not check for existing audio file");
			System.err.println(ex.getStackTrace());
			JOptionPane.showMessageDialog(null, "Error! Could not check for existing audio file", "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		System.out.println("adding " + record.getName());
		AudioReferenceFile audiofile;
		try{
			audiofile = new AudioReferenceFile(this.project.date, britishEnglish, record);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, "Audiofile " + record + " could not be loaded from HDD");
			System.err.println("Audiofile " + record + " could not be loaded from HDD\n" + ex.toString());
			ex.printStackTrace();
			return false;
		}
		System.out.println(record.getName() + " successfully loaded from HDD");
		try{
			ClientTransfer.doTransfer(session, audiofile);
			System.out.println("audiofile " + audiofile.filename + " added to DB!");
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, "Audiofile " + record + " could not be written to database");
			System.err.println("Audiofile " + record + " could not be written to database\n" + ex.toString());
			ex.printStackTrace();
			return false;
		}
		System.out.println(record.getName() + " successfully written to DB");
		return true;
	}
	
	/**
	 * Returns null after showing a dialog for any bad input, so callers only test for null; a part
	 * that is not a whole number, such as one with a space, throws in parseInt and takes the catch
	 * path.
	 */
	private java.sql.Date getDate(String text){
		java.sql.Date date = null;
		try {
			String[] split_date = text.split("-");
			// The text must split into exactly three parts on "-", so year-month alone is refused
			// here.
			if(split_date.length != 3){
				JOptionPane.showMessageDialog(null, "Date has invalid format. Correct format is yyyy-mm-dd");
				return null;
			}
			int year = Integer.parseInt(split_date[0]);
			// The entered month is one-based and Calendar wants zero-based, so a month field of 13
			// becomes index 12 and fails the range check below.
			int month = Integer.parseInt(split_date[1])-1;
			int day = Integer.parseInt(split_date[2]);
			
			// month is zero-based here (0 = January)
			if(year < 0 || year > 9999 || month < 0 || month > 11 || day < 1 || day > 31){
				JOptionPane.showMessageDialog(null, "Date has invalid format. Correct format is yyyy-mm-dd");
				return null;
			}
			
			// Leniency is turned off before getTime computes the time, so a day past the end of
			// its month, such as 31 in a 30-day month, throws there and lands in the catch instead
			// of rolling over.
			Calendar calendar = new GregorianCalendar(year, month, day);
			calendar.setLenient(false);
			date = new java.sql.Date(calendar.getTime().getTime());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Date has invalid format. Correct format is yyyy-mm-dd");
			System.err.println("invalid date");
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Called back by the evaluation-type sub-panel with a type name; it reloads the type list so a
	 * new or renamed type shows, then selects that name. The work is queued on the event thread.
	 */
	public void returnToAppUpdate(final String name){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				self.removeAll();
				self.add(register);
				updateEvaluationTypes();
				self.evalBox.setSelectedItem(name);
				self.repaint();
				self.revalidate();
				self.doLayout();
				self.setVisible(true);
			}	
		});
	}
	
	/**
	 * Brings back the form with no reload, for a sub-panel that changed nothing.
	 */
	public void returnToApp(){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				self.removeAll();
				self.add(register);
				self.repaint();
				self.revalidate();
				self.doLayout();
				self.setVisible(true);
			}	
		});
	}

	/**
	 * Reloads all three lists from the server; references are split again using
	 * project.references, so moves made in memory survive the reload.
	 */
	public void returnToAppUpdate() {
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				self.removeAll();
				self.add(register);
				updateRecords();
				updateReferences();
				updateEvaluationTypes();
				self.repaint();
				self.revalidate();
				self.doLayout();
				self.setVisible(true);
			}	
		});
	}
    
    /**
     * Expects the stored project to have a date and an evaluation type. If the project already has
     * evaluations its type box is locked, so the type cannot change under existing evaluations.
     */
    private void initializeProject(Project oldProject){
        nameTextField.setText(oldProject.name);
        dateTextField.setText(oldProject.date.toString());
        evalBox.setSelectedItem(oldProject.evaltype.name);
        examinerTextField.setText(oldProject.examiner);
        assessorTextField.setText(oldProject.assessor);
        descriptionTextArea.setText(oldProject.description);
        if(ZenlaliaUtility.getEvaluationsAssociatedWithProject(this.session, project.id).size()>0){
            evalBox.setEnabled(false);
        }
    }
	
	/**
	 * Returns true only if the type is not default, exists, and is used by no project, or only by
	 * this project while it has no evaluations; with this project and one other using the type the
	 * list has two entries, so the second branch lists both and refuses.
	 */
	private boolean checkEvaluationType(String type, boolean edit){
		if(type.equals("default")){
			JOptionPane.showMessageDialog(null, "Cannot "+ (edit?"edit":"delete") +" default evaluation type");
			return false;
		}
		if(!ZenlaliaUtility.checkEvaluationType(this.session, type)){
			JOptionPane.showMessageDialog(null, "evaluation type "+ type +" does not exist in database");
			return false;
		}
		ArrayList<Project> associatedProjects = ZenlaliaUtility.getProjectsAssociatedWithEvaluationType(this.session, type);
		if(associatedProjects.size() == 1 && ZenlaliaUtility.contains(associatedProjects, project.id)){
			if(ZenlaliaUtility.getEvaluationsAssociatedWithProject(session, this.project.id).size()>0){
				JOptionPane.showMessageDialog(null, "Cannot "+ (edit?"edit":"delete") +" evaluation type\n" +
						"This project still has evaluations that use this type");
				return false;
			}
			return true;
		}else if(associatedProjects.size() > 0){
			String alert = "Cannot " + (edit?"edit":"delete") + " evaluation type "+ type +"\nIt is still associated with the following projects:\n";
			for(Project p:associatedProjects){
				alert = alert + p.name + "\n";
			}
			JOptionPane.showMessageDialog(null, alert);
			return false;
		}
		return true;
	}
}
