/*
 * Serves as a focusable action for the up or down direction. attach maps the plugin id to a
 * setting key, subscribes to it and loads the menu item stored there, and each settings change
 * reloads that item. Whenever the next focus is requested, the item may be finished through
 * InitGuard, and getNextFocus returns 0 in every case.
 */
package com.motorola.wireless.bi.plugin.dp;

import com.motorola.wireless.bi.plugin.AbstractPlugin;
import com.motorola.wireless.bi.plugin.AbstractUIPlugin;
import com.motorola.wireless.bi.plugin.Focusable;

import app.ui.EventEngine;
import app.ui.InitGuard;
import app.ui.Layout;
import app.ui.MediaStateWatcher;
import app.ui.MenuItem;
import app.ui.SimpleSettings;

public class ActionPlugin extends AbstractPlugin implements Focusable {

	private int homeKey;
	private MenuItem commandHandler;

	public final void attach(Layout layout) {
		super.attach(layout);
		// Only these two ids are accepted, and any other throws before the settings listener is
		// added.
		if(pluginId.equals("com.motorola.wireless.bi.plugin.dp.ActionPlugin.up")) {
			homeKey = 25;
		}
		else if(pluginId.equals("com.motorola.wireless.bi.plugin.dp.ActionPlugin.down")) {
			homeKey = 26;
		}
		else {
			throw new IllegalArgumentException("Cannot recognize plugin id = " + pluginId);
		}
		// Settings
		SimpleSettings.getInstance().addSettingListener(homeKey, this);
		resolveHandler();
	}

	public final void setData(Object data) {
		super.setData(data);
		// Events
		EventEngine.registerHandler(AbstractUIPlugin.visibilityChangedEvent, this);
	}

	public final void release() {
		SimpleSettings.getInstance().removeSettingListener(homeKey, this);
		super.release();
	}

	public void handleEvent(Object source, int id, Object data) {
		super.handleEvent(source, id, data);
		if(SimpleSettings.SETTING_CHANGED_EVENT == source) {
			resolveHandler();
		}
	}

	private void resolveHandler() {
		commandHandler = (MenuItem) SimpleSettings.getObject(homeKey);
	}

	// ///////////////////////////
	// Focusable
	// ///////////////////////////

	public final int getNextFocus(int direction) {
		try {
			// The handler runs when setting 46 is nonzero and no media is playing, or whenever
			// direction is 2. Exceptions are swallowed so that focus handling still returns
			// normally.
			if((0 != SimpleSettings.getInt(46) && !MediaStateWatcher.getInstance().mediaPlaying) ||
				direction == 2) {
				InitGuard.finishOnce(commandHandler);
			}
		}
		catch(Exception ex) {
		}
		return 0;
	}

	public final void resetFocus() {
	}
}
