/*
 * Drives a slide-in widget that shows feed items delivered by a model event dispatcher and lets
 * the user scroll, open links or open an excerpt view. Setup runs through setData for event
 * registration, getCount for the settings load and attach for widget creation. A notify event with
 * id 0 then subscribes to the model on a pooled thread, and each item event updates the widget
 * and, the first time, starts the slide-in animation. Outgoing requests go through postEvent,
 * which wraps them in an asynchronous proxy event, while sendEvent holds them back until the last
 * update has been painted. The waitLock flag marks the end of the slide-in: focus, key and state
 * changes are deferred or ignored until it is set, and release waits on it.
 */
package com.motorola.wireless.bi.plugin.dp.di;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.wireless.bi.fw.FocusManager;
import com.motorola.wireless.bi.plugin.AbstractPlugin;
import com.motorola.wireless.bi.plugin.AbstractUIPlugin;
import com.motorola.wireless.bi.plugin.Focusable;
import com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin;

import app.ui.AllChannelsView;
import app.ui.DefaultStorage;
import app.ui.DisplayItem;
import app.ui.EventCallback;
import app.ui.EventDispatcher;
import app.ui.EventEngine;
import app.ui.Event;
import app.ui.ExcerptView;
import app.ui.FeedItem;
import app.ui.ImageFactory;
import app.ui.ItemHolder;
import app.ui.ItemWidget;
import app.ui.Layout;
import app.ui.LaunchManager;
import app.ui.LogFacade;
import app.ui.MediaStateWatcher;
import app.ui.NamedRegistry;
import app.ui.PluginManager;
import app.ui.PooledThread;
import app.ui.PortalController;
import app.ui.RenderEngine;
import app.ui.SettingsCache;
import app.ui.SettingsListDialog;
import app.ui.SimpleSettings;
import app.ui.StoriesMenu;
import app.ui.StringTables;
import app.ui.TextStyle;
import app.ui.TimerHolder;
import app.ui.Triple;
import app.ui.ValueReceiver;

import java.util.TimerTask;

