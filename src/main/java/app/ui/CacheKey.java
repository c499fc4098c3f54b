package app.ui;

/**
 * Combination of key/width/font used to register data in the {@link ObjectCache}. Used so that multiple
 * instances of a String, when each displayed at multiple  different widths or fonts, can be registered uniquely.
 */
public final class CacheKey {

    private final String key;
    private final int width;
    private final Object font;

    public CacheKey(String key, int width, Object font) {
	this.key = key;
	this.width = width;
	this.font = font;
    }

    public final int hashCode() {
	// Only the text is hashed; equals() also compares the width and the font.
	return key.hashCode();
    }

    /**
     * Equal keys need the same text, width and font. The hash uses only the text, so one string
     * shown at several widths or fonts falls into one hash bucket.
     */
    public final boolean equals(Object source) {
	if (source instanceof CacheKey) {
	    CacheKey test = (CacheKey)source;
	    return (test.width == this.width && test.key.equals(this.key) && test.font.equals(this.font));
	}
	return false;
    }
}
