package voiceTest;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field with a label in front. The field is public and callers may replace it (e.g. by a
 * JPasswordField) after construction, so it is put into the panel only when the panel is shown.
 */
public class LabelEntry extends JPanel {
	static final long serialVersionUID = 1L;

	protected JLabel label;
	public JTextField text;

	public LabelEntry(String label, String value, int columns) {
		super(new BorderLayout(5, 0));
		this.label = new JLabel(label);
		this.text = new JTextField(value, columns);
		add(this.label, BorderLayout.WEST);
	}

	public void addNotify() {
		if (text.getParent() != this)
			add(text, BorderLayout.CENTER);
		super.addNotify();
	}

	public String getText() {
		return text.getText();
	}

	public void setSize(int width) {
		Dimension d = new Dimension(width, getPreferredSize().height);
		setPreferredSize(d);
		setMaximumSize(d);
	}
}
