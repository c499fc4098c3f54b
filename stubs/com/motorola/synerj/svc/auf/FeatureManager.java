// Stand-in of the SynerJ phone platform: which optional phone features (by id) this phone has.
// None by default; setAvailability turns one on.
package com.motorola.synerj.svc.auf;

import java.util.Hashtable;

public class FeatureManager {
    private static final Hashtable available = new Hashtable();

    public boolean getAvailability(int feature) {
        return available.containsKey(new Integer(feature));
    }

    public static void setAvailability(int feature, boolean on) {
        if (on) {
            available.put(new Integer(feature), Boolean.TRUE);
        } else {
            available.remove(new Integer(feature));
        }
    }
}
