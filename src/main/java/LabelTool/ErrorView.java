package LabelTool;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class ErrorView extends JFrame {

	/**
	 * Dieser Kontroller erzeugt ein Fenster, das bei einer uncheckd exception oder
	 * einer errorexception all die errortexte ausgibt
	 */
	
	static final long serialVersionUID = 0L;
	
	private String m_caption;     // Der Text fuer die Fensterueberschrift
	private String m_text;		// Der Fehlertext, der angezeigt werden soll
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTextPane tpErrorText = null;
	private JPanel jPanel = null;
	private JButton btnOkAndQuit = null;
	private boolean m_critical;  // Entscheidet, ob das Programm nach dem Schliessen des Fensters beendet werden soll
	
	
	
	/**
	 * Konstruktor
	 *
	 */
	public ErrorView() {
		super();
		m_caption = "Fehler";
		m_text = "Ein Fehler ist aufgetreten";
		m_critical = false;
		initialize();
	}
	/**
	 * Konstruktor mit Parameter
	 * @param caption
	 */
	public ErrorView(String caption, String text, boolean critical) {
		super();
		m_caption = caption;
		m_text = text;
		m_critical = critical;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setSize(500, 300);
        this.setLocation(150,150);
        this.setTitle(m_caption);
        this.getTpErrorText().setText(m_text);        
        this.setResizable(false);
        if (m_critical)  // Das "uebliche" Verhalten kann mit SetDefaultCloseOperation veraendert werden
        	this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        else this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
		
	}
	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getJPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getTpErrorText());
		}
		return jScrollPane;
	}
	/**
	 * This method initializes tpErrorText	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getTpErrorText() {
		if (tpErrorText == null) {
			tpErrorText = new JTextPane();
			tpErrorText.setEditable(false);
		}
		return tpErrorText;
	}
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.add(getBtnOkAndQuit(), null);
		}
		return jPanel;
	}
	/**
	 * This method initializes btnOkAndQuit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOkAndQuit() {
		if (btnOkAndQuit == null) {
			btnOkAndQuit = new JButton("Programm beenden");
			if (!m_critical) btnOkAndQuit.setText("Fenster schliessen");
			btnOkAndQuit.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) { 
					if (m_critical) System.exit(0);
					else ErrorView.this.dispose();
				}
			});
		}
		return btnOkAndQuit;
	}

}
