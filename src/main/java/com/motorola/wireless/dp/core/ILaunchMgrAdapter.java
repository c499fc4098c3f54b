/*
 * Declares a single launch call taking an ID, which may throw DefaultStorage.
 */
package com.motorola.wireless.dp.core;

import app.ui.DefaultStorage;

public interface ILaunchMgrAdapter {
	void launch(String id) throws DefaultStorage;
}
