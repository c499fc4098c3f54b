// Stand-in of the SynerJ phone platform: the framework's resources by id. A string nobody has set
// is returned as plain text built from its id ("str#<id>"); images and animations nobody has set
// are null. setString / setImage / setAnimation fill them in.
package com.motorola.synerj.svc.auf;

import com.motorola.synerj.ui.Animation;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourceManager {
    private static final Hashtable managers = new Hashtable();
    private static final Hashtable strings = new Hashtable();
    private static final Hashtable images = new Hashtable();
    private static final Hashtable animations = new Hashtable();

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
