// Stand-in of the SynerJ phone platform: told by (user) Settings when the phone's settings change.
package com.motorola.synerj.svc.user;

public interface SettingsListener {
    void timeChanged(int seconds);

    void dateFormatChanged(int format);

    void timeFormatChanged(int format);

    void languageChanged(String language);

    void creditChanged();

    void masterClear();

    void masterReset();
}
