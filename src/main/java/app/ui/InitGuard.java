/*
 * Keeps one static initialized flag. tryAcquire claims it, reset clears it, and finishOnce
 * activates the item only while the flag is unclaimed.
 */
package app.ui;

public final class InitGuard {
	private static InitGuard instance;
	private static boolean initialized;

	public static final InitGuard getGuard() {
		if (instance == null)
			instance = new InitGuard();
		return instance;
	}

	/**
	 * Returns true for the first caller after class load or reset, and false for every later
	 * caller.
	 */
	public static boolean tryAcquire() {
		if (initialized) {
			return false;
		}
		initialized = true;
		return true;
	}

	public static void reset() {
		initialized = false;
	}

	public static void finishOnce(MenuItem item) {
		if (!initialized)
			item.activate();
	}
}
