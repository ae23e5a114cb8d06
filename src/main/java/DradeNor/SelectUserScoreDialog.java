/*
 * Asks the user for one integer score in the range 0 to 10 through a modal dialog. The static
 * getScore builds the dialog, runs initGUI and shows it, then reads back userScore. The slider and
 * text field stay in step: moving the slider rewrites the text, and pressing OK copies the typed
 * text into the slider first. OK then stores the slider value and disposes the dialog.
 */
package DradeNor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog for entering a number from MIN_SCORE to MAX_SCORE with a slider.
 * The result is returned when the dialog closes.
 */
public class SelectUserScoreDialog extends javax.swing.JDialog {
	public static final int MIN_SCORE = 0;
	public static final int MAX_SCORE = 10;
	public static final int INIT_SCORE = 0;
	
	private JPanel jPanel1;
	private JTextField jTextFieldNumericalVal;
	private JButton jButtonOK;
	private JSlider jSlider1;
	/**
	 * Stays 0 when the dialog is closed without pressing OK, so getScore then returns 0.
	 */
	private int userScore=0;

	public SelectUserScoreDialog(JFrame owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * Opens a modal Dialog, asking the User for a score from MIN_SCORE to MAX_SCORE.
	 * @return the User input. E.g. 4
	 */
	public static int getScore() {
		SelectUserScoreDialog dia = new SelectUserScoreDialog(null, true);
		dia.initGUI();
		// The dialog is modal, so this call blocks until OK disposes it; only then is userScore
		// read.
		dia.setVisible(true);
		return dia.userScore;
	}

	private void initGUI() {
		try {
			{
				jTextFieldNumericalVal = new JTextField();
				jTextFieldNumericalVal.setText(Integer.toString(INIT_SCORE));
				getContentPane().add(jTextFieldNumericalVal, BorderLayout.EAST);
				jTextFieldNumericalVal.setBounds(161,28,60,30);
				jTextFieldNumericalVal.setPreferredSize(new java.awt.Dimension(19,41));
			}
			{
				jPanel1 = new JPanel();
				getContentPane().add(jPanel1, BorderLayout.SOUTH);
				{
					jButtonOK = new JButton();
					final SelectUserScoreDialog tmpDialog = this;
					jButtonOK.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							try {
								// JSlider clamps values outside its range, so typing 15 sets the
								// slider to 10 and typing -3 sets it to 0.
								tmpDialog.jSlider1.setValue(Integer.parseInt(tmpDialog.jTextFieldNumericalVal.getText().trim()));
							} catch (NumberFormatException ex) {
								// keep the current slider value
							}
							// Must come after the setValue above, so the typed number, once
							// clamped, becomes the score.
							tmpDialog.setUserScore(tmpDialog.getSliderVal());
							tmpDialog.dispose();
						}
					});
					jPanel1.add(jButtonOK);
					jButtonOK.setText("OK");
				}
			}
			{
				jSlider1 = new JSlider(MIN_SCORE, MAX_SCORE, INIT_SCORE);
				jSlider1.setMajorTickSpacing(5);
				jSlider1.setMinorTickSpacing(1);
				jSlider1.setPaintTicks(true);
				jSlider1.setPaintLabels(true);
				final SelectUserScoreDialog tmpDia = this;
				jSlider1.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						// Runs on every slider change, including the setValue from OK, so the
						// field always shows the value that will be returned.
						tmpDia.jTextFieldNumericalVal.setText(Integer.toString(tmpDia.getSliderVal()));
						
					}
					
				});
				getContentPane().add(jSlider1, BorderLayout.CENTER);
			}
			this.setSize(172, 103);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getSliderVal()
	{
		return jSlider1.getValue();
	}
	
	public void setUserScore(int score)
	{
		userScore = score;
	}

}
