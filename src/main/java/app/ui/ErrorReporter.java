package app.ui;

/** Reports an error of the settings screens to the log. */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String message) {
        LogFacade.logError(message);
    }
}
