/*
 * A combo box of thirteen fixed colors, each stored as the background of a plain JLabel item. A
 * nested renderer paints every cell as a solid swatch. It reads the color back from the item's
 * background and marks selection with a matte border, because the swatch fills the whole cell.
 * setSelectedColor maps a Color back to an index by scanning those same item backgrounds.
 */
package selvomex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class ColorPicker extends JComboBox
{
	class ColoredCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object>
	{
	    Border          unselectedBorder = null;
	    Border          selectedBorder = null;
	    boolean         isBordered = true;
		
	    public ColoredCellRenderer()
	    {
	        setOpaque(true);
	        setHorizontalAlignment(CENTER);
	        setVerticalAlignment(CENTER);
	    }
	
	    /**
	     * A no-op, so no outside caller can replace the swatch color; only setMyBackground changes
	     * it.
	     */
	    @Override
	    public void setBackground(Color col)
	    {
	    //Don't set background for border to work
	    }
	
	    public void setMyBackground(Color col)
	    {
	        super.setBackground(col);
	    }
	
	    //implements javax.swing.ListCellRenderer
	    public Component getListCellRendererComponent(
	    JList list,
	    Object value,// value to display
	    int index,// cell index
	    boolean isSelected,// is the cell selected
	    boolean cellHasFocus)// the list and the cell have the focus
	    {
	    	// The text is painted in the swatch's own color, so it does not show against the
	    	// background.
	    	setText("Color");
	        Color       c;
	        // A null value, as when nothing is selected, falls back to the list background.
	        if (value != null) c = ((JLabel)value).getBackground();
	        else c = list.getBackground();
	        setMyBackground(c);
	        setForeground(c);
	
	        if (isBordered)
	        {
	            if (isSelected)
	            {
	                // Both borders are built once, on first use, with the list colors of that
	                // moment, and then reused.
	                if (selectedBorder == null)
	                {
	                    selectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
	                    list.getSelectionBackground());
	                }
	                setBorder(selectedBorder);
	            }
	            else
	            {
	                if (unselectedBorder == null)
	                {
	                    unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
	                    list.getBackground());
	                }
	                setBorder(unselectedBorder);
	            }
	        }
	        return this;
	    }
	}
	
	private JLabel createItem(Color c)
	{
	    JLabel      item = new JLabel();
	    item.setBackground(c);
	    return item;
	}
	
	
	public ColorPicker()
	{
		super();
		setMaximumSize(new Dimension(60,60));
		ColoredCellRenderer renderer = new ColoredCellRenderer();
		setRenderer(renderer);
        addItem(createItem(Color.WHITE));		
        addItem(createItem(Color.LIGHT_GRAY));		
        addItem(createItem(Color.GRAY));		
        addItem(createItem(Color.DARK_GRAY));		
        addItem(createItem(Color.BLACK));
        
        addItem(createItem(Color.YELLOW));
        addItem(createItem(Color.ORANGE));
        addItem(createItem(Color.RED));
        addItem(createItem(Color.MAGENTA));
        addItem(createItem(Color.PINK));
        
        addItem(createItem(Color.GREEN));
        addItem(createItem(Color.CYAN));
        addItem(createItem(Color.BLUE));
	    // Starts with no selection, so the closed box renders a null value.
	    setSelectedIndex(-1);
	}
	

	// Selects the item with the given color, or nothing if no item matches
	public void setSelectedColor(Color c) {
		if (c == null) {
			setSelectedIndex(-1);
			return;
		}
		
		for (int i = 0; i < getItemCount(); i++) {
			JLabel l = (JLabel) getItemAt(i);
			// Color.equals compares the packed RGBA value, so the first item with the same
			// components wins.
			if (l.getBackground().equals(c)) {
				setSelectedIndex(i);
				return;
			}
		}
		setSelectedIndex(-1);
	}

}
