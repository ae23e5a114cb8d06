/*
 * Collects a new user's registration details in a Swing form and sends them to
 * ClientTransfer.doTransfer as a User. initGUI must run first. It builds the window, lays out
 * every field and registers this panel as the Register button's listener. A click on that button
 * reaches actionPerformed, which checks that both password entries match, parses the birth date,
 * fills the user field and sends it. getUser then returns whatever User the last accepted click
 * built.
 */
package caller;

import caller.transfer.User;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.text.DateFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class RegisterPanel extends JPanel implements ActionListener {
 
	private static final long serialVersionUID = 1L;
	private JLabel namel;
	private JPasswordField password;
	private JPasswordField confpwd;
	private JLabel conf;
	private JTextField infor;
	private JLabel spl;
	private JTextField spo;
	private JLabel info;
	private JButton reg;
	private JTextField email;
	private JLabel emaill;
	private JRadioButton female;
	private JRadioButton male;
	private JLabel sexl;
	private JTextField dob;
	private JLabel dobl;
	private JTextField mtongue;
	private JLabel mtonguel;
	private JLabel passwdl;
	private JTextField name;
	private ButtonGroup group;
	char pass[];
	/**
	 * Set only by a Register click whose two password entries match. It stays null before that,
	 * and it keeps the built User even if the transfer then fails.
	 */
	User user;
	private JPanel register;
		
		/**
		 * Builds a new frame that holds this panel and shows it, so each call makes another frame.
		 * An exception stops construction before setVisible, so no window appears and the error is
		 * only printed.
		 */
		void initGUI() {
			try {
				JFrame frame = new JFrame();
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				register = new JPanel();
				this.add(register);
				GridBagLayout registerLayout = new GridBagLayout();
				registerLayout.rowWeights = new double[] {0.1, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
				// The grid has eight rows and four columns. Rows 1, 3, 5 and 6 are tall (125, 60,
				// 64 and 75 px) because each cell there holds two or three components, told apart
				// only by their anchors.
				registerLayout.rowHeights = new int[] {20, 125, 19, 60, 17, 64, 75, 53};
				registerLayout.columnWeights = new double[] {0.1, 0.0, 0.1, 0.1};
				registerLayout.columnWidths = new int[] {7, 161, 7, 7};
				add(register);
				register.setPreferredSize(new java.awt.Dimension(711, 429));
				// The frame's minimum and initial size are 811 by 529, which is 100 px more each
				// way than the form's 711 by 429.
				frame.setMinimumSize(new Dimension(811, 529));
				frame.setSize(new Dimension(811,529));
				register.setLayout(registerLayout);
				{
					namel = new JLabel();
					register.add(namel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					namel.setText("Name : ");
					namel.setPreferredSize(new java.awt.Dimension(73, 14));
					namel.setBounds(160, 8, 73, 14);
				}
				{
					name = new JTextField();
					register.add(name, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					name.setText("");
					name.setBounds(238, 7, 154, 21);
				}
				{
					passwdl = new JLabel();
					// Shares cell (1,1) with the name and confirm labels. WEST places it between
					// the NORTHWEST name label and the SOUTHWEST confirm label.
					register.add(passwdl, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					passwdl.setText("Password :");
					passwdl.setBounds(154, 42, 77, 14);
				}
				{
					password = new JPasswordField();
					register.add(password, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					password.setBounds(245, 35, 119, 21);
				}
				{
					mtongue = new JTextField();
					register.add(mtongue, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					mtongue.setBounds(238, 70, 119, 21);
				}
				{
					dobl = new JLabel();
					register.add(dobl, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					dobl.setText("Date Of Birth :");
					dobl.setBounds(147, 105, 98, 21);
				}
				{
					dob = new JTextField();
					register.add(dob, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					dob.setBounds(238, 105, 119, 21);
				}
				{
					sexl = new JLabel();
					register.add(sexl, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					sexl.setText("Sex :");
					sexl.setBounds(140, 140, 77, 21);
				}
				{
					male = new JRadioButton();
					register.add(male, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					male.setText("Male");
					male.setBounds(231, 133, 63, 28);
				}
				{
					female = new JRadioButton();
					register.add(female, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					female.setText("Female");
					female.setBounds(301, 133, 63, 28);
				}
				// The group makes Male and Female mutually exclusive, and Female is preselected.
				// One of them is therefore always chosen, so gender ends up as 'm' or 'f'.
				group = new ButtonGroup();
				group.add(male);
				group.add(female);
				female.setSelected(true);
				{
					emaill = new JLabel();
					register.add(emaill, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					emaill.setText("E mail :");
					emaill.setBounds(154, 168, 63, 21);
				}
				{
					email = new JTextField();
					register.add(email, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					reg = new JButton();
					register.add(reg, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					reg.setText("Register");
					// Clicks reach actionPerformed, which acts only when the event source is this
					// button.
					reg.addActionListener(this);
				}
				{
					info = new JLabel();
					register.add(info, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					info.setText("Information :");
				}
				{
					spo = new JTextField();
					// spo and infor both span columns 2 and 3 of row 6. The WEST anchor centres
					// the languages field vertically, and infor's SOUTHWEST anchor puts it at the
					// bottom, matching their labels.
					register.add(spo, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					spl = new JLabel();
					register.add(spl, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					spl.setText("Spoken Languages :");
				}
				{
					infor = new JTextField();
					register.add(infor, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					mtonguel = new JLabel();
					register.add(mtonguel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					mtonguel.setText("Mother Tongue :");
				}
				{
					conf = new JLabel();
					register.add(conf, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					conf.setText("Confirm Password :");
				}
				{
					confpwd = new JPasswordField();
					register.add(confpwd, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
				
				frame.add(this);
				this.setPreferredSize(new Dimension(726,455));
				frame.setVisible(true);
			} catch (Exception e) {
				System.out.println(e.toString());
				e.printStackTrace();
			}
		}
	
		
	public static void main(String[] args) {	
		 RegisterPanel rg = new RegisterPanel();
		 rg.initGUI();
	}


	@Override
	public void actionPerformed(ActionEvent arg) {
		if(arg.getSource().equals(reg)){
			// The two entries are compared as plain strings. On a mismatch nothing is built or
			// sent, and only the prompt below is shown.
			String pw1 = new String(password.getPassword());
			String pw2 = new String(confpwd.getPassword());
			if(pw1.equals(pw2)){
				user = new User();
				user.name = name.getText();
				try{
				// getDateInstance parses the default locale's medium style, which for US English
				// is text like Jan 5, 1990. Unreadable text throws into the Could not parse catch,
				// so nothing is sent. The result is turned into a java.sql.Date through its
				// millisecond value.
				user.birth = new Date(DateFormat.getDateInstance().parse(dob.getText()).getTime());
				user.opzeit = new Date(System.currentTimeMillis());
				user.email = email.getText();
				if (male.isSelected()) user.gender = 'm';
				else user.gender = 'f';
				user.info = infor.getText();
				user.languages = spo.getText();
				user.tongue = mtongue.getText();
				String pwd = new String(password.getPassword());
				// The server receives String.hashCode of the password as decimal text rather than
				// the password itself; for example, abc gives 96354.
				user.passwd = String.valueOf(pwd.hashCode());
				
				try{
					// Any exception from the transfer is shown in a dialog, and the form stays
					// open for another attempt.
					ClientTransfer.doTransfer(null, user);
				}
				catch (Exception already)
				{
					already.printStackTrace();
					JOptionPane.showMessageDialog(null, "Registration failed: " + already.getMessage());
					}
				}
				catch (Exception parseEx)
				{
					JOptionPane.showMessageDialog(null, "Could not parse the Date field.");
				}
			}
			else {
				JOptionPane.showMessageDialog(null, "Please confirm your password");

			}
		}

	}

	/**
	 * Returns null until a Register click with matching passwords has built a User.
	 */
	public User getUser() {
		return user;
	}


}
