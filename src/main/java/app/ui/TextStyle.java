/*
 * Holds layout and paint properties for text in public fields with getters. Integer layout fields
 * start at -1, colour fields at one shared constant and object fields at null. The resolve methods
 * turn a Length into an int against the given parent value, or give -1 when no Length is set.
 */
package app.ui;

public class TextStyle {
    public Length contentHeight,height;
	public Length width,contentWidth;
	/**
	 * All four colour fields start at this same constant.
	 */
	public int foreground = -2147418112;
	public int background = -2147418112;
	public int backgroundDestination = -2147418112;
	public int overlay = -2147418112;
	public Border border;
	public String backgroundImage;
	public FontSpec font;
	public int verticalAlign = -1;
	public int widthStretch = -1;
	public int heightShrink = -1;
	public int widthShrink = -1;
	public int contentHalign = -1;
	public int contentValign = -1;
	public int heightStretch = -1;
	public int contentHresize = -1;
	public int contentVresize = -1;
    
    public int getForeground() { return this.foreground; }
	public int getOverlay() { return this.overlay; }
	public int getBackground() { return this.background; }
	public int getBackgroundDestination() { return this.backgroundDestination; }
	public String getBackgroundImage() { return this.backgroundImage; }
	
    

	public FontSpec getFont() {				
		return this.font;		
	}
	public int getVerticalAlignment() { return this.verticalAlign; }
	public int getContentHalign() { return this.contentHalign; }
	public int getContentValign() { return this.contentValign; }
	public Border getBorder() {return this.border; }
	
	/**
	 * Reads through getWidth, so a subclass that overrides the getter changes the result. Returns
	 * -1 when no width is set, otherwise Length.resolve of the parent width.
	 */
	public final int resolveWidth(int parentWidth) {
    	Length l = getWidth();
		if (l == null) {return -1;}
		return l.resolve(parentWidth);
    }
    /**
     * Follows the same pattern for height: -1 when there is no Length, otherwise resolve applied
     * to the argument.
     */
    public final int resolveHeight(int parentWidth) {
    	Length l = getHeight();
		if (l == null) {return -1;}
		return l.resolve(parentWidth);
    }
    public final int resolveContentHeight(int parentWidth) {
    	Length l = getContentHeight();
		if (l == null) {return -1;}
		return l.resolve(parentWidth);
    }
    public final int resolveContentWidth(int parentWidth) {
    	Length l = getContentWidth();
		if (l == null) {return -1;}
		return l.resolve(parentWidth);
    }
    

    public Length getWidth() { return this.width; }
	public int getWidthStretch() { return this.widthStretch; }
	public int getWidthShrink() { return this.widthShrink; }
	public Length getHeight() { return this.height; }
	public Length getContentHeight() { return this.contentHeight; }
	public Length getContentWidth() { return this.contentWidth; }
	public int getHeightStretch() { return this.heightStretch; }
	public int getHeightShrink() { return this.heightShrink; }
	public int getContentHresize() { return this.contentHresize; }
	public int getContentVresize() { return this.contentVresize; }
	/**
	 * Uses Object's identity form rather than the style values.
	 */
	public String toString() {
		return super.toString();
	}
}
