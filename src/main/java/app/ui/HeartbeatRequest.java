/*
 * A BaseNode whose constructor sets its name to "ping" after the base constructor runs.
 */
package app.ui;

public final class HeartbeatRequest extends BaseNode {
	public HeartbeatRequest() {
		super();
		this.name = "ping";
	}
}
