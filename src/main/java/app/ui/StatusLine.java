/*
 * Shows status text on an idle-line plugin, driven by network listener callbacks and by
 * EventEngine events. Subclasses supply flat key/priority tables, with each key followed by its
 * priority. start reads the tables, registers for every object key and for network changes, then
 * shows int key 0. An entry is shown only if its priority is not above maxPriority; resolveState
 * then takes the first priority from there that has text, and stores that priority as the new
 * maxPriority.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.device.Network;
import com.motorola.synerj.svc.device.NetworkListener;
import com.motorola.wireless.bi.plugin.AbstractIdleLinePlugin;

public abstract class StatusLine implements NetworkListener, EventHandler {
  public static final EventType CALL_FORWARD_STATE_READY = new EventType("DP_CALL_FORWARD_STATE_READY");

  public AbstractIdleLinePlugin plugin;

  private Object[] objectPairs;
  private int[] intPairs;
  private int maxPriority;
  private int count;

  private static boolean callForwarding;
  private static StateUpdater stateThread;

  public StatusLine(AbstractIdleLinePlugin plugin) {
    this.plugin = plugin;
  }

  public void start() {
    this.count = getPriorityCount();
    this.intPairs = getIntPairs();
    this.objectPairs = getObjectPairs();
    // maxPriority starts at count, so any entry passes the first time.
    this.maxPriority = this.count;

    int n;
    // Visits the keys at even indexes from the end; a length of 6 visits 4, 2 and 0.
    for (n = this.objectPairs.length, n -= 2; n >= 0; n -= 2) {
      EventEngine.registerHandler(this.objectPairs[n], this);
    }

    try {
      Network.getInstance().addListener(this);
    } catch (Exception e) {
      LogFacade.logError(new StringBuffer()
          .append("StatusLine cannot reliably provide services due to platform code malfunction: ")
          .append(e)
          .toString());
    }

    // One updater thread is shared by all instances, because the field is static.
    if (stateThread == null) {
      stateThread = new StateUpdater();
      PooledThread.obtain(stateThread, "StateThread-1").start();
    }

    showIntEntry(0);
  }

  public final void stop() {
    try {
      EventEngine.unregisterHandlerFromAll(this);
      Network net = Network.getInstance();
      net.removeListener(this);
    } catch (Exception e) {
    }
  }

  public final synchronized void showIntEntry(int key) {
    int n = this.intPairs.length;
    while (true) {
      n -= 2;
      // Scanning from the end means the last duplicate key wins; n below 0 means the key was not
      // found.
      if (n < 0 || this.intPairs[n] == key) {
        break;
      }
    }

    if (n >= 0) {
      int priority = this.intPairs[n + 1];
      // A priority of -1 marks an int key with no text to show.
      if (priority != -1 && priority <= this.maxPriority) {
        this.plugin.setText(resolveState(priority));
        this.plugin.refresh();
      }
    }
  }

  public final synchronized void showObjectEntry(Object key) {
    int n = this.objectPairs.length;
    while (true) {
      n -= 2;
      if (n < 0 || this.objectPairs[n].equals(key)) {
        break;
      }
    }

    if (n >= 0) {
      Object o = this.objectPairs[n + 1];
      // A null priority skips the object key.
      if (o != null) {
        int priority = ((Integer)o).intValue();
        if (priority <= this.maxPriority) {
          this.plugin.setText(resolveState(priority));
          this.plugin.refresh();
        }
      }
    }
  }

  public final String resolveState(int state) {
    String text = null;

    try {
      // With count 5 and state 2, if priority 2 has no text but 3 does, the text for 3 is shown
      // and maxPriority becomes 3. If no priority has text, the result is null and maxPriority
      // becomes count.
      while (state < this.count) {
        text = getStateText(state);
        if (text != null) {
          break;
        }
        ++state;
      }
    } catch (Exception e) {
      LogFacade.logError(new StringBuffer()
          .append("StatusLine cannot reliably provide services due to platform code malfunction: ")
          .append(e)
          .toString());

      LogFacade.logWarn(new StringBuffer()
          .append(" failed on requesting priority ")
          .append(state)
          .toString());
      // After a failure, maxPriority is reset to count, so every entry is accepted again.
      state = this.count;
    }

    this.maxPriority = state;
    return text;
  }

  public abstract String getStateText(int priority);
  public abstract int getPriorityCount();
  public abstract int[] getIntPairs();
  public abstract Object[] getObjectPairs();
  public abstract int[] getFallbackKeys();

  public void handleEvent(Object event, int messageType, Object params) {
    showObjectEntry(event);
  }

  public void packetDataChanged(boolean packetDataAllowed) {
  }

  public void autoAnswerChanged(boolean autoAnswerEnabled) {
    showIntEntry(6);
  }

  public void callBarringChanged(boolean callBarringEnabled) {
  }

  public void threeGStateChanged(boolean packetDataAllowed) {
    showIntEntry(1);
  }

  public void callForwardingChanged(int bis) {
    // The flag is static and shared across all instances.
    callForwarding = 0 != Network.getInstance().getCallForwarding();
    showIntEntry(4);
  }

  public void serviceStatusChanged(int ss) {
    // Each service status change starts a new updater thread and replaces the stored reference.
    stateThread = new StateUpdater();
    PooledThread.obtain(stateThread, "StateThread-2").start();

    showIntEntry(3);
  }

  public void gprsStatusChanged(int rs) {
    showIntEntry(2);
  }

  public void fieldStrengthChanged(int rs) {
  }

  public static boolean isCallForwarding() {
    return callForwarding;
  }

  /**
   * Returns its argument unchanged.
   */
  public static boolean setCallForwarding(boolean enabled) {
    callForwarding = enabled;
    return enabled;
  }
}
