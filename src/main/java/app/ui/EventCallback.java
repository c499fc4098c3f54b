/*
 * Single-method callback through which a listener receives each dispatched Event.
 */
package app.ui;

public interface EventCallback {
	public void onEvent(Event event);
}
