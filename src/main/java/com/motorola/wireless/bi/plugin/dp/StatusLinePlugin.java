/*
 * Supplies a NetworkStatusLine, built with this plugin, as the status line model.
 */
package com.motorola.wireless.bi.plugin.dp;

import app.ui.StatusLine;
import app.ui.NetworkStatusLine;

public class StatusLinePlugin extends AbstractDPIdleLinePlugin {
    public final StatusLine createLineModel() {
        // Each call returns a new instance, not a cached one.
        return new NetworkStatusLine(this);
    }
}
