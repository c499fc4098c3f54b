package app.ui;

/**
 * The display options of a settings list node (a node's "options" field). Nothing in the code
 * reads more than the shared default, so it carries no data of its own: Initializer creates it
 * once at start (init) and UINodeTree gives it to the nodes that ask for it.
 */
public final class ListOptions {
    public static ListOptions DEFAULT_OPTIONS;

    private ListOptions() {
    }

    public static void init() {
        if (DEFAULT_OPTIONS == null) {
            DEFAULT_OPTIONS = new ListOptions();
        }
    }
}
