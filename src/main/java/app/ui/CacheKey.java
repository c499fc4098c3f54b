package app.ui;

/**
 * Combination of key/width used to register data in the {@link ObjectCache}. Used so that multiple
 * instances of a String, when each displayed at multiple  different widths, can be registered uniquely.
 */
public final class CacheKey {

    private final String key;
    private final int width;

    public CacheKey(String key, int width) {
	this.key = key;
	this.width = width;
    }

    public final int hashCode() {
	// Only the text is hashed; equals() also compares the width.
	return key.hashCode();
    }

    public final boolean equals(Object source) {
	if (source instanceof CacheKey) {
	    CacheKey test = (CacheKey)source;
	    return (test.width == this.width && test.key.equals(this.key));
	}
	return false;
    }
}
