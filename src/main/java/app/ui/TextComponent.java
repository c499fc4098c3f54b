package app.ui;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;
import com.motorola.synerj.ui.util.ContentFormatter;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Renders formatted text, optionally preceded by a label. The formatted content
 * is cached by text, width and font.
 */
public final class TextComponent extends BaseItem {

    private Content content;

    // Height of the formatted content.
    private int textHeight;

    /**
     * A font used to display the component.
     */
    private Font font;

    // A cache for formatted text, keyed by text, width and font. Content is only cached when
    // formatting took longer than cacheThresholdMillis.
    private static ObjectCache cache = ObjectCache.create(
	"TEXT_COMPONENT",
	SettingsCache.getSharedInstance().systemSettings.getInt(42, 100));

    /**
     * Always 20, since the literal parses. Formats finishing within 20 ms are rebuilt on each call
     * rather than cached.
     */
    private static final int cacheThresholdMillis = TextUtil.parseIntOr("20", 20);    

    /**
     * Initializes the component from its descriptor, resolving the font and
     * formatting the descriptor's id and text.
     * @param model The component's descriptor.
     */
    public final void load(ItemDescriptor model) {
	// The font must be resolved before formatting, because setLabelValue() formats with
	// currentFont().
	super.load(model);
        font = resolveFont(model);
	setLabelValue(model.getId(), model.getText());
    }

    /**
     * Determines the font to use, based on the descriptor specified.
     * @param model An item descriptor that may hold font-spec information.
     */
    private static Font resolveFont(ItemDescriptor model) {
        FontSpec fspec = model.getStyle().getFont();
        if (fspec == null) {
            return defaultFont();
        }
        String fsval = fspec.size;
        // A size of 10 or more, or no size at all, selects Fonts.get(0). A smaller number, or a
        // value that does not start with digits, gets the default font. This includes "x-small"
        // and an empty size, both of which parse as 0.
        int points = (fsval == null) ? 10 : TextUtil.parseLeadingInt(fsval);
        if (points >= 10) {
            // Use font 0 for sizes of 10 and above
            return Fonts.get(0);
        }
        return TextComponent.defaultFont();
    }

    public final void layoutText(
	Rect r, int pos, int parentWidth, int imgHeight, String text)
    {
	// init() must run first, because setText() formats to super.width and getBottom() reads the
	// textHeight that setText() sets.
	super.init(r, pos, parentWidth, imgHeight);
	setText(text);
        // Recompute the display bounds
        setBounds(new Rect(r.x, r.y, r.width, getBottom()));
    }

    public final void layoutLines(
	Rect r, int pos, int parentWidth, int imgHeight, String[] lines)
    {
	super.init(r, pos, parentWidth, imgHeight);
	setLines(lines);
        // Recompute the display bounds
        setBounds(new Rect(r.x, r.y, r.width, getBottom()));
    }

    /**
     * Executes actual drawing.
     * @param g Graphics instance used for drawing
     */
    public final void paintContent(UIGraphics g) {
        // A negative index skips painting the content entirely, not just the color.
        if (index >= 0) {
            // If a value for index has not been specified, we do not have a foreground
	    // color available.
            g.setColor(index);
	    content.paint(g);
        }
    }

    /**
     * Gets the bottom, which is the item's y plus the height used to display text data.
     */
    public final int getBottom() {
        return y + textHeight;
    }

    /**
     * Formats the given text as the content to be put on display.
     */
    private void setText(String text) {
	// Content and textHeight are always replaced together, since getBottom() depends on both
	// matching.
	content = buildText(currentFont(), text, super.width);
        textHeight = content.getHeight();
    }

    /**
     * Formats the given value as the content to be put on display. The key is
     * only used as part of the cache key.
     */
    private void setLabelValue(String key, String value) {
	content = buildLabelValue(key, currentFont(), value, super.width);
        textHeight = content.getHeight();
    }

    private void setLines(String[] texts) {
	content = buildLines(currentFont(), texts, super.width);
        textHeight = content.getHeight();
    }

    /**
     * Checks for cached content matching the given lines, width and font. If not
     * found, formats the lines, and adds the result to the cache if formatting was slow.
     * @param texts The two lines to be formatted.
     * @param parentWidth The container's width.
     * @return Formatted content, retrieved from or placed in the cache.
     */
    private static Content buildLines(Font font, String[] texts, int parentWidth) {
	// texts must hold at least two entries. The key joins both lines, so a null line appears as
	// "null" in the key. Blank lines are left out of the content but still count in the key.
	CacheKey key = new CacheKey(texts[0] + texts[1],parentWidth, font);
	Content content = (Content) cache.get(key);
	if (content == null) {
	    long startTime = System.currentTimeMillis();
            ContentFormatter cf = new ContentFormatter(parentWidth, font, 2);
	    if (TextUtil.isNotBlank(texts[0])) {
		cf.addItem(texts[0]);
		// The first line is formatted before the second is added; keep this order.
		cf.format(0);
	    }
	    if (TextUtil.isNotBlank(texts[1])) {
		cf.addItem(texts[1]);
	    }
            content = cf.getContent(null);
	    // Only slow formats are cached. A fast result is returned without being stored, so a later
	    // call formats it again.
	    if (System.currentTimeMillis() - startTime > cacheThresholdMillis) {
		cache.put(key, content);
            }
	}
	return content;
    }

    private static Content buildText(Font font, String text, int parentWidth)
    {
	// An empty label makes the key the bare text, so plain text and label-value content share one
	// cache.
	return buildLabelValue("", font, text, parentWidth);
    }

    private static Content buildLabelValue(String label, Font font, String text, int parentWidth)
    {
	// The label only feeds the key; the formatted content holds just the text.
	CacheKey key = new CacheKey(label + text,parentWidth, font);
	Content content = (Content) cache.get(key);
	if (content == null) {
	    long startTime = System.currentTimeMillis();
            ContentFormatter cf = new ContentFormatter(parentWidth, font, 1);
	    cf.addItem(text);
	    content = cf.getContent(null);
	    if (System.currentTimeMillis() - startTime > cacheThresholdMillis) {
		cache.put(key, content);
	    }
	}
	return content;
    }

    /**
     * Retrieves the current font to be used, selecting the
     * default font if no specific font has been assigned.
     */
    private Font currentFont() {
	return (font == null) ? TextComponent.defaultFont() : font;
    } 

    /**
     * Static method provides the default font used to display text in a TextComponent.
     * @return The font to be used to display text in a TextComponent.
     */
    public static Font defaultFont() {
	return Fonts.get(7);
    }

    /**
     * Measures the height required to display the text of the element described, laid out
     * as a TextComponent would lay it out, without building one.
     * @param model The item descriptor holding the text.
     * @param width The container's width.
     * @return The height required to display the text, or zero if the text is blank.
     */
    public static int measureHeight(ItemDescriptor model, int width) {
	String text = model.getText();
	if (TextUtil.isBlank(text)) {
	    return 0;
	}
        Font font = TextComponent.resolveFont(model);
	// Uses the same cache as layout, so the measured height matches what layoutText() produces for
	// the same width and font. The content may be left in the cache.
	return buildText(font, text, width).getHeight();
    }

    // Returns this instance to the shared stack for reuse.
    public final void recycle() {
	// The pool is created on first recycle and is shared by all instances.
	if (textPool == null)
	    textPool = new Vector();
	push(textPool, this, 20);
    }

}
