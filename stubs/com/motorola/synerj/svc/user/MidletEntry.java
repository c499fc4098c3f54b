// Stand-in of the SynerJ phone platform: one MIDlet of an installed suite.
package com.motorola.synerj.svc.user;

public class MidletEntry {
    private final int id;

    public MidletEntry(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
