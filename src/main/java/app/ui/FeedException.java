/*
 * Checked exception that may carry a message.
 */
package app.ui;

public final class FeedException extends Exception {

	public FeedException() {
		super();
	}

	public FeedException(String string) {
		super(string);
	}
}
