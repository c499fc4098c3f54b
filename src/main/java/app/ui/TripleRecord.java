package app.ui;

public final class TripleRecord {

	public String key;

	public String value;

	public String group;

	public final String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append('[');
		if (key != null) {
			sb.append(key);
		}

		sb.append(']').append('[');
		if (value != null) {
			sb.append(value);
		}

		sb.append(']').append('[');
		if (group != null) {
			sb.append(group);
		}
		sb.append(']');

		sb.append("\n");
		return sb.toString();
	}
}
