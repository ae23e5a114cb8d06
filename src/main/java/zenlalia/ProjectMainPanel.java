/*
 * Shows one project's details in a Swing panel: its name, semester, examiner, assessor, evaluation
 * type and description, plus lists of student records, reference records and records that already
 * have evaluations, all fetched through ZenlaliaUtility with the shared session. The constructors
 * only store references; the widgets are built when run() calls initGUI, which reads the parent's
 * size, so the panel has to sit in a container first. The three buttons route through
 * actionPerformed: edit swaps in an EditProjectPanel, evaluate hides this panel and opens an
 * AudioCompareFrame, and back clears the parent and passes the project name to the caller's
 * returnToAppUpdate. Child screens get this panel as their callback, and the returnToApp methods
 * restore the kept register panel, the update variants also re-querying the lists.
 */
package zenlalia;

import caller.transfer.Session;
import caller.transfer.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import peaks.ReturnAppUpdateName;

import zenlalia.bravevel.AudioCompareFrame;

public class ProjectMainPanel extends JPanel implements ActionListener, Runnable, ReturnAppUpdateName {
	private static final long serialVersionUID = 1L;

	Session session;
	User suser;
	
	/**
	 * Caller that receives control, with the current project name, when the back button is
	 * pressed.
	 */
	ReturnAppUpdateName app;
	
	/**
	 * Replaced by updateProject after an edit, so later queries use the reloaded id and reference
	 * names.
	 */
	Project project;
	
	private JLabel titleLabel;
	
	private JLabel examinerLabel;
	private JButton editProjectButton;
	private JButton backButton;
	private JButton evaluationButton;
	private JLabel evalTypeLabel;

	private JList evaluationList;
	private JLabel evaluationLabel;
	private JList referenceList;
	private JLabel referenceLabel;
	private JList studentList;
	private JLabel studentLabel;
	private JLabel descriptionLabel;
	private JTextArea descriptionArea;
	private JLabel assessorLabel;
	private JLabel dateLabel;
	private JLabel nameLabel;
	/**
	 * Holds every widget; removeAll detaches it but this field keeps it, so the returnToApp
	 * methods can add it back without rebuilding.
	 */
	private JPanel register;
	private JScrollPane descriptionScrollPane;
	private DefaultListModel studentListModel;
	private DefaultListModel referenceListModel;
	private DefaultListModel evaluationListModel;
	
	/**
	 * Inside the anonymous Runnables below, this names the Runnable, so self is used to reach the
	 * panel.
	 */
	private ProjectMainPanel self = this;
	
	/**
	 * Leaves all four references null; initGUI reads project fields, so this panel needs a project
	 * before run is called.
	 */
	public ProjectMainPanel() {
		setBackground(Color.WHITE);

		session = null;
		suser = null;
		app = null;
		project = null;
    }

	public ProjectMainPanel(Session session, User Suser, ReturnAppUpdateName app, Project project) {
		setBackground(Color.WHITE);

		this.session = session;
		this.suser = Suser;
		this.app = app;
		this.project = project;
    }
	
	/**
	 * As a Runnable the build can be queued on the event dispatch thread with
	 * SwingUtilities.invokeLater.
	 */
	public void run() {
		initGUI();
	}
	
	
	
