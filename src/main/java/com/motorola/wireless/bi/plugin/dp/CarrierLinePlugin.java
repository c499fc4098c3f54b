/*
 * Idle-line plugin whose line model is a network status line built around this plugin.
 */
package com.motorola.wireless.bi.plugin.dp;

import app.ui.NetworkStatusLine;
import app.ui.StatusLine;

public class CarrierLinePlugin extends AbstractDPIdleLinePlugin {

	public final StatusLine createLineModel() {
		return new NetworkStatusLine(this);
	}
}
