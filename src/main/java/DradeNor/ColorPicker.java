/*
 * A combo box that offers a fixed palette of colors as blank JLabels, each holding one color as
 * its background. The inner renderer paints every row in its label's color, so the list shows
 * color swatches. setSelectedColor turns a Color back into the index of the matching item. Index
 * -1 means that no color is chosen, both at start and when no item matches.
 */
package DradeNor;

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

public class ColorPicker extends JComboBox {  
  class ColoredCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {  
    Border unselectedBorder = null;  
    Border selectedBorder = null;  
    boolean isBordered = true;  
    
    public ColoredCellRenderer() {  
      super();  
      setOpaque(true);  
      setHorizontalAlignment(CENTER);  
      setVerticalAlignment(CENTER);  
    }  
    
    public void setBackground(Color col) {  
      // Ignored so that the list cannot overwrite the item color;
      // setMyBackground() is used instead.
    } 
    
    
    /**
     * Since setBackground above does nothing, this method is the only way to change the real
     * background.
     */
    public void setMyBackground(Color col) {  
      
      
      super.setBackground(col);
    }
    
    public Component getListCellRendererComponent(  
        JList list,  
        Object value,  
        int index,  
        boolean isSelected,  
        boolean cellHasFocus)  
    {  

    	setText("Color");
      Color c;
      if (value != null) {
         // Items are the labels from createItem, so their background holds the palette color. A
         // null value, as in the closed box with no selection, falls back to the list background.
         c = ((JLabel) value).getBackground();  
      } else {
         c = list.getBackground();  
      }
      setMyBackground(c);  
      // The foreground equals the background, which hides the "Color" text and leaves a plain
      // swatch.
      setForeground(c);  
      if (isBordered) {  
        if (isSelected) {  
          // The borders are built on first use and reused after that. The 2- and 5-pixel matte in
          // the list's selection color marks the chosen row.
          if (selectedBorder == null) {  
             selectedBorder = BorderFactory.createMatteBorder(2,5,2,5, list.getSelectionBackground());  
          }  
          setBorder(selectedBorder);  
        } else {  
          if (unselectedBorder == null) {  
            unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5, list.getBackground());  
          }  
          setBorder(unselectedBorder);  
        }  
      }  
      return this;  
    }  
  }  
  
  private JLabel createItem(Color c) {  
    JLabel label = new JLabel();  
    label.setBackground(c);  
    return label;  
  }  
  
  public ColorPicker() {  
    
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
    
    // The box starts with no item chosen, so it shows the list background until a color is set.
    setSelectedIndex(-1);  
    
    
  }   
  
  public void setSelectedColor(Color c) {
	  
	  if (c == null) {
		  setSelectedIndex(-1);
		  return;
	  }

	  for (int i = 0; i < getItemCount(); i++) {
		  JLabel l = (JLabel)getItemAt(i);

 		  
		  // Color.equals compares RGB and alpha, so only an exact palette color matches, and the
		  // first match wins.
		  if (l.getBackground().equals(c)) {
			  setSelectedIndex(i);
			  
			  return;
		  }
	  }

	  // A color that is not in the palette clears the selection rather than keeping the old one.
	  setSelectedIndex(-1);
  }
}
