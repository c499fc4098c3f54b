/*
 * Paints an operator logo centered in its area, shown only when a setting is on and the network
 * reports a logo available. setData registers it as a network listener and release removes it.
 * Service-status and 3G-state callbacks recheck visibility only on change, while getCount forces a
 * recheck. The layout item is made visible only when a logo image was actually loaded.
 */
package com.motorola.wireless.bi.plugin.dp;

import com.motorola.synerj.svc.device.Network;
import com.motorola.synerj.svc.device.NetworkListener;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.wireless.bi.plugin.AbstractUIPlugin;

import app.ui.SimpleSettings;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CarrierLogoPlugin extends AbstractUIPlugin implements NetworkListener {

	private Image logo;
	private boolean logoShown;

	// //////////////////////////////
	// UIPlugin
	// //////////////////////////////

	public void paint(UIGraphics g) {
		if(logo != null) {
			g.drawImage(logo, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final boolean hasFocus() {
		return true;
	}

	/**
	 * Each call forces a full refresh of the logo state, and the plugin always reports zero items.
	 */
	public final int getCount() {
		super.getCount();
		refreshLogoState(true);
		return 0;
	}

	public final void setData(Object data) {
		super.setData(data);
		Network.getInstance().addListener(this);
	}

	public final void release() {
		super.release();
		Network.getInstance().removeListener(this);
	}

	public final void invalidate() {
		super.invalidate();
		// Reloads only while a logo is held, so a hidden plugin stays without an image.
		if(logo != null) {
			loadOperatorLogo();
		}
	}

	private void loadOperatorLogo() {
		logo = Network.getInstance().getOperatorLogo();
		// The skin image is a fallback, used only when the network gives none and the skin flag is
		// set.
		if(logo == null && Skin.getBooleanProperty(72)) {
			logo = Skin.getImageProperty(46);
		}
	}

	private void refreshLogoState(boolean force) {
		boolean show = SimpleSettings.getBoolean(53) && Network.getInstance().isLogoAvailable();
		// With force, the logo and area are reloaded even when visibility has not changed.
		if(force || logoShown != show) {
			logoShown = show;
			if(show) {
				loadOperatorLogo();
				setArea(Skin.getAreaProperty(45));
			}
			else {
				logo = null;
			}
			// Visibility follows the loaded image, so show can be true while the item stays hidden
			// if no image exists.
			layoutItem.visible = logo != null;
		}
	}

	// //////////////////////////////
	// NetworkListener
	// //////////////////////////////

	public void fieldStrengthChanged(int level) {
	}

	public void gprsStatusChanged(int status) {
	}

	public void packetDataChanged(boolean enabled) {
	}

	public void callBarringChanged(boolean enabled) {
	}

	public void autoAnswerChanged(boolean enabled) {
	}

	public void callForwardingChanged(int status) {
	}

	public void serviceStatusChanged(int status) {
		refreshLogoState(false);
	}

	public void threeGStateChanged(boolean active) {
		refreshLogoState(false);
	}
}
