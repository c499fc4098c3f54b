/*
 * Contract for a controller that can be started, attached to a DIPlugin and released.
 */
package app.ui;

import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;

public abstract interface PluginController {
	public abstract void start();

	public abstract void attach(DIPlugin diplugin);

	public abstract void release();
}
