/*
 * Base class for the pooled drawable items of the idle screen, with static factories that build
 * them. create picks a subclass from an item descriptor, reuses an instance from one of the static
 * pools through pop or makes a new one, sets its owner and has load copy bounds, resolved colors
 * and a cached background image. paint draws the background, the image, the subclass content and
 * the overlay inside the item's clip, then restores the caller's translation and clip.
 * createLabelledItem measures two texts beside an image with font metrics and returns a ScrollPane
 * holding the image and up to two text labels.
 */
package app.ui;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.wireless.bi.plugin.dp.di.StyleParser;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class RenderComponent implements RenderWidget
{
    /**
     * paint moves the graphics origin to originX and originY, and clipWidth and clipHeight bound
     * the background fill; x, y, width and height below are the content rectangle, which load and
     * setBounds set to the same rectangle.
     */
    private short originX;   // positioning of element depends on it
    private short originY;   // positioning of element depends on it
    private short clipWidth; // width of clipping region
    private short clipHeight;// height of clipping region

    public short x;
    public short y;
    public short width;
    public short height;
    /**
     * A color of -1 means none: paint skips the background fill when backgroundColor is -1 and
     * uses a gradient only when gradientColor is also set.
     */
    private int backgroundColor;
    private int gradientColor;
    /**
     * Starts at -1 so a new component has no overlay until load sets one.
     */
    private int overlayColor = -1;
    private MediaHolder backgroundImage; 

    /**
     * Set by create and createLabelledItem on every instance they hand out, whether pooled or new.
     */
    public AnimationListener owner;


    /**
     * Parsed from a literal with 2 as the fallback; it sizes the shared background image cache.
     */
    private static final int cacheSize = TextUtil.parseIntOr("2", 2);
    public static int currentId;

    /**
     * One pool per pooled subclass, read through pop and filled through push; a pool may be null,
     * which pop treats as empty and push ignores.
     */
    public static Vector imageItemPool;
    public static Vector textPool;//pool for text components
    public static Vector compositePool;
    public static Vector scrollableListPool;

    /**
     * Gap used by createLabelledItem, parsed from a literal with 2 as the fallback; the four
     * offsets below equal it, so the image sits at (spacing, spacing).
     */
    private static final int spacing = TextUtil.parseIntOr("2", 2);
    private static final int textLeft = spacing;
    private static final int textTop = spacing;
    private static final int leftOffset = textLeft;
    private static final int topOffset = textTop;


    /** cache for background image content */
    private static ObjectCache backgroundCache = ObjectCache.create("BG_IMAGE", cacheSize);

    public boolean isFocusable()
    {
        return false;
    }

    /**
     * Copies the descriptor's bounds into both the content rectangle and the origin and clip,
     * resolves the three style colors and fetches the background image through the shared cache.
     * This replaces the appearance state left by any earlier use of a pooled instance.
     */
    public void load(ItemDescriptor entry)
    {
        Rect e = entry.getBounds();
        x = (short)e.x;
        y = (short)e.y;
        width = (short)e.width;
        height = (short)e.height;

        Rect c = entry.getBounds();
        originX = (short)c.x;
        originY = (short)c.y;
        clipWidth = (short)c.width;
        clipHeight = (short)c.height;

        TextStyle style = entry.getStyle();

        // Each style value is resolved to RGB or to -1 for none, and alpha is ORed in only for a
        // real color. Example: 0x00123456 resolves to 0x123456, and StyleParser.colorIndex of that
        // value then becomes the top byte.
        int m;
        m = style.getBackground();
        backgroundColor = resolveColor(m);
        if (backgroundColor != -1) backgroundColor |= resolveAlpha(m);

        m = style.getBackgroundDestination();
        gradientColor = resolveColor(m);
        if (gradientColor != -1) gradientColor |= resolveAlpha(m);

        m = style.getOverlay();
        overlayColor = resolveColor(m);
        if (overlayColor != -1) overlayColor |= resolveAlpha(m);

        // A null image key clears any image left over from a previous use of a pooled instance.
        ImageBytes imageKey = entry.getBackgroundImage();
        backgroundImage = imageKey == null ? null :
            ImageFactory.createContent(backgroundCache, imageKey);
    }

    /**
     * Stores the colors as given, without resolveColor, and drops the background image and
     * overlay, so callers pass final color values or -1.
     */
    public final void setBoundsAndColors(Rect r, int backgroundColor, int gradientColor)
    {
        setBounds(r);
        this.backgroundColor = backgroundColor;
        this.gradientColor = gradientColor;
        backgroundImage = null;
        this.overlayColor = -1;
    }

    /**
     * The caller's translation and clip are saved first because every step below changes them; the
     * last two lines put them back, which also undoes whatever paintContent leaves changed.
     */
    public final void paint(UIGraphics g)
    {
        int tx0 = g.getTranslateX();
        int ty0 = g.getTranslateY();
        int x0 = g.getClipX();
        int y0 = g.getClipY();
        int w0 = g.getClipWidth();
        int h0 = g.getClipHeight();

        // From here drawing is relative to the origin, and clipRect intersects with the caller's
        // clip, so only the area inside both is painted.
        g.translate(originX, originY);
        g.clipRect(0, 0, clipWidth, clipHeight);

        if (backgroundColor != -1)
        {
            if (gradientColor != -1)
            {
                g.fillGradientRect(backgroundColor, gradientColor, 0, 0, clipWidth, clipHeight);
            }
            else
            {
                g.setColor(backgroundColor);
                g.fillRect(0, 0, clipWidth, clipHeight);
            }
        }

        if (backgroundImage != null)
        {
            g.drawImage((Image)(backgroundImage.media), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        // Offset of the content rectangle inside the clip area. Example: originX 10 and x 14 give
        // dx 4, so content is clipped to start 4 pixels in.
        int dx = x - originX;
        int dy = y - originY;

        g.clipRect(dx, dy, width, height);
        // Only scrollable components move the origin onto the content; the others paint content
        // relative to the origin, with just the narrower clip.
        if (isScrollable() && (dx != 0 || dy != 0))
        {
            g.translate(dx, dy);
        }

        paintContent(g);  // actual content drawing

        if (overlayColor != -1)
        {
            g.setColor(overlayColor);
            g.fillRect(0, 0, width, height);
        }

        // Returns to the saved tx0 and ty0 in one step, however many translations were applied;
        // setClip then replaces the narrowed clip with the saved one.
        g.translate(-g.getTranslateX() + tx0, -g.getTranslateY() + ty0);
        g.setClip(x0, y0, w0, h0);
    }



    /**
     * paintContent is called from paint after the background and image and before the overlay,
     * with translation and clip already set.
     */
    abstract public void paintContent(UIGraphics g);
    abstract public void recycle();


    /**
     * Defaults for components that do not scroll; when isScrollable returns true, paint translates
     * to the content offset.
     */
    public boolean isScrollable()
    {
        return false;
    }

    public int getScrollX()
    {
        return 0;
    }

    public int getScrollY()
    {
        return 0;
    }

    /**
     * Makes the content rectangle and the clip rectangle identical, so dx and dy in paint become
     * 0. Values are cast to short, so coordinates outside the short range wrap.
     */
    public final void setBounds(Rect bounds)
    {
        x = originX = (short)bounds.x;
        y = originY = (short)bounds.y;
        width = clipWidth = (short)bounds.width;
        height = clipHeight = (short)bounds.height;
    }

    /**
     * High bit clear: the low 24 bits are a direct RGB value, so 0x00FF8000 gives 0xFF8000. High
     * bit set: the value is a palette reference, which is looked up in Colors with the high bit
     * and lowest bit cleared if StyleParser.isValidColor accepts it. Any other value gives -1, the
     * no-color marker.
     */
    public static int resolveColor(int c)
    {
        if ((c & 0x80000000) == 0) return (c & 0xffffff);
        if (StyleParser.isValidColor(c)) return Colors.get(c & 0x7ffffffe);
        return -1;
    }

    /**
     * Only direct colors, with the high bit clear, carry alpha: StyleParser.colorIndex of the
     * value becomes the top byte. Palette references get 0.
     */
    public static int resolveAlpha(int c)
    {
        return ((c & 0x80000000) == 0) ? (StyleParser.colorIndex(c) << 24) : 0;
    }

    public static void setCurrentId(int id)
    {
        currentId = id;
    }

    /**
     * Takes the most recently pushed instance from the end of the Vector, so the pool works last
     * in, first out. A null or empty pool gives null, and the callers then construct a new
     * instance.
     */
    public static RenderComponent pop(Vector pool)
    {
        RenderComponent component = null;
        if (pool != null)
        {
            int size = pool.size();
            if (size > 0)
            {
                component = (RenderComponent)pool.lastElement();
                pool.removeElementAt(size - 1);
            }
        }
        return component;
    }

    /**
     * Adds the component only while the pool holds fewer than maxSize items; past that limit the
     * component is not kept. A null pool or a null component is ignored.
     */
    public static void push(Vector pool, RenderComponent component, int maxSize)
    {
        if (pool != null && component != null)
        {
            if (pool.size() < maxSize)
            {
                pool.addElement(component);
            }
        }
    }
    
    /**
     * The checks run in order: scroller before nested, nested before image and image before text,
     * so a descriptor with several flags gets the first matching type. The id "arrow" goes to
     * SignalStrengthView.forView, which is neither pooled nor loaded here; any other descriptor
     * throws IllegalArgumentException.
     */
    public static RenderWidget create(ItemDescriptor entry, AnimationListener listener)
    {
        RenderComponent component;
        if (entry.isScroller())
        {                  
            component = pop(scrollableListPool);
            if (component == null)
            {
                component = new ScrollPane();
            }
            component.owner = listener;
            component.load(entry);
        }
        else
        {
            if (entry.isNested())
            {
                component = pop(compositePool);
                if (component == null)
                {
                    component = new CompositeItem();
                }
                component.owner = listener;
                component.load(entry);
            }
            else
            {
                if (entry.isImage())
                {
                    component = pop(imageItemPool);
                    if (component == null)
                    {
                        component = new ImageItem();
                    }
                    component.owner = listener;
                    component.load(entry);
                }
                else
                {
                    if (entry.isText())
                    {
                        component = pop(textPool);
                        if (component == null)
                        {
                            component = new TextComponent();
                        }
                        component.owner = listener;
                        component.load(entry);
                    }
                    else
                    {
                        if ("arrow".equals(entry.getId()))
                        {
                            component = SignalStrengthView.forView(entry);
                            component.owner = listener;
                        }
                        else
                        {
                            throw new IllegalArgumentException("Wrong IComponent");
                        }
                    }
                }
            }
        }
        return component;
    }

    /**
     * image, text1 and text2 must be non-null, since their sizes and trim are read at once. Builds
     * a ScrollPane of width by height that holds the image at (leftOffset, topOffset) and up to
     * two labels; a blank text gets no label of its own.
     */
    public static RenderWidget createLabelledItem(int width, int height, MediaHolder image, String text1,
            String text2, AnimationListener owner)
    {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        text1 = text1.trim();
        text2 = text2.trim();
        boolean text1Present = TextUtil.isNotBlank(text1);
        boolean text2Present = TextUtil.isNotBlank(text2);

        TextComponent label1 = null;
        TextComponent label2 = null;
        if(text1Present || text2Present)
        {
            // busy means the image takes more than half the width, for example 70 of 120, so both
            // texts are stacked below it. currentTop starts just under the image: with spacing 2
            // and a 40-pixel image it is 2 + 40 + 2 = 44.
            boolean busy = imageWidth > (width >> 1);
            int currentTop = topOffset + imageHeight + spacing;

            if(!busy)
            {
                // The text column runs from just right of the image to the right edge.
                int currentLeft = leftOffset + imageWidth + spacing;

                int currentX = currentLeft;
                int currentY = topOffset;
                int currentWidth = width - currentX;
                Font font = TextComponent.defaultFont();
                int fontHeight = font.getHeight();
                int spaceSize = font.stringWidth(" ");
                // Number of text lines that fit beside the image, rounded to the nearest line:
                // currentTop 44 and font height 16 give (44 + 8) / 16 = 3.
                int maxLines = (currentTop + (fontHeight >> 1))/fontHeight;
                int lineCount = 0;
                // Starts at text2 when text1 is blank. After the increment below, textIndex 1
                // means text1 is being measured and 2 means text2.
                int textIndex = text1Present ? 0 : 1;
                // A dry run of word wrapping with font metrics. It only computes lineCount and
                // currentLine, the index where measuring stopped, and the layout after it ends the
                // loop with the break at its end.
                while(true)
                {
                    String currentText;
                    boolean forceNewLine;
                    if(textIndex == 0)
                    {
                        currentText = text1;
                        forceNewLine = text2Present;
                    }
                    else
                    {
                        currentText = text2;
                        forceNewLine = false;
                    }
                    textIndex++;
                    int len = currentText.length();
                    int currentLine = 0;
                    int prevWidth = 0;
                    boolean nextText = false;
                    words:
                    while(true)
                    {
                        // A word runs from currentLine to the next space or to the end of the
                        // text; prevWidth already includes one space after the previous word.
                        int nextSpace = currentText.indexOf(' ', currentLine);
                        if(nextSpace < 0)
                        {
                            nextSpace = len;
                        }
                        int currentWordWidth = font.substringWidth(currentText, currentLine, nextSpace - currentLine);
                        int requiredLength = prevWidth + currentWordWidth;
                        if(requiredLength > currentWidth)
                        {
                            // requiredLength differs from the word's own width only when earlier
                            // words are on the line, so the word moves to a new line. Once
                            // maxLines lines are used, measuring stops with currentLine at the
                            // start of this word, which marks where the text is cut.
                            if(requiredLength != currentWordWidth)
                            {
                                //not first word on line
                                lineCount++;
                                requiredLength = currentWordWidth;//dont count spaces if new line
                                if(lineCount >= maxLines)
                                {
                                    //last line, just truncate
                                    break words;
                                }
                            }

                            if(requiredLength > currentWidth)
                            {
                                //the word alone is wider than the line
                                if(textIndex == 0)
                                {
                                    int lines = (requiredLength + spaceSize) / currentWidth;
                                    lineCount += lines;
                                    requiredLength =  requiredLength  - (lines*currentWidth) + spaceSize;
                                    if(requiredLength == 0)
                                    {
                                        requiredLength -= spaceSize;
                                    }
                                }
                                else
                                {
                                    //find out how many characters fit on a line
                                    int currentWordLength = nextSpace - currentLine;
                                    // Breaks an overlong word character by character. The subword
                                    // grows until its width reaches the column width; the
                                    // characters before the last one stay on the finished line,
                                    // and currentLine moves to that last character, which is
                                    // measured again on a new line. This stops early at maxLines,
                                    // and afterwards requiredLength is the width of the word's
                                    // tail on the current line.
                                    int currentSubwordLength = 1;
                                    for(int k = 1; k <= currentWordLength; k++)
                                    {
                                        if(font.substringWidth(currentText, currentLine, currentSubwordLength) >= currentWidth)
                                        {
                                            lineCount++;
                                            k--;//re-do this letter on the new line

                                            currentLine += (currentSubwordLength - 1);
                                            currentSubwordLength = 1;
                                            if(lineCount >= maxLines)
                                            {
                                                //truncate
                                                break words;
                                            }
                                        }
                                        else
                                        {
                                            currentSubwordLength++;
                                        }
                                    }
                                    requiredLength = font.substringWidth(currentText, currentLine,
                                        nextSpace - currentLine);
                                }
                            }
                        }
                        // Skips the space. currentLine past len means the word just measured was
                        // the last one, because no space followed it.
                        currentLine = nextSpace + 1;
                        if(len >= currentLine)
                        {
                            prevWidth = requiredLength + spaceSize;
                            continue;
                        }
                        //end of text
                        if(forceNewLine && ++lineCount < maxLines)
                        {
                            //go on with text2 on a new line
                            nextText = true;
                        }
                        break;
                    }
                    // nextText is set only when text1 ended, text2 is present and one more line is
                    // free, so measuring goes on with text2 on its own line; otherwise lineCount
                    // is final.
                    if(nextText)
                    {
                        continue;
                    }


                    // From here the measured result becomes labels. len and currentLine refer to
                    // the text measured last, and len < currentLine means that text fit
                    // completely.
                    label1 = (TextComponent)pop(textPool);
                    if(label1 == null)
                    {
                        label1 = new TextComponent();
                    }
                    label1.owner = owner;
                    // If the measured text runs below the image, later labels start under the text
                    // instead of under the image.
                    int textBottom = currentY + (lineCount * font.getHeight());
                    if(textBottom > currentTop)
                    {
                        currentTop = textBottom;
                    }

                    // Measuring ended in text1: either text1 fit but text2 got no free line, or
                    // text1 was cut at currentLine.
                    if(textIndex == 1)
                    {
                        //text1 was measured
                        if(len < currentLine)
                        {
                            //text1 fits next to the image
                            label1.layoutText(new Rect(currentX, currentY, currentWidth, 60),
                                -1, -1, 0, text1);
                            // text2 goes below both the image and label1, across the full width
                            // and into the remaining height.
                            if(text2Present)
                            {
                                if(label1.getBottom() > currentTop)
                                {
                                    currentTop = label1.getBottom();
                                }
                                label2 = (TextComponent)pop(textPool);
                                if(label2 == null)
                                {
                                    label2 = new TextComponent();
                                }
                                label2.owner = owner;
                                label2.layoutText(new Rect(textLeft, currentTop, width - textLeft, height - currentTop),
                                    -1, -1, 0, text2);
                            }
                        }
                        else
                        {
                            //rest of text1 and text2 go below the image
                            label1.layoutText(new Rect(currentX, currentY, currentWidth, 60), -1, -1,
                                0, text1.substring(0, currentLine).trim());
                            if(label1.getBottom() > currentTop)
                            {
                                currentTop = label1.getBottom();
                            }
                            label2 = (TextComponent)pop(textPool);
                            if(label2 == null)
                            {
                                label2 = new TextComponent();
                            }
                            label2.owner = owner;
                            // label1 holds text1 up to the cut; label2 holds the rest of text1 and
                            // then text2 as two separate lines.
                            String lines[] = new String[2];
                            lines[0] = text1.substring(currentLine).trim();
                            lines[1] = text2;
                            label2.layoutLines(new Rect(textLeft, currentTop, width - textLeft, height - currentTop),
                                -1, -1, 0, lines);
                        }
                    }
                    else
                    {
                        // text2 was measured, on its own line after text1 when text1 is present;
                        // lines[0] is text1 and lines[1] is the part of text2 that goes beside the
                        // image.
                        String lines[] = new String[2];
                        lines[0] = text1;

                        // Everything fits beside the image, so label1 holds both lines and no
                        // second label is made.
                        if(len < currentLine)
                        {
                            //all text fits next to the image
                            lines[1] = text2;
                            if(text1Present)
                            {
                                label1.layoutLines(new Rect(currentX, currentY, currentWidth, 60),
                                    -1, -1, 0, lines);
                            }
                            else
                            {
                                label1.layoutText(new Rect(currentX, currentY, currentWidth, 60),
                                    -1, -1, 0, lines[1]);
                            }
                            label2 = null;
                        }
                        else
                        {
                            //text2 is new label
                            label2 = (TextComponent)pop(textPool);
                            if(label2 == null)
                            {
                                label2 = new TextComponent();
                            }
                            label2.owner = owner;
                            // text2 is split at currentLine: the head goes with text1 beside the
                            // image and the tail into label2 below.
                            lines[1] = text2.substring(0, currentLine).trim();
                            if(text1Present)
                            {
                                label1.layoutLines(new Rect(currentX, currentY, currentWidth, 60),
                                    -1, -1, 0, lines);
                            }
                            else
                            {
                                label1.layoutText(new Rect(currentX, currentY, currentWidth, 60),
                                    -1, -1, 0, lines[1]);
                            }

                            if(label1.getBottom() > currentTop)
                            {
                                currentTop = label1.getBottom();
                            }
                            label2.layoutText(new Rect(textLeft, currentTop, width - textLeft, height - currentTop),
                                -1, -1, 0, text2.substring(currentLine).trim());
                        }
                    }
                    // Leaves the outer loop after one layout pass; the loop repeats only through
                    // the continue above, when text2 still has to be measured.
                    break;
                }
            }
            else
            {
                // The labels are stacked below the image at full width. label1 gets a rectangle 60
                // pixels high, and label2 starts at label1's bottom, or at currentTop when text1
                // is blank.
                if(text1Present)
                {
                    label1 = (TextComponent)pop(textPool);
                    if(label1 == null)
                    {
                        label1 = new TextComponent();
                    }
                    label1.owner = owner;
                    label1.layoutText(new Rect(textLeft, currentTop, width - textLeft, 60), -1, -1,
                        0, text1);

                }
                if(text2Present)
                {
                    if(text1Present)
                    {
                        currentTop = label1.getBottom();
                    }
                    label2 = (TextComponent)pop(textPool);
                    if(label2 == null)
                    {
                        label2 = new TextComponent();
                    }
                    label2.owner = owner;
                    label2.layoutText(new Rect(textLeft, currentTop, width - textLeft, height - currentTop), -1, -1,
                        0, text2);
                }
            }
        }
        //labels are ready

        ImageItem rimage = (ImageItem)pop(imageItemPool);
        if(rimage == null)
        {
            rimage = new ImageItem();
        }
        rimage.owner = owner;

        // The image always sits at (leftOffset, topOffset) at its own size.
        rimage.setupFromContent( new Rect(leftOffset, topOffset ,imageWidth, imageHeight), -1, -1, image);
        ScrollPane list = (ScrollPane)pop(scrollableListPool);
        if(list == null)
        {
            list = new ScrollPane();
        }
        list.owner = owner;
        // The image always comes first, followed by label1 and label2 when they exist, so the
        // array has one to three entries.
        RenderWidget comps[];
        if(label1 == null)
        {
            if(label2 == null)
            {
                comps = new RenderWidget[1];
                comps[0] = rimage ;
            }
            else
            {
                comps = new RenderWidget[2];
                comps[0] = rimage;
                comps[1] = label2;
            }
        }
        else
        {
            if(label2 == null)
            {
                comps = new RenderWidget[2];
                comps[0] = rimage;
                comps[1] = label1;
            }
            else
            {
                comps = new RenderWidget[3];
                comps[0] = rimage;
                comps[1] = label1;
                comps[2] = label2;
            }
        }
        // The pane covers the whole width by height area and owns the component array.
        list.init(new Rect(width, height), -1, -1, comps);
        return list;
    }
}
