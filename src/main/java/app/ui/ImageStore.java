package app.ui;

/**
 * The images held while a list of image items is built; release() frees what they left behind.
 */
public final class ImageStore {
    private static final ImageStore instance = new ImageStore();

    public static ImageStore getInstance() {
        return instance;
    }

    public final void release() {
        System.gc();
    }
}
