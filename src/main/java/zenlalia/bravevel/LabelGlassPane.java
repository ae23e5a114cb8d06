/*
 * Overlay that draws the current selection over the student waveform as a translucent blue band
 * framed by red bars, plus two red bars marking the matching range on the reference waveform. The
 * frame feeds it x ranges through setRect and setFrameSelection, which maps student positions to
 * reference ones with the frame's screen2screen once a distance matrix with entries exists. paint
 * refreshes the cached y offsets of both waveforms whenever the student one has moved.
 */
package zenlalia.bravevel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/** Transparent pane to show segment markings in audioeditors
 */
class LabelGlassPane
    extends JComponent {
  private static final long serialVersionUID = 1L;

  public LabelGlassPane(AudioCompareFrame frame) {
    audioCompareFrame = frame;

  }

  /**
   * Does not repaint; the markers appear on the next repaint, such as the one setRect triggers.
   */
  public void setFrameSelection(int studentStart, int studentEnd) {
    if (audioCompareFrame.getCurrentDistanceMatrix() == null ||
        audioCompareFrame.getCurrentDistanceMatrix().distance.isEmpty()) return;
    int[] referenceScreen = audioCompareFrame.screen2screen(studentStart,
        studentEnd, true);
    setReferenceRect(referenceScreen[0], referenceScreen[1]);
  }

  public void initRect(int studY, int refY, int h) {
    studentY = studY;
    referenceY = refY;
    height = h;
  }

  /**
   * Hides the reference markers until setReferenceRect or clear turns them back on.
   */
  public void setRect(int x, int y, int width, int height, int sy) {
    actrect.y = y;
    actrect.height = height;
    actrect.x = x;
    actrect.width = width;
    referenceY = sy;
    paintReference = false;
    repaint();

  }

  /**
   * An end before the start gives a negative width, which paint skips.
   */
  public void setRect(int studentStart, int studentEnd) {
    actrect.x = studentStart;
    actrect.width = studentEnd - studentStart;
    actrect.y = studentY;
    actrect.height = height;
    repaint();
  }

  public void setReferenceRect(int x1, int x2) {
    referenceX1 = x1;
    referenceX2 = x2;
    paintReference = true;
  }

  /**
   * A zero-width rectangle hides everything, and the flag lets the next setRect(start, end) show
   * the reference markers again.
   */
  public void clear() {
    actrect = new Rectangle(0, 0, 0, 0);
    paintReference = true;
    repaint();
  }

  /** Paints the selection markings in student and reference bravevel panels
   *
   * @param g graphics context
   */
  public void paint(Graphics g) {
    // The wave label's y inside its panel plus the y of the frame's studentLabel gives the student
    // y; offsets are recomputed only when this sum differs from the cached value, such as after a
    // layout change.
    if (audioCompareFrame.studentBraveVelPanel.wavePatternLabel.getY() +
        audioCompareFrame.studentLabel.getY() != studentY) {
      int studY = audioCompareFrame.studentBraveVelPanel.wavePatternLabel.
          getY() +
          audioCompareFrame.studentLabel.getY();
      int refY = audioCompareFrame.referenceBraveVelPanel.wavePatternLabel.
          getY() +
          audioCompareFrame.referenceLabel.getY();
      int height = audioCompareFrame.studentBraveVelPanel.wavePatternLabel.
          getHeight();

      initRect(studY, refY, height);
    }
    if (actrect.width > 0) { // only paint when a range is selected
      g.setColor(Color.blue);
      Graphics2D gr = (Graphics2D) g;
      gr.setComposite(AlphaComposite.
                      getInstance(AlphaComposite.SRC_OVER, (float) 0.7));
      g.setColor(Color.red);

      // Red bars lineLength wide sit at both edges and the blue fill lies between them: x 100 and
      // width 50 give bars at 100 to 101 and 150 to 151, with fill from 102 to 149.
      gr.fillRect(actrect.x, actrect.y, lineLength, actrect.height);
      gr.fillRect(actrect.x + actrect.width, actrect.y, lineLength,
                  actrect.height);
      g.setColor(Color.blue);
      gr.fillRect(actrect.x + lineLength, actrect.y, actrect.width - lineLength,
                  actrect.height);
      // paint reference markers
      if (paintReference) {
        g.setColor(Color.red);

        // The reference bars reuse the student selection's height.
        gr.fillRect(referenceX1, referenceY, lineLength, actrect.height);
        gr.fillRect(referenceX2, referenceY,
                    lineLength, actrect.height);
      }
    }
  }

  private Rectangle actrect = new Rectangle(0, 0, 0, 0);
  public int studentY = 0;
  private int referenceY = 0;
  private int height = 0;
  private AudioCompareFrame audioCompareFrame;
  private static final int lineLength = 2;
  private boolean paintReference = false;
  /**
   * -1 marks that no reference range has been set yet.
   */
  private int referenceX1 = -1, referenceX2 = -1;
}
