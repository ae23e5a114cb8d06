package ars;

import caller.ClientTransfer;
import caller.transfer.Session;
import caller.transfer.User;
import caller.transfer.updates.UserUpdate1;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import peaks.PatientFinder;
import peaks.Peaks;
import peaks.ReturnAppUpdateName;

public class ChildRegisterPanel extends javax.swing.JPanel implements
		ActionListener, Runnable {
	private JLabel namel;
	private JTextField password;
	private JTextField birthField;
	private JLabel birth;
	private JButton exit;
	private JTextField confpwd;
	private JLabel conf;
	private JTextArea infor;
	private JButton reg;
	private JRadioButton female;
	private JLabel sexl;
	private JLabel passwdl;
	private JTextField name;
	private ButtonGroup group;
	private ButtonGroup group2;
	private ButtonGroup group3;
	private ButtonGroup group4;
	private JScrollPane jScrollPane1;
	char[] pass;
	private JLabel jLabel4;
	private JLabel jLabel8;
	private ButtonGroup group5;
	private JRadioButton male;
	private JLabel jLabel3;
	UserUpdate1 user;
	Session session;
	User suser;
	ReturnAppUpdateName app;
	PatientFinder finder;
	private JPanel register;
	private static final long serialVersionUID = 1;

	public ChildRegisterPanel(Session session, User Suser,
			ReturnAppUpdateName app, PatientFinder finder) {
		super();
		this.setBackground(Color.WHITE);
		this.session = session;
		this.suser = Suser;
		this.app = app;
		this.finder = finder;
	}

	public void run() {
		initGUI();
	}

	private String getTrans(String key) {
		return (String) Peaks.getTranslation().getTranslation(key);
	}

	void initGUI() {
		try {
			this.setPreferredSize(new java.awt.Dimension(943, 599));
			this.setFocusable(false);
			{
				register = new JPanel();
				this.add(register);
				register.setBackground(Color.WHITE);
				{
					GridBagLayout registerLayout = new GridBagLayout();
					registerLayout.rowWeights = new double[] { 0.0, 0.0, 0.0,
							0.0, 0.0, 0.0, 0.0, 0.0 };
					registerLayout.rowHeights = new int[] { 46, 42, 107, 44,
							114, 18, 116, 46 };
					registerLayout.columnWeights = new double[] { 0.0, 0.0,
							0.0, 0.0, 0.0, 0.1 };
					registerLayout.columnWidths = new int[] { 53, 161, 163, 99,
							192, 20 };
					register.setPreferredSize(new java.awt.Dimension(839, 589));
					register.setLayout(registerLayout);
					{
						namel = new JLabel();
						register.add(namel, new GridBagConstraints(1, // column
																		// of
																		// label
								0, // row of label
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL, // display in horizontal direction
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						namel.setText("Name des Kindes:");
						namel.setPreferredSize(new java.awt.Dimension(73, 14));
						namel.setBounds(160, 8, 73, 14);
					}
					{
						name = new JTextField();
						register.add(name, new GridBagConstraints(2, // column
																		// of
																		// Textfield
								0, // row fo textfield
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.NORTH,
								GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						name.setText("");
						name.setBounds(238, 7, 154, 21);
					}
					{
						passwdl = new JLabel();
						register.add(passwdl, new GridBagConstraints(1,
								2,
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.WEST,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						passwdl.setText("Sprache der Mutter :");
						passwdl.setText(getTrans("PatientRegisterMothersTongue"));
						passwdl.setBounds(154, 42, 77, 14);
					}
					{
						password = new JTextField();
						register.add(password, new GridBagConstraints(2, // column
																			// of
																			// Textfield
								2, // row fo textfield
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.CENTER, // centered (summarizing)
								GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						password.setBounds(245, 35, 119, 21);
					}
					{
						sexl = new JLabel();
						register.add(sexl, new GridBagConstraints(1,
								1,
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						sexl.setText("Geschlecht:");
						sexl.setText(getTrans("Gender"));
						sexl.setBounds(140, 140, 77, 21);
					}
					{
						female = new JRadioButton();
						register.add(female, new GridBagConstraints(2,
								1,
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.NORTHEAST,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						female.setText("weiblich");
						female.setText(getTrans("Female"));
						female.setBounds(301, 133, 63, 28);
						female.setBackground(Color.WHITE);
					}
					group = new ButtonGroup();
					group2 = new ButtonGroup();
					group3 = new ButtonGroup();
					group4 = new ButtonGroup();
					group.add(female);
					female.setSelected(true);
					{
						reg = new JButton();
						register.add(reg, new GridBagConstraints(4,
								7,
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.EAST,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						reg.setText("Weiter");
						reg.addActionListener(this);
					}
					{
						conf = new JLabel();
						register.add(conf, new GridBagConstraints(1,
								2,
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.SOUTHWEST,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						conf.setText("Sprache des Vaters :");
						conf.setText(getTrans("PatientRegisterFathersTongue"));
					}
					{
						confpwd = new JTextField();
						register.add(confpwd, new GridBagConstraints(2, // column
																			// of
																			// Textfield
								2, // row fo textfield
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.SOUTH,
								GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
					}
					{
						exit = new JButton();
						register.add(exit, new GridBagConstraints(5,
								7,
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.CENTER, // centered (summarizing)
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						exit.setText("Zur\u00fcck");
						exit.setText(getTrans("Back"));
						exit.addActionListener(this);
					}
					{

						birthField = new JTextField("01.01.2001");
					}
					{
						jLabel8 = new JLabel();
						register.add(jLabel8, new GridBagConstraints(1,
								3,
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.WEST,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						jLabel8.setText("Anmerkungen:");
					}
					{
						male = new JRadioButton();
						register.add(male, new GridBagConstraints(2,
								1,
								1, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						male.setText("m\u00e4nnlich");
						male.setText(getTrans("Male"));
						male.setBounds(231, 133, 63, 28);
						male.setBackground(Color.WHITE);
						group.add(male);
					}
					{
						jScrollPane1 = new JScrollPane();
						register.add(jScrollPane1, new GridBagConstraints(1,
								4,
								2, // size to be occupied in column direction
								1, // size to be occupied in row direction
								0.0, // weight for column resizing
								0.0, // weight for row resizing
								GridBagConstraints.CENTER, // centered (summarizing)
								GridBagConstraints.BOTH, // vertical expansion if needed
								new Insets(0, 0, 0, 0), // external spacing
								0, // horizontal spacing
								0)); // vertical spacing
						{
							infor = new JTextArea();
							jScrollPane1.setViewportView(infor);
						}
					}
					group5 = new ButtonGroup();
				}
			}
			this.setPreferredSize(this.getParent().getSize());
			this.setSize(this.getParent().getSize());
			repaint();
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent arg) {
		if (arg.getSource().equals(reg)) {
			user = new UserUpdate1();
			user.name = name.getText();
			if (!user.name.equals("")) {

				try {
					try {
						// define a formatter for the birth
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd.MM.yy");
						user.birth = new Date(formatter.parse(
								birthField.getText()).getTime());
					} catch (Exception e) {
						try {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"dd.MM.yyyy");
							user.birth = new Date(formatter.parse(
									birthField.getText()).getTime());
						} catch (Exception ee) {
							throw new Exception(
									getTrans("PatientRegisterUnkonwnDate")
											+ "("
											+ getTrans("PatientRegisterBirthDate")
											+ ": " + birthField.getText() + ")");
						}
					}
					System.out.println("user details");
					user.email = "patient";
					if (male.isSelected()) {
						user.gender = 'm';
					} else {
						user.gender = 'f';
					}
					user.info = infor.getText();
					user.languages = confpwd.getText();
					user.tongue = suser.name;
					user.passwd = password.getText();
					user.tumortyp = "";
					user.TNM = "";
					user.groesse = "";
					user.lokalisation = "";
					user.opzahl = 0;
					user.opart = "";
					user.bestrahlung = false;
					user.chemo = false;
					user.tooth=false;
					user.smoke = false;
					user.height = 0;
					user.weight = 0;
					user.opzeit = new Date(0);
					try {
						ClientTransfer.doTransfer(session.host, user);
						JOptionPane.showMessageDialog(null, "Kind " + user.name
								+ " erfolgreich angelegt");
						System.out.println("User added!");
						this.getParent().removeAll();
						app.returnToAppUpdate(user.name);
					} catch (Exception f) {
						if (finder.find(user.name, true)) {
							this.getParent().removeAll();
							app.returnToApp();
						} else {
							JOptionPane.showMessageDialog(null, f.toString());
							System.out.println("User could not be added! "
									+ f.toString());
						}
					}
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, e.toString());
				}
			} else {
				JOptionPane.showMessageDialog(null,
						getTrans("PatientRegisterUnkonwnName"));
			}
		}

		if (arg.getSource().equals(exit)) {
			this.getParent().removeAll();
			app.returnToApp();
		}
		repaint();
	}

	public User getUser() {
		return user;
	}
}
