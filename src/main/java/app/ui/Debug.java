package app.ui;

/** Debug messages of the settings code (SimpleSettings), written to the shared log. */
public final class Debug {
    private Debug() {
    }

    public static void print(String message) {
        LogFacade.logDebug(message);
    }
}
