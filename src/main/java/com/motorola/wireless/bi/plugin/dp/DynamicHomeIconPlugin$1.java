package com.motorola.wireless.bi.plugin.dp;

import app.ui.EventEngine;

public final class DynamicHomeIconPlugin$1 implements Runnable {
	private final DynamicHomeIconPlugin plugin;

	private DynamicHomeIconPlugin$1(DynamicHomeIconPlugin plugin) {
		this.plugin = plugin;
	}

	public final void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException localInterruptedException) {
		}
		DynamicHomeIconPlugin.setHighlightFlag(this.plugin, false);
		DynamicHomeIconPlugin.active = false;
		EventEngine.sendEvent(DynamicHomeIconPlugin.homeIconRepaint, 0);
	}

	public DynamicHomeIconPlugin$1(DynamicHomeIconPlugin plugin, DynamicHomeIconPlugin$2 marker) {
		this(plugin);
	}
}
