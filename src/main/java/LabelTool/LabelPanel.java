/*
 * Lays out a list of text labels, each wrapped in its own JPanel cell, as centred rows inside a
 * fixed maxWidth by maxHeight box. The labels and panels arrays are parallel, so panels[i] holds
 * labels[i], and every add, remove or move rebuilds both arrays in step and then calls doMyLayout.
 * doMyLayout discards the current children and rebuilds the rows from the arrays. Rows hold either
 * square bevelled cells of one size (border mode) or cells sized to their text and wrapped by
 * width and count. The constructors add nothing to this panel, so doMyLayout must run after
 * construction and after any setter for the settings to show.
 */
package LabelTool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LabelPanel extends JPanel {


	
	static final long serialVersionUID = 1L;
	
	/**
	 * Parallel arrays: panels[i] holds labels[i]. lines holds the row panels built by the last
	 * doMyLayout and is null until then.
	 */
	JLabel[] labels=null;
	public JPanel[] panels=null;
	JPanel[] lines=null;
	int maxWidth,maxHeight;
	Font font;
	int maxLabels;
	private boolean border=false;
	/**
	 * Passes the colour on to every label, cell and row panel. The Swing superclass constructor
	 * can call this before the arrays are assigned, so each array is checked for null.
	 */
	public void setBackground(Color color) {
		super.setBackground(color);
		if (panels != null)
		{
			for (int i=0;i<panels.length;i++)
			{
				panels[i].setBackground(color);
			};
		};
		if (labels != null)
		{
			for (int i=0;i<labels.length;i++)
			{
				labels[i].setBackground(color);
			};
		};
		if (lines!=null)
		{
			for (int i=0;i<lines.length;i++)
			{
				lines[i].setBackground(color);
			};
		};
	};
	/**
	 * Creates one label per string, each in a fresh JPanel, and sets the default limits and font.
	 */
	public LabelPanel(String[] labelstext)
	{
		labels=new JLabel[labelstext.length];
		panels=new JPanel[labelstext.length];
		for(int i=0; i<labelstext.length; i++)
		{
			labels[i]=new JLabel(labelstext[i]);
			panels[i]=new JPanel();
			panels[i].add(labels[i]);
		};
		maxLabels=10;
		maxWidth=400;
		maxHeight=350;
		border=false;
		font=new Font("dialog", Font.BOLD, 12);
	};
	/**
	 * Appends a description in parentheses to each label whose lower-cased text is a key in desc.
	 * For example, text "A" with a map entry from "a" to "x" becomes "A (x)"; labels with no key
	 * stay unchanged.
	 */
	public LabelPanel(String[] strings, HashMap<String, String> desc) {
		this(strings);
		String dec;
		for(int i=0; i<labels.length; i++)
		{
			if((dec=desc.get(labels[i].getText().toLowerCase()))!=null)
			{
				labels[i].setText(labels[i].getText()+" ("+dec+")");
			};
		};
	};
	/**
	 * Uses the supplied panels as cells instead of the default ones. Adding each label to
	 * otherPanes[i] takes it out of its default panel, because a Swing component has only one
	 * parent. otherPanes needs at least as many entries as labelstext.
	 */
	public LabelPanel(String[] labelstext, JPanel[] otherPanes)
	{
		this(labelstext);
		panels=otherPanes;
		for(int i=0; i<labelstext.length; i++)
		{
			panels[i].add(labels[i]);
		};
	};
	public void setMaxWidth(int width)
	{
		maxWidth=width;
	};
	public void setFont(Font f)
	{
		font=f;
	};
	public void setBorder(boolean val)
	{
		border=val;
	};
	public void setMaxHeight(int height)
	{
		maxHeight=height;
	};
	public void setMaxLabels(int labels)
	{
		maxLabels=labels;
	};
	/**
	 * Rebuilds the children from scratch. wordsLin[r] holds one more than the number of cells
	 * placed in row r; both branches fill it that way, and the row loop reads it back by
	 * subtracting one.
	 */
	public void doMyLayout() 
	{
		this.removeAll();
		// Starting row count from the per-row limit. For example, 25 labels with maxLabels 10
		// gives 3; the width pass below may raise it.
		int lincount = (int)Math.round(Math.ceil((double)labels.length/maxLabels));
		int[] wordsLin = new int[lincount+maxLabels+labels.length];
		for(int i=0; i<labels.length; i++)
		{
			labels[i].setFont(font);
		};
		if(border)
		{
			for(int i=0; i<labels.length; i++)
			{
				if(i<lincount)
				{
					// A full row stores maxLabels, so it holds maxLabels-1 cells, and the last row
					// takes the rest. For 25 labels and maxLabels 10 this gives 10, 10 and 25-18+1
					// = 8, which means 9, 9 and 7 cells.
					wordsLin[i]=((i+1)*(maxLabels)<labels.length ? (maxLabels) : labels.length-(i*(maxLabels-1))+1 );
				};
				Dimension size;
				// Cells are 30-pixel squares unless that many rows would exceed maxHeight. In that
				// case each cell shrinks to maxHeight/lincount, so 14 rows in 350 gives 25.
				if(lincount*30>maxHeight)
				{
					int height=(maxHeight/lincount);
					size=new Dimension(height,height);;
				}else
					size=new Dimension(30,30);			
				// An empty label is given a single space so it still has text to lay out.
				if(labels[i].getText().equals("")) 
				{
					labels[i].setText(" ");
				};
				labels[i].setHorizontalAlignment(SwingConstants.CENTER);
				labels[i].setSize(size);
				labels[i].setMaximumSize(size);
				labels[i].setMinimumSize(size);
				panels[i].setLayout(new BoxLayout(panels[i],BoxLayout.PAGE_AXIS));
				panels[i].setSize(size);
				panels[i].setMaximumSize(size);
				panels[i].setMinimumSize(size);
				panels[i].setBorder(BorderFactory.createRaisedBevelBorder());
			};
		}else
		{
			int[] lengths = new int[lincount+maxLabels+labels.length];
			int curLin=0;
			int curword=0;
			lengths[curLin]=0;
			for(int i=0; i<labels.length; i++)
			{
				labels[i].setHorizontalAlignment(SwingConstants.CENTER);
				panels[i].setLayout(new BoxLayout(panels[i],BoxLayout.PAGE_AXIS));
				// Each cell is its label's minimum size plus 10 pixels in each direction.
				Dimension size = new Dimension(labels[i].getMinimumSize().width+10,labels[i].getMinimumSize().height+10);
				labels[i].setSize(size);
				labels[i].setMaximumSize(size);
				labels[i].setMinimumSize(size);
				panels[i].setSize(size);
				panels[i].setMinimumSize(size);
				panels[i].setMaximumSize(size);
				curword++;
				lengths[curLin]+=size.width;
				// When the running width passes maxWidth, the current label opens a new row.
				// curword already counts that label, so the closed row stores its cell count plus
				// one. With maxWidth 400 and 150-pixel cells, the third cell brings the width to
				// 450, and the row stores 3 while holding two cells.
				if(lengths[curLin]>maxWidth)
				{
					wordsLin[curLin]=curword;
					curword=1;
					curLin++;
					lengths[curLin]=size.width;
					if(curLin>lincount) lincount++;
				};
				// A row also closes when its count would exceed maxLabels, so no row holds more
				// than maxLabels cells.
				if(curword>maxLabels)
				{
					wordsLin[curLin]=curword;
					curword=1;
					curLin++;
					if(curLin > lincount) lincount++;
					lengths[curLin]=size.width;
				};
			};
			// Makes the row count cover the last row opened. That row also follows the plus-one
			// convention.
			if(curLin>=lincount) lincount=curLin+1;
			wordsLin[curLin]=curword+1;
			for(int i=0; i<=curLin; i++)
			{
			};
		};
		lines=new JPanel[lincount];
		int finished=labels.length;
		int posLabel;
		int labnum;
		int otherspace;
		Dimension forceSize;
		int height=10;
		// Without borders, the row height is that of the tallest cell, at least 10. In border mode
		// it is an equal share of maxHeight.
		if(!border)
		{
			for(int i=0; i<labels.length; i++) if(panels[i].getMinimumSize().getHeight()>height) 
				{ height=(int)Math.round(panels[i].getMinimumSize().getHeight());} 
		}
		else height=(lincount!=0?maxHeight/lincount:maxHeight);
		// Equal vertical gaps go above, between and below the rows. For example, maxHeight 350
		// with 3 rows of 40 gives floor(230/4) = 57.
		int avgHeight = (int)Math.floor((maxHeight-(lincount*height))/(double)(lincount+1));
		System.err.println("\n\n\n"+maxHeight+"\n"+avgHeight+"\n\n\n"+height);
		this.setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
		this.add(Box.createRigidArea(new Dimension(0,avgHeight)));
		for(int curline=0; curline<lincount; curline++)
		{
			int size=0;
			lines[curline]=new JPanel();
			lines[curline].setSize((int)lines[curline].getSize().getWidth(),height);
			lines[curline].setMinimumSize(new Dimension((int)lines[curline].getSize().getWidth(),height));
			lines[curline].setMaximumSize(new Dimension((int)lines[curline].getSize().getWidth(),height));
			lines[curline].setLayout(new BoxLayout(lines[curline],BoxLayout.LINE_AXIS));
			labnum=wordsLin[curline];
			posLabel=0;
			// The index of this row's first cell is the sum of the cell counts of all earlier
			// rows.
			for(int i=0; i<curline; i++)
			{
				posLabel+=wordsLin[i]-1;
			};
			// The widths come from the setSize calls made earlier in this same method.
			for(int i=0; i<labnum-1; i++)
			{
				size+=(panels[posLabel+i].getWidth());
			};
			// The spare width is split into labnum equal gaps, one before each cell and one after
			// the last, and integer division drops the remainder. For example, maxWidth 400 with
			// two 150-pixel cells gives 100/3 = 33.
			otherspace=maxWidth-size;
			size=0;
			size=(int)Math.floor(otherspace/labnum);
			lines[curline].add(Box.createRigidArea(new Dimension(size,0)));
			for(int i=0; i<labnum-1; i++)
			{
				lines[curline].add(panels[posLabel+i]);
				lines[curline].add(Box.createRigidArea(new Dimension(size,0)));
			};
			this.add(lines[curline]);
			// Each row is fixed to maxWidth by the row height and centred.
			forceSize=new Dimension(maxWidth, height);
			lines[curline].setSize(forceSize);
			lines[curline].setMinimumSize(forceSize);
			lines[curline].setMaximumSize(forceSize);
			lines[curline].setAlignmentX(Component.CENTER_ALIGNMENT);
			this.add(Box.createRigidArea(new Dimension(0,avgHeight)));
			finished-=labnum;
		};
		this.setAlignmentY(Component.CENTER_ALIGNMENT);
		// The whole panel is pinned to maxWidth by maxHeight.
		forceSize=new Dimension(maxWidth, maxHeight);
		this.setSize(forceSize);
		this.setMinimumSize(forceSize);
		this.setMaximumSize(forceSize);
		
	}; 
	/**
	 * Maps a component to its cell panel: this panel itself, or the cell whose panel or label
	 * equals comp, with a later match overriding an earlier one. Returns null for a null or
	 * unknown component.
	 */
	public JPanel validatePanel(Component comp) {
		JPanel revan=null;
		if(comp!=null)
		{
			if(comp.equals(this)) revan=this;
			for(int i=0; i<labels.length; i++)
			{
				if(panels[i].equals(comp)) revan=panels[i];
				if(labels[i].equals(comp)) revan=panels[i];
			};
		};
		return revan;
	};
	/**
	 * Inserts a new label directly after index n, in a new cell of the same class as panels[n],
	 * created through its no-argument constructor. Only n from 1 to length-1 is accepted; any
	 * other n does nothing.
	 */
	public void addLabel(int n, String text)
	{
		if(n>0&&n<labels.length)
		{
			ArrayList list=new ArrayList();
			ArrayList panele=new ArrayList();
			for(int i=0; i<labels.length; i++)
			{
				list.add(labels[i]);
				panele.add(panels[i]);
				if(n==i)
				{
					try
					{
						JLabel newLabel= new JLabel(text);
						list.add(newLabel);
						JPanel newPanel=(JPanel)panels[i].getClass().newInstance();
						newPanel.add(newLabel);
						panele.add(newPanel);
						this.add(newPanel);									
					}catch(Exception e)
					{
						System.out.println("oje");
						e.printStackTrace();
					};
				};
			};
			labels=list2LabelArray(list);
			panels=list2PanelArray(panele);
			doMyLayout();
		};		
	};
	/**
	 * Inserts a new label after every cell that is the given panel by identity. Unlike the index
	 * version, it then revalidates so Swing redoes the layout at once.
	 */
	public void addLabel(JPanel panel, String text)
	{
		ArrayList list=new ArrayList();
		ArrayList panele=new ArrayList();
		for(int i=0; i<labels.length; i++)
		{
			list.add(labels[i]);
			panele.add(panels[i]);
			if(panels[i]==panel) 
			{
				try
				{
					JLabel newLabel= new JLabel(text);
					list.add(newLabel);
					JPanel newPanel=(JPanel)panels[i].getClass().newInstance();
					newPanel.add(newLabel);
					panele.add(newPanel);
					this.add(newPanel);									
				}catch(Exception e)
				{
					System.out.println("oje");
					e.printStackTrace();
				};
			};
		};
		labels=null;
		panels=null;
		labels=list2LabelArray(list);
		panels=list2PanelArray(panele);
		doMyLayout();
		this.revalidate();
	};
	/**
	 * Drops the entry at index n and detaches its cell before the relayout. Only n from 1 to
	 * length-1 is accepted.
	 */
	public void removeLabel(int n)
	{
		if(n>0&&n<labels.length)
		{
			ArrayList list=new ArrayList();
			ArrayList panele=new ArrayList();
			for(int i=0; i<labels.length; i++)
			{
				if(n!=i)
				{
					list.add(labels[i]);
					panele.add(panels[i]);
				}else
				{
					this.remove(panels[i]);
				};
			};
			labels=list2LabelArray(list);
			panels=list2PanelArray(panele);
			doMyLayout();
		};
	};
	/**
	 * Drops every entry whose label or cell equals comp.
	 */
	public void removePanel(JComponent comp)
	{
		ArrayList list=new ArrayList();
		ArrayList panele=new ArrayList();
		for(int i=0; i<labels.length; i++)
		{
			if(!(comp.equals(labels[i])||comp.equals(panels[i])))
			{
				list.add(labels[i]);
				panele.add(panels[i]);
			}else
			{
				this.remove(panels[i]);
			};
		};
		labels=list2LabelArray(list);
		panels=list2PanelArray(panele);
		doMyLayout();
	};
	/**
	 * Moves comp so that it follows prev. comp is either a PhonPanel cell, whose first child is
	 * taken as its label, or a label, whose parent is taken as its cell. comp's old entry is
	 * skipped wherever it stands. If prev matches nothing, comp is only removed.
	 */
	public void movePanel(JComponent comp, JComponent prev)
	{
		ArrayList list=new ArrayList();
		ArrayList panele=new ArrayList();
		for(int i=0; i<labels.length; i++)
		{
			if(prev.equals(labels[i])||prev.equals(panels[i]))
			{
				list.add(labels[i]);
				panele.add(panels[i]);
				if(comp instanceof PhonPanel)
				{
					panele.add(comp);
					list.add(((PhonPanel)comp).getComponent(0));
				}else
				{
					panele.add(comp.getParent());
					list.add(comp);					
				}
			}else
			{
				if(comp.equals(labels[i])||comp.equals(panels[i]))
				{
					this.remove(panels[i]);
				}else
				{	
					list.add(labels[i]);
					panele.add(panels[i]);
				};
			};
		};
		labels=list2LabelArray(list);
		panels=list2PanelArray(panele);
		this.doMyLayout();
	};
	/**
	 * Casts each element in turn; an element of the wrong type fails with ClassCastException.
	 */
	private JPanel[] list2PanelArray(ArrayList list)
	{
		JPanel[] revan=new JPanel[list.size()];
		for(int i=0; i<list.size(); i++) 
		{
			revan[i]=(JPanel)list.get(i);
		};
		return revan;
	};
	private JLabel[] list2LabelArray(ArrayList list)
	{
		JLabel[] revan=new JLabel[list.size()];
		for(int i=0; i<list.size(); i++) 
		{
			revan[i]=(JLabel)list.get(i);
		};
		return revan;		
	};
	public int length()
	{
		return labels.length;
	};
	public String getText(int i)
	{
		return labels[i].getText();
	};

}
