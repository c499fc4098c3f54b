/*
 * Wraps either an Image or a GifAnimation together with a kind tag and reports width and height by
 * casting the media to the type the tag names.
 */
package app.ui;

import com.motorola.synerj.ui.GifAnimation;

import javax.microedition.lcdui.Image;

public final class MediaHolder 
{	
    /**
     * 0 for an Image, 1 for a GifAnimation.
     */
    private int kind;
	
    public Object media;
	
	public MediaHolder(int kind, Object media) 
	{
		this.kind = kind;
		this.media = media;
	}
	
	public final boolean isImage() 
	{
                return 0 == kind;
	}
	
	public final boolean isGif() 
	{                
		return 1 == kind;
	}
	
	public final int getHeight() 
	{
		if (0 == kind) 
		{
			return ((Image) media).getHeight();
		} 
		else if (1 == kind) 
		{
			return ((GifAnimation) media).getHeight();
		}
		// Kinds other than 0 and 1 report 0, as getWidth does; media that does not match its kind
		// fails the cast with ClassCastException.
		return 0;
	}
	
	public final int getWidth() 
	{        
		if (0 == kind) 
		{
			return ((Image) media).getWidth();
		} 
		else if (1 == kind) 
		{
			return ((GifAnimation) media).getWidth();
		}
		return 0;
	}
}
