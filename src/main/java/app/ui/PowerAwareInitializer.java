/*
 * Runs the subclass's run method on a new thread. It starts at once when the power mode is 0;
 * otherwise it waits for a power-mode event of type 0.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.fw.event.EventManager;
import com.motorola.synerj.svc.device.Power;

public abstract class PowerAwareInitializer implements Runnable, EventHandler {
	public PowerAwareInitializer() {
		int powerMode = Power.getPowerMode();
		if (powerMode != 0) {
			EventManager.registerEventHandler("svc.device.Power.POWER_MODE_EVENT", this);
		} else
			new Thread(this, "Initializer").start();
	}

	public void handleEvent(Object source, int type, Object payload) {
		if (type == 0) {
			// Unregisters before starting the thread, so that a later event cannot start a second
			// one.
			EventManager.unregisterEventHandler("svc.device.Power.POWER_MODE_EVENT", this);

			new Thread(this).start();
		}
	}

	static {
		System.currentTimeMillis();
	}
}
