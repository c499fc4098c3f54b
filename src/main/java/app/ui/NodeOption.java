/*
 * Key/value pair that also carries node and choice index arrays, stored as given.
 */
package app.ui;

public final class NodeOption extends KeyValuePair {
	public final int[] nodeIndexes;
	public final int[] choiceIndexes;
	
	public NodeOption(String key, String value, int[] nodeIndexes, int[] choiceIndexes) {
		super(key, value);
		this.nodeIndexes = nodeIndexes;
		this.choiceIndexes = choiceIndexes;
	}
}
