package app.ui;

/**
 * Set-up the template and item classes need before their first use: the logger.
 */
public final class Bootstrap {
    public static void init() {
        LoggingMgr.getInstance();
    }
}
