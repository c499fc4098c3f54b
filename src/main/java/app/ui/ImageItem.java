/*
 * Draws one image or GIF animation as a focusable list item, built either from an item descriptor
 * by load or from ready content by setupFromContent. Static fields shared by all instances record
 * which item painted last and which sequence ids have already started their animation.
 * paintContent uses them to restart a GIF only when focus moves or a new item appears, and to stop
 * the owner's animation otherwise. release and attach reset that shared state.
 */
package app.ui;

import com.motorola.synerj.ui.GifAnimation;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends BaseItem implements PluginController {

	private int sequenceId = -1;

	private MediaHolder content;

	private static int nextSequenceId = -1;

	private static int lastAnimatedId = -1;

	private static int lastRewoundId = -1;

	private static boolean animating;

	private static ImageItem activeItem;

	private int offsetY;

	private int imageSize;

	private boolean fromEvent;

	public final boolean isFocusable() {
		return true;
	}

	public final void load(ItemDescriptor d) {
		super.load(d);

		String imagePath = d.getImagePath();
		fromEvent = true;

		// the counter wraps back to zero once it passes 10000
		if (nextSequenceId > 10000) {
			nextSequenceId = 0;
		} else {
			++nextSequenceId;
		}
		sequenceId = nextSequenceId;

		content = ImageFactory.getInstance().getCachedImage(imagePath);
		if (content == null) {
			ImageBytes key = d.getImage();
			content = ImageFactory.getInstance().getImage(key);
		}
		imageSize = content.getHeight();
		int alignment = ((AlignedStyle) d.getStyle()).getVerticalAlign();
		offsetY = computeOffset(alignment);
	}
	
	public final void setupFromContent(final Rect rec, final int x, final int y, final MediaHolder content) {
		super.init(rec, x, y, 0);
		fromEvent = false;

		// Same counter as in load: ids run 0, 1, up to 10001 and then restart at 0, so ids can
		// repeat over a long session.
		if (nextSequenceId > 10000) {
			nextSequenceId = 0;
		} else {
			++nextSequenceId;
		}
		sequenceId = nextSequenceId;
		
		this.content = content;
		imageSize = content.getHeight();
		offsetY = computeOffset(2);
	}

	public final void paintContent(UIGraphics g) {
		// Stops a running animation when a different item paints, or when a directly set-up item
		// has not yet been rewound for its current id.
		if ((animating) && ((this != activeItem) || (!fromEvent && lastRewoundId != sequenceId))) {
			owner.stop();
			animating = false;
		}

		if (content.isImage()) {
			final Image image = (Image) content.media;
			g.drawImage(image, 0, offsetY, Graphics.TOP | Graphics.LEFT);
		} else if (content.isGif()) {
			GifAnimation animation = (GifAnimation) content.media;
			if (fromEvent) {
				// Rewinds and restarts only on the first paint of this id or after another item
				// painted; later repaints just draw the current frame.
				if (lastAnimatedId != sequenceId || this != activeItem) {
					animation.rewind();
					owner.showAnimation(animation, x + 1, y + 1);
					lastAnimatedId = sequenceId;
					animating = true;
				}
			} else {
				if (lastRewoundId != sequenceId || this != activeItem) {
					animation.rewind();
					owner.showAnimation(animation, x, y);
					lastRewoundId = sequenceId;
					animating = true;
				}
			}

			animation.paint(g, 0, offsetY, Graphics.TOP | Graphics.LEFT);
		}

		if (this != activeItem) {
			activeItem = this;
		}
	}

	public final int getBottom() {
		return y + imageSize;
	}

	// 2 centres the image vertically, 3 aligns it to the bottom
	private int computeOffset(int alignment) {
		if (2 == alignment) {
			// For height 40 and imageSize 20, centring gives 10 and bottom alignment gives 20; an
			// image taller than the item gives a negative offset.
			return (height - imageSize) >> 1;
		} else if (3 == alignment) {
			return (height - imageSize);
		} else {
			return 0;
		}
	}

	public final void recycle() {
		if (imageItemPool == null) {
			imageItemPool = new Vector();
		}
		push(imageItemPool, this, 10);
	}

	public final void start() {
		if (animating) {
			owner.stop();
			animating = false;
		}
	}

	public final void attach(DIPlugin p) {
		activeItem = null;
		if (p != null && content.isGif()) {
			p.onRefresh();
		}
	}

	public final void release() {
		owner.stop();
		activeItem = null;
		animating = false;
		nextSequenceId = -1;
		lastRewoundId = -1;
		lastAnimatedId = -1;
	}
}
