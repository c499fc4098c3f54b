package app.ui;

import java.io.InputStream;

/**
 * Opens the resources shipped with the application: from the default content file, else from
 * the class path under /res/ (DefaultContentManager.open); null if there is none.
 */
public final class ResourceLoader {

    public final InputStream openResource(String name) {
        return DefaultContentManager.getInstance().open(name);
    }
}
