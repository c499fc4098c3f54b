package com.motorola.wireless.dp.core.settings;

import java.util.Hashtable;

public interface ISettingsMgrAdapter {
    /**
     * Returns the value of the setting identified by <code>key</code>.
     *
     * @param key The key identifying the setting whose value is needed.
     * @return The value of the setting or <code>null</code>.
     */
    String getSetting(String key);

    void setSetting(String key, String value);

    void setSettings(Hashtable info);

    void removeSettingsWithPrefix(String prefix);

    Hashtable getSettings();

    void resetSettings(int purgeFlag);

    void updateSettings(Hashtable table);}
