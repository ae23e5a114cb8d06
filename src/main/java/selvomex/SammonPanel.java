/*
 * Draws a SammonPunktmenge in an OpenGL panel and lets the user turn, zoom, pan and pick it with
 * the mouse. The GL callbacks set up lighting and display lists in init and the projection in
 * reshape, then draw each frame in display. drawScene draws each visible point with its shape,
 * colour and size, meshes the raster points into triangles when the set has a raster, or, when the
 * point set yields no points, draws a fixed scene of four shapes. Mouse
 * handlers change shared view fields that drawScene reads on the next display(). A click stores
 * pickPoint, which the next display consumes by running a selection pass and passing the hit to
 * the viewer; screenshot() sets flags that display reads to write the frame to a JPEG file.
 */
package selvomex;

import com.jogamp.opengl.util.gl2.GLUT;
import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.jogamp.opengl.GL4bc;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.glu.GLU;

import selvomex.Dodekaeder;
import selvomex.Tetraeder;
import selvomex.Wuerfel;

public class SammonPanel extends GLJPanel implements GLEventListener, MouseListener, MouseMotionListener
{
	public static final long serialVersionUID = 20060409203902001L;
	public static final float POINT_SIZE = 0.002f;
	/**
	 * MIN_DISTANCE and MAX_DISTANCE are the near and far planes of the frustum in reshape and
	 * picking, and DISTANCE pushes the scene back to 5 so it sits between them.
	 */
	public static final float MIN_DISTANCE = 4.0f;
	public static final float MAX_DISTANCE = 10.0f;
	public static final float DISTANCE = 5.0f;
	/**
	 * Largest 3D distance between neighbouring raster points that drawScene still joins; any
	 * longer edge leaves the cell empty.
	 */
	public static final float TRIANGLE_THRESHOLD = 0.1f;
	public static final int ANZ_SHAPES = 5;

	/**
	 * Display list ids compiled in init; SammonPunkt.setShape accepts only indices 0 to
	 * ANZ_SHAPES-1.
	 */
	private int shapes[] = new int[ANZ_SHAPES];
	/**
	 * Shared by every panel; the static block sets 8 alpha bits before any constructor passes it
	 * to super.
	 */
	private static GLCapabilities caps = new GLCapabilities(null);
	private GLU glu;
	private GLUT glut;
	/**
	 * View state written by mouseDragged and read by drawScene: x and y rotation are clamped to
	 * ±60 degrees, scaling to 0.1–10, and dx/dy are pan offsets in panel fractions.
	 */
	private float view_rotx = 0.0f;
	private float view_roty = 0.0f;
	private float view_rotz = 0.0f;
	private float scaling = 1.0f;
	private float dx = 0.0f;
	private float dy = 0.0f;
	private Color bgColor = Color.BLACK;
	
	/**
	 * Handshake between screenshot() and display(): the flag and file name go in, and any failure
	 * comes back in scrshotException.
	 */
	private boolean screenshot = false;
	private String scrshotFilename;
	private Exception scrshotException;
	
	/**
	 * dragPoint is the last mouse position, so each drag event applies only the movement since the
	 * previous one; pickPoint is set by a click and used once.
	 */
	private Point dragPoint = null;
	private Point spinPoint = null;
	private Point pickPoint = null;
	private SammonPunktmenge punktmenge;
	private SelvoMex viewer;
	private Date dragTime = null;
	private Timer timer = null;
	float thetaX = 0.0f;
	float thetaY = 0.0f;
	float delta = 10.0f;
	
	// set the alpha bits
	static
	{
	    caps.setAlphaBits(8);
	}
	
	/**
	 * Konstruktor
	 * 
	 * @param punktmenge	Die darzustellende Punktmenge
	 * @param viewer	Der zugehoerige Viewer
	 */
	public SammonPanel(SammonPunktmenge punktmenge, SelvoMex viewer)
	{
		super(caps);
		// The panel handles its own GL and mouse events, so no outside listener is needed for it
		// to work.
		this.addGLEventListener(this);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.punktmenge = punktmenge;
		this.viewer = viewer;
	}
	
	public void setPunktmenge(SammonPunktmenge punktmenge)
	{
		this.punktmenge = punktmenge;
	}
	
	/**
	 * Setzt die Drehung um alle Achsen zurueck
	 */
	public void resetViewingPosition()
	{
		this.view_rotx = 0.0f;
		this.view_roty = 0.0f;
		this.view_rotz = 0.0f;
	}
	
