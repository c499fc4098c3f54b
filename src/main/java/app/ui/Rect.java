package app.ui;

public final class Rect {
	
	private static LoggingMgr log = LoggingMgr.getInstance();

	public int left, top;
	public int right, bottom;

	public Rect() {
	}

	public Rect(int w, int h) {
		this.right = w;
		this.bottom = h;
	}

	public Rect(int x1, int y1, int x2, int y2) {
		this.left = x1;
		this.top = y1;
		this.right = x2;
		this.bottom = y2;
	}

	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof Rect)) {
			return false;
		}
		Rect r = (Rect) o;
		return (this.bottom == r.bottom) && (this.right == r.right)
				&& (this.left == r.left) && (this.top == r.top);
	}

	public final int hashCode() {
		int hash = this.left;
		hash = (29 * hash) + this.top;
		hash = (29 * hash) + this.right;
		hash = (29 * hash) + this.bottom;
		return hash;
	}

	public final String toString() {
		return super.toString();
	}

}
