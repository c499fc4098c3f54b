/*
 * Sends log messages to one of two sinks held in static fields: the LoggingMgr after init(),
 * otherwise the fallback adapter. Each public method passes a fixed numeric level through logAt to
 * logIfEnabled, which first checks the global disabled flag. If the manager throws, it is dropped
 * and a fresh adapter takes over until init() runs again.
 */
package app.ui;

import com.motorola.wireless.dp.util.ILoggingAdapter;
import com.motorola.wireless.dp.util.synerj.LoggingAdapterImpl;

/**
 * A thin shim that routes log messages either to the {@link LoggingMgr} instance, once
 * {@link #init()} has been called, or to a fallback logging adapter.
 */
public final class LogFacade {

    /**
     * Null until init() succeeds, and cleared again by shutdown() or by a failed call.
     */
    private static LoggingMgr logManager = null;
    private static ILoggingAdapter fallbackAdapter = LoggingAdapterImpl.getInstance();

    public static void logDebug(String msg) {
        logAt(0, msg);
    }

    public static void logInfo(String msg) {
        logAt(1, msg);
    }

    public static void logWarn(String msg) {
        logAt(4, msg);
    }

    public static void logError(String msg) {
        logAt(5, msg);
    }

    /**
     * The check level is always 0 here; only the message level changes from caller to caller.
     */
    private static void logAt(int logLevel, String msg) {
        logIfEnabled(logLevel, 0, msg);
    }

    private static void logIfEnabled(int level, int testLevel, String msg) {
        if (LoggingMgr.isDisabled()) {
            return;
        }
        if (logManager != null) {
            try {
                if (ValueChecker.isValid(testLevel)) {
                    logManager.log(level, msg);
                }
            } catch (Throwable t) {
                // The failing message is still written through the new adapter, so it is not lost.
                System.err.println("**** Error using LoggingMgr instance for getLoglevel(): " + t);
                // Something went wrong. Fall back on basic logging adapter.
                fallbackAdapter = LoggingAdapterImpl.getInstance();
                logManager = null;
                if (ValueChecker.isValid(testLevel)) {
                    fallbackAdapter.log(level, msg);
                }
            }
        } else {
            if (ValueChecker.isValid(testLevel)) {
                fallbackAdapter.log(level, msg);
            }
        }
    }

    public static void init() {
        try {
            // The manager is stored before the adapter is shut down; if getInstance() throws,
            // neither field changes and the warning goes to the adapter.
            logManager = LoggingMgr.getInstance();
            LoggingAdapterImpl.shutdown();
            fallbackAdapter = null;
        } catch (Exception e) {
            logWarn("LogMgrWrapper.init: " + e);
        }
    }

    public static void shutdown() {
        logManager = null;
        fallbackAdapter = LoggingAdapterImpl.getInstance();
    }

    public static int getLogLevel() {
        try {
            if (logManager != null) {
                return logManager.level;
            }
        } catch (Throwable t) {
            System.err.println("**** Error using LoggingMgr instance for getLoglevel(): " + t);
            // Something went wrong. Fall back on basic logging adapter.
            fallbackAdapter = LoggingAdapterImpl.getInstance();
            logManager = null;
        }
        // Reached when no manager is set or the manager failed just above.
        return fallbackAdapter.getLevel();
    }
}
