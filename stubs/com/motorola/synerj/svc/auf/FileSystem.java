// Stand-in of the SynerJ phone platform: marks files as system files (protected from the user).
package com.motorola.synerj.svc.auf;

import java.util.Hashtable;

public final class FileSystem {
    private static final Hashtable systemFiles = new Hashtable();

    private FileSystem() {
    }

    public static void setSystem(String url, boolean system) {
        if (system) {
            systemFiles.put(url, Boolean.TRUE);
        } else {
            systemFiles.remove(url);
        }
    }

    public static boolean isSystem(String url) {
        return systemFiles.containsKey(url);
    }
}
