package app.ui;

import com.motorola.wireless.uisettings.dp.UIViewDetails;

/**
 * The values of the connection details (UIViewDetails): "Refresh" asks the portal for a manual
 * download (DP event 65566); when the download ends (status event 65568) the details shown are
 * read again.
 */
public final class ValueFormatter implements EventCallback {

    /**
     * A single shared listener, so repeated registers add the same object.
     */
    private static final ValueFormatter listener = new ValueFormatter();
    private static UIViewDetails view;

    private ValueFormatter() {
    }

    /** The details screen to refresh once a download ends. */
    public static void register(UIViewDetails details) {
        view = details;
        // With no dispatcher nothing is registered, and the end of a download will not refresh the
        // view.
        EventDispatcher dispatcher = EventDispatcher.peekInstance();
        if (dispatcher != null) {
            dispatcher.addListener(65568, listener);
        }
    }

    /** Starts a manual download of the channels. */
    public static void requestDownload() {
        EventDispatcher dispatcher = EventDispatcher.peekInstance();
        if (dispatcher != null) {
            dispatcher.dispatch(new Event(65566));
        }
    }

    public final void onEvent(Event event) {
        if (view != null) {
            view.refreshContent();
        }
    }

    /** A size in bytes as whole kilobytes, rounded up. */
    public static String formatKilobytes(long bytes) {
        // Rounds up: 0 gives 0, 1 and 1024 give 1, 1025 gives 2.
        return String.valueOf((bytes + 1023) / 1024);
    }
}
