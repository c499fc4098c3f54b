// Stand-in of the SynerJ phone platform: the user's phone settings (language "en-US" by default).
// The static setters change them and tell the listeners; time, date and time format, credit and
// master clear/reset reach the code only as events (the static methods of the same names).
package com.motorola.synerj.svc.user;

import java.util.Vector;

public final class Settings {
    private static final Settings instance = new Settings();
    private static final Vector listeners = new Vector();
    private static String language = "en-US";
    private static int listFlags;
    private static boolean voiceRecognition = true;

    private Settings() {
    }

    public static Settings getInstance() {
        return instance;
    }

    public void addListener(SettingsListener l) {
        listeners.addElement(l);
    }

    public String getLanguage() {
        return language;
    }

    public static int getListFlags() {
        return listFlags;
    }

    public static boolean getVoiceRecogintionAvailability() {
        return voiceRecognition;
    }

    public static void setListFlags(int flags) {
        listFlags = flags;
    }

    public static void setVoiceRecognitionAvailability(boolean on) {
        voiceRecognition = on;
    }

    public static void setLanguage(String lang) {
        language = lang;
        tell(0, 0, lang);
    }

    public static void timeChanged(int seconds) {
        tell(1, seconds, null);
    }

    public static void dateFormatChanged(int format) {
        tell(2, format, null);
    }

    public static void timeFormatChanged(int format) {
        tell(3, format, null);
    }

    public static void creditChanged() {
        tell(4, 0, null);
    }

    public static void masterClear() {
        tell(5, 0, null);
    }

    public static void masterReset() {
        tell(6, 0, null);
    }

    private static void tell(int what, int value, String text) {
        Object[] ls;
        synchronized (listeners) {
            ls = new Object[listeners.size()];
            listeners.copyInto(ls);
        }
        for (int i = 0; i < ls.length; i++) {
            SettingsListener l = (SettingsListener) ls[i];
            switch (what) {
            case 0: l.languageChanged(text); break;
            case 1: l.timeChanged(value); break;
            case 2: l.dateFormatChanged(value); break;
            case 3: l.timeFormatChanged(value); break;
            case 4: l.creditChanged(); break;
            case 5: l.masterClear(); break;
            default: l.masterReset(); break;
            }
        }
    }
}
