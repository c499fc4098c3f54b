package com.motorola.wireless.bi.plugin.dp;

import app.ui.StatusLine;
import app.ui.StatusLineModel;

public class StatusLinePlugin extends AbstractDPIdleLinePlugin {
    public final StatusLine createLineModel() {
        return new StatusLineModel(this);
    }
}
