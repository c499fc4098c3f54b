/*
 * Declares a contract for registering and removing an EventDispatcher under an integer key.
 */
package com.motorola.wireless.dp.core.event;

import app.ui.EventDispatcher;

public interface IPlatformEventAdapter {
	public void setListener(int key, EventDispatcher dispatcher);
	
	public void removeListener(int key);
}
