package com.motorola.wireless.dp.core;

import app.ui.DefaultStorage;

public interface ILaunchMgrAdapter {
	void launch2(String id) throws DefaultStorage;
}
