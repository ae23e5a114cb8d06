/*
 * Swing applet with a login form: init builds the GUI on the event dispatch thread, and both
 * buttons report to actionPerformed. LOGIN sends a User to ClientTransfer.doTransfer with no
 * session and shows the id of the Session that comes back. The other button opens a RegisterPanel.
 */
package caller;

import caller.transfer.Session;
import caller.transfer.User;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Client extends JApplet implements ActionListener 
{
	/**
	 * Variable for a serialized Object
	 */
    static final long serialVersionUID = 2L;
	private JPanel jPanel1;
    private JLabel jLabel2;
    private JButton login;
    private JLabel jLabel1;
    private JPasswordField pwdinit;
    private JTextField unameinit;
    private JLabel jLabel3;
    private	JButton jButton1;
    RegisterPanel rp;

    /**
     * invokeAndWait blocks until createGUI finishes on the event thread; any exception, including
     * one thrown inside the GUI code, is only printed, which can leave the applet partly built.
     */
    public void init()
    {
    	try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run() 
                {
                    createGUI();
                }
            });
        }
        catch (Exception e)
        {
            System.err.println(e.toString());
            System.err.println("createGUI didn't successfully complete");
        }
    }

    public void createGUI()
    {
    	initGUI();
    }

	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource().equals(login))
		{
			User user = new User();
			user.name = unameinit.getText();
			String pwd = new String(pwdinit.getPassword());
			// The password is sent as the decimal text of its String.hashCode, not as typed; email
			// stays null on this path.
			user.passwd = String.valueOf(pwd.hashCode());
			user.email = null;
			
			try 
			{
				// A null first argument makes doTransfer use its default host and send only the
				// user object; a failed login arrives as an exception and its text is shown in a
				// dialog.
				Session session = (Session) ClientTransfer.doTransfer(null,user);
				JOptionPane.showMessageDialog(null, "Login successful: "+session.id);
			}
			catch (Exception ioerr)
			{
				JOptionPane.showMessageDialog(null, "Client : "+ioerr.toString());
			}
			
			// The fields are cleared after both success and failure.
			unameinit.setText("");
			pwdinit.setText("");
		}
		else if(e.getSource().equals(jButton1))
		{
			rp = new RegisterPanel();
			rp.initGUI();
		}
	}
	
	/**
	 * The panel uses absolute positioning (null layout), so each component needs explicit bounds;
	 * the applet is sized to 547 by 195 to fit them.
	 */
	private void initGUI()
	{
		try
		{
			
				jPanel1 = new JPanel();
				this.getContentPane().add(jPanel1, BorderLayout.CENTER);
				jPanel1.setLayout(null);
				
					jLabel1 = new JLabel();
					jPanel1.add(jLabel1);
					jLabel1.setText("User Name :");
					jLabel1.setBounds(105, 35, 98, 14);
					
						jLabel2 = new JLabel();
						jPanel1.add(jLabel2);
						jLabel2.setText("Password :");
						jLabel2.setBounds(105, 70, 84, 21);
						
							unameinit = new JTextField();
							jPanel1.add(unameinit);
							unameinit.setBounds(217, 35, 140, 21);
							
								pwdinit = new JPasswordField();
								jPanel1.add(pwdinit);
								pwdinit.setBounds(217, 70, 147, 21);
								
									login = new JButton();
									jPanel1.add(login);
									login.setText("LOGIN");
									login.setBounds(280, 112, 112, 28);
									login.addActionListener(this);
									
										jButton1 = new JButton();
										jPanel1.add(jButton1);
										jButton1.setText("Click here");
										jButton1.setBounds(119, 147, 98, 28);
										jButton1.addActionListener(this);
										
											jLabel3 = new JLabel();
											jPanel1.add(jLabel3);
											jLabel3.setText("New User SignUp");
											jLabel3.setBounds(7, 147, 98, 28);
											this.setSize(547, 195);
				
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	}
}
