/*
 * Unchecked exception whose toString appends the public cause field's text on a new line when
 * cause is set.
 */
package app.ui;

public final class ProvisioningException extends RuntimeException {
	public Exception cause;

	public ProvisioningException(String msg) {
		super(msg);
	}

	public final String toString() {
		return (cause == null) ? super.toString() : new StringBuffer().append(
				super.toString()).append("\n").append(cause.toString())
				.toString();
	}
}