public class DIPlugin extends AbstractUIPlugin implements
		Focusable, EventCallback, ValueReceiver {
	
	// 'y' once the slide-in animation has finished, 'n' otherwise
	public char[] waitLock = {
		'n'
	};


	private boolean isSignaled() {
		return this.waitLock[0] == 'y';
	}


	/**
	 * The flag is set before notifyAll, so a waiter that wakes, or that checks isSignaled before
	 * it starts waiting, sees 'y'.
	 */
	private void signal() {
		this.waitLock[0] = 'y';

		synchronized (this.waitLock) {
			this.waitLock.notifyAll();
		}
	}


	private void reset() {
		this.waitLock[0] = 'n';
	}


	/**
	 * Registers for every subscribed event, and for device activation only when setting 146 is on.
	 * The listener for setting 81 reaches handleEvent as a setting-changed event with id 81, which
	 * recomputes enabled.
	 */
	public final void setData(Object data) {
		super.setData(data);

		for (int i = subscribedEvents.length - 1; i >= 0; i--) {
			EventEngine.registerHandler(subscribedEvents[i], this);
		}

		featureEnabled = SimpleSettings.getBoolean(146);

		if (featureEnabled) {
			EventEngine.registerHandler(MediaStateWatcher.deviceActivatedEvent,
					this);
		}

		SimpleSettings.getInstance().addSettingListener(81, this);
	}


	/**
	 * Blocks the caller for up to one minute so a running slide-in can finish; the give-up path in
	 * handleEvent also wakes this wait by notifying waitLock. Teardown errors are swallowed, so
	 * super.release always runs.
	 */
	public final void release() {
		if (!isSignaled() && !released) {
			try {
				synchronized (waitLock) {
					waitLock.wait(1 * 60 * 1000);
				}
			}
			catch (InterruptedException e) {
			}
		}

		// The flag is cleared so a later reuse starts from the not-yet-slid-in state.
		reset();

		try {
			if (itemView != null) {
				itemView.onHide();
			}

			for (int i = subscribedEvents.length - 1; i >= 0; i--) {
				EventEngine.unregisterHandler(subscribedEvents[i], this);
			}

			if (modelEvents != null) {
				for (int i = modelEventIds.length - 1; i >= 0; i--) {
					modelEvents.removeListener(modelEventIds[i], this);
				}
			}

			PortalController mtv = PortalController.getInstance();

			if (mtv != null) {
				mtv.shutdown();
			}
		} catch (Exception e) {
		}
		super.release();
	}


	/**
	 * Hands navigation back to the plugin registered under the focus manager's name, since this
	 * plugin no longer takes keys once removed.
	 */
	public final void removeNotify() {
		super.removeNotify();
		EventEngine.postEvent(FocusManager.navigationHandlerChangedEvent, 0,
				PluginManager
						.getInstance()
						.getPlugin("com.motorola.wireless.bi.fw.FocusManager.theOne"));
	}


	/**
	 * Returns 1 when any settings array fails to load and 0 on success; the getSetting methods
	 * read the arrays filled here.
	 */
	public final int getCount() {
		super.getCount();

		try {
			settingsA = SimpleSettings.getIntArray(134);
			settingsB = SimpleSettings.getIntArray(142);
			settingsC = SimpleSettings.getIntArray(143);
			settingsD = SimpleSettings.getIntArray(144);
			displayMode = SimpleSettings.getInt(102);
		}
		catch (Exception e) {
			LogFacade.logWarn("DIPlugin.initPlugin error loading settings: " + e);
			return 1;
		}

		updateEnabled();
		return 0;
	}

	

	/**
	 * Starts synced (2); onShowItem sets it to updated (1) and the next paint moves it back, so
	 * sendEvent drops requests made between an item update and its paint.
	 */
	private int displayState = 2;
	private static final int modeSynced = 2;
	private static final int modeUpdated = 1;
	/**
	 * A value of -1 means no focus move is waiting for the slide-in to end.
	 */
	private int pendingDirection = -1;

	private ItemHolder currentItem;
	private int errorCount;

	private TimerTask moveTimer;
	/**
	 * While true, the move timer re-sends pendingEvent every second.
	 */
	public boolean animating;
	public Event pendingEvent;
	private boolean pending;
	private boolean pendingForce;
	private boolean released;

	public int scrollOffset;
	public boolean pendingUpdate;

	private boolean enabled = true;

	public boolean highlighted;
	public int displayMode;

	private boolean keyLocked;

	public ItemWidget itemView;

	private ExcerptView itemScreen;

	private boolean excerptShown;

	private boolean keepOpen;

	public TimerTask delayTimer;

	/**
	 * Model event types handled in onEvent; the same list is used to add and remove the listeners.
	 */
	private final int[] modelEventIds = {
			65542,
			65546,
			65547,
			65560,
			65573,
			65579
	};

	private final Object[] subscribedEvents = new Object[] {
			"svc.device.Keyboard.KEYBOARD_LOCK_EVENT",
			RenderEngine.KEYDOWN_EVENT, RenderEngine.KEY_RELEASED_EVENT,
			MTVLifecyclePlugin.notifyEvent, MTVLifecyclePlugin.asyncExceptionEvent,
			StringTables.TABLES_CHANGED_EVENT, StoriesMenu.LAUNCH_STORIES_EVENT
	};

	/**
	 * Static, so they are shared by every instance and hold whatever the last getCount loaded.
	 */
	private static int[] settingsA;
	private static int[] settingsB;
	private static int[] settingsC;
	private static int[] settingsD;

	/**
	 * Lazily built by getContext and dropped when the string tables change, so the next call
	 * rebuilds it.
	 */
	private static SettingsListDialog context;

	private static boolean featureEnabled;

	private static final Event retryEvent = new Event(65559);
	private static final Event pressBackEvent = new Event(65549);
	private static final Event pressMoreEvent = new Event(65550);
	private static final Event pressUpEvent = new Event(65554);
	private static final Event pressDownEvent = new Event(65555);
	public static final Event showEvent = new Event(65539);
	public static final Event hideEvent = new Event(65538);

	private void clearPending() {
		pending = false;
		pendingDirection = -1;
	}


	private void markPending(int direction) {
		pending = true;
		pendingDirection = direction;
	}


	/**
	 * Sets pendingForce so that the item this request produces, if it has index 0, is redrawn with
	 * showItem instead of updateItem.
	 */
	private void forceEvent(Event force) {
		requestRepaint();
		pendingForce = true;
		sendEvent(force);
	}


	private void sendEvent(Event modelEvent) {
		if (displayState == modeSynced) {
			postEvent(modelEvent);
		}
	}


	/**
	 * Returns false without posting when there is no model dispatcher or the plugin has given up;
	 * otherwise the event goes out wrapped in an asynchronous proxy event with id 1.
	 */
	private boolean postEvent(Event modelEvent) {
		if (modelEvents == null || released) {
			return false;
		}
		EventEngine.postEvent(MTVLifecyclePlugin.asyncProxyEvent, 1, modelEvent);
		return true;
	}


	/**
	 * Posts event 65582 only for items that are neither subscription-only nor already visited.
	 */
	private void postItemEvent(ItemHolder holder) {
		if (!holder.item.subscriptionOnly && !holder.item.visited) {
			postEvent(new Event(65582, holder));
		}
	}


	/**
	 * Any earlier move timer is cancelled first, so at most one repeats. The first send comes one
	 * second after the key, then once a second.
	 */
	private void startMoveTimer() {
		if (null != moveTimer) {
			moveTimer.cancel();
		}

		moveTimer = new TimerTask() {
			public final void run() {
				if (animating) {
					forceEvent(pendingEvent);
				}
			}
		};
		TimerHolder.getTimer().schedule(moveTimer, 1 * 1000, 1 * 1000);
	}


	private synchronized void startMoving(Event moveEvent) {
		animating = true;
		pendingEvent = moveEvent;
		startMoveTimer();
	}


	/**
	 * Does nothing when no timer is running, so animating is only cleared together with a timer
	 * cancel.
	 */
	private synchronized void stopMoving() {
		if (null != moveTimer) {
			animating = false;
			moveTimer.cancel();
			moveTimer = null;
		}
	}

	private EventDispatcher modelEvents;


	/**
	 * The widget matches the plugin's size, and scrollOffset starts at the layout's slide offset,
	 * from which startAnimation counts down to zero.
	 */
	public final void attach(Layout parent) {
		super.attach(parent);

		this.itemView = new ItemWidget(getWidth(), getHeight(), this);
		this.scrollOffset = this.layoutItem.slideOffset;
	}


	/**
	 * Drawing is shifted down by scrollOffset and shifted back afterwards. The first paint after
	 * an item update switches the state back to synced, which lets sendEvent post again.
	 */
	public void paint(UIGraphics g) {
		try {
			if ((null != this.layoutItem) && (null != this.itemView)) {
				g.translate(0, this.scrollOffset);
				this.itemView.paint(g);
				g.translate(0, -this.scrollOffset);
				if (displayState == modeUpdated) {
					displayState = modeSynced;
					onDisplayChanged(false);
				}
			}
		} catch (Exception ex) {
			LogFacade.logWarn("DIPlugin.paint exception. " + ex);
		}
	}


	public final boolean hasFocus() {
		return true;
	}


	/**
	 * After the slide-in, a focusable layout takes focus and returns -1 to consume the move.
	 * Before the slide-in, an enabled plugin stores the direction for finishAnimation to replay
	 * and also returns -1. In every other case the direction is returned unchanged and any stored
	 * one is cleared.
	 */
	public final int getNextFocus(int direction) {
		int newDirection = direction;
		boolean defaultHandling = true;

		if (!released) {
			if (isSignaled()) {
				if (this.layoutItem.focusable) {
					FocusManager.getInstance().setEventHandler(this, 1);
					this.itemView.state = 1;
					this.itemView.refreshState();

					requestRepaint();
					EventEngine.postEvent(
							FocusManager.navigationHandlerChangedEvent, 0,
							this);
					newDirection = -1;
				}
			}
			else if (this.enabled) {
				defaultHandling = false;
				newDirection = -1;
				markPending(direction);
			}
		}

		if (defaultHandling) {
			clearPending();
		}

		return newDirection;
	}


	/**
	 * Once slid in, this returns the widget to state 0 and hands navigation back to the focus
	 * manager plugin; before that it only drops a stored direction.
	 */
	public final void resetFocus() {
		if (isSignaled()) {
			this.itemView.state = 0;
			this.itemView.refreshState();
			requestRepaint();
			EventEngine.postEvent(FocusManager.navigationHandlerChangedEvent, 0,
					PluginManager.getInstance().getPlugin(
							"com.motorola.wireless.bi.fw.FocusManager.theOne"));
		}
		else {
			clearPending();
		}
	}


	/**
	 * The show request is delayed by 1300 ms. Its task clears delayTimer when it runs, which
	 * hideNotify uses to tell whether the show was ever sent.
	 */
	public final void showNotify() {
		super.showNotify();

		if (this.delayTimer != null) {
			this.delayTimer.cancel();
		}

		this.delayTimer = new TimerTask() {
			private final DIPlugin plugin;


		{
				this.plugin = DIPlugin.this;
			}


			public final void run() {
				DIPlugin.postEventFor(this.plugin, DIPlugin.showEvent);
				this.plugin.delayTimer = null;
			}
		};

		TimerHolder.getTimer().schedule(this.delayTimer, 1300);
	}


	/**
	 * Scrolling always stops. If the delayed show has not fired yet it is cancelled and no hide is
	 * needed; otherwise a hide event is posted.
	 */
	public final void hideNotify() {
		super.hideNotify();
		stopMoving();

		if (this.delayTimer != null) {
			this.delayTimer.cancel();
			this.delayTimer = null;
		}
		else {
			postEvent(hideEvent);
		}
	}


	/**
	 * On any failure modelEvents is reset to null, so postEvent refuses to send until a later
	 * subscribe succeeds. The retry event asks the model for content once listening has begun.
	 */
	private void subscribeModelEvents() {
		try {
			modelEvents = EventDispatcher.peekInstance();
			for (int i = modelEventIds.length - 1; i >= 0; i--) {
				modelEvents.addListener(modelEventIds[i], this);
			}

			sendEvent(retryEvent);
		} catch (Exception e) {
			modelEvents = null;
			LogFacade.logWarn("DIPlugin.subscribeModelEvents: subscribe failed: " + e);
		}
	}


	public final void onEvent(Event event) {
		switch (event.type) {
			case 65542:
				onShowItem(event);
				break;
			case 65546:
				// Event data 2 means not highlighted; any other value means highlighted.
				this.highlighted = ((Integer) event.data).intValue() != 2;
				onStateChange(this.highlighted);
				break;
			case 65547:
				resetPending();
				break;
			case 65560:
				onDisplayModeChanged(event);
				break;
			case 65573:
				onAbort(event);
				break;
			case 65579:
				this.itemView.clearItem();
				break;
			default:
				LogFacade.logWarn("DIPlugin : wrong event type in MTV listener");
				break;
		}
	}


	/**
	 * With the excerpt open, the excerpt is reloaded when it was opened from the context view or
	 * the item is not subscription-only; otherwise the item is only marked loaded. Without the
	 * excerpt, the widget is updated through one of three show modes chosen by holder.index.
	 */
	private void onShowItem(Event event) {
		this.currentItem = ((ItemHolder) event.data);
		this.layoutItem.transparent = false;

		FeedItem feedItem = this.currentItem.item;

		if (excerptShown) {
			if (keepOpen || !feedItem.subscriptionOnly) {
				itemScreen.loadExcerpt(this.currentItem);
				Thread.yield();
				displayState = modeSynced;
			} else {
				this.currentItem.loaded = true;
			}
		} else {
			this.layoutItem.transparent = false;

			ItemHolder holder = this.currentItem;
			NamedRegistry forms = holder.resource;
			// Items with content use style "csio" and others use "cs"; the style group follows the
			// widget's current state name.
			String styleId = "cs";

			if (feedItem.hasContent()) {
				styleId = "csio";
			}
			DisplayItem form = forms.getItem(styleId);
			form.setGroup(holder.resource.getChild(this.itemView.getStateName()));

			TextStyle textSettings = form.getStyle();

			// The layout becomes transparent only when both background colours resolve to colour
			// index 0.
			if ((StyleParser.colorIndex(textSettings.getBackground()) == 0)
					&& (StyleParser.colorIndex(textSettings.getBackgroundDestination()) == 0)) {
				this.layoutItem.transparent = true;
			}

			switch (holder.index) {
				case 0:
					// Index 0 redraws fully when a forced request caused it or when the slide-in
					// has not finished; otherwise it updates in place.
					if (pendingForce || !isSignaled()) {
						this.itemView.showItem(this.currentItem);
					}
					else {
						this.itemView.updateItem(this.currentItem);
					}
					break;
				case 1:
					this.itemView.showItem(this.currentItem);
					break;
				case 2:
					this.itemView.showNewItem(this.currentItem);
					break;
				default:
					LogFacade.logWarn("DIPlugin.showItemListener: wrong mAnimateMode"
							+ this.currentItem.index);
			}

			displayState = modeUpdated;

			// Only the first item, before the slide-in has finished, starts the animation.
			if (!isSignaled()) {
				startAnimation();
			}

			requestRepaint();
		}
		// Cleared on every path, so a forced request affects only the next item.
		pendingForce = false;
	}


	/**
	 * When setting 140 is on, the slide-in finishes at once. Otherwise the offset drops by 3 every
	 * 150 ms; from 30 it reaches 0 on the tenth tick, 1350 ms after the start.
	 */
	private void startAnimation() {
		if (SimpleSettings.getBoolean(140)) {
			finishAnimation(null);
		}
		else {
			TimerHolder.getTimer().schedule(new TimerTask() {
				public final void run() {
					scrollOffset -= 3;
					requestRepaint();

					if (scrollOffset <= 0) {
						DIPlugin.finishAnimationFor(DIPlugin.this, this);
					}
				}
			}, 0, 150);
		}

		// Wakes any thread waiting on this plugin's own monitor, which is separate from waitLock.
		synchronized (this) {
			notifyAll();
		}
	}


	/**
	 * Sets the offset to exactly zero even when it stepped below it, announces the slide-in with
	 * this plugin's id, and sets the flag. It then applies any highlight deferred by
	 * onStateChange, stops the timer task and replays any focus move stored by getNextFocus.
	 */
	private void finishAnimation(TimerTask task) {
		scrollOffset = 0;
		EventEngine
				.postEvent(PluginManager.PLUGIN_SLIDEIN_EVENT, 0, pluginId);
		signal();

		if (pendingUpdate) {
			this.itemView.setFocused(highlighted);
		}

		if (task != null) {
			task.cancel();
		}

		if (pending) {
			getNextFocus(pendingDirection);
		}
	}


	/**
	 * Marks the plugin visible but shows it only while enabled; always returns false.
	 */
	public final boolean show() {
		visible = true;
		setShown(enabled);
		return false;
	}


	/**
	 * Before the slide-in, or while keys are locked, the change is only remembered in
	 * pendingUpdate. Display mode 0 leaves focus untouched.
	 */
	private void onStateChange(boolean active) {
		if (isSignaled() && !keyLocked) {
			if (displayMode != 0) {
				this.itemView.setFocused(active);
			}
		}
		else {
			pendingUpdate = true;
		}
	}


	private void resetPending() {
		if (isSignaled()) {
			this.itemView.onShow();
		}
		else {
			pendingUpdate = false;
		}
	}


	/**
	 * The new mode is always stored, but it only takes effect after the slide-in. Switching to 0
	 * resets the widget, and leaving 0 reapplies the highlight; example: going from 0 to 2 calls
	 * onStateChange, then sets scroll rate 2.
	 */
	private void onDisplayModeChanged(Event event) {
		int newDisplayMode = ((Integer) event.data).intValue();
		int oldDisplayMode = this.displayMode;
		this.displayMode = newDisplayMode;

		if (isSignaled()) {
			if (newDisplayMode == 0) {
				resetPending();
			}
			else if (oldDisplayMode == 0) {
				onStateChange(this.highlighted);
			}

			this.itemView.setScrollRate(newDisplayMode);
		}
	}


	/**
	 * Null data or result 1 leaves everything alone; any other result frees the widget's resources
	 * and stops image loading.
	 */
	private void onAbort(Event event) {
		Integer result = (Integer) event.data;

		if ((result == null) || (result.intValue() == 1)) {
			return;
		}

		this.itemView.releaseResources();
		ImageFactory.getInstance().startLoading(false);
	}

	/**
	 * Most sources are matched by identity; the keyboard lock string and the display focus event
	 * are matched with equals.
	 */
	public void handleEvent(Object source, int id, Object data) {
		if (RenderEngine.KEYBOARD_EVENT == source) {
			onKeyEvent(id, data);
			return;
		}

		if (RenderEngine.KEY_RELEASED_EVENT == source) {
			onSoftKey(id);
			return;
		}

		if (RenderEngine.KEYDOWN_EVENT == source) {
			onNavKey(id);
			return;
		}

		if (MTVLifecyclePlugin.notifyEvent == source) {

			switch (id) {
			case 0:
				startLoading();
				return;
			case 1:
				// Dropping the dispatcher makes postEvent refuse further requests.
				modelEvents = null;

				return;
			default:

			}

		}
		else if ("svc.device.Keyboard.KEYBOARD_LOCK_EVENT".equals(source)) {

			// The assignment records the lock state: id 1 locks and resets the widget, and any
			// other id unlocks and reapplies the highlight.
			if (this.keyLocked = id == 1) {

				resetPending();
			}
			else {

				onStateChange(this.highlighted);
			}

			return;
		}
		else if (MTVLifecyclePlugin.asyncExceptionEvent == source) {
			this.errorCount++;
			LogFacade.logWarn("ALERT! DIPlugin.modelEventMgr.notify exception #"
					+ this.errorCount + ": " + data);

			// The first two errors each trigger a retry; the third gives up, drops the widget,
			// marks the plugin released, wakes a waiting release and deletes the plugin.
			if (this.errorCount < 3) {

				Thread.yield();
				sendEvent(retryEvent);

				return;
			}

			LogFacade.logError("DIPlugin: giving up.");
			try {
				this.itemView.onHide();
			}
			finally {
				this.itemView = null;
				this.released = true;

				synchronized (this.waitLock) {
					this.waitLock.notifyAll();
				}

				PluginManager.getInstance().deletePlugin(this.pluginId);
			}

			return;
		}
		else if (StringTables.TABLES_CHANGED_EVENT == source) {
			context = null;

			return;
		}
		else if ((MediaStateWatcher.deviceActivatedEvent == source)
				|| ((SimpleSettings.SETTING_CHANGED_EVENT == source) && (81 == id))) {

			updateEnabled();

			return;
		}
		else if (EventEngine.displayFocusEvent.equals(source)) {

			if (0 == id) {

				onStateChange(this.highlighted);
			}
			else if (1 == id) {

				resetPending();
			}

		}
		else {
			// Opens the all-channels view for the current item's container and source; the current
			// item must already be set.
			if (StoriesMenu.LAUNCH_STORIES_EVENT == source) {
				PrimaryDisplay container = RenderEngine.getDisplay();

				AllChannelsView allView = new AllChannelsView(currentItem.container,
						currentItem.source, DIPlugin.this);

				try {
					RenderEngine.reloadSettings();
					container.pushView(allView);
				}
				catch (OutOfMemoryError ex) {
					RenderEngine.failOutOfMemory();
				}

				return;
			}

			LogFacade.logWarn("DIPlugin : wrong event type in SPB listener");
		}
	}


	/**
	 * Enabled only when setting 81 equals 1 and either the feature flag is off or no media is
	 * playing. Example: flag on, media playing and setting 81 at 1 gives disabled. Visibility and
	 * show or hide events change only when the value flips and the plugin is visible.
	 */
	private void updateEnabled() {
		boolean shouldEnable = ((!featureEnabled)
				|| !(MediaStateWatcher.getInstance()).mediaPlaying) && (1 == SimpleSettings
				.getInt(81));

		if (this.enabled != shouldEnable) {
			this.enabled = shouldEnable;

			if (this.visible) {
				setShown(shouldEnable);

				if (shouldEnable) {
					postEvent(showEvent);
				} else {
					postEvent(hideEvent);
				}
			}
		}
	}


	private static void createContext() {
		context = new SettingsListDialog("ExcerptContext");
	}


	/**
	 * The first call creates the dialog; later calls refresh its first item and rebuild it before
	 * returning the same shared instance.
	 */
	public static SettingsListDialog getContext() {
		if (null == context) {
			createContext();
		} else {
			context.updateFirstItem(false);
			context.rebuild();
		}

		return context;
	}


	/**
	 * Ignored before the slide-in or while the widget is standard. The data flag is true on
	 * release, and only presses act: -5 sends more and -2 sends back.
	 */
	private void onKeyEvent(int keyCode, Object data) {
		if ((!isSignaled()) || (this.itemView.isStandard())) {
			return;
		}

		boolean released = ((Boolean) data).booleanValue();

		switch (keyCode) {

		case -5:
			if (released) {
				return;
			}
			onPressMore();
			break;
		case -2:
			if (released) {
				return;
			}
			onPressBack();
			return;
		default:
		}

	}


	/**
	 * isValid(null) is always false, so the result is false unless a link is launched. Items
	 * needing an excerpt open the excerpt view, kept open when fromContextView is true; others are
	 * marked seen, redrawn and have their link launched when it is valid.
	 */
	public final boolean showItem(ItemHolder holder,
			boolean fromContextView) {
		boolean result = isValid(null);
		if (holder != null) {
			this.currentItem = holder;
			FeedItem item = holder.item;
			if (item != null) {
				if (item.shouldShowExcerpt(this.currentItem.source)) {
					this.keepOpen = fromContextView;
					showItemScreen(holder);
					PrimaryDisplay display = RenderEngine.getDisplay();
					try {
						RenderEngine.reloadSettings();
						display.pushView(this.itemScreen);
					} catch (OutOfMemoryError ex) {
						RenderEngine.failOutOfMemory();
					}
				} else {
					postItemEvent(holder);
					Thread.yield();
					refreshItem();
					Triple link = item.link;
					if (isValid(link)) {
						pressMore(link);
						result = true;
					}
				}
			}
		}
		return result;
	}


	/**
	 * Releasing either soft key, -5 or -2, stops repeated scrolling.
	 */
	private void onSoftKey(int keyCode) {
		if ((!isSignaled()) || (this.itemView.isStandard())) {
			return;
		}

		switch (keyCode) {

		case -5:
		case -2:
			onSoftKeyCancel();

			return;
		}

	}


	/**
	 * Acts only after the slide-in while the widget is selected. -20 opens the current item when
	 * it has an excerpt or a valid link; -5 and -2 start repeated down and up moves.
	 */
	private void onNavKey(int keyCode) {
		if ((!isSignaled()) || (!this.itemView.isSelectedState())) {
			return;
		}

		switch (keyCode) {

		case -20:
			if (this.currentItem != null) {
				FeedItem item = this.currentItem.item;
				if ((item.shouldShowExcerpt(this.currentItem.source))
						|| (isValid(item.link))) {
					resetPending();
					showItem(this.currentItem, true);
					return;
				}
			}
			break;
		case -5:
			onPressDown();
			break;
		case -2:
			onPressUp();
			return;
		default:
		}

	}


	/**
	 * A single excerpt view is created on first use and reused for later items.
	 */
	private void showItemScreen(ItemHolder holder) {
		if (this.itemScreen == null) {
			this.itemScreen = new ExcerptView(this);
		}
		this.itemScreen.loadExcerpt(holder);
	}


	public final void refreshItem() {
		this.itemView.showItem(this.currentItem);
	}


	/**
	 * Runs on a pooled thread so subscribing does not block the caller. The user setting at index
	 * 0 becomes the widget's scroll rate, which assumes the widget still exists.
	 */
	private void startLoading() {
		PooledThread.obtain(new Runnable() {
			private final DIPlugin plugin;


		{
				this.plugin = DIPlugin.this;
			}


			public final void run() {
				PortalController.getInstance();
				DIPlugin.subscribeModelEventsFor(this.plugin);

				SettingsCache prefs = SettingsCache.getSharedInstance();
				int animMode = ((Integer) prefs.userSettings
						.getValue(0)).intValue();
				this.plugin.itemView.setScrollRate(animMode);

				this.plugin.requestRepaint();
			}
		}, "DIPlugin").start();
	}


	public static boolean isValid(Triple link) {
		return (link != null) && (link.href != null);
	}


	/**
	 * Launches the link's href with its type; a launch failure is logged, not rethrown.
	 */
	public static void pressMore(Triple link) {
		if (isValid(link)) {
			try {
				LaunchManager.getInstance().launch(link.href,
						link.type);
			} catch (DefaultStorage sx) {
				LogFacade.logWarn("DIPlugin.pressMore: " + sx);
			}
		}
	}


	/**
	 * Moves an updated state to synced, so sendEvent is not held back waiting for a paint while
	 * the excerpt flag changes.
	 */
	public final void setExcerptShown(boolean excerptShown) {
		if (this.displayState == modeUpdated) {
			this.displayState = modeSynced;
		}

		this.excerptShown = excerptShown;
	}


	/**
	 * Keys 3 and 4 are dropped; every other key is passed to the focus manager plugin, which must
	 * implement ValueReceiver.
	 */
	public final void receive(int key, Object value) {
		if ((key != 3) && (key != 4)) {
			((ValueReceiver) PluginManager.getInstance().getPlugin(
					"com.motorola.wireless.bi.fw.FocusManager.theOne")).receive(key,
					value);
		}
	}


	/**
	 * Display mode 0 only resets the widget; any other mode asks the model to resend content.
	 */
	public final void onReload() {
		if (this.displayMode == 0) {
			resetPending();
		} else {
			sendEvent(retryEvent);
		}
	}


	public final void onRefresh() {
		requestRepaint();
	}


	/**
	 * Reads the arrays loaded by getCount, so getCount must have succeeded and settingId must lie
	 * within the array.
	 */
	public final int getSettingA(int settingId) {
		return settingsA[settingId];
	}


	public final int getSettingB(int settingId) {
		return settingsB[settingId];
	}


	public final int getSettingC(int settingId) {
		return settingsC[settingId];
	}


	public final int getSettingD(int settingId) {
		return settingsD[settingId];
	}


	/**
	 * Starting a move sends nothing at once; the timer sends the first request after one second
	 * and repeats it until a soft key, more, back or hide stops it.
	 */
	public final void onPressDown() {
		startMoving(pressDownEvent);
	}


	/**
	 * Stops repeated scrolling first, so only the forced request goes out.
	 */
	public final void onPressMore() {
		stopMoving();
		forceEvent(pressMoreEvent);
	}


	public final void onPressUp() {
		startMoving(pressUpEvent);
	}


	public final void onPressBack() {
		stopMoving();
		forceEvent(pressBackEvent);
	}


	public final void onSoftKeyCancel() {
		stopMoving();
	}


	/**
	 * Only a call with true, not the one from paint, marks the current item seen.
	 */
	public final void onDisplayChanged(boolean fromExcerpt) {
		if (fromExcerpt) {
			postItemEvent(this.currentItem);
		}
	}


	/**
	 * Static bridges that let the anonymous timer and thread classes, and other callers, reach the
	 * private methods; each delegates to the given plugin.
	 */
	public static boolean postEventFor(DIPlugin plugin, Event modelEvent) {
		return plugin.postEvent(modelEvent);
	}


	public static void forceEventFor(DIPlugin plugin, Event force) {
		plugin.forceEvent(force);
	}


	public static void finishAnimationFor(DIPlugin plugin,
			TimerTask task) {
		plugin.finishAnimation(task);
	}


	public static void subscribeModelEventsFor(DIPlugin plugin) {
		plugin.subscribeModelEvents();
	}
}
