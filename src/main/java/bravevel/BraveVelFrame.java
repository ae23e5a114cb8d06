/*
 * Builds the main window: a frame holding a BraveVelPanel, a File menu whose load item opens the
 * panel's file chooser, and a glass pane that draws a selection band over the panel's
 * wavePatternLabel. A press on that label stores a start x in actrect. Each drag turns it into a
 * band on the glass pane and a zoom range for setZoom. Clicks and window resizes call the panel's
 * update or vupdate. Closing the window exits the JVM.
 */
package bravevel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class BraveVelFrame extends JFrame
{
  private BraveVelPanel braveVelPanel;
  /**
   * Drag anchor: x and y are set on each press, width is recomputed on each drag, and height stays
   * zero.
   */
  private Rectangle actrect = new Rectangle(0, 0, 0, 0);
  private LabelGlassPane glass;
  /**
   * Refers to this frame; the drag listener reads its menu bar height through it.
   */
  private JFrame frame;

  public BraveVelFrame()
  {
    this.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      {
        System.exit(0);
      }
    });
    this.braveVelPanel = new BraveVelPanel();
    this.getContentPane().add(this.braveVelPanel);
    // Full screen width, and screen height less 100 pixels.
    this.setSize(this.getToolkit().getScreenSize().width, this
        .getToolkit().getScreenSize().height - 100);
    JMenuBar menubar = new JMenuBar();
    this.setJMenuBar(menubar);
    JMenu file = new JMenu(Messages.getString("BraveVelFrame.0")); //$NON-NLS-1$
    final JMenuItem load = new JMenuItem(Messages.getString("BraveVelFrame.1")); //$NON-NLS-1$
    load.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (e.getSource() == load)
        {
          braveVelPanel.Datei.showOpenDialog(braveVelPanel.Datei);
          // Runs after the dialog closes, whichever option the user chose.
          braveVelPanel.update();
        }
      }
    });
    file.add(load);
    menubar.add(file);
    frame = this;
    // The glass pane and panel are linked both ways, so each can reach the other once listeners
    // fire.
    glass = new LabelGlassPane((this));
    this.setGlassPane(glass);
    glass.setVisible(true);
    glass.setAEP(braveVelPanel);
    braveVelPanel.setGlass(glass);
    this.addComponentListener(new ComponentListener()
    {
      public void componentHidden(ComponentEvent event)
      {
        

      }

      public void componentMoved(ComponentEvent event)
      {
        

      }

      public void componentResized(ComponentEvent event)
      {
        braveVelPanel.vupdate();
        

      }

      public void componentShown(ComponentEvent event)
      {
        

      }
    });
    this.braveVelPanel.wavePatternLabel.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent event)
      {
        actrect = new Rectangle(event.getX(), event.getY(), 0, 0);
      }

      public void mouseClicked(MouseEvent event)
      {
        // A left click counted two or more times runs vupdate, a right click runs update, and a
        // single left or middle click clears the band.
        if (event.getButton() == MouseEvent.BUTTON1
            && event.getClickCount() >= 2)
        {
          braveVelPanel.vupdate();
        }
        else if (event.getButton() == MouseEvent.BUTTON3)
        {
          braveVelPanel.update();
        }
        else
        {
          // any other click clears the selection rectangle
          glass.setRect(0, 0, 0, 0);
        }
      }
    });
    this.braveVelPanel.wavePatternLabel.addMouseMotionListener(new MouseMotionListener()
    {
      public void mouseMoved(MouseEvent me)
      {
        

      }

      public void mouseDragged(MouseEvent me)
      {
        int xpos = me.getX();
        // The glass pane also covers the menu bar, so the band's top is the label's y plus the
        // menu bar height.
        int y = braveVelPanel.wavePatternLabel.getY()
            + frame.getJMenuBar().getHeight();
        // Pressing at x=200 and dragging to x=150 gives width -50, so the band starts at 150, is
        // 50 wide, and setZoom(150, 50) is called.
        actrect.width = xpos - actrect.x;
        if (actrect.width >= 0)
        {
          glass.setRect(actrect.x, y, actrect.width,
              braveVelPanel.wavePatternLabel.getHeight());
          braveVelPanel.setZoom(actrect.x, actrect.width);
        }
        else
        {
          // dragging to the left: normalize to a positive-width rectangle
          glass
              .setRect(actrect.x + actrect.width, y, -actrect.width,
                  braveVelPanel.wavePatternLabel.getHeight());
          braveVelPanel.setZoom(actrect.x + actrect.width,
              -actrect.width);
        }
      }
    });
  }

  /**
   * @param args
   *          the command line arguments
   */
  public static void main(String[] args)
  {
    // Display the window.
    new BraveVelFrame().setVisible(true);
  }
}
