/*
 * Holds a name, uri and start page and prints them as three bracketed fields ending in a newline,
 * with null fields left empty, as in [a][][b].
 */
package app.ui;

public final class TripleRecord {

	public String name;

	public String uri;

	public String startPage;

	public final String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append('[');
		if (name != null) {
			sb.append(name);
		}

		sb.append(']').append('[');
		if (uri != null) {
			sb.append(uri);
		}

		sb.append(']').append('[');
		if (startPage != null) {
			sb.append(startPage);
		}
		sb.append(']');

		sb.append("\n");
		return sb.toString();
	}
}
