package app.ui;

import com.motorola.synerj.ui.UIGraphics;

/**
 * A widget represents a displayable object that implements user
 * interaction (such as event handling) by default (i.e., as opposed
 * to display items, which only display content).
 */
public interface RenderWidget extends Displayable
{
	/**
	 * Implements a display operation that causes the widget to
	 * be rendered in its location onto a graphics surface.
	 */

    public void paint(UIGraphics g);
    
    /**
     * Obtains the bottom of the item (its y plus its height).
     * 
     * @return bottom of the item
     */
    
    public int getBottom();

    /**
	 * Sets the size of the widget.
	 */
    
    public void setSize(int width, int height);
    
    /**
     * Checks if the widget can be focused on. Non-focusable items are widgets
     * that are not interactive or cannot receive any form of user input.
     * 
     * @return TRUE if the item can gain focus
     */
    
    public boolean isFocusable(); 
}
