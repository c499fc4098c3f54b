/*
 * Queues typed events and delivers them on per-engine worker threads, and turns platform settings,
 * display and device notifications into those events. Each engine owns a FIFO list of EventNode
 * entries guarded by its own monitor: enqueueEvent appends a node and notifies, and run removes
 * the head and calls the event type's dispatch outside the lock. Spent nodes are recycled through
 * a static free list that all engines share under poolLock. Sources that are EventType instances
 * are handled here, and any other source is passed through to the platform EventManager. The main
 * engine is created lazily by getInstance, which also registers it as a listener and handler.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.fw.event.EventManager;
import com.motorola.synerj.svc.user.HomeScreenListener;
import com.motorola.synerj.svc.user.SettingsListener;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryDisplayListener;

import java.util.Hashtable;

public final class EventEngine
  implements Runnable, SettingsListener, com.motorola.synerj.ui.settings.SettingsListener, PrimaryDisplayListener, HomeScreenListener, EventHandler
{
  /**
   * Identifies this engine in enginesByKey; the main engine uses the "<main>" key.
   */
  public Object key;
  /**
   * Head and tail of this engine's pending queue; both are null whenever queueSize is 0, and all
   * three fields change only while this engine's monitor is held.
   */
  private EventNode queueHead;
  private EventNode queueTail;
  private int queueSize;
  /**
   * Free list of spent nodes shared by every engine and changed only under poolLock; run stops
   * returning nodes to it once freeCount reaches 32.
   */
  private static EventNode freeList = null;
  private static int freeCount = 0;
  private static Object poolLock = new Object();
  private static EventEngine instance;
  private static final Object mainKey = "<main>";
  /**
   * Every EventType passed to registerType, in registration order; unregisterHandlerFromAll walks
   * this array.
   */
  private static EventType[] registeredTypes = new EventType[96];
  private static int registeredCount = 0;
  private static Object registryLock = new Object();
  /**
   * Maps each engine key to its engine; each constructor adds its engine here before starting its
   * thread.
   */
  private static Hashtable enginesByKey = new Hashtable();
  public static final EventType layoutChangedEvent = new EventType("bi.fw.EventEngine.LAYOUT_CHANGED_EVENT");
  public static final EventType timeChangedEvent = new EventType("bi.fw.EventEngine.TIME_CHANGED_EVENT");
  public static final EventType dateFormatChangedEvent = new EventType("bi.fw.EventEngine.DATE_FORMAT_CHANGED_EVENT");
  public static final EventType timeFormatChangedEvent = new EventType("bi.fw.EventEngine.TIME_FORMAT_CHANGED_EVENT");
  public static final EventType creditChangedEvent = new EventType("bi.fw.EventEngine.CREDIT_CHANGED_EVENT");
  public static final EventType masterClearEvent = new EventType("bi.fw.EventEngine.MASTER_CLEAR_EVENT");
  public static final EventType masterResetEvent = new EventType("bi.fw.EventEngine.MASTER_RESET_EVENT");
  public static final EventType languageChangedEvent = new EventType("bi.fw.EventEngine.LANGUAGE_CHANGED_EVENT");
  public static final EventType flipStateChangedEvent = new EventType("bi.fw.EventEngine.FLIP_STATE_CHANGED_EVENT");
  public static final EventType displayStateChangedEvent = new EventType("bi.fw.EventEngine.DISPLAY_STATE_CHANGED_EVENT");
  public static final EventType displayDestroyedEvent = new EventType("bi.fw.EventEngine.DISPLAY_DESTROYED_EVENT");
  public static final EventType displayFocusEvent = new EventType("bi.fw.EventEngine.DISPLAY_FOCUS_EVENT");
  public static final EventType themeChangedEvent = new EventType("bi.fw.EventEngine.THEME_CHANGED_EVENT");
  public static final EventType changeWallpaperEvent = new EventType("bi.fw.EventEngine.CHANGE_WALLPAPER_EVENT");
  public static final EventType changeWallpaperLayoutEvent = new EventType("bi.fw.EventEngine.CHANGE_WALLPAPER_LAYOUT_EVENT");
  public static final EventType skinChangedEvent = new EventType("bi.fw.EventEngine.SKIN_CHANGED_EVENT");
  public static final EventType colorStyleChangedEvent = new EventType("bi.fw.EventEngine.COLOR_STYLE_CHANGED_EVENT");
  /**
   * A flip or display platform event is dispatched only when add on the matching filter returns
   * false.
   */
  private static DelayedCallQueue flipStateFilter = new DelayedCallQueue(flipStateChangedEvent, 1000L, 2, 3);
  private static DelayedCallQueue displayStateFilter = new DelayedCallQueue(displayStateChangedEvent, 1000L, 2, 3);

  /**
   * Synchronized so only one main engine is built. Its thread starts inside the constructor,
   * before the display, settings and event manager registrations, and waits on an empty queue
   * until events arrive.
   */
  public static final synchronized EventEngine getInstance()
  {
    if (instance == null) {
      instance = new EventEngine();

      RenderEngine.getDisplay().setListener(instance);
      com.motorola.synerj.svc.user.Settings.getInstance().addListener(instance);
      com.motorola.synerj.ui.settings.Settings.getInstance().addListener(instance);

      EventManager.registerEventHandler("svc.device.Case.FLIP_STATE_EVENT", instance);
      EventManager.registerEventHandler("svc.device.Display.DISPLAY_EVENT", instance);
    }

    return instance;
  }

  private EventEngine() {
    this(mainKey);
  }

  /**
   * Each engine gets its own worker thread, so events bound to different keys are delivered on
   * different threads.
   */
  private EventEngine(Object key) {
    this.key = key;
    enginesByKey.put(key, this);
    new Thread(this, "EventEngine").start();
  }

  /**
   * Display events pass only when bit 0x100 of the type is set, so type 0x105 is considered and
   * 0x005 is dropped; flip events have no such check. Either kind is queued only when its filter's
   * add returns false.
   */
  public final void handleEvent(Object source, int type, Object payload)
  {
    if (("svc.device.Case.FLIP_STATE_EVENT".equals(source)) && 
      (!flipStateFilter.add(type, payload))) {
      dispatchEventWithData(flipStateChangedEvent, type, payload);
    }

    if (("svc.device.Display.DISPLAY_EVENT".equals(source)) && 
      ((type & 0x100) == 256))
      if (!displayStateFilter.add(type, payload))
        dispatchEventWithData(displayStateChangedEvent, type, payload);
  }

  /**
   * EventType sources are queued on their engine and delivered later on its thread; other sources
   * go to the platform EventManager.
   */
  public static void postEvent(Object source, int type, Object payload)
  {
    if ((source instanceof EventType))
      dispatchEventWithData((EventType)source, type, payload);
    else
      EventManager.postEvent(source, type, payload);
  }

  /**
   * For EventType sources this skips the queue and dispatches synchronously on the calling thread,
   * ahead of anything already queued.
   */
  public static void postHighPriorityEvent(Object source, int type)
  {
    if ((source instanceof EventType))
      sendEvent((EventType)source, type);
    else
      EventManager.postHighPriorityEvent(source, type, null);
  }

  public static void dispatchEvent(EventType event, int type)
  {
    event.engine.enqueueEvent(event, type, null);
  }

  public static void dispatchEventWithData(EventType event, int type, Object payload)
  {
    event.engine.enqueueEvent(event, type, payload);
  }

  /**
   * Dispatches at once on the caller's thread without touching any queue.
   */
  public static void sendEvent(EventType event, int type)
  {
    event.dispatch(type, null);
  }

  public static void sendEventWithData(EventType event, int type, Object payload)
  {
    event.dispatch(type, payload);
  }

  /**
   * The pool lock and the queue lock are taken one after the other and never nested, so no caller
   * holds both at once. notify wakes this engine's worker if it is waiting on an empty queue. Any
   * exception drops the event after a warning is logged.
   */
  private void enqueueEvent(EventType event, int type, Object payload) {
    try {
      // Reuse a pooled node when one is available
      EventNode node;
      synchronized (poolLock) {
        if (freeCount > 0) {
          node = freeList;
          freeList = node.next;
          node.next = null;
          freeCount -= 1;
        } else {
          node = new EventNode(null);
        }
      }

      node.event = event;
      node.code = type;
      node.data = payload;

      synchronized (this) {
        if (this.queueSize == 0) {
          this.queueHead = node;
        } else {
          this.queueTail.next = node;
        }
        this.queueTail = node;
        this.queueSize += 1;
        notify();
      }
    } catch (Exception e) {
      LogFacade.logWarn("EventEngine.enqueueEvent failed: " + e);
    }
  }

  /**
   * Takes nodes in FIFO order and runs each dispatch outside the monitor, so handlers can enqueue
   * more events on this engine without blocking. An InterruptedException ends the loop and the
   * thread. Any other exception is logged with the failing event and the loop continues, and that
   * node is not put back in the pool.
   */
  public final void run()
  {
    do
    {
      EventNode node = null;
      try {
        synchronized (this) {
          if (this.queueSize == 0)
            wait();
          node = this.queueHead;
          this.queueHead = node.next;
          this.queueSize -= 1;
          // Clearing both ends restores the empty-queue state that enqueueEvent relies on.
          if (this.queueSize == 0) {
            this.queueHead = null;
            this.queueTail = null;
          }
        }
        node.event.dispatch(node.code, node.data);

        // Return the node to the pool, keeping at most 32 spare nodes
        if (freeCount < 32) {
          node.event = null;
          node.data = null;
          synchronized (poolLock) {
            node.next = freeList;
            freeList = node;
            freeCount += 1;
          }
        }
      }
      catch (InterruptedException e) {
        LogFacade.logError("EventEngine CRITICAL: event processing thread terminated: " + e);
        break;
      }
      catch (Exception e) {
        StringBuffer buf = new StringBuffer("EventEngine CRITICAL: uncaught: ").append(e);
        if (node != null)
          buf.append(" event: ").append(node.event).append(':').append(node.code).append(':').append(node.data);
        LogFacade.logError(buf.toString());
      }
    }
    while (true);
  }

  /**
   * Uses the same split as postEvent: EventType sources keep their own handler lists, and other
   * sources register with EventManager.
   */
  public static void registerHandler(Object source, EventHandler h)
  {
    if ((source instanceof EventType))
      addTypedHandler((EventType)source, h);
    else
      EventManager.registerEventHandler(source, h);
  }

  /**
   * Removes the handler from every registered EventType, newest first, and then from EventManager.
   */
  public static void unregisterHandlerFromAll(EventHandler h)
  {
    for (int i = registeredCount; --i >= 0; )
      registeredTypes[i].removeHandler(h);
    EventManager.unregisterEventHandler(h);
  }

  public static void unregisterHandler(Object source, EventHandler h)
  {
    if ((source instanceof EventType))
      removeTypedHandler((EventType)source, h);
    else
      EventManager.unregisterEventHandler(source, h);
  }

  public static void addTypedHandler(EventType event, EventHandler h)
  {
    event.addHandler(h);
  }

  public static void removeTypedHandler(EventType event, EventHandler h)
  {
    event.removeHandler(h);
  }

  /**
   * Records the type for unregisterHandlerFromAll and returns the main engine, creating it on
   * first use. With 96 slots full the array grows to 112, then to 128.
   */
  public static EventEngine registerType(EventType event)
  {
    synchronized (registryLock) {
      if (registeredCount == registeredTypes.length) {
        EventType[] tmp = new EventType[registeredCount + 16];
        System.arraycopy(registeredTypes, 0, tmp, 0, registeredCount);

        registeredTypes = tmp;
      }
      registeredTypes[registeredCount++] = event;
    }

    return getInstance();
  }

  /**
   * Returns the engine stored under key, creating one with its own thread if none exists. The
   * nested registryLock taken by registerType is allowed because Java monitors are reentrant, and
   * registerType also makes sure the main engine exists.
   */
  public static EventEngine getOrCreateEngine(EventType event, Object key) {
    EventEngine engine;
    synchronized (registryLock) {
      registerType(event);

      engine = (EventEngine)enginesByKey.get(key);
      if (engine == null)
        engine = new EventEngine(key);
    }
    return engine;
  }

  public final void destroyed(PrimaryDisplay display)
  {
    dispatchEvent(displayDestroyedEvent, 0);
  }

  /**
   * Focus changes share one event type: code 0 means focus gained and code 1 means focus lost.
   * Gaining focus also turns key tones on for the display.
   */
  public final void gainFocus(PrimaryDisplay display)
  {
    display.setKeyTones(true);
    dispatchEvent(displayFocusEvent, 0);
  }

  public final void loseFocus(PrimaryDisplay display)
  {
    dispatchEvent(displayFocusEvent, 1);
  }

  /**
   * Each settings callback queues its argument as the event code, or as the payload when the
   * argument is a string.
   */
  public final void timeChanged(int seconds)
  {
    dispatchEvent(timeChangedEvent, seconds);
  }

  public final void dateFormatChanged(int format)
  {
    dispatchEvent(dateFormatChangedEvent, format);
  }

  public final void timeFormatChanged(int format)
  {
    dispatchEvent(timeFormatChangedEvent, format);
  }

  /**
   * Master clear and reset are recorded through FrameworkWatcher rather than queued as events.
   */
  public final void masterClear()
  {
    FrameworkWatcher.getInstance().markMasterClear();
  }

  public final void masterReset()
  {
    FrameworkWatcher.getInstance().markMasterReset();
  }

  public final void languageChanged(String locale)
  {
    dispatchEventWithData(languageChangedEvent, 0, locale);
  }

  public final void creditChanged()
  {
    dispatchEvent(creditChangedEvent, 0);
  }

  public final void themeChanged(String themeId)
  {
    dispatchEventWithData(themeChangedEvent, 0, themeId);
  }

  public final void wallpaperChanged(String path)
  {
    dispatchEventWithData(changeWallpaperEvent, 0, path);
  }

  public final void wallpaperLayoutChanged(int layout)
  {
    dispatchEvent(changeWallpaperLayoutEvent, layout);
  }

  public final void skinChanged()
  {
    dispatchEvent(skinChangedEvent, 0);
  }

  public final void colorStyleChanged()
  {
    dispatchEvent(colorStyleChangedEvent, 0);
  }

  /**
   * This callback and the other empty callbacks below dispatch nothing.
   */
  public final void hkeySettingsChanged(int first, int second)
  {
  }

  public final void layoutChanged(int layoutId)
  {
    dispatchEvent(layoutChangedEvent, layoutId);
  }

  public final void clockAppearenceChanged(int appearance)
  {
  }

  public final void iconsModeChanged(int mode)
  {
  }

  public final void softKeyChangedByIM()
  {
  }

  public final void dateModeChanged(int mode)
  {
  }
}
