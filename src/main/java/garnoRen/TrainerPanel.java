package garnoRen;

import javax.swing.JPanel;

/**
 * Treat all panels in the minimalPairTrainer as if they were the same type of panel. 
 * */
public abstract class TrainerPanel extends JPanel {

}
