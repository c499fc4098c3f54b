/*
 * Backs one of two virtual soft keys, left or right, chosen by the id given to setData, which also
 * fixes its command id, soft key code and the setting key it listens to. attach links each
 * instance to its peer through the plugin manager and registers it for command, language and
 * keyboard lock events. After that, refreshMenu rebuilds the key's menu command from the current
 * settings and lock state. Selecting the command either finishes the handler stored in settings or
 * calls HomeScreen.launch, depending on isActive. It paints nothing, and its graphic lifecycle
 * hooks are empty.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.svc.device.Keyboard;
import com.motorola.synerj.svc.user.HomeScreen;

import app.ui.EventEngine;
import app.ui.FeedApplication;
import app.ui.InitGuard;
import app.ui.Layout;
import app.ui.MenuItem;
import app.ui.PluginManager;
import app.ui.RenderEngine;
import app.ui.SimpleSettings;

/**
 * A simple virtual soft-button plugin. It registers the soft keys as NA menu commands, but doesnt actually paint anything.
 */
public class SoftButtonPlugin extends AbstractPlugin implements GraphicPlugin {

	public static String leftId = "com.motorola.wireless.bi.plugin.SoftButtonPlugin.left";
	public static String rightId = "com.motorola.wireless.bi.plugin.SoftButtonPlugin.right";
	/**
	 * Indexed as [left, right], and attach picks the peer's id from here.
	 */
	private static Object[] softButtonIds = {leftId, rightId};

	public int commandId;
	public int softKeyCode;
	public MenuItem commandHandler;

	private boolean isActive;
	private int homeKey;
	private SoftButtonPlugin rightPlugin;
	private SoftButtonPlugin leftPlugin;

	private boolean keyboardLocked;

	public SoftButtonPlugin() {
		leftId = "com.motorola.wireless.bi.plugin.SoftButtonPlugin.left";
	}

	/**
	 * Configures this instance as the left or right key from its id and subscribes to changes of
	 * that key's setting, which release later unsubscribes. Any other id throws before a listener
	 * is added.
	 */
	public final void setData(Object data) {
		super.setData(data);
		if(leftId.equals(data)) {
			commandId = 4;
			softKeyCode = -100;
			homeKey = 29;
		}
		else if(rightId.equals(data)) {
			commandId = 5;
			softKeyCode = -101;
			homeKey = 30;
		}
		else {
			throw new IllegalArgumentException("SoftButtonPlugin cannot resolve id" + data);
		}
		SimpleSettings.getInstance().addSettingListener(homeKey, this);
	}

	public final void release() {
		SimpleSettings.getInstance().removeSettingListener(homeKey, this);
		super.release();
	}

	public final void attach(Layout layout) {
		super.attach(layout);
		Object id = super.pluginId;
		// The left key takes peer index 1 (right) and the right key takes 0 (left). Only the left
		// key stores its right peer, and only the right key stores its left peer.
		Object peerId = softButtonIds[(id.equals(leftId)) ? 1 : 0];
		if(id.equals(leftId)) {
			rightPlugin = (SoftButtonPlugin) PluginManager.getInstance().getPlugin(peerId);
		}
		if(id.equals(rightId)) {
			leftPlugin = (SoftButtonPlugin) PluginManager.getInstance().getPlugin(peerId);
		}
		// Events
		EventEngine.registerHandler(RenderEngine.COMMAND_EVENT, this);
		EventEngine.registerHandler(FeedApplication.languageChangeEvent, this);
		EventEngine.registerHandler("svc.device.Keyboard.KEYBOARD_LOCK_EVENT", this);
		// The lock state is read once here, and later changes arrive through the keyboard lock
		// event.
		keyboardLocked = Keyboard.getLockState() == 1;
		refreshMenu();
	}

	public void handleEvent(Object source, int id, Object data) {
		super.handleEvent(source, id, data);
		// Reacts only to the command id this key owns, so the left key (4) ignores selections of
		// the right key (5).
		if(RenderEngine.COMMAND_EVENT == source && commandId == id) {
			if(!isSuppressed()) {
				onSelected();
			}
		}
		else if(SimpleSettings.SETTING_CHANGED_EVENT == source || FeedApplication.languageChangeEvent == source) {
			refreshMenu();
			RenderEngine.getInstance().repaint();
		}
		else if("svc.device.Keyboard.KEYBOARD_LOCK_EVENT".equals(source)) {
			keyboardLocked = Keyboard.getLockState() == 1;
			// When the keyboard is unlocked while the key is active, the carrier logo is shown
			// again before the menu is rebuilt.
			if(!keyboardLocked && isActive) {
				RenderEngine.getInstance().setCarrierLogoVisible(true);
			}
			refreshMenu();
			RenderEngine.getInstance().repaint();
		}
	}

