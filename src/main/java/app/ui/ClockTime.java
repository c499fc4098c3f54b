/*
 * Keeps one timer task that dispatches timeEvent once a minute, on minute boundaries, beside
 * static helpers that format the time and date.
 */
package app.ui;

import java.util.Calendar;
import java.util.TimerTask;

/**
 * The idle screen's clock: the phone's time, formatted, and timeEvent at
 * the start of each minute.
 */
public final class ClockTime extends TimerTask {
	public static final EventType timeEvent = new EventType("bi.fw.ClockTime.TIME_EVENT");

	private static ClockTime instance;

	public static synchronized void init() {
		if (instance == null) {
			instance = new ClockTime();
			// The first run waits for the next whole minute: at 45000 ms past one, the delay is
			// 60000 - 45000 = 15000 ms.
			TimerHolder.getTimer().scheduleAtFixedRate(instance, 60000 - System.currentTimeMillis() % 60000, 60000);
		}
	}

	public final void run() {
		EventEngine.dispatchEvent(timeEvent, 0);
	}

	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}

	public static String formatTime(int hour, int minute) {
		return hour + (minute < 10 ? ":0" : ":") + minute;
	}

	public static String formatDate(Calendar c) {
		return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}
}
