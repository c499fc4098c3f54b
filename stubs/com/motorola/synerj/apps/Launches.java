// Stand-in of the SynerJ phone platform: the phone's own applications are not rebuilt; launching
// one is recorded here (for tests) and printed to System.out (for a run).
package com.motorola.synerj.apps;

import java.util.Vector;

public final class Launches {
    /** Every launch so far, oldest first, e.g. "browser http://...", "mmenu.MainMenu". */
    private static final Vector log = new Vector();

    private Launches() {
    }

    public static void record(String what) {
        synchronized (log) {
            log.addElement(what);
        }
        System.out.println("Launched: " + what);
    }

    /** The last launch, or null if none. */
    public static String last() {
        synchronized (log) {
            return log.isEmpty() ? null : (String) log.lastElement();
        }
    }
}
