/*
 * Tracks three 0/1 counters from bus events and reacts when their sum changes. The counters are
 * level, retryCount and backlightOff. A sum of zero closes the session and shows level 1. A sum of
 * one on an online transition dispatches event 65579 and goes idle.
 */
package app.ui;

public final class ConnectionStateHandler extends PortalController {
	private int backlightOff;

	public final void registerEvents() {
		super.registerEvents();
		eventBus.addListener(0, this);
	}

	public final void unregisterEvents() {
		super.unregisterEvents();
		eventBus.removeListener(0, this);
	}

	public final void onEvent(Event event) {
		super.onEvent(event);
		boolean online;
		switch (event.type) {
		case 0:
			boolean enabled = ConfigDefaults.backlightOff
					.equals(event.data);
			backlightOff = enabled ? 1 : 0;
			updateState(enabled);
			break;
		case 9:
			online = ConfigDefaults.flipOpened
					.equals(event.data);
			if (online) {
				level = 1;
			} else {
				level = 0;
				postDefault();
			}
			updateState(online);
			break;
		case 65538:
		case 65569:
			retryCount = 1;
			updateState(true);
			break;
		case 65539:
		case 65570:
			retryCount = 0;
			updateState(false);
			break;
		case 15:
			online = ConfigDefaults.sliderClosed
					.equals(event.data);
			if (!online) {
				break;
			}
			postDefault();
			break;
		default:
			break;
		}
	}

	private void updateState(boolean online) {
		// Example: a flip-opened event sets level to 1. With retryCount and backlightOff at 0, the
		// total is 1 and online is true, so event 65579 is dispatched.
		int total = level + retryCount + backlightOff;
		if (total == 0) {
			getSession().close();
			runDispatch();
			showLevel(1);
			return;
		}
		if (online && total == 1) {
			Event e = new Event(65579);
			eventBus.dispatch(e);
			postIdle();
		}
	}

	public final boolean isDynamicMode() {
		return (retryCount + level + backlightOff) == 0;
	}

	/**
	 * Needs SettingsCache.getInstance to have run first, because getSharedInstance does not create
	 * the cache.
	 */
	public ConnectionStateHandler() {
		registerEvents();
		SettingsCache cache = SettingsCache.getSharedInstance();
		backlightOff = cache.getBacklightStatus().booleanValue() ? 0 : 1;
		level = cache.getFlipStatus().booleanValue() ? 0 : 1;
		PushManager.getExistingInstance().requestFlush();
	}
}
