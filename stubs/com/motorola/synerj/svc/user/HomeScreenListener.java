// Stand-in of the SynerJ phone platform: told by HomeScreen when the home screen's settings change.
package com.motorola.synerj.svc.user;

public interface HomeScreenListener {
    void iconsModeChanged(int mode);

    void layoutChanged(int layout);

    void clockAppearenceChanged(int appearance);

    void dateModeChanged(int mode);

    void hkeySettingsChanged(int homeKey, int appId);

    void softKeyChangedByIM();
}
