package app.ui;

import com.motorola.synerj.svc.user.HomeScreen;

/**
 * The application the phone itself assigns to a home key.
 */
public final class StandardAppItem extends ApplicationItem {
    public StandardAppItem(int homeKey) {
        super(HomeScreen.getAssignedAppId(homeKey));
    }
}