	public static boolean isSuppressed() {
		return false;
	}

	public final void invalidate() {
		updateActive();
	}

	// //////////////////////////////
	// Empty graphic lifecycle methods
	// //////////////////////////////

	public final void addNotify() {
	}

	public final void removeNotify() {
	}

	public final void showNotify() {
	}

	public final void hideNotify() {
	}

	public final boolean show() {
		setVisible(true);
		return true;
	}

	public final boolean setVisible(boolean visible) {
		// Writes the layout item directly and returns the requested value as the result.
		layoutItem.visible = visible;
		return visible;
	}

	public final boolean addMenuCommand(int id, String title, int priority, int displayFlags) {
		boolean added = false;
		try {
			// check the menu for the active state
			if(!hideMenuIfActive()) {
				RenderEngine.getInstance().addMenuCommand(id, title, priority, displayFlags);
			}
			added = true;
		}
		catch(Exception ex) {
		}

		return added;
	}

	public final boolean addMenuEntry(String title) {
		// The soft key code is passed as the command id, and commandId is passed as both the
		// priority and the display flags.
		RenderEngine.getInstance().addMenuCommand(softKeyCode, title, commandId, commandId);
		return true;
	}

	public final boolean addSoftKey(String title, int priority, int displayFlags) {
		return addMenuCommand(commandId, title, priority, displayFlags);
	}

	public static void removeCommand(int id) {
		RenderEngine.getInstance().removeCommand(id);
	}

	public final void removeMenuCommand() {
		RenderEngine.getInstance().removeCommand(commandId);
	}

	public final boolean setCommandHandler(MenuItem handler) {
		if(handler != commandHandler) {
			commandHandler.bindPlugin(this);
		}
		else {
			commandHandler.unbindPlugin(this);
		}
		return true;
	}

	private boolean hideMenuIfActive() {
		boolean hidden = false;
		if(isActive) {
			RenderEngine.getInstance().setCarrierLogoVisible(true);
			hidden = true;
		}
		return hidden;
	}

	private void updateActive() {
		// A key is active when its setting key equals the int stored under setting 50. For
		// example, the right key (30) is active only while that setting holds 30.
		isActive = homeKey == SimpleSettings.getInt(50);
		hideMenuIfActive();
	}

	public final boolean refreshMenu() {
		boolean result = true;
		// Clears what the previous refresh left: the handler's binding if one was resolved,
		// otherwise the plain command.
		if(commandHandler != null) {
			commandHandler.unbindPlugin(this);
		}
		else {
			removeMenuCommand();
		}
		// While the keyboard is locked, a fixed command with a localized title takes the place of
		// the user's handler, and the active key hides the carrier logo. The handler is not
		// re-read until the keyboard is unlocked.
		if(keyboardLocked) {
			if(isActive) {
				RenderEngine.getInstance().setCarrierLogoVisible(false);
			}
			RenderEngine.getInstance().addMenuCommand(-104, FeedApplication.getStringById(16777997), commandId, commandId);
		}
		else if(!isPinned()) {
			resolveCommandHandler();
			if(rightPlugin != null) {
				rightPlugin.setCommandHandler(commandHandler);
			}
			// On the left key leftPlugin stays null, so null is passed. On the right key, the left
			// peer's current handler is passed.
			MenuItem leftCommandHandler = (leftPlugin != null) ? leftPlugin.commandHandler : null;
			result = setCommandHandler(leftCommandHandler);
		}
		return result;
	}

	public static boolean isPinned() {
		return false;
	}

	/**
	 * An inactive key finishes its resolved handler through InitGuard, and an active key passes
	 * its command id to HomeScreen.launch.
	 */
	private void onSelected() {
		if(!isActive) {
			InitGuard.finishOnce(commandHandler);
		}
		else {
			HomeScreen.launch(commandId);
		}
	}

	public final void resolveCommandHandler() {
		// The cast throws ClassCastException if the stored setting is not a MenuItem.
		commandHandler = (MenuItem) SimpleSettings.getObject(homeKey);
	}
}
