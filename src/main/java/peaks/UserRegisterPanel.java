/*
 * Shows a user registration form in its own frame, checks the entries and sends a new user record
 * to the server. run builds the form, so nothing appears until the thread is started, and
 * actionPerformed then handles the register button. Once the server accepts the user, one of two
 * paths follows: if a parent was given, it receives the name and password through
 * returnToAppUpdate and the frame is disposed; if not, a session is opened and a fixed voice test
 * is started inside the same panel through APstarter. In that second path this object is passed as
 * the return target, so returnToApp reports success and hides the frame. The password is sent as a
 * hex MD5 digest, not as plain text.
 */
package peaks;

import caller.ClientTransfer;
import caller.ImportVoiceTest;
import caller.transfer.Exercise;
import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import voiceTest.VoiceTest;

/**
 * 
 *  User-registration-pannel
 * 
 * 
 */
public class UserRegisterPanel extends Thread implements ActionListener, returnApp 
	{
	private static final long serialVersionUID = 1L;
	private JLabel namel;
	private JPasswordField password;
	private JPasswordField confpwd;
	private JLabel conf;
	private JTextField infor;
	private JLabel info;
	private JPanel panel;
	private JButton reg;
	private JTextField email;
	private JLabel emaill;
	private JRadioButton female;
	private JRadioButton male;
	private JLabel sexl;
	private JLabel passwdl;
	private JTextField name;
	private ButtonGroup group;
	/**
	 * Created in initGUI and used by actionPerformed and returnToApp, so those methods need run to
	 * have built the form first.
	 */
	JFrame frame;
	char[] pass;
	/**
	 * Holds the user built by the last register attempt; after a successful transfer it is
	 * replaced by the object the server returns.
	 */
	User user;
	String server;


	/**
	 * When null, a successful registration starts the test directly instead of handing the
	 * credentials back.
	 */
	ReturnAppUpdateName parent=null;

	private JPanel register;

	/**
	 * Constructor of this class
	 * (implements a thread)
	 * 
	 * @param server The server on which the user should
	 * be stored
	 * 
	 */
	public UserRegisterPanel(String server) {
		super("User RegisterPanel");

		this.server=server;
	}
	/**
	 * 
	 * Constructor of this class
	 * (implements a thread)
	 * 
	 * @param server The server on which the user should
	 * be stored
	 * @param parent The application that should be updated
	 * 
	 */
	public UserRegisterPanel(String server, ReturnAppUpdateName parent) {
		super("User RegisterPanel");

		this.server=server;
		this.parent=parent;
	}

	/**
	 * Runs the thread.
	 * 
	 */
	public void run() {  
		// The form is built on this thread, not on the Swing event thread.
		initGUI();
	}

	/**
	 * The standard GUI of this object.
	 * Makes forms to enter all relevant data for the user
	 * 
	 */
	void initGUI() {
		frame=new JFrame();
		panel=new JPanel();
		try {
			register=new JPanel();
			GridBagLayout registerLayout = new GridBagLayout();
			// Seven rows and four columns; column 1 holds the labels and column 2 the input
			// fields.
			registerLayout.rowWeights = new double[] {0.1, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
			registerLayout.rowHeights = new int[] {20, 125, 19, 60, 64, 75, 53};
			registerLayout.columnWeights = new double[] {0.1, 0.0, 0.1, 0.1};
			registerLayout.columnWidths = new int[] {7, 161, 7, 7};
			panel.add(register);
			register.setPreferredSize(new java.awt.Dimension(711, 429));
			frame.setMinimumSize(new java.awt.Dimension(811, 529));
			frame.setSize(1005, 691);
			register.setLayout(registerLayout);
			{
				namel = new JLabel();
				register.add(namel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				// Each literal text is overwritten at once by its translation, so only the
				// translation key decides what is shown.
				namel.setText("Name : ");
				namel.setText(getTrans("UserRegisterName"));
				namel.setPreferredSize(new java.awt.Dimension(73, 14));
				// These bounds are replaced when GridBagLayout lays out the container; only the
				// constraints place the component.
				namel.setBounds(160,8,73,14);
			}
			{
				name = new JTextField();
				register.add(name, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				name.setText("");
				name.setBounds(238,7,154,21);
			}
			{
				passwdl = new JLabel();
				// Name, password and confirmation share cells (1,1) and (2,1) and are kept apart
				// only by the NORTH, CENTER and SOUTH anchors inside the 125-pixel row.
				register.add(passwdl, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				passwdl.setText("Passwort :");
				passwdl.setText(getTrans("UserRegisterPasswd"));
				passwdl.setBounds(154,42,77,14);
			}
			{
				password = new JPasswordField();
				register.add(password, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				password.setBounds(245,35,119,21);
			}
			{
				sexl = new JLabel();
				register.add(sexl, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				sexl.setText("Geschlecht:");
				sexl.setText(getTrans("Gender"));
				sexl.setBounds(140,140,77,21);
			}
			{
				male = new JRadioButton();
				register.add(male, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				male.setText("m\ufffdnnlich");
				male.setText(getTrans("Male"));
				male.setBounds(231,133,63,28);
			}
			{
				female = new JRadioButton();
				register.add(female, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				female.setText("weiblich");
				female.setText(getTrans("Female"));
				female.setBounds(301,133,63,28);
			}

			//Adding Buttongroup for male and female

			group= new ButtonGroup();
			// The group makes the two buttons mutually exclusive; neither starts selected, which
			// later counts as female.
			group.add(male);
			group.add(female);

			{
				emaill = new JLabel();
				register.add(emaill, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				emaill.setText("E mail :");
				emaill.setText(getTrans("UserRegisterEmail"));
				emaill.setBounds(154,168,63,21);
			}
			{
				email = new JTextField();
				register.add(email, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				reg = new JButton();
				register.add(reg, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				reg.setText("Registrieren");
				reg.setText(getTrans("UserRegisterRegister"));
				reg.addActionListener(this);
			}
			{
				info = new JLabel();
				register.add(info, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				info.setText("Temp-Verzeichnis:");
				info.setText(getTrans("UserRegisterTempPath"));
			}
			{
				infor = new JTextField();
				// The temp directory defaults to the user's home folder.
				infor.setText(System.getProperty("user.home"));
				register.add(infor, new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				conf = new JLabel();
				register.add(conf, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				conf.setText("Passwort (Best\ufffdtigung) :");
				conf.setText(getTrans("UserRegisterPasswdConf"));
			}
			{
				confpwd = new JPasswordField();
				register.add(confpwd, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			frame.add(panel);
			panel.setPreferredSize(new java.awt.Dimension(726, 455));

			frame.setVisible(true);

		}catch(Exception e){
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a key in the translation object held by Peaks and casts the result to String.
	 */
	private String getTrans(String str){
		return (String)Peaks.getTranslation().getTranslation(str);
	}

	/**
	 * Actions for the given buttons
	 * 
	 */
	public void actionPerformed(ActionEvent arg) {
		// Events from other sources skip everything up to the final frame.validate.
		if (arg.getSource().equals(reg))
		{
			//Checks the entered passwords to see if they are equal

			String pw1 = new String(password.getPassword());
			String pw2 = new String(confpwd.getPassword());

			// Mismatched entries such as "abc" and "abd" only show a message; nothing is sent.
			if(pw1.equals(pw2)){

				user=new User();
				user.name=name.getText();
				//Checks the entered name, if this field is empty an error message appears
				if(!user.name.equals("")){

					try {
						// There is no input field for these dates, so both are set to the current
						// time.
						user.birth=new Date(Calendar.getInstance().getTime().getTime());
						user.opzeit=new Date(Calendar.getInstance().getTime().getTime());
						user.email=email.getText();
						//checks the entered email address with the pattern below. If they are not matched an error message appears.
						Pattern corrEmail = Pattern.compile(".+@.+\\.[a-z]+");
						Matcher m = corrEmail.matcher(user.email);
						if(!m.matches()) {
							throw new Exception(getTrans("UserRegisterUnknownEmail")+" "+user.email);
						} 
						
						//checks if the radiobutton male is selected, if not, the gender is set to female
						if(male.isSelected()){
							user.gender='m';
						}else{
							user.gender='f';
						}
						//checks if the given temp dir ist valid
						File dir=new File(infor.getText());
						// Only existence is checked, so the path of an ordinary file also passes.
						if(!dir.exists()) throw new Exception (getTrans("UserRegisterCantReadDir")+": '"+infor.getText()+"'");
						user.info=infor.getText();
						user.languages="";
						user.tongue="";
						String pwd=new String(password.getPassword());
						//store the MD5 hash of the password as hex string
						MessageDigest md=MessageDigest.getInstance("MD5") ;
						md.update(pwd.getBytes());
						byte[] digest=md.digest();
						user.passwd="";
		
						// The mask turns a negative byte into 0..255, so -1 becomes "ff". Values
						// below 0x10 give a single digit (0x0a becomes "a"), so the string can be
						// shorter than 32 characters.
						for(int i=0;i<digest.length;i++){
							user.passwd+=Integer.toHexString(0xff & digest[i]);
						}
						boolean added=false;
						try{
							//tries to add this new user at the server
							user = (User) ClientTransfer.doTransfer(server,user);
							// Set only after the transfer returns, so the catch below can tell
							// failures that happen after the user was stored.
							added=true;
							System.out.println("User added!");	
							//either update the parent or start the first test
							if(parent!=null){
								JOptionPane.showMessageDialog(null, "user "+user.name+" sucessfully registered","User Registration",JOptionPane.WARNING_MESSAGE);
								// Hands the parent the name and the typed plain password,
								// separated by a newline.
								parent.returnToAppUpdate(user.name+"\n"+password.getText());	
								frame.dispose();
							}else{
								
								// The user sent to open the session has email set to null, the
								// same form SimpleExerciseRecorder uses for its login user. Its
								// passwd is the hex digest.
								user.email=null;
								Session session = (Session)ClientTransfer.doTransfer(server, user);
								System.out.println("Session ID: "+session.id);
								session.host=server;
								URL testURL=new URL("http://speech.example/peaks/BildPLAKSS.test");
								VoiceTest test=new VoiceTest(testURL);
								
								Turn[] turns=null;
		
								// The exercise is read from the test file and its id is then
								// overwritten before turns are requested for it.
								Exercise ex=ImportVoiceTest.getExercise(testURL);
								ex.id=23;
		
								System.out.println("Ex ID: "+ex.id);
		
								ArrayList<Turn> turnList=(ArrayList<Turn>)ClientTransfer.doTransfer(session, ex);
								System.out.println("Turn Array: "+turnList.toString());
								turns=new Turn[turnList.size()];
								for(int i=0;i<turnList.size();i++){
									turns[i]=turnList.get(i);
								}
								
								String url = ex.reference.substring(0, ex.reference.lastIndexOf("/")+1);
								System.out.println(url);
								panel.removeAll();
								panel.doLayout();
								panel.revalidate();
		
								// The new user acts as both test taker and examiner, and this
								// object is the return target.
								Runnable updatePanel=new APstarter(panel,this,test,user,user,turns,url,session);
								SwingUtilities.invokeLater(updatePanel);	
							}
						}catch(Exception aE){
							// Any exception that is not an IOException and comes before the user
							// was added is reported as a name that already exists.
							if(added || aE instanceof java.io.IOException){
								JOptionPane.showMessageDialog(null, aE.toString());
								System.out.println("Error: "+aE.toString());
							}else{
								JOptionPane.showMessageDialog(null, getTrans("UserRegisterNameExists"));
								System.out.println("Username already exists!"+aE.toString());
							}
						}
						
					} catch(Exception addError) {
						// Catches the email and directory checks as well as MessageDigest lookup
						// failures, and shows their messages.
						JOptionPane.showMessageDialog(null, addError.toString());
					}
				}else{
					JOptionPane.showMessageDialog(null,getTrans("UserRegisterNameEmpty") );
				}
			}else{
				JOptionPane.showMessageDialog(null,getTrans("UserRegisterConfirmPassword") );
			}
		}
		// Runs for every action event, whatever its source.
		frame.validate();
	}
	/**
	 * Returns the user object.
	 * 
	 * @return The user.
	 */
	public User getUser(){
		return user;
	}

	/**
	 * Hides the frame without disposing it, so a later call to setVisible(true) could show it
	 * again.
	 */
	public void returnToApp(){
		JOptionPane.showMessageDialog(null,getTrans("UserRegisterSuccess"));
		frame.setVisible(false);
	}

	public void returnToAppUpdate(){
		returnToApp();
	}


}
