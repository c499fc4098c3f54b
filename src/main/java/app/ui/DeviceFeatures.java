package app.ui;

import com.motorola.synerj.svc.auf.FeatureManager;

/**
 * Tells whether the phone has an optional feature.
 */
public final class DeviceFeatures {
    public static boolean isEnabled(int feature) {
        return new FeatureManager().getAvailability(feature);
    }
}
