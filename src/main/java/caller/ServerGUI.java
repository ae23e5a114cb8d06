/*
 * Lets an operator browse and delete rows of six database tables through a panel backed by a
 * DatabaseNew opened from Server's static settings. The combo box names the table, and choosing
 * one clicks the hidden Load button. Load's handler fetches the rows for the name shown in the
 * label and swaps a new model into the table. Delete removes the selected rows by the id in their
 * first column, then clicks Load again. If the database cannot be opened, DB stays null and
 * loading does nothing.
 */
package caller;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class ServerGUI extends JPanel implements ActionListener {
	static final long serialVersionUID = 1L;
	private JComboBox Auswahl;
	private JLabel name;
	private JButton Test;
	private JTable Tabelle;
	private JButton Load;
	private DatabaseNew DB;
	private JButton Delete;
	private JScrollPane jScrollPane1;
	
	public ServerGUI()
	{
		try {
			// A failure is only printed, and construction still goes on to build the GUI.
			DB = new DatabaseNew(Server.dbserver, Server.dbname);

		} catch (Exception e){
			System.out.println("ServerGUI: "+e.toString());
		}
		this.initGUI();
	}
	
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
			thisLayout.rowHeights = new int[] {49, 53, 66, 7};
			thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.1, 0.1};
			thisLayout.columnWidths = new int[] {18, 115, 16, 7, 7, 7};
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(735, 481));
			{
 				// These six names must match the strings the Load branch tests. They are also
 				// passed as the table name to removeRowFromTable.
 				ComboBoxModel AuswahlModel = 
						new DefaultComboBoxModel(
								new String[] { "user", "turn", "exercise", "session", "audiodatabase", "result" });
				Auswahl = new JComboBox();
				this.add(Auswahl, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				Auswahl.setModel(AuswahlModel);
				Auswahl.addActionListener(this);
			}
			{
				Test = new JButton();
				this.add(Test, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				Test.setText("Testknopf");
				Test.addActionListener(this);
				Test.setVisible(false);
			}
			{
				name = new JLabel();
				this.add(name, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				name.setText("Name hier!");
			}
			{
				Load = new JButton();
				this.add(Load, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				Load.setText("Anzeige");
				Load.addActionListener(this);
				// Load stays hidden. doClick still fires its listeners, so it serves only as the
				// trigger for reloading the table.
				Load.setVisible(false);
			}
			{
				jScrollPane1 = new JScrollPane();
				this.add(jScrollPane1, new GridBagConstraints(3, 2, 3, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				
				{
					// Two sample rows are shown until the first load replaces this model.
					TableModel TabelleModel = 
						new DefaultTableModel(
								new String[][] { { "One", "Two" }, { "Three", "Four" } },
								new String[] { "Column 1", "Column 2" });
					Tabelle = new JTable();
					jScrollPane1.setViewportView(Tabelle);
					Tabelle.setModel(TabelleModel);
				}
				
			}
			{
				Delete = new JButton();
				this.add(Delete, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				Delete.setText("Loeschen");
				Delete.addActionListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Selecting user and clicking Load fills the table with the user rows once construction
		// ends.
		name.setText("user");
		Load.doClick();
	}
	
	/**
	 * Replaces the whole model, so headers, rows and any selection all reset. Each inner array is
	 * one row, with values in the order given by col.
	 */
	public void setTableModel(String o[][], String [] col)
	{
		TableModel TabelleModel = 
			new DefaultTableModel(o,col);
		Tabelle.setModel(TabelleModel);
	}
	
	@Override
	public void actionPerformed(ActionEvent arg) {
		if(arg.getSource().equals(Auswahl)){
			// Shows the chosen table name, then reloads through the hidden Load button.
			name.setText(Auswahl.getSelectedItem().toString());
			Load.doClick();
		}
		if(arg.getSource().equals(Test)){ //testen
			name.setText(Auswahl.getSelectedItem().toString());
		}
		if(arg.getSource().equals(Load) && DB != null){
			// Each branch below pairs a fixed header list with the matching DatabaseNew getter.
			// DefaultTableModel cuts rows to the header count, so extra values are dropped and
			// missing ones show as empty cells.
			name.setText(Auswahl.getSelectedItem().toString());
			if (name.getText()=="user"){
				String columns[] = {"id", "name", "passwd", "tongue", "birth", "gender", "language", "info", "email"};
				String[][] s = DB.getTUsers();
				setTableModel(s, columns);
			}
			if (name.getText()=="turn"){
				String columns[] = {"id", "text", "exerciseid", "lmid"};
				String[][] s = DB.getTTurns();
				setTableModel(s, columns);
			}
			if (name.getText()=="result"){
				String columns[] = {"id", "userid", "sessionid", "turnid", "repcounter",
						"superid", "type", "result"};
				String[][] s = DB.getTResult();
				setTableModel(s, columns);
			}
			if (name.getText()=="exercise"){
				String columns[] = {"id", "name", "reference", "type"};
				String[][] s = DB.getTExercises();
				setTableModel(s, columns);
			}	
			if (name.getText()=="session"){
				String columns[] = {"id", "userid", "remotehost", "date", "timeout"};
				String[][] s = DB.getTSessions();
				setTableModel(s, columns);
			}	
			if (name.getText()=="audiodatabase"){
				String columns[] = {"id", "userid", "turnid", "sessionid", "filename",
						"repcounter", "supervisorid"};
				String[][] s = DB.getTAudiofiledata();
				setTableModel(s, columns);
			}	
			}
		if(arg.getSource().equals(Delete)){
			//Herausfinden welche Zeilen ausgewaehlt sind
			int zeile = Tabelle.getSelectedRow();
			int anzZeilen = Tabelle.getSelectedRowCount();
			int[] selectedRows = Tabelle.getSelectedRows();
			int allRows [] = new int[anzZeilen];
			for (int i =0; i < anzZeilen; i++){
			   // All ids are read from column 0 of the model before any deletion. No row sorter is
			   // set, so selected view rows index the model directly. Each cell must hold decimal
			   // text for parseInt.
			   allRows[i] = Integer.parseInt((String)Tabelle.getModel().getValueAt(selectedRows[i], 0));
			}
			System.out.println(allRows.toString());
			if(zeile==-1)
			{
				name.setText("Bitte erst eine Zeile auswaehlen!");
				return;
			}
			else
			{
				try {
					for (int i = 0; i < anzZeilen; i++){
					// Rows are removed one at a time, in selection order, from the table named in
					// the combo box. The first exception stops the loop, and earlier deletions
					// stay in place.
					DB.removeRowFromTable(Auswahl.getSelectedItem().toString(), allRows[i]);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			Tabelle.revalidate();
			validate();
			// Reloads so the table shows the rows that remain.
			Load.doClick();
		}
		
	}	
			
}