	/**
	 * Fits the view to the point set: pans the centre of its x/y extent to the middle and scales
	 * it so that every point (with its z, so a 3D map stays before the near plane) lies within
	 * 0.6 * min(1, height/width) of the centre, about half of the shorter half axis that the
	 * frustum shows at the map's depth (1.25 by 1.25 * height/width), leaving room for the shapes.
	 */
	public void fitView()
	{
		dx = -(punktmenge.getMinX() + punktmenge.getMaxX()) / 2;
		dy = -(punktmenge.getMinY() + punktmenge.getMaxY()) / 2;
		float r = 0.0f;
		for (int i = 0; i < punktmenge.getNumberOfPoints(); i++)
		{
			SammonPunkt p = punktmenge.indexAt(i);
			r = Math.max(r, (float) Math.sqrt(Math.pow(p.getX() + dx, 2) + Math.pow(p.getY() + dy, 2) + Math.pow(p.getZ(), 2)));
		}
		scaling = Math.min(10.0f, 0.6f * Math.min(1.0f, (float) getHeight() / (float) getWidth()) / r);
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
	}
	
	public void init(GLAutoDrawable drawable)
	{
		GL4bc gl=(GL4bc) drawable.getGL();
		glu = new GLU();
		glut = new GLUT();

		System.err.println("GL_VENDOR: " + gl.glGetString(GL4bc.GL_VENDOR));
		System.err.println("GL_RENDERER: " + gl.glGetString(GL4bc.GL_RENDERER));
		System.err.println("GL_VERSION: " + gl.glGetString(GL4bc.GL_VERSION));

		// A swap interval of 1 ties buffer swaps to the display refresh.
		gl.setSwapInterval(1);

		// A w of 0 makes light 0 directional, shining from the (-20, 20, 20) direction.
		float pos[] = {-20.0f, 20.0f, 20.0f, 0.0f};
		float specular[] = {0.7f, 0.7f, 0.7f, 0.0f};

		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glShadeModel(GL4bc.GL_SMOOTH);
		gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_SPECULAR, specular, 0);
		gl.glMaterialf(GL4bc.GL_FRONT, GL4bc.GL_SHININESS, 50.0f);
		gl.glLightfv(GL4bc.GL_LIGHT0, GL4bc.GL_POSITION, pos, 0);
		gl.glEnable(GL4bc.GL_DEPTH_TEST);
		gl.glEnable(GL4bc.GL_LIGHTING);
		gl.glEnable(GL4bc.GL_LIGHT0);
		gl.glLightfv(GL4bc.GL_LIGHT0, GL4bc.GL_POSITION, pos, 0);
		
