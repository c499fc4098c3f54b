// Stand-in of the SynerJ phone platform: the framework's resources by id. The framework strings the
// code asks for have a short English text (TEXTS); any other string nobody has set is returned as
// plain text built from its id ("str#<id>"); images and animations nobody has set are null.
// setString / setImage / setAnimation fill them in.
package com.motorola.synerj.svc.auf;

import com.motorola.synerj.ui.Animation;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourceManager {
    private static final Hashtable managers = new Hashtable();
    private static final Hashtable strings = new Hashtable();
    private static final Hashtable images = new Hashtable();
    private static final Hashtable animations = new Hashtable();
    // id, text: soft keys, menu labels, network states, notices and the home screen settings' labels
    private static final String[] TEXTS = {"110", "Options", "238", "Menu", "75", "Lock keypad",
        "108", "Messages", "109", "New message", "16777997", "Unlock", "54", "OK", "50", "Cancel",
        "49", "Back", "51", "Change", "56", "Select", "53", "More", "16778001", "Yes", "16777971", "No",
        "46", "No service", "42", "Emergency calls only", "125", "Airplane mode", "239", "Searching...",
        "26", "Limited service", "16784131", "Not available in airplane mode", "71", "Please wait...",
        "21", "Changed", "104", "Home Screen", "28", "Icons", "12", "Show", "13", "Hide", "43", "Up",
        "25", "Down", "105", "Left", "106", "Right", "45", "Left soft key", "48", "Right soft key",
        "41", "Center key", "1", "Analog", "2", "Digital", "68", "On", "67", "Off", "119", "Date",
        "4", "Layout 1", "5", "Layout 2"};

    static {
        for (int i = 0; i < TEXTS.length; i += 2) {
            strings.put(new Integer(TEXTS[i]), TEXTS[i + 1]);
        }
    }

    private ResourceManager() {
    }

    public static synchronized ResourceManager getResourceManager(String name) {
        ResourceManager rm = (ResourceManager) managers.get(name);
        if (rm == null) {
            managers.put(name, rm = new ResourceManager());
        }
        return rm;
    }

    public String getString(int id) {
        return getStringFromID(id);
    }

    public Animation getAnimation(int id) {
        return (Animation) animations.get(new Integer(id));
    }

    public static String getStringFromID(int id) {
        String s = (String) strings.get(new Integer(id));
        return s != null ? s : "str#" + id;
    }

    public static Image getImageFromID(int id) {
        return (Image) images.get(new Integer(id));
    }

    public static void setString(int id, String s) {
        strings.put(new Integer(id), s);
    }

    public static void setImage(int id, Image img) {
        images.put(new Integer(id), img);
    }

    public static void setAnimation(int id, Animation a) {
        animations.put(new Integer(id), a);
    }
}
