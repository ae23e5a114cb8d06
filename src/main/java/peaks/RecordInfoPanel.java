/*
 * Displays and edits the metadata of one recording session in a fixed-size Swing panel. The
 * constructor builds the form and frames it with a titled bevel border. importSessionInfo then
 * fills the checkboxes and text fields from a SessionInfo, and fills the DSI and hoarseness fields
 * from real values only when the object is a SessionInfoUpdate1. Callers read values back through
 * the public fields and through getDSI and getHoarseness. Both getters parse the text currently in
 * the fields, so they return whatever the user has typed, not the imported object.
 */
package peaks;

import caller.transfer.SessionInfo;
import caller.transfer.updates.SessionInfoUpdate1;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;

public class RecordInfoPanel extends JPanel {
	private JLabel jLabelAufzeichnung;
	private JLabel jLabelTestTyp;
	public JCheckBox jCheckDry;
	public JCheckBox jCheckNoise;
	public JCheckBox jCheckCold;
	private JTextField jHeiser;
	private JTextField jDSI;
	private JLabel jHeiserkeit;
	private JLabel jDSILabel;
	public JCheckBox jCheckTooth;
	public JTextField jTextdBA;
	private JLabel jLabelMinSound;
	public JTextPane jTextInfo;
	private JScrollPane jScrollPane1;
	private JLabel jLabelAdditionalInfo;
	private JLabel jLabelType;
	private JLabel jLabelDatum;
	/**
	 * Copied from the last imported SessionInfo; stays 0 until importSessionInfo runs.
	 */
	public int sessionid;



	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Four rows and two columns. Only the last row and the first column take extra space,
			// so surplus height goes below the form and surplus width goes to the left column.
			thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
			thisLayout.rowHeights = new int[] {101, 84, 70, 7};
			thisLayout.columnWeights = new double[] {0.1, 0.0};
			thisLayout.columnWidths = new int[] {7, 316};
			this.setLayout(thisLayout);
			this.setPreferredSize(new java.awt.Dimension(714, 300));
			{
				jLabelAufzeichnung = new JLabel();
				// Several components share grid cell (0,0) or (1,0) and are separated only by top
				// insets of 20, 50 and 80 pixels and by left or right anchoring, so changing an
				// inset or a row height can make them overlap.
				this.add(jLabelAufzeichnung, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
				jLabelAufzeichnung.setText("Aufzeichnung vom:");
			}
			{
				jLabelDatum = new JLabel();
				this.add(jLabelDatum, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
				jLabelDatum.setText("Datum");
			}
			{
				jLabelTestTyp = new JLabel();
				this.add(jLabelTestTyp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(50, 10, 0, 0), 0, 0));
				jLabelTestTyp.setText("Art der Aufzeichnung");
			}
			{
				jLabelType = new JLabel();
				this.add(jLabelType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(50, 0, 0, 0), 0, 0));
				jLabelType.setText("Art");
			}
			{
				jLabelAdditionalInfo = new JLabel();
				this.add(jLabelAdditionalInfo, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				jLabelAdditionalInfo.setText("Anmerkungen:");
			}
			{
				jScrollPane1 = new JScrollPane();
				// Spans three columns although the layout defines two; the 120-pixel left inset
				// leaves room for the label placed in the same cell.
				this.add(jScrollPane1, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 120, 0, 30), 0, 0));
				{
					jTextInfo = new JTextPane();
					jScrollPane1.setViewportView(jTextInfo);
				}
			}
			{
				jLabelMinSound = new JLabel();
				this.add(jLabelMinSound, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
				jLabelMinSound.setText("Minimale Laustst\ufffdrke (dBA):");
			}
			{
				jTextdBA = new JTextField();
				this.add(jTextdBA, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(20, 220, 0, 40), 0, 0));
			}
			{
				jCheckTooth = new JCheckBox();
				this.add(jCheckTooth, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
				jCheckTooth.setText("Zahnprothese eingesetzt");
			}


			{
				jCheckCold = new JCheckBox();
				// These two checkboxes share cell (0,2), and the other two share cell (1,2).
				// Within each cell the boxes are stacked by top insets of 20 and 40 pixels.
				this.add(jCheckCold, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(40, 50, 0, 0), 0, 0));
				jCheckCold.setText("Patient ist erkl\ufffdltet");
			}
			{
				jCheckNoise = new JCheckBox();
				this.add(jCheckNoise, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 50, 0, 0), 0, 0));
				jCheckNoise.setText("Verrauschte Aufnahme");
			}
			{
				jCheckDry = new JCheckBox();
				this.add(jCheckDry, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(40, 10, 0, 0), 0, 0));
				jCheckDry.setText("Trockener Mund");
			}
			{
				jDSILabel = new JLabel();
				this.add(jDSILabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(50, 20, 0, 0), 0, 0));
				jDSILabel.setText("DSI");
			}
			{
				jHeiserkeit = new JLabel();
				this.add(jHeiserkeit, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(80, 20, 20, 0), 0, 0));
				jHeiserkeit.setText("Heiserkeit");
			}
			{
				jDSI = new JTextField();
				this.add(jDSI, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(50, 220, 0, 40), 0, 0));
			}
			{
				jHeiser = new JTextField();
				this.add(jHeiser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(80, 220, 0, 40), 0, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public RecordInfoPanel(String title) {

		// The layout is built first. The fixed 700x300 size set afterwards is narrower than the
		// 714-pixel preferred width chosen in initGUI.
		initGUI();

		java.awt.Dimension dim = new Dimension(700,300);
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), title));
		this.setSize(dim);
		this.setMinimumSize(dim);
		this.setMaximumSize(dim);
	}

	public void importSessionInfo(SessionInfo info) {
		// Uses the default locale, so the decimal separator follows the platform: with one
		// fraction digit, 45.0 shows as "45.0" in an English locale and "45,0" in a German one.
		// getDSI parses with the same default-locale format, so the text round-trips.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(1);
		nf.setMaximumFractionDigits(1);
		jCheckCold.setSelected(info.cold);
		jCheckDry.setSelected(info.dry);
		jCheckNoise.setSelected(info.noise);
		jCheckTooth.setSelected(info.tooth);
		jTextdBA.setText(nf.format(info.dBA));
		jTextInfo.setText(info.info);
		sessionid = info.sessionid;

		// Only SessionInfoUpdate1 carries hoarseness and DSI. A plain SessionInfo gets -1 in both
		// fields, shown as "-1" and, through the one-digit format, as "-1.0".
		if (info instanceof SessionInfoUpdate1) {
			SessionInfoUpdate1 update1 = (SessionInfoUpdate1) info;
			jHeiser.setText(""+update1.hoarseness);
			jDSI.setText(nf.format(update1.DSI));
		} else {
			// unknown, as SessionInfoUpdate1(SessionInfo) sets them
			jHeiser.setText("-1");
			jDSI.setText(nf.format(-1.));
		}

	}


	/**
	 * Parses the field with the default-locale format, which reads the leading number and ignores
	 * anything after it, so "2.5 x" gives 2.5. Text with no leading number raises a
	 * ParseException, which is passed to the caller.
	 */
	public double getDSI() throws Exception {
		NumberFormat nf = NumberFormat.getInstance();
		return nf.parse(jDSI.getText()).doubleValue();
	}

	public int getHoarseness() {
		// Accepts only plain integer text: "3" gives 3, while "3.0" or an empty field throws
		// NumberFormatException.
		return Integer.parseInt(jHeiser.getText());
	}

	/** Sets the Date in Date field
	 */
	public void setDate(String date) {
		// Replaces the placeholder text set in initGUI.
		jLabelDatum.setText(date);
	}

	public void setType(String type) {
		// Replaces the placeholder text set in initGUI.
		jLabelType.setText(type);

	}
}
