/*
 * Shows the current user's projects in a Swing panel and lets them open, create or delete a
 * project, or leave the menu. The constructor only stores the session, user and app; the widgets
 * are built when run() is called, so run() must come before any listener touches them. Picking a
 * row in the list turns the select and delete buttons on and fills the details text from the
 * server. Opening or creating a project puts a child panel in place of this panel's contents. The
 * returnToApp methods later put the saved root panel back. Server calls go through
 * ClientTransfer.doTransfer with a typed Command, or through ZenlaliaUtility.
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import peaks.ReturnAppUpdateName;
import peaks.returnApp;

public class ZenlaliaMainMenu extends JPanel implements FocusListener, Runnable, ActionListener, ListSelectionListener, ReturnAppUpdateName, ProjectFinder {
	Session session;
	returnApp app;
	private JScrollPane projectsScrollPane;
	private JLabel projectDetailsLabel;
	private JTextArea projectDetailsArea;
	private JButton exitButton;
	User user;

	private static final long serialVersionUID = 1L;
	private JLabel titleLabel;
	private JButton deleteButton;
	private JButton newButton;
	private JButton selectButton;
	private JList<String> projectsList;
	private DefaultListModel<String> projectsListModel;
	private JLabel projectsLabel;
	private JScrollPane detailsScrollPane;

	/**
	 * The anonymous Runnables below use this to reach the panel, because inside them the keyword
	 * this means the Runnable.
	 */
	private ZenlaliaMainMenu self = this;

	/**
	 * Every widget field stays null until run() builds the GUI, so this panel must be run, for
	 * example through invokeLater, before it is shown.
	 */
	public ZenlaliaMainMenu(Session session, User user, returnApp app) {
		setBackground(Color.WHITE);
		this.user = user;
		this.app = app;
		this.session = session;
		addFocusListener(this);
	}

	@Override
	public void run() {
		initGUI();
	}
	/**
	 * The whole menu is kept in this field so the return methods can add it back after removeAll
	 * has swapped in a child panel.
	 */
	JPanel root = null;

	private void initGUI() {
		try {
			root = new JPanel();
			add(root);
			GridBagLayout rootLayout = new GridBagLayout();
			root.setIgnoreRepaint(false);
			root.setAlignmentY(0.5f);
			root.setAlignmentX(0.5f);
			root.setBackground(Color.WHITE);
			root.setPreferredSize(new Dimension(829, 597));
			// The grid has four rows and four columns: buttons in column 1, the project list in
			// column 2, details and exit in column 3.
			rootLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1};
			rootLayout.rowHeights = new int[] {2, 7, 7, 7};
			rootLayout.columnWeights = new double[] {0.1, 0.2, 0.3, 0.3};
			rootLayout.columnWidths = new int[] {2, 7, 7, 7};
			root.setLayout(rootLayout);

			projectsLabel = new JLabel();
			root.add(projectsLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
			projectsLabel.setText("projects:");
			{
				selectButton = new JButton();
				// Select, new and delete all share cell (1,1), and only their NORTH, CENTER and
				// SOUTH anchors keep them apart.
				root.add(selectButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				selectButton.setText("select project");
				selectButton.addActionListener(this);
				// This button starts disabled, and valueChanged turns it on only while a row is
				// selected.
				selectButton.setEnabled(false);
			}
			{
				newButton = new JButton();
				root.add(newButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				newButton.setText("new project");
				newButton.addActionListener(this);

			}
			{
				deleteButton = new JButton();
				root.add(deleteButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				deleteButton.setText("delete project");
				deleteButton.addActionListener(this);
				deleteButton.setEnabled(false);
			}
			{
				titleLabel = new JLabel();
				root.add(titleLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(18, 0, 0, 0), 0, 0));
				titleLabel.setText("Zenlalia Main Menu");
			}
			{
				exitButton = new JButton();
				root.add(exitButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				exitButton.setText("exit");
				exitButton.addActionListener(this);
			}
			{
				detailsScrollPane = new JScrollPane();
				root.add(detailsScrollPane, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
				{
					projectDetailsArea = new JTextArea();
					projectDetailsArea.setEditable(false);
					detailsScrollPane.setViewportView(projectDetailsArea);
				}
			}
			{
				projectDetailsLabel = new JLabel();
				root.add(projectDetailsLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
				projectDetailsLabel.setText("project details:");
			}
			{
				projectsScrollPane = new JScrollPane();
				root.add(projectsScrollPane, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
				{
					projectsListModel =
							new DefaultListModel<String>();
					projectsList = new JList<String>();
					projectsList.setModel(projectsListModel);
					projectsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					projectsList.setLayoutOrientation(JList.VERTICAL);
					projectsList.addListSelectionListener(this);
					projectsScrollPane.setViewportView(projectsList);
					// This must run after projectsListModel is created just above, because
					// updateProjects fills that model.
					updateProjects();
				}
			}

			validate();
		} catch(Exception e) {
			// If building fails, the trace is printed and the panel still repaints whatever parts
			// were added.
			e.printStackTrace();
		}
		repaint();
	}

	@Override
	public void focusGained(FocusEvent e) {
		repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {

	}

	public void actionPerformed(ActionEvent e) {
		if( e.getSource().equals(selectButton)) {
			// The select button is enabled only while a row is selected, so here the name normally
			// comes from the current selection.
			String projectName = projectsList.getSelectedValue();
			// get the project
			System.out.println("selecting "+projectName);
			Command com = new Command();
			com.name = projectName;
			com.type = "getProject";
			Project project;
			try {
				// If the transfer fails, a warning dialog appears and the menu stays as it is.
				project = (Project) ClientTransfer.doTransfer(session,com);
				System.out.println(project);
			} catch (Exception ex) {
				System.err.println("Error! Could not open "+projectName);
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, "Error! Could not open "+projectName,
						"Error", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			ProjectMainPanel projectMain = new ProjectMainPanel(session, user, this, project);
			// The parent's size is copied before the swap, because under a null layout the child
			// is placed by its own bounds.
			setSize(getParent().getSize());
			// This drops root from this panel, but the root field keeps it for the return methods.
			this.removeAll();
			this.setLayout(null);
			add(projectMain);
			SwingUtilities.invokeLater(projectMain);
		} else if ( e.getSource().equals(newButton)) {
			EditProjectPanel newProject = new EditProjectPanel(session, user, this);
			setSize(getParent().getSize());
			this.removeAll();
			this.setLayout(null);
			add(newProject);
			SwingUtilities.invokeLater(newProject);
		} else if ( e.getSource().equals(deleteButton)) {
			// In single-selection mode this holds at most one index. The loop still shifts each
			// index down by the rows already removed. For example, {2, 5} removes row 2, then row
			// 5 - 1 = 4.
			int[] indices = projectsList.getSelectedIndices();
			int deleted = 0;
			for ( int index: indices ) {
				index = index - deleted;
				String project = projectsListModel.get(index);
				System.out.println("deleting "+project);
				// The project is deleted on the server before its row leaves the model, so a
				// thrown exception leaves the row in place.
				deleteProject(project);
				projectsListModel.remove(index);
				deleted++;
			}
		} else if ( e.getSource().equals(exitButton) ) {
			MouseListener[] listeners = this.getMouseListeners();
			for ( int i = 0; i < listeners.length; ++i){
				this.removeMouseListener(listeners[i]);
			}

			// Clearing the panel and returning to the app are put off until the current button
			// event has finished.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					self.removeAll();
					app.returnToApp();
				}
			});			
		}
	}

	public void valueChanged(ListSelectionEvent lse) {
		// Events fired in the middle of a selection change are ignored, so the server is queried
		// only once it settles.
		if (!lse.getValueIsAdjusting()) {
			// An index of -1 means nothing is selected, so the details are cleared and the buttons
			// turned off.
			if (projectsList.getSelectedIndex() == -1) {
				selectButton.setEnabled(false);
				deleteButton.setEnabled(false);
				projectDetailsArea.setText("");
			} else {
				selectButton.setEnabled(true);
				deleteButton.setEnabled(true);
				updateDetails();
			}	
		}
	}

	/**
	 * Each selection makes two server lookups, one for the project and one for its records. The
	 * text is the project's toString, a blank line, then "<records>", then one filename per line.
	 * For example, records a.wav and b.wav give "...\n\n<records>\na.wav\nb.wav".
	 */
	private void updateDetails() {
		String projectName = projectsList.getSelectedValue();
		Project project = ZenlaliaUtility.getProject(session,projectName);
		ArrayList<AudioStudentFile> audiofiles = ZenlaliaUtility.getRecordsAssociatedWithProject(session,project.id);
		ArrayList<String> filenames = new ArrayList<String>();
		for ( AudioFile audiofile : audiofiles ) {
			filenames.add(audiofile.filename);
		}
		String text = project.toString()+"\n\n<records>";
		for ( String filename : filenames ) {
			text += "\n"+filename;
		}
		projectDetailsArea.setText(text);
	}

	public void updateProjects () {
		Command com = new Command();
		com.name = user.name;
		com.type = "getAllProjects";
		ArrayList<Project> projects;
		try {
			// The list is cleared only after the transfer succeeds, so on a server error the old
			// names stay.
			projects = (ArrayList<Project>) ClientTransfer.doTransfer(session, com);
			projectsListModel.clear();
			if ( projects.size() > 0 ) {
				for (Project p : projects ) {
					projectsListModel.addElement(p.name);
				}
			}
		} catch (Exception e) {
			System.err.println("Error! Server error. Could not request list of projects");
			e.printStackTrace();
		}
	}

	/**
	 * The project is looked up before it is removed, because its id is still needed afterwards to
	 * find its records.
	 */
	private void deleteProject(String name) {
		Project project = ZenlaliaUtility.getProject(session, name);		
		System.out.println("deleting project "+project.name);
		ZenlaliaUtility.removeProject(session, name);
		System.out.println("deleting associated student records, evaluations and distance matrices");
		ArrayList<AudioStudentFile> records = ZenlaliaUtility.getRecordsAssociatedWithProject(session, project.id);
		if ( records.size() > 0 ) {
			// For each record, its evaluation goes first, then its distance matrices, then the
			// audio file itself.
			for ( AudioStudentFile record : records ) {
				System.out.println("deleting evaluation "+record.id);
				ZenlaliaUtility.removeEvaluation(session, record.id);
				System.out.println("deleting distance matrices with record id "+record.id);
				ZenlaliaUtility.removeDistanceMatricesAssociatedWithRecord(session, record.id);
				System.out.println("deleting "+record.filename);
				ZenlaliaUtility.removeAudioFile(session, record);
			}
		}
	}

	/**
	 * Puts the saved root back and reloads the project names from the server, for example after a
	 * project has been created or changed.
	 */
	public void returnToAppUpdate() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				self.removeAll();
				self.add(root);
				updateProjects();
				
				self.repaint();
				self.revalidate();
				self.doLayout();			
			}
		});
	}

	/**
	 * The list is reloaded and then the given name is selected and scrolled into view. That fires
	 * valueChanged, which fills the details and enables the buttons. Root is added back only at
	 * the end.
	 */
	public void returnToAppUpdate(String name) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				self.removeAll();
				updateProjects();
				projectsList.setSelectedValue(name, true);
				self.repaint();
				self.revalidate();
				self.doLayout();			

				add(root);
				validate();
				repaint();
			}
		});
	}

	/**
	 * Puts root back without asking the server again, so the list shows the names it held before.
	 */
	public void returnToApp() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				self.removeAll();
				self.add(root);
				self.repaint();
				self.revalidate();
				self.doLayout();			
			}
		});
	}

	/**
	 * Always returns false, whatever the name or the exact flag.
	 */
	@Override
	public boolean find(String name, boolean exact) {
		return false;
	}

}
