package app.ui;

/**
 * Set-up the icon classes need before their first use: the logger.
 */
public final class RuntimeSetup {
    public static void init() {
        LoggingMgr.getInstance();
    }
}
