// Stand-in of the SynerJ phone platform: the installed MIDlet suites (one game suite by default)
// and their idle-screen icons. addSuite / removeSuite / setIdleIcon change them.
package com.motorola.synerj.svc.user;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AppManager {
    private static final AppManager instance = new AppManager();
    private static final Vector suites = new Vector();
    private static final Hashtable icons = new Hashtable(); // "id/variant" -> Image
    private final Vector listeners = new Vector();

    static {
        suites.addElement(new SuiteEntry(2001, "Games", new MidletEntry[] {new MidletEntry(2002)}));
    }

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addListener(AppManagerListener l) {
        listeners.addElement(l);
    }

    public SuiteEntry[] getSuitesList() {
        synchronized (suites) {
            SuiteEntry[] a = new SuiteEntry[suites.size()];
            suites.copyInto(a);
            return a;
        }
    }

    /** variant 0 = normal icon, 1 = alternate (animated) icon; null if the suite has none. */
    public Image getIdleIcon(int id, int variant) {
        return (Image) icons.get(id + "/" + variant);
    }

    public static void setIdleIcon(int id, int variant, Image icon) {
        icons.put(id + "/" + variant, icon);
    }

    public static void addSuite(SuiteEntry s) {
        suites.addElement(s);
        instance.tell();
    }

    public static void removeSuite(SuiteEntry s) {
        suites.removeElement(s);
        instance.tell();
    }

    private void tell() {
        Object[] ls;
        synchronized (listeners) {
            ls = new Object[listeners.size()];
            listeners.copyInto(ls);
        }
        for (int i = 0; i < ls.length; i++) {
            ((AppManagerListener) ls[i]).suitesListChanged();
        }
    }
}
