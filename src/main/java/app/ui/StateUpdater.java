/*
 * Runnable that reads network call-forwarding state into the status line, then announces it is
 * ready.
 */
package app.ui;

import com.motorola.synerj.svc.device.Network;

public final class StateUpdater implements Runnable {
  public void run() {
    Network n = Network.getInstance();

    // Without network service the flag is forced false rather than read.
    if (0 != n.getServiceStatus()) {
      StatusLine.setCallForwarding(0 != n.getCallForwarding());
    } else {
      StatusLine.setCallForwarding(false);
    }

    EventEngine.dispatchEvent(StatusLine.CALL_FORWARD_STATE_READY, 0);
  }
}
