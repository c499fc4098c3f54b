/*
 * Adds busy-layout behavior to the service plugin. Each attach listens for setting changes. While
 * the layout is busy, it registers for app-launch, media-activation and visibility events, and
 * drops them on the first attach after busy ends. handleEvent turns those events into
 * lifecycle-control posts and navigation to the center home icon or navigation 6. A change of
 * setting id 3 to "Dynamic" restores focus.
 */
package com.motorola.wireless.bi.plugin.dp;

import com.motorola.wireless.bi.fw.FocusManager;
import com.motorola.wireless.bi.plugin.AbstractUIPlugin;

import app.ui.EventEngine;
import app.ui.Layout;
import app.ui.MediaStateWatcher;
import app.ui.SimpleSettings;
import app.ui.UISettings;

public class DPDynamicServicePlugin extends DPServicePlugin {
	/**
	 * True while the three event handlers are registered; it is updated only when they are
	 * registered or unregistered.
	 */
	private boolean dynamicEnabled;

	public final void attach(Layout layout) {
		super.attach(layout);
		SimpleSettings.getInstance().addSettingListener(SimpleSettings.settingCount, this);
		if(isFirstAttach()) {
			SimpleSettings.getInstance().addSettingListener(3, this);
		}
		// MTV state
		boolean mtv = Layout.getLayout().busy;
		if(mtv) {
			EventEngine.registerHandler(UISettings.launchedEvent, this);
			EventEngine.registerHandler(MediaStateWatcher.deviceActivatedEvent, this);
			EventEngine.registerHandler(AbstractUIPlugin.visibilityChangedEvent, this);
		}
		else if(dynamicEnabled) {
			EventEngine.unregisterHandler(UISettings.launchedEvent, this);
			EventEngine.unregisterHandler(MediaStateWatcher.deviceActivatedEvent, this);
			EventEngine.unregisterHandler(AbstractUIPlugin.visibilityChangedEvent, this);
		}
		else {
			// Not busy and nothing registered, so there is nothing to undo and the flag stays
			// false.
			return;
		}
		dynamicEnabled = mtv;
	}

	public void handleEvent(Object source, int id, Object data) {
		super.handleEvent(source, id, data);
		if(UISettings.launchedEvent == source) {
			// id 0 gives control mode 3; any other id gives mode 4.
			int enableMode = (id == 0) ? 3
				: 4;
			EventEngine.postHighPriorityEvent(MTVLifecyclePlugin.controlEvent, enableMode);
		}
		else if(MediaStateWatcher.deviceActivatedEvent == source && MediaStateWatcher.getInstance().mediaPlaying) {
			EventEngine.postEvent(FocusManager.navigationEvent, 7, "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center");
		}
		else if(AbstractUIPlugin.visibilityChangedEvent == source &&
			("com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.right".equals(data) || "com.motorola.wireless.bi.plugin.dp.di.DIPlugin.theOne".equals(data))) {

			// During media playback focus is sent to the center icon; otherwise a high-priority
			// navigation 6 is posted.
			if(MediaStateWatcher.getInstance().mediaPlaying) {
				EventEngine.postEvent(FocusManager.navigationEvent, 7, "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center");
			}
			else {
				EventEngine.postHighPriorityEvent(FocusManager.navigationEvent, 6);
			}
		}
		else if(SimpleSettings.SETTING_CHANGED_EVENT == source) {
			switch(id) {
				case 3:
					restoreFocus(data.equals("Dynamic"));
					break;
			}
		}
	}

	/**
	 * Sends the event synchronously, unlike the posts in handleEvent, and does nothing when
	 * dynamic is false.
	 */
	public static void restoreFocus(boolean dynamic) {
		if(dynamic) {
			EventEngine.sendEvent(FocusManager.navigationEvent, 6);
		}
	}
}
