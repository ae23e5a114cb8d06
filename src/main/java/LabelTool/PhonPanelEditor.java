/*
 * Shows one slider per entry of a PhonPanel's attrib array, each with a translated
 * phonetic-scoring label and a border in PhonPanel.colors at the same index. Moving a slider
 * writes its value back into panel.attrib at that index and calls drawState so the PhonPanel
 * redraws. The editor and the PhonPanel share the attrib array, so changes show at once and
 * nothing is copied back later.
 */
package LabelTool;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import peaks.Peaks;

public class PhonPanelEditor extends JPanel implements ChangeListener{
	static final long serialVersionUID = 1L;
	PhonPanel panel;
	JSlider[] sliders;
	public String text;
	
	public PhonPanelEditor(PhonPanel panel){
		this.panel=panel;
		// The PhonPanel's first component must be a JLabel, or this cast throws; its text becomes
		// the titled border of the slider block.
		text = ((JLabel)this.panel.getComponent(0)).getText();
		
		Dimension stdDim = new Dimension(350,450);
		setSize(stdDim);
		setMinimumSize(stdDim);
		setMaximumSize(stdDim);
		JPanel main = new JPanel();
		main.setLayout(new BoxLayout(main, BoxLayout.PAGE_AXIS));
		
		// attrib must have exactly nine entries: labels 0 to 8 are filled by index below, and the
		// loop reads labels[i] for every slider.
		sliders = new JSlider[panel.attrib.length];
		JLabel[] labels = new JLabel[sliders.length];
		
		labels[0] = new JLabel((String)Peaks.getTranslation().getTranslation("PhoneticScoringLokalizationShift"));
		labels[1] = new JLabel((String)Peaks.getTranslation().getTranslation("PhoneticScoringNasality"));
		labels[2] = new JLabel((String)Peaks.getTranslation().getTranslation("PhoneticScoringTension"));
		labels[3] = new JLabel((String)Peaks.getTranslation().getTranslation("PhoneticScoringElision"));
		labels[4] = new JLabel((String)Peaks.getTranslation().getTranslation("PhoneticScoringLaryngealReplacement"));
		labels[5] = new JLabel((String)Peaks.getTranslation().getTranslation("PhoneticScoringHypoNasality"));
		labels[6] = new JLabel((String)Peaks.getTranslation().getTranslation("PhoneticScoringHypoLateralization"));
		labels[7] = new JLabel((String)Peaks.getTranslation().getTranslation("PhoneticScoringHypoInterdentalization"));
		labels[8] = new JLabel((String)Peaks.getTranslation().getTranslation("PhoneticScoringNasalizedConsonant"));
		Dimension diml = new Dimension(150,50);
		JPanel[] panels = new JPanel[sliders.length];
		for(int i=0;i<sliders.length;i++){
			sliders[i]=new JSlider();
			sliders[i].setMaximum(3);
			// Sliders 3 and 4 (elision and laryngeal replacement) are yes/no with range 0–1; all
			// others run 0–3.
			if(i==4||i==3)sliders[i].setMaximum(1);
			sliders[i].setMinimum(0);
			panels[i] = new JPanel();
			labels[i].setMinimumSize(diml);
			labels[i].setMaximumSize(diml);
			labels[i].setSize(diml);
			sliders[i].setMinimumSize(diml);
			sliders[i].setMaximumSize(diml);
			sliders[i].setSize(diml);
			sliders[i].setValue(panel.attrib[i]);
			sliders[i].setMajorTickSpacing(1);
			sliders[i].setPaintTicks(true);
			// The listener is added after setValue, so loading the initial attrib value does not
			// call stateChanged and trigger a redraw.
			sliders[i].addChangeListener(this);
			sliders[i].setPaintLabels(true);
			panels[i].setLayout(new BoxLayout(panels[i], BoxLayout.LINE_AXIS));
			labels[i].setAlignmentY(JLabel.CENTER_ALIGNMENT);
			panels[i].add(labels[i]);
			panels[i].add(sliders[i]);
			panels[i].setBorder(BorderFactory.createLineBorder(PhonPanel.colors[i], 3));
			main.add(panels[i]);
		}
		
		main.setBorder(BorderFactory.createTitledBorder(this.text));
		add(main);
		this.setVisible(true);
	}
	
	/**
	 * Finds which slider fired by comparing it with each entry, then copies that slider's value
	 * into attrib at the same index; this also runs while a slider is being dragged.
	 */
	public void stateChanged(ChangeEvent e){
		Object obj = e.getSource();
		for(int i=0;i<sliders.length;i++){
			if(obj.equals(sliders[i])){
				panel.attrib[i]=sliders[i].getValue();
				this.panel.drawState();
			}
			
		}
	}
	
	/**
	 * Tells callers whether this editor is bound to the given panel, by delegating to the
	 * PhonPanel's equals.
	 */
	public boolean equalsPanel(JPanel pane){
		return this.panel.equals(pane);
	}
}
