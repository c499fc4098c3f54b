/*
 * Adjusts applications for the slider before the base handling runs. Opening calls
 * removeApplications(1) and unregisters the headlines setup app, while closing restores both.
 */
package com.motorola.wireless.bi.plugin.dp;

import com.motorola.wireless.bi.plugin.AbstractServicePlugin;

import app.ui.ApplicationManager;
import app.ui.Layout;
import app.ui.SetupHeadlinesApp;

public class DPServicePlugin extends AbstractServicePlugin {

	public void attach(Layout layout) {
		super.attach(layout);
	}

	public final void applySlider(boolean open) {
		ApplicationManager mgr = ApplicationManager.getInstance();
		if(open) {
			mgr.removeApplications(1);
			SetupHeadlinesApp.getInstance().unregister();
		}
		else {
			mgr.restoreApplications(1);
			SetupHeadlinesApp.getInstance().register();
		}
		super.applySlider(open);
	}
}
