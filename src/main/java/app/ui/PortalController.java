/*
 * Keeps one shared controller for the idle portal. init() fills the static services and the
 * instance, and the MenuSettings session is created lazily from the portal. Events from the bus
 * set the session's state; refreshMenu() then hands each loaded item to listeners and posts a
 * screen level event. Listeners added by registerEvents() must be removed before release() clears
 * the static bus, which is the order shutdown() keeps.
 */
package app.ui;

import com.motorola.wireless.dp.core.DynamicPortal;

/**
 Controller for the idle portal session. Reacts to screen events by updating
 the session state and dispatching the resulting menu events.
 */
public class PortalController implements EventCallback {
  /**
   * Subscribes to each of the 17 types in subscribedEvents; types with no case in onEvent are
   * received and then ignored.
   */
  public void registerEvents() {
    int index = subscribedEvents.length;
    while (--index >= 0) {
      eventBus.addListener(subscribedEvents[index], this);
    }
  }

  public static synchronized PortalController getInstance() {
    if (instance == null) {
      init();
    }
    return instance;
  }


  public final boolean hasSession() {
    return session != null;
  }

  /**
   * Creates the session on first use, from whatever the static portal holds at that moment.
   */
  public final MenuSettings getSession() {
    if (!hasSession()) {
      ensureSession();
    }
    return session;
  }

  public final void ensureSession() {
    if (session == null) {
      session = new MenuSettings(portal);
    }
  }

  public void unregisterEvents() {
    int index = subscribedEvents.length;
    while (--index >= 0) {
      eventBus.removeListener(subscribedEvents[index], this);
    }
  }

  public final void refreshMenu() {
    runDispatch();
    updateMenu();
  }

  public final void updateMenu() {
    if (isDynamicMode()) {
      showIdle();
    } else {
      postIdle();
    }
  }

  /**
   * Maps the stored setting to a screen level index: stored 0 gives 2, and any other value gives
   * 0.
   */
  public final int getLevelState() {
    int state = getStoredState();
    return state == 0 ? 2 : 0;
  }

  public static int getStoredState() {
    return ((Integer) SettingsCache.getSharedInstance().userSettings.getValue(0)).intValue();
  }

  public boolean isDynamicMode() {
    return true;
  }

  /**
   * Hands the session's items to listeners one at a time in event 65542, each wrapped in an
   * ItemHolder. If a listener sets holder.loaded, the session advances and the loop repeats, so
   * the loop stops at the first item that no listener marks loaded. Each fetched item's image
   * cache is cleared even when dispatch throws.
   */
  public final void dispatchLoop() {
    MenuSettings ms = getSession();

    ItemHolder holder = null;
    FeedItem accessor = null;
    do {
      try {
        accessor = ms.getCurrentItem();
        ChannelView view = ms.getCurrentView();
        holder = new ItemHolder(ms.getCurrentContent(), view, accessor);
        int state = getLevelState();
        // Never true while isDynamicMode() returns true, so the index stays 0 or 2.
        if (state == 0 && !isDynamicMode()) {
          state = 1;
        }
        holder.index = state;

        Event handoff = new Event(65542, holder);
        eventBus.dispatch(handoff);
        if (holder.loaded) {
          ms.advance();
        }
      } finally {
        if (accessor != null) {
          accessor.clearImageCache();
        }
      }

    } while (holder.loaded);
  }

  public final void runDispatch() {
    dispatchLoop();
  }

  public final void showIdle() {
    showLevel(0);
  }

  public final void showLevel(int levelMode) {
    // Level 0 requested with stored state 0 gives max(0, 2) = 2, so EVENT_SCREEN_LEVELS[2] is
    // posted.
    int index = Math.max(levelMode, getLevelState());
    eventBus.dispatch(EVENT_SCREEN_LEVELS[index]);
  }

  public void onEvent(Event event) {
    int type = event.type;

    StringBuffer message = new StringBuffer().append(type);
    // Types above 65535 get their low 16 bits appended; for example, 65549 gives "65549/13".
    message.append(type > 65535 ? new StringBuffer().append("/").append(type & 0xFFFF).toString() : "");

    switch (type) {
      case 1: {
          getSession().showFavorites();
          return;
        }

      // This case and the next five each set a fixed session state and redraw through
      // refreshMenu().
      case 65549: {
          MenuSettings ms = getSession();
          ms.setState(0);
          refreshMenu();
          return;
        }

      case 65554: {
          MenuSettings ms = getSession();
          ms.setState(1);
          refreshMenu();
          return;
        }

      case 65555: {
          MenuSettings ms = getSession();
          ms.setState(3);
          refreshMenu();
          return;
        }

      case 65556: {
          MenuSettings ms = getSession();
          ms.setState(5);
          refreshMenu();
          return;
        }

      case 65557: {
          getSession().setState(6);
          refreshMenu();
          return;
        }

      case 65581: {
          getSession().setState(7);
          refreshMenu();
          return;
        }

      // 65559 is also the type of EVENT_RETRY, so postDefault() lands here. Without a session, one
      // is only created and keeps its initial state.
      case 65550:
      case 65559: {
          if (hasSession()) {
            MenuSettings ms = getSession();
            ms.setState(2);
          } else {
            ensureSession();
          }
          refreshMenu();
          return;
        }

      case 65551:
        break;

      // Caches the item's icon under the name of the holder's source.
      case 65582: {
          ItemHolder holder = (ItemHolder) event.data;
          IconResolver.cacheIcon(holder.source.getName(), holder.item);
        }
    }

  }

  public static void init() {
    store = ChannelStorage.getInstance();
    cacheManager = CacheManager.getInstance();
    LoggingMgr.getInstance();
    eventBus = EventDispatcher.peekInstance();
    try {
      portal = DynamicPortal.getPortal("idle");
    } catch (WapException e) {
    }
    instance = new ConnectionStateHandler();
  }

  public static void release() {
    eventBus = null;
    portal = null;
    CacheManager.reset();
    cacheManager = null;
    ChannelStorage.reset();
    store = null;
    instance = null;
  }

  /**
   * unregisterEvents() must run before release(), which nulls the eventBus it uses. getSession()
   * here creates a session just to dispose it if none exists.
   */
  public final void shutdown() {
    PushManager.getExistingInstance().stop();
    unregisterEvents();
    if (portal != null) {
      portal.close();
    }
    getSession().dispose();
    session = null;
    release();
    TimerManager.getInstance().shutdown();
  }

  public static void postDefault() {
    eventBus.dispatch(EVENT_RETRY);
  }

  public static void postIdle() {
    eventBus.dispatch(EVENT_RESTART);
  }

  public int retryCount = 0;

  private static final int[] subscribedEvents = { 1, 65549, 65550, 65554, 65555, 65556, 65557, 65559, 65539, 65538, 65551, 65569, 65570, 9, 65581, 65582, 15 };
  public static final Event EVENT_RESTART = new Event(65547);
  public static final Event EVENT_RETRY = new Event(65559);
  public static final Event[] EVENT_SCREEN_LEVELS;
  public static PortalController instance;
  public static EventDispatcher eventBus;
  public static DynamicPortal portal;
  public static ChannelStorage store;
  public static CacheManager cacheManager;
  public MenuSettings session;
  public int level;

  static {
    EVENT_SCREEN_LEVELS = new Event[3];
    for (int index = 0; index < EVENT_SCREEN_LEVELS.length; ++index) {
      EVENT_SCREEN_LEVELS[index] = new Event(65546, new Integer(index));
    }
  }
}
