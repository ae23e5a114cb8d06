/*
 * A Swing panel for managing one project's audio records: student recordings, the project's chosen
 * references and the pool of reference recordings stored on the server. After run() builds the
 * layout, updateRecords fetches the student records by project id and the reference records by
 * user name, then splits the references between two lists using project.references.
 * actionPerformed handles every button; it uploads or deletes through the add/remove helpers and
 * changes a list model only when a helper returns true. The move buttons shift names between the
 * two reference lists and keep project.references in step, and submit sends the edited project
 * back to the server. valueChanged turns the remove and move buttons on or off from the current
 * selections.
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
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import peaks.ReturnAppUpdateName;

/**
 * Implements Runnable so the GUI is built when run() is called rather than in a constructor. The
 * panel must already be added to a container by then, because initGUI sizes itself from
 * getParent().
 */
public class ManageRecordsPanel extends JPanel implements Runnable, ActionListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Used by every ClientTransfer call in this class.
	 */
	Session session;
	/**
	 * Only its name is read, as the key for the reference-record request.
	 */
	User suser;
	ReturnAppUpdateName app;
	/**
	 * Supplies id, date, name and the mutable references list; the move buttons edit that list in
	 * place before submit sends it.
	 */
	Project project;
	
	private JButton backButton;
	private JButton submitButton;
	private JButton movebackButton;
	private JButton moveButton;
	private JButton removeReferenceButton;
	private JButton addReferenceButton;
	private JScrollPane dbScrollPane;
	private JLabel dbLabel;
	private JScrollPane referenceScrollPane;
	private JLabel referenceLabel;
	private JButton removeStudentButton;
	private JPanel register;
	private JButton addStudentButton;
	private JScrollPane studentScrollPane;
	private JLabel studentLabel;
	private JLabel titleLabel;
	
	private JList studentList;
	private JList referenceList;
	private JList dbList;
	private DefaultListModel studentListModel;
	private DefaultListModel referenceListModel;
	private DefaultListModel dbListModel;
	
	private JFileChooser javaFileChooser;
	
	private ManageRecordsPanel self = this;
	
	
	/**
	 * Leaves every collaborator null; no components exist until run().
	 */
	public ManageRecordsPanel(){
		setBackground(Color.WHITE);
		
		session = null;
		suser = null;
		app = null;
		project = null;
		
	}
	
	/**
	 * Only stores the collaborators; components and server requests wait for run().
	 */
	public ManageRecordsPanel(Session s, User u, ReturnAppUpdateName r, Project p){
		setBackground(Color.WHITE);
		
		session = s;
		suser = u;
		app = r;
		project = p;
		
	}

	@Override
	public void run() {
		initGUI();
	}
	
	private void initGUI(){
		try {
			// A first size for the layout pass; it is replaced at the end of initGUI by the
			// parent's size.
			setPreferredSize(new Dimension(943, 599));
			setFocusable(false);
			{
				register = new JPanel();
				add(register, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				register.setBackground(Color.WHITE);
				GridBagLayout registerLayout = new GridBagLayout();
				// A grid of five columns and four rows. Column 0 holds the student list, 2 the
				// project references, 3 the move buttons and 4 the database references. Rows hold
				// labels, lists, add/remove buttons and submit/back.
				registerLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1};
				registerLayout.rowHeights = new int[] {7, 7, 7, 7};
				registerLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1};
				registerLayout.columnWidths = new int[] {7, 7, 7, 7, 7};
				register.setLayout(registerLayout);
				register.setPreferredSize(new java.awt.Dimension(900, 590));
				{
					titleLabel = new JLabel();
					// Shares cell (2,0) with the references label; NORTH and SOUTH anchors keep
					// them apart.
					register.add(titleLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(18, 0, 0, 0), 0, 0));
					titleLabel.setText("Manage Records");
				}
				{
					studentLabel = new JLabel();
					register.add(studentLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 0, 0));
					studentLabel.setText("student records:");
				}
				{
					studentScrollPane = new JScrollPane();
					register.add(studentScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						studentListModel = new DefaultListModel();
						studentList = new JList();
						studentList.setModel(studentListModel);
						studentList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
						studentList.setLayoutOrientation(JList.VERTICAL);
						studentList.addListSelectionListener(this);
						
						studentScrollPane.setViewportView(studentList);
					}
				}
				{
					addStudentButton = new JButton();
					// Add and remove share cell (0,2); the NORTHWEST/NORTHEAST anchors and the
					// side insets put them at opposite corners.
					register.add(addStudentButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
					addStudentButton.setText("add records");
					addStudentButton.addActionListener(this);
				}
				{
					removeStudentButton = new JButton();
					register.add(removeStudentButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 10), 0, 0));
					removeStudentButton.setText("remove records");
					removeStudentButton.addActionListener(this);
					// Starts disabled; valueChanged enables it once studentList has a selection.
					removeStudentButton.setEnabled(false);
				}
				{
					referenceLabel = new JLabel();
					register.add(referenceLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 0, 0));
					referenceLabel.setText("references:");
				}
				{
					referenceScrollPane = new JScrollPane();
					register.add(referenceScrollPane, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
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
					register.add(dbLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 0, 0));
					dbLabel.setText("references in database:");
				}
				{
					dbScrollPane = new JScrollPane();
					register.add(dbScrollPane, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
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
					register.add(addReferenceButton, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
					addReferenceButton.setText("add reference");
					addReferenceButton.addActionListener(this);
				}
				{
					removeReferenceButton = new JButton();
					register.add(removeReferenceButton, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 10), 0, 0));
					removeReferenceButton.setText("remove reference");
					removeReferenceButton.addActionListener(this);
					// Starts disabled; valueChanged enables it together with the "<<<" button.
					removeReferenceButton.setEnabled(false);
				}
				{
					moveButton = new JButton();
					// "<<<" moves selected names from the database list into the project's
					// reference list. It shares cell (3,1) with ">>>", anchored to the top and
					// bottom with 40-pixel insets.
					register.add(moveButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(40, 0, 0, 0), 0, 0));
					moveButton.setText("<<<");
					moveButton.addActionListener(this);
					moveButton.setEnabled(false);
				}
				{
					movebackButton = new JButton();
					register.add(movebackButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 40, 0), 0, 0));
					movebackButton.setText(">>>");
					movebackButton.addActionListener(this);
					movebackButton.setEnabled(false);
				}
				{
					submitButton = new JButton();
					// Submit and back share cell (4,3); back is pushed to the right edge with a
					// 30-pixel inset.
					register.add(submitButton, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					submitButton.setText("submit");
					submitButton.addActionListener(this);
				}
				{
					backButton = new JButton();
					register.add(backButton, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 30), 0, 0));
					backButton.setText("back");
					backButton.addActionListener(this);
				}
				{
					// create the file chooser
					javaFileChooser = new JFileChooser();
					// Multi-selection lets one dialog add several files. Both add buttons reuse
					// this chooser.
					javaFileChooser.setMultiSelectionEnabled(true);						
				}
			}
			
			// Throws if the panel has no parent yet. The exception lands in the catch below, so
			// updateRecords never runs and the lists stay empty.
			setPreferredSize(getParent().getSize());
			setSize(getParent().getSize());
			
			// Must come after the models are created, since it writes into them.
			updateRecords();
			
			validate();
			repaint();
			
		} catch (Exception e) {
			// Any failure in setup is printed, and the panel may be left partly built.
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		
		// One listener serves all buttons; the branches compare the event source with each field.
		if(ae.getSource().equals(addStudentButton)){
			//find records on hdd and check if they exist in database
			if(javaFileChooser.showOpenDialog(javaFileChooser) != JFileChooser.APPROVE_OPTION){
				return;
			}
			File[] records = javaFileChooser.getSelectedFiles();
			
			// Each file is handled on its own. A failing file shows its own dialog, and only
			// successful uploads are listed.
			for(File record : records){
				if(addStudentRecord(record)){
					studentListModel.addElement(record.getName());
				}
			}
		}
		else if(ae.getSource().equals(removeStudentButton)){
			// getSelectedIndices is ascending, and each removal shifts later rows down by one.
			// Subtracting the count removed so far corrects this. Example: with {1,3,4} selected,
			// removing row 1 makes old row 3 become row 2 (3-1). If a removal fails, nothing
			// shifts and the counter is not incremented.
			int[] indices = studentList.getSelectedIndices();
			int deleted = 0;
			
			for(int index : indices){
				index -= deleted;
				
				String record = (String)studentListModel.get(index);
				
				// A failed server delete keeps the entry; its helper has already shown the error.
				if(!removeStudentRecord(record)){
					continue;
				}
				studentListModel.remove(index);
				
				deleted++;
			}
		}
		else if(ae.getSource().equals(addReferenceButton)){
			//find records on hdd and check if they exist in database
			if(javaFileChooser.showOpenDialog(javaFileChooser) != JFileChooser.APPROVE_OPTION){
				return;
			}
			File[] records = javaFileChooser.getSelectedFiles();
			
			for(File record : records){
				if(addReferenceRecord(record)){
					// New uploads go to the database list, not the project; the user must move
					// them across with "<<<".
					dbListModel.addElement(record.getName());
				}
			}
		}
		else if(ae.getSource().equals(removeReferenceButton)){
			int[] indices = dbList.getSelectedIndices();
			int deleted = 0;
			
			for(int index : indices){
				index -= deleted;
				
				String record = (String)dbListModel.get(index);
				
				if(!removeReferenceRecord(record)){
					continue;
				}
				dbListModel.remove(index);
				
				deleted++;
			}
		}
		else if(ae.getSource().equals(moveButton)){
			// The project may have no reference list yet, so one is created before the first move.
			if(project.references == null){
				project.references = new ArrayList<String>();
			}
			
			int[] indices = dbList.getSelectedIndices();
			int moved = 0;
			
			// Uses the same index correction as the removal branches. No server call is made here,
			// so every selected entry is moved.
			for(int index : indices){
				index -= moved;
				
				String record = (String)dbListModel.get(index);
				
				referenceListModel.addElement(record);
				// This changes only the in-memory project; the server learns of it only when
				// submit is pressed.
				project.references.add(record);
				dbListModel.remove(index);
				
				moved++;
			}
		}
		else if(ae.getSource().equals(movebackButton)){
			// In this class, referenceList only gets entries when project.references is non-null
			// (in updateRecords or the "<<<" branch), so the list is used here without a null
			// check.
			int[] indices = referenceList.getSelectedIndices();
			int moved = 0;
			
			for(int index : indices){
				index -= moved;
				
				String record = (String)referenceListModel.get(index);
				
				dbListModel.addElement(record);
				// List.remove(Object) drops only the first equal name.
				project.references.remove(record);
				referenceListModel.remove(index);
				
				moved++;
			}
		}
		else if(ae.getSource().equals(submitButton)){
			// Sends the whole project object, with its edited references, under the project's
			// name.
			Command com = new Command();
			com.name = project.name;
			com.type = "updateProject";
			com.obj = project;
			
			try{
				ClientTransfer.doTransfer(session, com);
				System.out.println("Project registered!");
				// Clears the container, this panel included, before handing control back. On
				// failure the return skips this, so the panel stays and the user can retry.
				getParent().removeAll();
				app.returnToAppUpdate();
			}catch(Exception ex){
				System.err.println("Error! Could not update existing project");
				System.err.println(ex.getStackTrace());
				JOptionPane.showMessageDialog(null, "Error! Could not update existing project", "Error", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		else if(ae.getSource().equals(backButton)){
			// Leaves without sending anything. Edits to project.references remain only in the
			// in-memory object.
			getParent().removeAll();
			app.returnToApp();
		}
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void valueChanged(ListSelectionEvent lse) {
		// Events marked as adjusting are skipped, so button state is set once per selection
		// gesture. A selected index of -1 means nothing is selected.
		if(lse.getSource().equals(studentList) && (!lse.getValueIsAdjusting())){
			if(studentList.getSelectedIndex() == -1){
				removeStudentButton.setEnabled(false);
			}
			else{
				removeStudentButton.setEnabled(true);
			}
		}
		
		if(lse.getSource().equals(referenceList) && (!lse.getValueIsAdjusting())){
			if(referenceList.getSelectedIndex() == -1){
				movebackButton.setEnabled(false);
			}
			else{
				movebackButton.setEnabled(true);
			}
		}
		
		// A database selection drives both the remove button and "<<<", because both act on
		// dbList.
		if(lse.getSource().equals(dbList) && (!lse.getValueIsAdjusting())){
			if(dbList.getSelectedIndex() == -1){
				removeReferenceButton.setEnabled(false);
				moveButton.setEnabled(false);
			}
			else{
				removeReferenceButton.setEnabled(true);
				moveButton.setEnabled(true);
			}
		}
		
	}
	
	/**
	 * Makes two independent requests: student records keyed by the project id as a string, and
	 * reference records keyed by the user's name. A failure in one is printed and does not stop
	 * the other. A model is cleared only after its transfer returns, so a failed request leaves
	 * that list as it was.
	 */
	private void updateRecords(){
		Command com = new Command();
		com.name = new String(project.id + "");
		com.type = "getAllStudentRecords";
		
		try {
			ArrayList<AudioStudentFile> records = (ArrayList<AudioStudentFile>) ClientTransfer.doTransfer(session, com);
			studentListModel.clear();
			
			// A null result throws after the clear; the catch prints it and leaves the list empty.
			if(records.size() > 0){
				for(AudioStudentFile record : records){
					
					studentListModel.addElement(record.filename);
					
				}
			}
		} catch (Exception e) {
			System.err.println("Error! Server error. Could not request list of records");
			e.printStackTrace();
		}
		
		com = new Command();
		com.name = suser.name;
		com.type = "getAllReferenceRecords";
		try {
			ArrayList<AudioFile> records = (ArrayList<AudioFile>) ClientTransfer.doTransfer(session, com);
			referenceListModel.clear();
			dbListModel.clear();
			
			if(records.size() > 0){
				for(AudioFile record : records){
					// Each returned reference goes into exactly one list: the project list if its
					// filename is in project.references, otherwise the database list. If the
					// project has no list yet, all of them go to the database list. Names in
					// project.references that the server does not return are shown in neither
					// list.
					if(project.references == null){
						dbListModel.addElement(record.filename);
					}
					else if(project.references.contains(record.filename)){
						referenceListModel.addElement(record.filename);
					}
					else{
						dbListModel.addElement(record.filename);
					}
				}
			}
		} catch (Exception e) {
			System.err.println("Error! Server error. Could not request list of records");
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Returns the last path component of each file, in input order.
	 */
	private ArrayList<String> getFileNames(ArrayList<File> files){
		ArrayList<String> filenames = new ArrayList<String>(); 
		for(File file : files){
			filenames.add(file.getName());	
		}
		return filenames;
	}
	
	/**
	 * Runs three steps, and any failure shows a dialog and returns false: check the name on the
	 * server, build an AudioStudentFile from the project date, id and file, then upload it. It
	 * returns true only when all three succeed, which is the caller's cue to list the name.
	 */
	private boolean addStudentRecord(File record){
		//check if name exists
		Command com = new Command();
		com.name = record.getName();
		com.type = "checkAudioStudentFile";
		try {
			String response = (String) ClientTransfer.doTransfer(session, com);
			// Any reply other than "true" counts as a free name. A null reply throws here and is
			// handled as a failed check.
			if(response.equals("true")) {
				System.out.println("Error! audio file with name " + record.getName() + " already exists in database");
				JOptionPane.showMessageDialog(null, "Error! audio file with name " + record.getName() + " already exists in database", "Error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}catch(Exception ex) {
			System.err.println("Error! Could not check for existing audio file");
			System.err.println(ex.getStackTrace());
			JOptionPane.showMessageDialog(null, "Error! Could not check for existing audio file", "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		System.out.println("adding " + record.getName());
		
		AudioStudentFile audiofile;
		try{
			audiofile = new AudioStudentFile(project.date, project.id, record);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, "Audiofile " + record + " could not be loaded from HDD");
			System.err.println("Audiofile " + record +" could not be loaded from HDD" + "\n" + ex.toString());
			ex.printStackTrace();
			return false;
		}
		System.out.println(record.getName() + " successfully loaded from HDD");
		try{
			// The file object itself is the payload, not a Command; the reply is ignored.
			ClientTransfer.doTransfer(session, audiofile);
			System.out.println("audiofile " + audiofile.filename + " added to DB!");
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, "Audiofile " + record + " could not be written to database");
			System.err.println("Audiofile " + record +" could not be written to database" + "\n" + ex.toString());
			ex.printStackTrace();
			return false;
		}
		System.out.println(record.getName() + " successfully written to DB");
		return true;
	}
	
	/**
	 * Deletes by filename. Only the reply "done" counts as success; any other reply or an
	 * exception shows a dialog and returns false.
	 */
	private boolean removeStudentRecord(String record){
		System.out.println("deleting " + record);
		Command com = new Command();
		com.name = record;
		com.type = "removeAudioStudentFile";
		try {
			String result = (String) ClientTransfer.doTransfer(session, com);
			
			if(!result.equals("done")) {
				System.err.println("Error! Could not delete " + record);
				JOptionPane.showMessageDialog(null, "Error! Could not delete " + record, "Error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}catch(Exception ex) {
			System.err.println("Error! Could not delete " + record);
			System.err.println(ex.getStackTrace());
			JOptionPane.showMessageDialog(null, "Error! Could not delete " + record, "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * Follows the same check, build and upload steps as addStudentRecord, but uses the reference
	 * command and an AudioReferenceFile. That file gets no project id, which matches updateRecords
	 * fetching references by user rather than by project.
	 */
	private boolean addReferenceRecord(File record){
		//check if name exists
		Command com = new Command();
		com.name = record.getName();
		com.type = "checkAudioReferenceFile";
		try {
			String response = (String) ClientTransfer.doTransfer(session, com);
			if(response.equals("true")) {
				System.out.println("Error! audio file with name " + record.getName() + " already exists in database");
				JOptionPane.showMessageDialog(null, "Error! audio file with name " + record.getName() + " already exists in database", "Error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}catch(Exception ex) {
			System.err.println("Error! Could not check for existing audio file");
			System.err.println(ex.getStackTrace());
			JOptionPane.showMessageDialog(null, "Error! Could not check for existing audio file", "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		System.out.println("adding " + record.getName());
		
		AudioReferenceFile audiofile;
		try{
			audiofile = new AudioReferenceFile(project.date, true, record);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, "Audiofile " + record + " could not be loaded from HDD");
			System.err.println("Audiofile " + record +" could not be loaded from HDD" + "\n" + ex.toString());
			ex.printStackTrace();
			return false;
		}
		System.out.println(record.getName() + " successfully loaded from HDD");
		try{
			ClientTransfer.doTransfer(session, audiofile);
			System.out.println("audiofile " + audiofile.filename + " added to DB!");
		}catch(Exception ex){
			JOptionPane.showMessageDialog(null, "Audiofile " + record + " could not be written to database");
			System.err.println("Audiofile " + record +" could not be written to database" + "\n" + ex.toString());
			ex.printStackTrace();
			return false;
		}
		System.out.println(record.getName() + " successfully written to DB");
		return true;
	}
	
	/**
	 * Deletes by filename on the server and reports success only on "done". The caller passes only
	 * dbList entries, so project.references is not touched.
	 */
	private boolean removeReferenceRecord(String record){
		System.out.println("deleting " + record);
		Command com = new Command();
		com.name = record;
		com.type = "removeAudioReferenceFile";
		try {
			String result = (String) ClientTransfer.doTransfer(session, com);
			
			if(!result.equals("done")) {
				System.err.println("Error! Could not delete " + record);
				JOptionPane.showMessageDialog(null, "Error! Could not delete " + record, "Error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}catch(Exception ex) {
			System.err.println("Error! Could not delete " + record);
			System.err.println(ex.getStackTrace());
			JOptionPane.showMessageDialog(null, "Error! Could not delete " + record, "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
}
