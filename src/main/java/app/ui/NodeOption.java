package app.ui;

public final class NodeOption extends KeyValuePair {
	public final int[] firstValues;
	public final int[] secondValues;
	
	public NodeOption(String key, String value, int[] f, int[] s) {
		super(key, value);
		this.firstValues = f;
		this.secondValues = s;
	}
}
