// Stand-in of the SynerJ phone platform: an installed MIDlet suite; launching it is only recorded.
package com.motorola.synerj.svc.user;

import com.motorola.synerj.apps.Launches;

public class SuiteEntry {
    private final int id;
    private final String name;
    private final MidletEntry[] midlets;

    public SuiteEntry(int id, String name, MidletEntry[] midlets) {
        this.id = id;
        this.name = name;
        this.midlets = midlets;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MidletEntry[] getMidlets() {
        return midlets;
    }

    public boolean launch() {
        Launches.record("suite " + id + " " + name);
        return true;
    }
}