		// Lists 0–2 record the drawing calls of Wuerfel, Tetraeder and Dodekaeder once, so
		// drawScene can replay them with glCallList.
		shapes[0] = gl.glGenLists(1);
		gl.glNewList(shapes[0], GL4bc.GL_COMPILE);
		Wuerfel.draw(gl);
		gl.glEndList();
		shapes[1] = gl.glGenLists(1);
		gl.glNewList(shapes[1], GL4bc.GL_COMPILE);
		Tetraeder.draw(gl);
		gl.glEndList();
		shapes[2] = gl.glGenLists(1);
		gl.glNewList(shapes[2], GL4bc.GL_COMPILE);
		Dodekaeder.draw(gl);
		gl.glEndList();
		// List 3 is empty, so calling it draws nothing.
		shapes[3] = gl.glGenLists(1);
		gl.glNewList(shapes[3], GL4bc.GL_COMPILE);
		gl.glEndList();
		// List 4 holds only a translation and a -90 degree x rotation; calling it moves the
		// current matrix but draws no geometry.
		shapes[4] = gl.glGenLists(1);
		gl.glNewList(shapes[4], GL4bc.GL_COMPILE);
		gl.glTranslated(0.0,-POINT_SIZE*Math.sqrt(2)/4.0,0.0);
		gl.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);
		gl.glEndList();

		// drawScene scales by 50 and by scaling, which would change normal lengths and so the
		// lighting; GL_NORMALIZE rescales the normals.
		gl.glEnable(GL4bc.GL_NORMALIZE);
	}

	public void display(GLAutoDrawable drawable)
	{
		GL4bc gl=(GL4bc) drawable.getGL();

		// picking clears pickPoint before it draws in GL_SELECT mode, which produces no image, so
		// the following display() does not pick again and drawScene then renders the visible
		// frame.
		if (pickPoint != null)
		{
			picking(gl);
			display();
		}
		drawScene(gl, GL4bc.GL_RENDER);
		
		// The frame is read back right after drawing; any exception is stored rather than thrown
		// so screenshot() can rethrow it outside the GL callback.
		if (screenshot)
		{
			try
			{
			    BufferedImage bImage = new AWTGLReadBufferUtil(drawable.getGLProfile(), false)
			    		.readPixelsToBufferedImage(gl, true);
			    try (FileOutputStream fos = new FileOutputStream(scrshotFilename);
			         ImageOutputStream ios = ImageIO.createImageOutputStream(fos))
			    {
			        ImageWriter enc = ImageIO.getImageWritersByFormatName("jpg").next();
			        ImageWriteParam jep = enc.getDefaultWriteParam();
			        // Quality 1.0 is the highest JPEG quality setting.
			        jep.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			        jep.setCompressionQuality(1.0f);
			        try
			        {
			            enc.setOutput(ios);
			            enc.write(null, new IIOImage(bImage, null, null), jep);
			        }
			        finally
			        {
			            enc.dispose();
			        }
			    }
			}
			catch (Exception e)
			{
				scrshotException = e;
			}
		}
	}
	
	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged)
	{
	}
	
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
	{
		// h keeps the aspect ratio: an 800×600 panel gives h = 0.75, so the near plane spans x
		// from -1 to 1 and y from -0.75 to 0.75.
		float h = (float) height / (float) width;
		GL4bc gl=(GL4bc) drawable.getGL();

		gl.glMatrixMode(GL4bc.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustum(-1.0, 1.0, -h, h, MIN_DISTANCE, MAX_DISTANCE);
		gl.glMatrixMode(GL4bc.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * mode is GL_RENDER or GL_SELECT; each point loads its index as name and the fixed shapes
	 * names 1–4, while mesh triangles are hit under the 0 that picking pushes.
	 */
	private void drawScene(GL4bc gl, int mode)
	{
		float mat_emi_zero[] = {0.0f, 0.0f, 0.0f, 1.0f};
		float mat_emi_white[] = {0.3f, 0.3f, 0.3f, 1.0f};
		
		// The clear color is set each frame, so a new bgColor shows on the next display.
		gl.glClearColor((float) bgColor.getRed() / (float) 255,
				 (float) bgColor.getGreen() / (float) 255,
				 (float) bgColor.getBlue() / (float) 255,
				 (float) 1.0);
		gl.glClear(GL4bc.GL_COLOR_BUFFER_BIT | GL4bc.GL_DEPTH_BUFFER_BIT);
		// Vertices are panned by dx/dy first, then scaled, rotated about z, y and x, and last
		// pushed back by DISTANCE, so panning works in model units and grows with scaling.
		gl.glPushMatrix();
		gl.glTranslatef(0.0f, 0.0f, -DISTANCE);
		gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
		gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);
		gl.glRotatef(view_rotz, 0.0f, 0.0f, 1.0f);
		
		gl.glScalef(scaling, scaling, scaling);
		gl.glTranslatef(dx, dy, 0.0f);

		int id = 0;
		int width = punktmenge.getWidth();
		int height = punktmenge.getHeight();
		Iterator<SammonPunkt> iterator = punktmenge.iterator();
		System.out.println(width + " " +  height);
		// A point set without a raster (a loaded map) draws each visible point as its shape; one
		// with a raster is meshed; an empty set gets the fixed shapes instead.
		if (iterator.hasNext() && (width == 0 || height == 0))
		{
			for (int i = 0; i < punktmenge.getNumberOfPoints(); i++)
			{
				SammonPunkt punkt = punktmenge.indexAt(i);
				if (punkt.isHidden())
				{
					continue;
				}
				// the GL name is the point's index, which processHits hands to the viewer
				if (mode == GL4bc.GL_SELECT)
				{
					gl.glLoadName(i);
				}
				gl.glPushMatrix();
				gl.glTranslatef(punkt.getX(), punkt.getY(), punkt.getZ());
				gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_AMBIENT_AND_DIFFUSE, punkt.getColorValues(), 0);
				gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_EMISSION, punkt.isMarked() ? mat_emi_white : mat_emi_zero, 0);
				// size 5 (the default) gives the scale 50 of the fixed shapes
				float s = punkt.getSize() * 10.0f;
				gl.glScalef(s, s, s);
				if (punkt.getShape() == 3)
				{
					glut.glutSolidSphere(POINT_SIZE, 20, 20);
				}
				else
				{
					gl.glCallList(shapes[punkt.getShape()]);
				}
				// list 4 only places the cone: its base at -height/4, pointing up
				if (punkt.getShape() == 4)
				{
					glut.glutSolidCone(POINT_SIZE, POINT_SIZE * Math.sqrt(2), 20, 20);
				}
				gl.glPopMatrix();
			}
		}
		else if (iterator.hasNext())
		{
			try{
			// Loops stop one short of width and height so each (x, y) is the corner of a cell with
			// neighbours at x+1 and y+1; an exception from any cell ends the whole loop, but the
			// matrix pop below still runs.
			for (int x = 0; x < width - 1; x++)
			{
				for (int y = 0; y < height - 1; y++)
				{
					SammonPunkt punkt00 = punktmenge.getRasterPoint(x,y);
					SammonPunkt punkt10 = punktmenge.getRasterPoint(x+1,y);					
					SammonPunkt punkt01 = punktmenge.getRasterPoint(x,y+1);
					SammonPunkt punkt11 = punktmenge.getRasterPoint(x+1,y+1);
					gl.glShadeModel(GL4bc.GL_SMOOTH);
					// The whole cell takes the color of its corner punkt00, and the 0.3 emission
					// lights it even where light 0 does not reach.
					gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_AMBIENT_AND_DIFFUSE, punkt00.getColorValues(), 0);
					gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_EMISSION, mat_emi_white, 0);

					// A cell is drawn only if all four sides are short; it is then split along the
					// shorter diagonal if both are short, else along whichever one is. Example:
					// sides of 0.05 with diagonals 0.07 (01–10) and 0.09 give the 01–10 split; if
					// both diagonals are 0.1 or more, nothing is drawn.
					if (punkteDistance(punkt00,punkt10)<TRIANGLE_THRESHOLD &&
						punkteDistance(punkt00,punkt01)<TRIANGLE_THRESHOLD &&
						punkteDistance(punkt01,punkt11)<TRIANGLE_THRESHOLD &&
						punkteDistance(punkt10,punkt11)<TRIANGLE_THRESHOLD )
					{
						if (punkteDistance(punkt01, punkt10) < TRIANGLE_THRESHOLD &&
							punkteDistance(punkt00, punkt11) < TRIANGLE_THRESHOLD)
						{
							if (punkteDistance(punkt01, punkt10) < punkteDistance(punkt00, punkt11))
							{
								Triangle.draw(gl, punkt00, punkt01, punkt10);
								Triangle.draw(gl, punkt01, punkt11, punkt10);
							}
							else
							{
								Triangle.draw(gl, punkt00, punkt01, punkt11);
								Triangle.draw(gl, punkt00, punkt11, punkt10);
							}
						}
						else if (punkteDistance(punkt01, punkt10) < TRIANGLE_THRESHOLD)
						{
							Triangle.draw(gl, punkt00, punkt01, punkt10);
							Triangle.draw(gl, punkt01, punkt11, punkt10);
						}
						else if (punkteDistance(punkt00, punkt11) < TRIANGLE_THRESHOLD)
						{
							Triangle.draw(gl, punkt00, punkt01, punkt11);
							Triangle.draw(gl, punkt00, punkt11, punkt10);
						}
					}

				}
			}
		}
		catch(Exception e){System.out.print("width or height index out of bound");}
		}
		else
		{
			float yellow[] = {1.0f, 1.0f, 0.0f, 0.0f};
			float red[] = {1.0f, 0.0f, 0.0f, 0.0f};
			float green[] = {0.0f, 1.0f, 0.0f, 0.0f};
			float blue[] = {0.0f, 0.0f, 1.0f, 0.0f};

			// glLoadName replaces the name that picking pushed, so each hit record names the shape
			// that caused it.
			if (mode == GL4bc.GL_SELECT)
			{
				gl.glLoadName(1);	// yellow shape id
			}
			gl.glPushMatrix();
			gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_AMBIENT_AND_DIFFUSE, yellow, 0);
			gl.glScalef(50.f, 50.f, 50.f);
			gl.glCallList(shapes[0]);
			gl.glPopMatrix();

			if (mode == GL4bc.GL_SELECT)
			{
				gl.glLoadName(2);	// red point id
			}
			// Emission is zeroed only from here on; the cube above keeps whatever emission the
			// material last had.
			gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_EMISSION, mat_emi_zero, 0);
			gl.glPushMatrix();
			gl.glShadeModel(GL4bc.GL_SMOOTH);
			gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_AMBIENT_AND_DIFFUSE, red, 0);
			gl.glTranslatef(0.75f, 0.0f, 0.0f);
			gl.glScalef(50.f, 50.f, 50.f);
			// Scaled by 50, the sphere's radius of POINT_SIZE becomes 0.1.
			glut.glutSolidSphere(POINT_SIZE, 20, 20);
			gl.glPopMatrix();

			if (mode == GL4bc.GL_SELECT)
			{
				gl.glLoadName(3);	// blue dodecahedron id
			}
			gl.glPushMatrix();
			gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_AMBIENT_AND_DIFFUSE, blue, 0);
			gl.glTranslatef(0.0f, 0.0f, -0.75f);
			gl.glScalef(50.f, 50.f, 50.f);
			gl.glCallList(shapes[2]);
			gl.glPopMatrix();

			if (mode == GL4bc.GL_SELECT)
			{
				gl.glLoadName(4);	// green tetrahedron id
			}
			gl.glPushMatrix();
			gl.glMaterialfv(GL4bc.GL_FRONT, GL4bc.GL_AMBIENT_AND_DIFFUSE, green, 0);
			gl.glTranslatef(0.0f, 0.75f, 0.0f);
			gl.glScalef(50.f, 50.f, 50.f);
			gl.glCallList(shapes[1]);
			gl.glPopMatrix();
		}

		// Matches the push before the view transform, leaving the modelview matrix as it was for
		// the next frame.
		gl.glPopMatrix();
		gl.glFlush();
	}
	
	private float punkteDistance(SammonPunkt p, SammonPunkt q)
	{		
		float a = q.getX() - p.getX();
		float b = q.getY() - p.getY();
		float c = q.getZ() - p.getZ();		
		// Example: (0,0,0) and (0.06,0.08,0) are 0.1 apart, which is not below TRIANGLE_THRESHOLD,
		// so that edge counts as too long.
		return (float) Math.sqrt(a*a + b*b + c*c);
	}

	private void picking(GL4bc gl)
	{
		final int BUFSIZE = 512;
		int selectBuf[] = new int[BUFSIZE];
		final IntBuffer selectBuffer = Buffers.newDirectIntBuffer(BUFSIZE);
		final int viewport[] = new int[4];
		Point pPoint = pickPoint;
		// Clearing pickPoint here makes each click pick exactly once.
		pickPoint = null;

		gl.glGetIntegerv(GL4bc.GL_VIEWPORT, viewport, 0);
		gl.glSelectBuffer(BUFSIZE, selectBuffer);
		gl.glRenderMode(GL4bc.GL_SELECT);
		gl.glInitNames();
		gl.glPushName(0);
		gl.glMatrixMode(GL4bc.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// AWT y grows downward and GL viewport y upward, hence the flip; the 5×5 pixel pick region
		// is then multiplied by the same frustum as reshape so only what lies under the cursor is
		// hit.
		glu.gluPickMatrix(pPoint.x, viewport[3] - pPoint.y, 5.0f, 5.0f, viewport, 0);
		float h = (float) this.getHeight() / (float) this.getWidth();
		gl.glFrustum(-1.0f, 1.0f, -h, h, MIN_DISTANCE, MAX_DISTANCE);
		gl.glMatrixMode(GL4bc.GL_MODELVIEW);
		drawScene(gl, GL4bc.GL_SELECT);
		gl.glMatrixMode(GL4bc.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL4bc.GL_MODELVIEW);
		gl.glFlush();
		// Going back to GL_RENDER returns the hit count; on buffer overflow GL returns a negative
		// count, the hit loop then does not run, and the viewer receives -1.
		final int hits = gl.glRenderMode(GL4bc.GL_RENDER);
		selectBuffer.get(selectBuf);
		processHits(hits, selectBuf);
		pPoint = null;
	}

	/**
	 * Selects the nearest hit
	 * 
	 * @param hits Anzahl getroffener Objekte
	 * @param buffer	Die Liste der getroffenen Objekte
	 * @return							Position des getroffenen Objektes im Puffer, -1 wenn keines
	 */
	private int processHits(int hits, int[] buffer)
	{
		int names, ptr = 0;
		float min = Float.MAX_VALUE;
		int minPos = -1;

		for (int i = 0; i < hits; i++)
		{
			names = buffer[ptr++];
			float z1 = (float) buffer[ptr++] / 0x7fffffff;
			float z2 = (float) buffer[ptr++] / 0x7fffffff;

			if (z1 < 0)
				z1 = 2 + z1;
			if (z1 < min)
			{
				min = z1;
				minPos = ptr;
			}
			ptr += names;
		}
		if (minPos != -1)
		{
			// With an empty point set a hit changes nothing, and the viewer is not called.
			if (punktmenge.getNumberOfPoints() > 0)
			{
				SammonPunkt p = punktmenge.indexAt(buffer[minPos]);
				if (p != null)
				{
					viewer.selectItem(buffer[minPos]);
				}
				else
				{
					viewer.selectItem(-1);
				}
			}
		}
		else
		{
			viewer.selectItem(-1);
		}
		return minPos;
	}
	
 
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		// Any running timer is stopped when a new drag begins.
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
		}
		dragPoint = e.getPoint();
		dragTime = new Date(System.currentTimeMillis());
		spinPoint = e.getPoint();
	}

	public void mouseReleased(MouseEvent e)
	{
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// Only the left button picks; other buttons leave the selection as it is.
		if (e.getButton() == MouseEvent.BUTTON1)
		{
			pickPoint = e.getPoint();
			display();
		}
	}
	
	public void mouseDragged(MouseEvent e)
	{
		Point p = e.getPoint();
		Dimension size = e.getComponent().getSize();
		
		// Shift zooms, Ctrl pans and a plain drag rotates; the local dx/dy in the zoom branch
		// shadow the fields, so zooming never pans.
		if ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK)
		{
			float dx = (float) (p.x - dragPoint.x) / (float) size.width;
			float dy = (float) (p.y - dragPoint.y) / (float) size.height;
			// r is ten times the drag length as a fraction of the panel: dragging 40 pixels down
			// in a 400-pixel-high panel gives r = 1 and lowers scaling by 1, then the clamp keeps
			// it in 0.1–10.
			float r = (float) ((Math.sqrt(dx * dx  + dy * dy)) * 10);
			if (dy > 0)
			{
				scaling -= r;
			}
			else
			{
				scaling += r;
			}
			if (scaling < 0.1f)
			{
				scaling = 0.1f;
			}
			if (scaling > 10.0f)
			{
				scaling = 10.0f;
			}
		}
		else if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == MouseEvent.CTRL_DOWN_MASK)
		{
			dx += (float) (p.x - dragPoint.x) / (float) size.width;
			// Subtracting turns screen y, which grows downward, into GL y, which grows upward.
			dy -= (float) (p.y - dragPoint.y) / (float) size.height;
		}
		else
		{
			// Dragging the full panel height turns the view by 360 degrees: 50 pixels up in a
			// 300-pixel panel gives thetaX = 60, which the clamp below then caps.
			float thetaX = 360.f * ((float) (dragPoint.y - p.y) / (float) size.height);
			float thetaY = 360.f * ((float) (dragPoint.x - p.x) / (float) size.width);

			view_rotx += thetaX;
			if (view_rotx > 60.0)
			{
				view_rotx = 60;
			}
			if (view_rotx < -60.0)
			{
				view_rotx = -60;
			}
			view_roty += thetaY;
			if (view_roty > 60.0)
			{
				view_roty = 60.0f;
			}
			if (view_roty < -60.0)
			{
				view_roty = -60.0f;
			}
			System.out.println("Doing Drag");
			System.out.println("dx" + view_rotx);
			System.out.println("dy" + view_roty);
		}
		// Saving the current point makes the next event measure only the new movement.
		dragPoint = p;
		display();
	}
	
	public void mouseMoved(MouseEvent e) { }
	
	public void dispose(GLAutoDrawable drawable)
	{
		
	}
	
	public void setBgColor(Color c)
	{
		bgColor = c;
		display();
	}	

	public void screenshot(String filename) throws Exception
	{
		scrshotException = null;
		scrshotFilename = filename;
		screenshot = true;
		// The file is written only if display() runs the display callback while the flag is still
		// true, because the flag is reset right after.
		display();
		screenshot = false;
		if (scrshotException != null)
		{
			throw scrshotException;
		}
	}

	public void close()
	{
		// Stops the timer if one is set, so its tasks do not outlive the panel.
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
		}
	}
	
}
