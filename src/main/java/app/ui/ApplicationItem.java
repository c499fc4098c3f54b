/*
 * Presents a phone application, given by its HomeScreen id, as a menu entry: activating it
 * launches the application, while its name and icons are looked up on HomeScreen, with
 * AppManager's idle icons preferred for the large and alternate icons.
 */
package app.ui;

import com.motorola.synerj.svc.auf.ResourceManager;
import com.motorola.synerj.svc.user.AppManager;
import com.motorola.synerj.svc.user.HomeScreen;

import javax.microedition.lcdui.Image;

/**
 * One of the phone's own applications (a HomeScreen application id).
 */
public class ApplicationItem extends MenuItem {
    private static final HomeScreen homeScreen = HomeScreen.getInstance();

    public ApplicationItem(int appId) {
        super(appId);
    }

    public final boolean activate() {
        super.activate();
        HomeScreen.launch(id);
        return true;
    }

    public final String loadLabel() {
        // Stores the name in label as well as returning it.
        return label = homeScreen.getName(id);
    }

    public final String getLabelById(int i) {
        return homeScreen.getName(id);
    }

    public final void loadIcon() {
        icon = ResourceManager.getImageFromID(homeScreen.getAppSmallIconResId(id));
    }

    public final Image getIconById(int i) {
        // Idle icon 0, else the large icon resource when AppManager gives null.
        Image img = AppManager.getInstance().getIdleIcon(id, 0);
        return img != null ? img : ResourceManager.getImageFromID(homeScreen.getAppLargeIconResId(id));
    }

    public final Image getAltIconById(int i) {
        // Same fallback with idle icon 1 and the animated icon resource.
        Image img = AppManager.getInstance().getIdleIcon(id, 1);
        return img != null ? img : ResourceManager.getImageFromID(homeScreen.getAppAnimatedIconResId(id));
    }
}
