/*
 * Plays an in-memory audio clip through a Java Sound line and draws its waveform as an image on a
 * label. PLAY, PAUSE, STOP and RESET clicks run on the event thread; PLAY starts a playback thread
 * running run(), which decodes audioFile.audio, writes chunks to a SourceDataLine and posts slider
 * updates back with invokeLater. The volatile thread field doubles as the stop flag: clearing it
 * ends the write loop, and endThread then joins. paintAmplitude and run share the begin, end, jump
 * and zoomEnd range, so settings from setZoom and setPlayTime shape both the drawing and the part
 * that plays.
 */
package zenlalia.bravevel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import zenlalia.AudioFile;
import zenlalia.ZenlaliaUtility;

/** Provides a basic audio editor panel.
 */
public class BraveVelPanel
  extends JPanel
  implements ActionListener, Runnable {
  static final long serialVersionUID = 1L;

  private JButton playButton;
  private JButton stopButton;
  private JButton resetButton;
  private Graphics2D graphics;
  private BufferedImage image;
  private JSlider progressSlider;
  protected JLabel wavePatternLabel;
  private JLabel jLabel2;
  private short[] scaled;
  private AudioInputStream audioInputStream;
  private SourceDataLine line;
  private short[] amplitude;
  private byte[] dataparse;
  /**
   * Samples merged into one pixel column; set by paintAmplitude and used to turn zoom pixel
   * positions into sample offsets.
   */
  private int jump;
  /**
   * First sample index drawn; run also treats it as a frame count when skipping into the stream.
   */
  private int begin;
  private int zoomStart;
  private int zoomEnd;
  /**
   * Selection bounds from setPlayTime; run divides them by the frame size, so they are byte-based
   * positions.
   */
  private int segmentStart;
  private int segmentEnd;
  private boolean segment;
  private int end;
  private int height;
  private int width;
  private long framelength;
  private AudioFile audioFile;
  /**
   * zoom marks a pending zoom that the next paintAmplitude applies; zoomed marks that it was
   * applied, so later redraws keep the narrowed range.
   */
  private boolean zoom;
  private boolean zoomed;
  public boolean resizingLeft = false;
  public boolean resizingRight = false;
  private final int bufSize = 4096;
  /**
   * Playback thread and stop flag at once: the loops in run keep going only while this is
   * non-null, and volatile lets them see a clear made from the event thread.
   */
  private volatile Thread thread;
  AudioCompareFrame parent;
  private boolean student;

  /**
   * A Thread can be started only once, so each play builds a new one.
   */
  private void start() {
    thread = new Thread(this);
    thread.setName("Playback");
    thread.start();
  }

  /**
   * Creates the thread without starting it, so the field is non-null before the first play.
   */
  private void init() {
    thread = new Thread(this);
    thread.setName("Playback");

  }

  /**
   * Drops the image and zoom state, resets the segment bounds and redraws at full range, since
   * paintAmplitude falls back to the whole clip when neither zoom flag is set.
   */
  public void update() {
    image = null;
    zoomed = false;
    segmentStart = begin;
    segmentEnd = end;
    if (audioFile != null) {
      paintAmplitude();
    }

  }

  /**
   * Redraws while keeping any applied zoom.
   */
  public void vupdate() {
    if (audioFile != null) {
      paintAmplitude();
    }
  }

  /**
   * Only clears the flag and never joins, because it is called from the playback thread itself,
   * and joining the current thread would block forever.
   */
  private void shutDown(String message) {
    System.out.println(message);
    if (thread != null) {
      thread = null;
    }
  }

  /** Lets the playback thread end and waits for it. */
  private void endThread() {
    // The field is cleared before joining so the loop in run sees null and returns; the interrupt
    // flag is restored if the wait is cut short.
    Thread old = thread;
    thread = null;
    if (old != null) {
      try {
        old.join();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Ends a playback that cannot start and resets the buttons. */
  private void abortPlayback(String message) {
    shutDown(message);
    showStopped();
  }

  /** Resets the slider and the buttons on the event thread, after the click that started playing. */
  private void showStopped() {
    // Called from the playback thread, so Swing components are touched only through invokeLater on
    // the event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        progressSlider.setValue(100);
        playButton.setText("PLAY");
        stopButton.setEnabled(false);
      }
    });
  }

  public BraveVelPanel(AudioFile file, boolean stud) {
    audioFile = file;
    student = stud;
    initGUI();
  }

  public BraveVelPanel(boolean stud) {
    audioFile = null;
    student = stud;
    initGUI();
  }

  private void initGUI() {
    try {
      // Row 0 holds the three buttons, row 1 the slider across five columns, and row 2 the
      // waveform label and jLabel2 in the same cell.
      GridBagLayout thisLayout = new GridBagLayout();
      thisLayout.rowWeights = new double[] {0.1, 0.1, 0.1};
      thisLayout.rowHeights = new int[] {56, 28, 133};
      thisLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1};
      thisLayout.columnWidths = new int[] {7, 7, 7, 7, 7};
      this.setLayout(thisLayout);
      playButton = new JButton();
      this.add(playButton,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
      playButton.setText("PLAY");
      playButton.addActionListener(this);
      stopButton = new JButton();
      this.add(stopButton,
               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
      stopButton.setText("STOP");
      stopButton.setEnabled(false);
      stopButton.addActionListener(this);
      progressSlider = new JSlider();
      progressSlider.setValue(0);
      this.add(progressSlider,
               new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0,
                                      GridBagConstraints.SOUTH,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 0), 0, 0));
      progressSlider.setEnabled(false);
      resetButton = new JButton();
      this.add(resetButton,
               new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
      resetButton.setText("RESET");
      resetButton.addActionListener(this);
      wavePatternLabel = new JLabel();
      wavePatternLabel.setMinimumSize(new Dimension(128, 128));
      wavePatternLabel.setSize(new Dimension(128, 128));
      wavePatternLabel.setMaximumSize(new Dimension(128, 128));
      wavePatternLabel.setPreferredSize(new Dimension(128, 128));
      this.add(wavePatternLabel,
               new GridBagConstraints(0, 2, 6, 1, 0.0, 0.0,
                                      GridBagConstraints.NORTH,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(15, 0, 0, 0), 0, 0));
      jLabel2 = new JLabel();
      jLabel2.setMinimumSize(new Dimension(128, 128));
      this.add(jLabel2,
               new GridBagConstraints(0, 2, 6, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 0), 0, 0));
      // Leaves an unstarted thread in place, which the PLAY branch uses to tell a fresh panel from
      // one that is mid-playback.
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing until a line has been opened; stopping and closing the line first lets a write
   * blocked in run return, so the join in endThread can finish.
   */
  public void stopPlaying() {
    if (line == null) {
      return;
    }
    line.stop();
    line.close();
    endThread();
    stopButton.setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj.equals(stopButton)) {
      line.stop();
      line.close();
      endThread();
      stopButton.setEnabled(false);
      playButton.setText("PLAY");
    }
    else if (obj.equals(playButton)) {
      // A live line and a thread not yet TERMINATED mean playback is paused, so the line is just
      // restarted; otherwise a new playback thread is started.
      if (playButton.getText() == "PLAY") {
        if (line != null &&
            thread != null &&
            thread.getState().toString() != "TERMINATED") {
          line.start();
          playButton.setText("PAUSE");
        }
        else {
          restart();
          playButton.setText("PAUSE");
        }
      }
      else {
        // Pausing stops the line but keeps the thread, which waits in its write loop, sleeping
        // while the line is not running.
        line.stop();
        playButton.setText("PLAY");
      }
      stopButton.setEnabled(true);
    }
    else if (obj.equals(resetButton)) {
      reset();
    }
  }

  /**
   * An enabled STOP button means playback is active, so it is ended first. Needs setParent to have
   * been called, since it redraws the opposite panel of the parent and clears the parent's
   * selection and zoom.
   */
  public void reset() {
    if (stopButton.isEnabled()) {
      line.stop();
      line.close();
      endThread();
      stopButton.setEnabled(false);
      playButton.setText("PLAY");
    }
    update();
    if (student) {
      parent.referenceBraveVelPanel.update();
    }
    else {
      parent.studentBraveVelPanel.update();
    }
    parent.clearSelection();
    parent.zoom = false;
    segment = false;
  }

  public void clearSegment() {
    segment = false;
  }

  public void setFile(AudioFile file) {
    this.audioFile = file;

  }

  public AudioFile getFile() {
    return audioFile;
  }

  public void setBeginning(int begin) {
    this.begin = begin;
  }

  public void setEnd(int end) {
    this.end = end;
  }

  /**
   * Closes the old line and waits for the old thread before starting a new one, so two threads
   * never write audio at the same time.
   */
  private void restart() {
    if (line != null) {
      line.stop();
      line.close();
    }
    if (thread != null) {
      endThread();
    }
    stopButton.setText("STOP");
    start();
  }

  /** Run method for playing sounds. */
  public void run() {
    progressSlider.setValue(0);
    playButton.setEnabled(true);

    // Releases a line left over from an earlier play before opening a new one.
    if (line != null) {
      line.stop();
      line.close();
    }
    if (audioFile != null) {
      framelength = 0l;
      AudioFormat format = null;
      try {
        // A fresh stream over the in-memory bytes is built on each play, so reading always starts
        // at the top of the clip before the skip below.
        audioInputStream = AudioSystem.getAudioInputStream(
            new ByteArrayInputStream( (byte[]) audioFile.audio));
        framelength = audioInputStream.getFrameLength();
        format = audioInputStream.getFormat();
      }
      catch (UnsupportedAudioFileException e) {
        abortPlayback("Unsupported Audio File: " + e);
        return;
      }
      catch (IOException e) {
        abortPlayback("Error during playback: " + e);
        return;
      }

      // The line is requested in the clip's own format, so no conversion happens.
      DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
      // open the line
      try {
        line = (SourceDataLine) AudioSystem.getLine(info);
        line.open(format, bufSize);
      }
      catch (LineUnavailableException ex) {
        abortPlayback("Unable to open the line: " + ex);
        return;
      }

      /*  Read the audio data and play it through a sample buffer to
       *  the line object.
       */
      // byte buffer
      int frameSizeInBytes = format.getFrameSize();
      // Chunk size comes from the granted buffer: if the line grants 4096 bytes and frames are 2
      // bytes, 4096 / 8 = 512 frames, so 1024 bytes are read per pass.
      int bufferLengthInFrames = line.getBufferSize() / 8;
      int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
      byte[] data = new byte[bufferLengthInBytes];
      int numBytesRead = 0;

      line.start();
      // Drawing here sets begin, end and zoomEnd, which the limits below rely on.
      if (image == null || zoom) {
        paintAmplitude();
      }
      long counter = 0; // play cursor in frame
      long percent; // play percentage

      // With a selection, playback starts at the selection, converting its byte position to
      // frames.
      if (segment) {
        this.begin = segmentStart / frameSizeInBytes;
      }

      try {
        audioInputStream.skip(begin * frameSizeInBytes);
      }
      catch (IOException e) {
        System.out.println("Error during playback: " + e);
      }
      while (thread != null) {
        try {
          if ( (numBytesRead = audioInputStream.read(data)) == -1) {
            break;
          } /* Stop at the end of the zoomed range or the selected segment */
          // counter counts frames played since begin. zoomEnd is the length of the drawn range,
          // and the segment end is turned into frames relative to begin: a segmentEnd of 8000 with
          // 2-byte frames and begin 1000 stops once counter passes 3000.
          if (counter > zoomEnd ||
              (segment &&
               counter > segmentEnd / frameSizeInBytes - begin)) {
            break;
          }
          /* Map current frame count to percentage and set slider location */
          percent = ZenlaliaUtility.MapRange(end, 100, counter + begin);
          // Copied into a final local so the event-thread runnable can capture it.
          final int shownPercent = (int) percent;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              progressSlider.setValue(shownPercent);
              progressSlider.repaint();
            }
          });

          /* Let line play and update frame counter */
          counter += numBytesRead / frameSizeInBytes;
          int numBytesRemaining = numBytesRead;

          // write may accept fewer bytes than offered, so the offset advances by what was taken:
          // reading 1024 and writing 600 leaves 424, next written from offset 600. Sleeping while
          // paused avoids a busy spin.
          while (numBytesRemaining > 0 && thread != null) {
            numBytesRemaining -= line.write(data, numBytesRead - numBytesRemaining,
                                            numBytesRemaining);
            if (!line.isRunning()) {
              Thread.sleep(10);
            }
          }
        }
        catch (Exception e) {
          // Any failure in reading, writing or sleeping ends playback.
          shutDown("Error during playback: " + e);
          break;
        }
      }
      /*  we've got out of the loop. if thread has not exited prematurely,
       *  allow remaining sound in line to play. then stop and close the line.
       */
      if (thread != null) {
        line.drain();
      }
    }
    else {
      System.out.println("no file selected");
    }
    // Clearing line and thread here makes the next PLAY go through restart.
    showStopped();
    if (line != null) {
      line.stop();
      line.close();
    }
    line = null;
    thread = null;
  }

  /** Converts audio frame (byte representation) to short representation */
  private short[] convertAudioFrameToShort(byte[] data) {
    short[] tdata = new short[data.length / 2];
    int k = 0;
    for (int i = 0; i < data.length - 1; i += 2){
      byte lower = data[i];
      byte upper = data[i + 1];
      tdata[k] = (short) (upper << 8 | (lower & 0xff)); k++;
    }
    return tdata;
  }


  /** Scale short values in data vector to fit h (height of canvas) */
  private short[] scale(short[] data) {
    int h = wavePatternLabel.getHeight(); //Wave canvas height
    short[] sdata = new short[data.length]; //adjusted data values
    double max = maximum(data);
    double min = minimum(data);
    double maxposition = Math.max(Math.abs(max), Math.abs(min));
    double rdata = 0; // 'rational' data, result of formula
    int k = 0;

    for (int i = 0; i < data.length; i++) {
      if (data[i] >= 0) {
        rdata = ( (h / 2) * (maxposition - data[i]) / maxposition);
        sdata[k] = (short) (rdata);
      }
      else {
        rdata = (h * (maxposition - data[i]) / (2 * maxposition));
        sdata[k] = (short) (rdata);
      }
      k++;
    }
    return sdata;
  }

  /** Compute maximum of audio representation vector */
  private double maximum(short[] data) {
    double max = data[0];
    for (int i = 0; i < data.length; i++) {
      max = Math.max(max, data[i]);
    }
    return max;
  }

  /** Compute minimum of audio representation vector */
  private double minimum(short[] data) {
    double min = data[0];
    for (int i = 0; i < data.length; i++) {
      min = Math.min(min, data[i]);
    }
    return min;
  }

  /**
   * Takes pixel positions on the current drawing; paintAmplitude multiplies them by jump to get
   * sample offsets.
   */
  public void setZoom(int begin, int end) {
    zoomStart = begin;
    if (begin < 0) {
      zoomStart = 0;
    }
    zoomEnd = end;
    zoom = true;
  }

  public void setSegment(int begin, int end) {
    this.setPlayTime(begin, end);
  }

  /**
   * A selection counts only if it starts after 0 and ends after its start; anything else,
   * including one starting at 0, turns segment playback off.
   */
  public void setPlayTime(int begin, int end) {
    if (begin > 0 && end > begin) {
      segmentStart = begin;
      segmentEnd = end;
      segment = true;
    }
    else {
      segment = false;
    }

  }

  public void setParent(AudioCompareFrame acf) {
    this.parent = acf;
  }

  /** compute the amplitude of Audio and store in image
   * amplitude is drawn on wavePatternLabel; width and height are set
   *
   */
  private void paintAmplitude() {
    width = wavePatternLabel.getWidth();
    height = wavePatternLabel.getHeight();
    /* create audio input stream */
    framelength = 0l;
    try {
      audioInputStream = AudioSystem.getAudioInputStream(
          new ByteArrayInputStream( (byte[]) audioFile.audio));
      framelength = audioInputStream.getFrameLength();
    }
    catch (UnsupportedAudioFileException e) {
      System.out.println("Unsupported Audio File: " + e);
      return;
    }
    catch (IOException e) {
      System.out.println("Error during playback: " + e);
      return;
    }

    /* read stream into byte array */
    dataparse = new byte[ (int) framelength * 2];
    try {
      audioInputStream.read(dataparse);
      // Reopens the stream so the shared field again starts at the top.
      audioInputStream = AudioSystem.getAudioInputStream(
          new ByteArrayInputStream( (byte[]) audioFile.audio));
    }
    catch (UnsupportedAudioFileException e) {
      System.out.println("Unsupported Audio File: " + e);
    }
    catch (IOException e) {
      System.out.println("Error during wavecalculation: " + e);
    }

    amplitude = convertAudioFrameToShort(dataparse);
    scaled = scale(amplitude);
    image = new BufferedImage(Math.round(width), Math.round(height),
                              BufferedImage.TYPE_3BYTE_BGR);
    graphics = image.createGraphics();
    graphics.setColor(Color.green);

    /* Zooming resets beginning and end values */
    if (zoom) {
      // Pixel zoom bounds become samples: with jump 100, begin 0, width 400 and setZoom(50, 200),
      // zoomStart is 5000, end 25000, begin 5000 and the new jump (25000 - 5000) / 400 = 50.
      zoomStart *= jump;
      end = zoomEnd * jump + begin + zoomStart;
      if (end > scaled.length) {
        end = scaled.length;
      }
      begin += zoomStart;
      jump = (end - begin) / width;
      zoom = false;
      zoomed = true;
    }
    else if (!zoomed) {
      // Full range, for example 400000 samples on 400 pixels gives jump 1000.
      begin = 0;
      end = scaled.length;
      jump = scaled.length / width;
    }

    // Stored as a sample count; run reads it as the playback limit in frames.
    zoomEnd = end - begin;

    /*
         jump is the number of values that are plotted on a single pixel,
         i.e. jump pairs of samples from the audio input stream will be
         merged together to a single point.
     */
    if (jump < 1) {
      jump = 1;
    }
    // Each column j draws jump vertical strokes between neighbouring samples; the first stroke
    // starts in column j - 1 so the trace stays joined. Drawing stops at the width or at the range
    // length, whichever is smaller.
    for (int j = 1; j < Math.min(width, zoomEnd); j++) {
      for (int k = 0; k < jump; k++) { // hack for first point
        if (k == 0) {
          graphics.drawLine(j - 1, scaled[begin+k+ (j - 1) * jump], j,
                            scaled[begin+k+ (j - 1) * jump + 1]);
        }
        else {
          graphics.drawLine(j, scaled[begin+k+ (j - 1) * jump], j,
                            scaled[begin+k+ (j - 1) * jump + 1]);
        }
      }
    }

    ImageIcon icon = new ImageIcon(image);
    wavePatternLabel.setIcon(icon);
    // Only the image is kept; the scaled samples are rebuilt on the next draw.
    scaled = null;
  }

  /**
   * True while either edge of the selection is being dragged.
   */
  public boolean resizing() {
    if (resizingLeft || resizingRight) {
      return true;
    }
    return false;
  }
}
