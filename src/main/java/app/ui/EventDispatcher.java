package app.ui;

import com.motorola.wireless.dp.core.event.IPlatformEventAdapter;

import java.util.Enumeration;
import java.util.Vector;

public final class EventDispatcher {

  // **** SINGLETON SUPPORT *************************************************
  private static EventDispatcher instance = null;

  public static final EventDispatcher getInstance() {
    if (instance == null) {
      instance = new EventDispatcher();
    }

    return (instance);
  }

  public static final synchronized EventDispatcher peekInstance() {
    return (instance);
  }

  // **** EVENT DATA MEMBERS ************************************************
  public static final Event SHUTDOWN_EVENT = new Event(65580);

  private Vector[] lowListeners; // low (native) event IDs
  private Vector[] highListeners; // high (application) event IDs

  private IPlatformEventAdapter platformEvents;
  private boolean shutdownDone;

  // **** PUBLIC INTERFACE **************************************************
  private EventDispatcher() {
    LoggingMgr.getInstance();
    shutdownDone = false;
    lowListeners = new Vector[16];
    highListeners = new Vector[50];

    platformEvents = (IPlatformEventAdapter) FactoryMgr
        .getImplementation("com.motorola.wireless.dp.core.event.IPlatformEventAdapter");
  }

  /**
   * does a full tear-down of the event system
   */
  public final void dispose() {
    for (int i = 0; i <= 15; i++) {
      platformEvents.removeListener(i);

      int index = toIndex(i);
      if (lowListeners[index] != null) {
        lowListeners[index].removeAllElements();
      }
      lowListeners[index] = null;
    }

    for (int i = 65536; i <= 65585; i++) {
      int index = toIndex(i);
      if (highListeners[index] != null) {
        highListeners[index].removeAllElements();
      }
      highListeners[index] = null;
    }

    platformEvents = null;
    lowListeners = null;
    highListeners = null;
    instance = null;
  }

  private static boolean isLowId(final int id) {
    return (id & (~0xffff)) == 0;
  }

  private static boolean isHighId(final int id) {
    return (id & (~0xffff)) == 65536;
  }

  private static int toIndex(final int id) {
    return id & 0xffff;
  }

  // **** EVENT HANDLING INTERFACE ******************************************

  /**
   * Dispatch an event - goes through the list of event listeners for
   * this event and dispatches the event to each listener in turn.
   * 
   * @param e
   *            Event - the (pure or derived) Event to be dispatched
   */
  public final void dispatch(final Event e) {
    // null check
    if (e == null) {
      return;
    }

    // check event ID range
    if (e.type < 0) {
      return;
    }

    try {
      int index = toIndex(e.type);

      if (isLowId(e.type) && (index < 16)) {
        final Vector v = lowListeners[index];
        if (v != null) {
          for (final Enumeration en = v.elements(); en.hasMoreElements();) {
            final EventCallback h = (EventCallback) en.nextElement();
            h.onEvent(e);
          }
        }
      } else if (isHighId(e.type) && (index < 50)) {
        final Vector v = highListeners[index];
        if (v != null) {
          final Enumeration en = v.elements();
          while (en.hasMoreElements()) {
            final EventCallback h = (EventCallback) en.nextElement();
            h.onEvent(e);
          }
        }
      }
    } catch (OutOfMemoryError errorOOM) {
      shutdown();
    }
  }

  /**
   * Graceful shutdown on memory exhaustion, dispatches a SHUTDOWN_EVENT
   */
  public final synchronized void shutdown() {
    if (!shutdownDone) {
      shutdownDone = true;
      dispatch(SHUTDOWN_EVENT);
    }
  }

  /**
   * Register 'listener' to receive callbacks when an event with id 'eventId' is
   * fired
   * 
   * @param eventId
   * @param listener
   */
  public final void addListener(final int eventId,
                                final EventCallback listener) {
    if (eventId < 0) {
      return;
    }

    int index = toIndex(eventId);

    if (isLowId(eventId) && (index < 16)) {
      synchronized (lowListeners) {
        Vector v = lowListeners[index];
        if (v != null) {
          int cnt = v.size();
          while (--cnt >= 0) {
            if (v.elementAt(cnt) == listener) {
              return;
            }
          }
          v.addElement(listener);
        } else {
          v = new Vector();
          lowListeners[index] = v;
          platformEvents.setListener(eventId, this);
          v.addElement(listener);
        }
      }
    } else if (isHighId(eventId) && (index < 50)) {
      synchronized (highListeners) {
        Vector v = highListeners[index];
        if (v != null) {
          int cnt = v.size();
          while (--cnt >= 0) {
            if (v.elementAt(cnt) == listener) {
              return;
            }
          }
          v.addElement(listener);
        } else {
          v = new Vector();
          highListeners[index] = v;
          v.addElement(listener);
        }
      }
    }
  }

  /**
   * Unregister 'listener' from the set of listeners receiving callbacks when an
   * event with id 'eventId' is fired
   * 
   * @param eventId
   * @param listener
   */
  public final void removeListener(final int eventId,
                                   final EventCallback listener) {
    if (eventId < 0) {
      return;
    }

    int index = toIndex(eventId);

    if (isLowId(eventId) && (index < 16)) {
      synchronized (lowListeners) {
        Vector v = lowListeners[index];
        if ((v != null) && v.removeElement(listener) && v.isEmpty()) {
          platformEvents.removeListener(eventId);
          lowListeners[index] = null;
        }
      }
    } else if (isHighId(eventId) && (index < 50)) {
      synchronized (highListeners) {
        Vector v = highListeners[index];
        if ((v != null) && v.removeElement(listener) && v.isEmpty()) {
          highListeners[index] = null;
        }
      }
    }
  }

}