	private void initGUI() {
    	try {
    		setPreferredSize(new Dimension(943, 599));
    		setFocusable(false);
    		{
    			register = new JPanel();
    			add(register);
    			add(register);
    			register.setBackground(Color.WHITE);
    			GridBagLayout registerLayout = new GridBagLayout();
    			setPreferredSize(new Dimension(850, 600));
    			setSize(850, 600);
    			// A 5 by 5 grid: content goes in columns 0, 2 and 4, columns 1 and 3 are 3-pixel
    			// spacers, and the equal 0.1 weights share extra space evenly.
    			registerLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1};
    			registerLayout.rowHeights = new int[] {7, 7, 7, 7, 7};
    			registerLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1};
    			registerLayout.columnWidths = new int[] {7, 3, 7, 3, 7};
    			register.setPreferredSize(new Dimension(839, 589));
    			register.setLayout(registerLayout);
    			{
    				titleLabel = new JLabel();
    				// The title shares cell (2,0) with the student label; NORTH here and SOUTH
    				// there keep them apart within the cell.
    				register.add(titleLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(18, 0, 0, 0), 0, 0));
    				titleLabel.setText("Project Overview");
    			}
    			{
    				nameLabel = new JLabel();
    				register.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 18, 0, 0), 0, 0));
    				nameLabel.setText("name: " + project.name);
    			}
    			{
    				dateLabel = new JLabel();
    				// Shares cell (0,0) with the name label; the SOUTHWEST anchor and bottom inset
    				// of 18 place it below the name.
    				register.add(dateLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 18, 18, 0), 0, 0));
    				dateLabel.setText("semester: " + project.date.toString());
    			}
    			{
    				examinerLabel = new JLabel();
    				register.add(examinerLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(18, 18, 0, 0), 0, 0));
    				examinerLabel.setText("examiner: " + project.examiner);
    			}
    			{
    				assessorLabel = new JLabel();
    				// Shares cell (0,1) with the examiner label, anchored at the bottom while the
    				// examiner sits at the top.
    				register.add(assessorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 18, 18, 0), 0, 0));
    				assessorLabel.setText("assessor: " + project.assessor);
    			}
    			{
    				descriptionScrollPane = new JScrollPane();
    				register.add(descriptionScrollPane, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    				{
    					descriptionArea = new JTextArea();
    					descriptionArea.setText(project.description);
    					descriptionArea.setEditable(false);
    					descriptionScrollPane.setViewportView(descriptionArea);
    				}
    			}
    			{
    				descriptionLabel = new JLabel();
    				register.add(descriptionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 18, 18, 0), 0, 0));
    				descriptionLabel.setText("description:");
    			}
    			{
    				studentLabel = new JLabel();
    				register.add(studentLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 0, 0));
    				studentLabel.setText("student records:");
    			}
    			{
    				// The models are kept in fields so the update methods can clear and refill
    				// them while the lists stay in place.
    				studentListModel = new DefaultListModel();
    				studentList = new JList();
    				register.add(studentList, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    				studentList.setModel(studentListModel);
    				studentList.setLayoutOrientation(JList.VERTICAL);
    				studentList.setBorder(new LineBorder(new java.awt.Color(0,0,255), 1, false));
    			}
    			{
    				referenceLabel = new JLabel();
    				register.add(referenceLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 0, 0));
    				referenceLabel.setText("reference records:");
    			}
    			{
    				referenceListModel = new DefaultListModel();
    				referenceList = new JList();
    				register.add(referenceList, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    				referenceList.setModel(referenceListModel);
    				referenceList.setLayoutOrientation(JList.VERTICAL);
    				referenceList.setBorder(new LineBorder(new java.awt.Color(0,0,255), 1, false));
    			}
    			{
    				evaluationLabel = new JLabel();
    				register.add(evaluationLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 0, 0));
    				evaluationLabel.setText("evaluations exist for:");
    			}
    			{
    				evaluationListModel = new DefaultListModel();
    				evaluationList = new JList();
    				register.add(evaluationList, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    				evaluationList.setModel(evaluationListModel);
    				evaluationList.setLayoutOrientation(JList.VERTICAL);
    				evaluationList.setBorder(new LineBorder(new java.awt.Color(0,0,255), 1, false));
    			}
    			{
    				evalTypeLabel = new JLabel();
    				// Shares cell (0,2) with the description label, which is anchored at the
    				// bottom of that cell.
    				register.add(evalTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(18, 18, 0, 0), 0, 0));
    				evalTypeLabel.setText("evaluation type: " + project.evaltype.name);
    			}
    			{
    				editProjectButton = new JButton();
    				register.add(editProjectButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    				editProjectButton.setText("edit project");
    				// All three buttons share this panel as listener; actionPerformed tells them
    				// apart by event source.
    				editProjectButton.addActionListener(this);
    			}
    			{
    				evaluationButton = new JButton();
    				register.add(evaluationButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    				evaluationButton.setText("evaluate");
    				evaluationButton.addActionListener(this);
    			}
    			{
    				backButton = new JButton();
    				register.add(backButton, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    				backButton.setText("back");
    				backButton.addActionListener(this);
    			}
    		}

    		
    		// Needs the panel to be inside a container already; if getParent() returns null the
    		// exception lands in the catch below and the lists are not filled.
    		setPreferredSize(this.getParent().getSize());
			setSize(this.getParent().getSize());

	    	// Runs after the three models are created above, since each update method clears and
	    	// fills one of them.
	    	updateRecords();
	    	updateReferences();
	    	updateEvaluations();
	    	
    		this.validate();
    		this.repaint();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource().equals(editProjectButton)) {
			// The edit panel gets this as its callback, so it can hand back the edited name
			// through returnToAppUpdate.
			EditProjectPanel editProject = new EditProjectPanel(session, suser, this, project);
			this.setSize(this.getParent().getSize());
			// Removing everything detaches register; the null layout lets the edit panel keep its
			// own bounds.
			this.removeAll();
			this.setLayout(null);
			this.add(editProject);
			javax.swing.SwingUtilities.invokeLater(editProject);
		} else if (ae.getSource().equals(evaluationButton)) {
			// Records are fetched here to check for an empty project and to pass to the compare
			// frame.
			ArrayList<AudioStudentFile> records = ZenlaliaUtility.getRecordsAssociatedWithProject(session, project.id);
			ArrayList<AudioReferenceFile> references = ZenlaliaUtility.getReferences(session, project.references);
			
			// With no records a warning is shown and the overview stays as it is.
			if (records.size() == 0) {
				JOptionPane.showMessageDialog(null, "Projects has no records! Nothing to evaluate\nPlease add records first", "Error", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			System.out.println("evaluate!");
			AudioCompareFrame audioCompare = new AudioCompareFrame(session, suser, this, project, records, references);
			this.setSize(new Dimension(1024, 980));
			this.removeAll();
			this.setLayout(null);
			// Hidden while the compare frame is open; the returnToApp methods make it visible
			// again.
			this.setVisible(false);
			audioCompare.setLocationRelativeTo(null);
			audioCompare.setVisible(true);
			audioCompare.run();
		} else if (ae.getSource().equals(backButton)) {
			// The parent is emptied before the caller rebuilds its view for the given name, which
			// may differ from the opening name after an edit.
			this.getParent().removeAll();
			app.returnToAppUpdate(project.name);
		}
	}

	private void updateRecords() {
		// The model is not cleared on this path, so the list keeps whatever it already shows.
		if (project.id == -1) { // project has no id yet -> no records exist in database
			return;
		}
		ArrayList<AudioStudentFile> records = ZenlaliaUtility.getRecordsAssociatedWithProject(session, project.id);
    	// Clearing first means repeated calls replace the entries instead of appending duplicates.
    	studentListModel.clear();
    	if (records.size() > 0) {
	    	for (AudioStudentFile record : records) {
	    		studentListModel.addElement(record.filename);
	    	}
    	}
	}
	
	private void updateReferences() {
		ArrayList<AudioReferenceFile> references = ZenlaliaUtility.getReferences(session, project.references);
    	// Cleared before the null check, so a null result leaves the list empty rather than stale.
    	referenceListModel.clear();
    	
    	if (references == null) {
    		return;
    	}
    	
    	if (references.size() > 0) {
	    	for (AudioReferenceFile reference : references) {
	    		// Only references whose filename is in the project's list are shown, each tagged
	    		// by accent, e.g. "a.wav [british]".
	    		if (project.references.contains(reference.filename)) {
	    			referenceListModel.addElement(reference.filename + " [" + (reference.britishEnglish ? "british" : "american") + "]");
	    		}
	    	}
    	}
	}
	
	private void updateEvaluations() {
		if (project.id == -1) { // project has no id yet -> no evaluations exist in database
			return;
		}
		ArrayList<Evaluation> evas = ZenlaliaUtility.getEvaluationsAssociatedWithProject(session, project.id);
    	evaluationListModel.clear();
    	if (evas.size() > 0) {
	    	for (Evaluation eva : evas) {
	    		// One lookup per evaluation turns its record id into a filename; a record
	    		// evaluated twice is listed twice.
	    		AudioStudentFile record = ZenlaliaUtility.getAudioStudentFile(session, eva.record_id);
	    		evaluationListModel.addElement(record.filename);
	    	}
    	}
	}

	private void updateProject(String update) {
		// The project is looked up by name, the value the edit screen passes back; a null result
		// leaves labels and project unchanged.
		Project update_project = ZenlaliaUtility.getProject(session, update);
		
		if (update_project == null) {
			return;
		}
		nameLabel.setText("name: " + update_project.name);
		dateLabel.setText("date: " + update_project.date.toString());
		examinerLabel.setText("examiner: " + update_project.examiner);
		assessorLabel.setText("assessor: " + update_project.assessor);
		descriptionArea.setText(update_project.description);
		evalTypeLabel.setText("evaluation type: " + update_project.evaltype.name);
		
		// Set after the labels, so the list refreshes that follow use the reloaded id and
		// references.
		project = update_project;
	}

	/**
	 * Queued on the event thread; reloads the project by name before the lists, because the lists
	 * are queried with project.id and project.references.
	 */
	public void returnToAppUpdate(final String name) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			self.removeAll();
    	    	
    			updateProject(name);
    	    	updateRecords();
    	    	updateReferences();
    	    	updateEvaluations();
    	    	
    	    	self.repaint();
    	    	self.revalidate();
    	    	self.doLayout();

    	    	self.add(register);
    			
    	    	self.validate();
    			self.repaint();
    	    	self.setVisible(true);
    		}
    	});
	}

	/**
	 * Restores the overview without querying anything, keeping the lists as they were.
	 */
	public void returnToApp() {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			removeAll();
    			add(register);
    	    	self.validate();
    			self.repaint();
    	    	self.setVisible(true);
    		}
    	});
	}
	
	/**
	 * Re-queries all three lists but keeps the current project object and its labels.
	 */
	public void returnToAppUpdate() {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			removeAll();
    	    	
    			add(register);
    			updateRecords();
    	    	updateReferences();
    	    	updateEvaluations();
    	    	
    	    	self.repaint();
    	    	self.revalidate();
    	    	self.doLayout();
    	    	self.setVisible(true);
    		}
    	});
	}
}
