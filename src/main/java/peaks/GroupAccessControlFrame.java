/*
 * Swing window for editing which groups each user may access. After laying out the widgets, it
 * fetches an AccessControl object from the server holding users, groups and a permissions table
 * keyed by the user id as a string. Choosing a user splits all groups between the Deny list
 * (jList1) and the Allow list (jList2). The arrow buttons move the selected groups by editing that
 * shared table in place and then redrawing both lists. Closing the window sends the edited table
 * back together with the received users and groups.
 */
package peaks;

import caller.ClientTransfer;
import caller.transfer.AccessControl;
import caller.transfer.Session;
import caller.transfer.User;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class GroupAccessControlFrame extends JFrame {
	
	static final long serialVersionUID = 12443456L;
	
	private JLabel jLabel1;

	private JScrollPane jScrollPane1;

	private JList jList1;

	private JLabel jLabel2;

	private JButton jButton2;

	private JButton jButton1;

	private JLabel jLabel3;

	private JList jList2;

	private JScrollPane jScrollPane2;

	private JComboBox jUserBox;

	private Session session = null;

	private ArrayList<User> users;

	private ArrayList<String> groups;

	/**
	 * Maps a user id, as a String, to an ArrayList<String> of allowed group names; entries are
	 * edited in place and sent back by quit.
	 */
	private Hashtable permissions;

	/**
	 * The complete user table as received, kept so quit returns every user, including those left
	 * out of the combo box.
	 */
	private Hashtable oldUsers;

	/**
	 * initGUI must run before initialize, because initialize attaches listeners to the buttons and
	 * combo box that initGUI creates; a failed fetch is only printed, leaving an empty user box.
	 */
	public GroupAccessControlFrame(Session session) {
		this.session = session;
		initGUI();
		setTitle("Access Controls");
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void initialize() throws Exception {
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addPermission();
			}
		});

		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removePermission();
			}
		});

		AccessControl control = new AccessControl();
		// The request object is replaced by the server's reply; a reply of another type throws
		// ClassCastException, which the constructor catches.
		control = (AccessControl) ClientTransfer.doTransfer(session, control);

		permissions = control.permissions;
		groups = control.groups;

		users = new ArrayList<User>();

		User u[] = new User[control.users.size()];
		oldUsers = control.users;
		// Copies the Hashtable's values into u; the array was sized from the same table, so it is
		// filled exactly.
		Utils.enumerationToArray(control.users.elements(), u);
		// only users with a valid e-mail address are offered
		for (User usr : u) {
			if (usr.email != null && usr.email.contains("@"))
				users.add(usr);
		}

		u = new User[users.size()];
		Utils.arrayListToArray(users, u);
		// The model is set before the listener below is attached, so both lists stay empty until
		// the user picks an entry.
		jUserBox.setModel(new DefaultComboBoxModel<User>(u));

		jUserBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newUserSelected();
			}
		});

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});

	}

	@SuppressWarnings("unchecked")
	private void newUserSelected() {
		User selected = (User) jUserBox.getSelectedItem();
		ArrayList<String> currentUserPermissions = (ArrayList<String>) permissions
				.get(new String("" + selected.id));
		// A user with no entry counts as having no permissions; nothing is stored in the table
		// here.
		if (currentUserPermissions == null) {
			System.out.println("ArrayList was null");
			currentUserPermissions = new ArrayList<String>();
		}

		String[] allowed = new String[groups.size()];
		String[] notAllowed = new String[groups.size()];

		int allow = 0;
		int notAllow = 0;

		for (String s : groups) {
			boolean found = false;
			// The scan continues after a match only to print each comparison; found never resets
			// once set.
			for (int i = 0; i < currentUserPermissions.size(); i++) {
				String test = currentUserPermissions.get(i);
				if (!found && s.equals(test))
					found = true;
				System.out.println(currentUserPermissions.get(i) + " " + s
						+ " " + found);
			}
			if (found) {
				allowed[allow] = s;
				allow++;
			} else {
				notAllowed[notAllow] = s;
				notAllow++;
			}
		}

		// DefaultComboBoxModel also implements ListModel, so it serves as the JList model here.
		jList2.setModel(new DefaultComboBoxModel<String>(Arrays.copyOf(allowed, allow)));
		jList1.setModel(new DefaultComboBoxModel<String>(Arrays.copyOf(notAllowed, notAllow)));

	}

	@SuppressWarnings("unchecked")
	private void addPermission() {
		// Appends the selected Deny entries to the user's list. The put below stores a newly
		// created list, or stores the existing list object again; newUserSelected then rebuilds
		// both lists from the table.
		User selected = (User) jUserBox.getSelectedItem();
		ArrayList<String> currentUserPermissions = (ArrayList<String>) permissions
				.get(new String("" + selected.id));
		if (currentUserPermissions == null) {
			currentUserPermissions = new ArrayList<String>();
		}

		Object[] select = jList1.getSelectedValues();
		for (Object s : select) {
			String str = (String) s;
			currentUserPermissions.add(str);
		}

		permissions.put(new String("" + selected.id), currentUserPermissions);
		newUserSelected();
	}

	@SuppressWarnings("unchecked")
	private void removePermission() {
		User selected = (User) jUserBox.getSelectedItem();
		ArrayList<String> currentUserPermissions = (ArrayList<String>) permissions
				.get(new String("" + selected.id));
		if (currentUserPermissions == null) {
			currentUserPermissions = new ArrayList<String>();
		}

		Object[] select = jList2.getSelectedValues();
		for (Object s : select) {
			String str = (String) s;
			// remove(Object) drops only the first matching name.
			currentUserPermissions.remove(str);
		}

		permissions.put(new String("" + selected.id), currentUserPermissions);
		newUserSelected();
	}

	/**
	 * Six columns and four rows: the lists sit in columns 1 and 4 of row 2, and both buttons share
	 * columns 2–3 of that row, with the 70 px top inset pushing "<-" below "->". The user box
	 * spans columns 1–4 of row 0, and its 80 px left inset leaves room for the label in the same
	 * cell.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.1 };
			thisLayout.rowHeights = new int[] { 51, 52, 351, 7 };
			thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
					0.0 };
			thisLayout.columnWidths = new int[] { 7, 250, 27, 27, 250, 7 };
			getContentPane().setLayout(thisLayout);
			{
				jLabel1 = new JLabel();
				getContentPane().add(
						jLabel1,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
								0, 0));
				jLabel1.setText("User:");
			}
			{
				ComboBoxModel jUserBoxModel = new DefaultComboBoxModel<String>(
						new String[] {});
				jUserBox = new JComboBox<Object>();
				getContentPane().add(
						jUserBox,
						new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0,
										80, 0, 20), 0, 0));
				jUserBox.setModel(jUserBoxModel);
			}
			{
				jScrollPane1 = new JScrollPane();
				getContentPane().add(
						jScrollPane1,
						new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH,
								new Insets(0, 0, 0, 0), 0, 0));
				{
					ListModel jList1Model = new DefaultComboBoxModel<String>(
							new String[] {});
					jList1 = new JList<Object>();
					jScrollPane1.setViewportView(jList1);
					jList1.setModel(jList1Model);
				}
			}
			{
				jScrollPane2 = new JScrollPane();
				getContentPane().add(
						jScrollPane2,
						new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH,
								new Insets(0, 0, 0, 0), 0, 0));
				{
					ListModel jList2Model = new DefaultComboBoxModel<String>(
							new String[] {});
					jList2 = new JList<Object>();
					jScrollPane2.setViewportView(jList2);
					jList2.setModel(jList2Model);
					jScrollPane2.setPreferredSize(new Dimension(146, 239));
				}
			}
			{
				jLabel2 = new JLabel();
				getContentPane().add(
						jLabel2,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jLabel2.setText("Deny");
			}
			{
				jLabel3 = new JLabel();
				getContentPane().add(
						jLabel3,
						new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jLabel3.setText("Allow");
			}
			{
				jButton1 = new JButton();
				getContentPane().add(
						jButton1,
						new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));
				jButton1.setText("->");
			}
			{
				jButton2 = new JButton();
				getContentPane().add(
						jButton2,
						new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE,
								new Insets(70, 0, 0, 0), 0, 0));
				jButton2.setText("<-");
			}
			this.setSize(658, 539);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bundles the received users, the edited permissions and the unchanged groups into one
	 * request; a failed send is only printed.
	 */
	private void quit() {
		AccessControl control = new AccessControl(oldUsers, permissions, groups);
		try {
			ClientTransfer.doTransfer(session, control);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
