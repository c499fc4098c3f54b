/*
 * A mutable rectangle whose equality and hash code use all four public fields.
 */
package app.ui;

public final class Rect {
	
	private static LoggingMgr log = LoggingMgr.getInstance();

	public int x, y;
	public int width, height;

	public Rect() {
	}

	public Rect(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof Rect)) {
			return false;
		}
		Rect r = (Rect) o;
		return (this.height == r.height) && (this.width == r.width)
				&& (this.x == r.x) && (this.y == r.y);
	}

	/**
	 * Folds the fields with multiplier 29, so (1, 2, 3, 4) gives 26162. Rectangles that are equal
	 * always hash alike.
	 */
	public final int hashCode() {
		int hash = this.x;
		hash = (29 * hash) + this.y;
		hash = (29 * hash) + this.width;
		hash = (29 * hash) + this.height;
		return hash;
	}

	/**
	 * Uses Object's identity form rather than the field values.
	 */
	public final String toString() {
		return super.toString();
	}

}
