/*
 * Extends SimpleSettings' indexed settings array with a table of free-form string settings,
 * extraSettings, for keys that keyIndex does not know. Both are saved in one stream, with marker
 * ints around the extra block. Lookups by key use the indexed array when keyIndex has the key and
 * extraSettings otherwise, and an effective change schedules a save. load compares the stored IMSI
 * with the current one, resetting settings when they differ, and moves the pending reset and clear
 * flags into statics that getDynamicValue reports. Adapter calls made on a non-shared object
 * forward to the shared instance, and reset and update rebuild state by reloading and copying
 * selected entries back.
 */
package com.motorola.wireless.dp.core.settings.synerj;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.device.Case;
import com.motorola.synerj.svc.device.Display;
import com.motorola.synerj.svc.device.Network;
import com.motorola.synerj.svc.device.Power;
import com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin;
import com.motorola.wireless.dp.core.settings.ISettingsMgrAdapter;
import com.motorola.wireless.dp.storage.synerj.FSAccessor;

import app.ui.FactoryMgr;
import app.ui.EventEngine;
import app.ui.LogFacade;
import app.ui.SettingsCache;
import app.ui.SimpleSettings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class SettingProcessor extends SimpleSettings implements ISettingsMgrAdapter, EventHandler {
    /**
     * Set true when lifecycle event 0 arrives and the file-connection implementation can be looked
     * up, and cleared by event 1. setValue mirrors user keys into SettingsCache only while this is
     * true.
     */
    private static boolean fileConnectionReady;
    /**
     * Maps the indexed keys at indices 102 and 101 to the names used in SettingsCache; filled in
     * initialize.
     */
    private static Hashtable userKeyNames = new Hashtable();
    /**
     * Holds the flag at index 166 as read during load, before load clears it in storage, so
     * getDynamicValue 164 reports it.
     */
    private static Boolean pendingReset;
    /**
     * Holds the flag at index 167 as read during load, before load clears it in storage, so
     * getDynamicValue 165 reports it.
     */
    private static Boolean pendingClear;
    /**
     * Set by load when the stored IMSI differs from the current one; nothing in this class clears
     * it.
     */
    private static boolean imsiChanged;
    /**
     * Starts null and is assigned only by resetToDefaults and readSettings, so getSize, setByKey
     * and the other table users need one of those to have run first.
     */
    private static Hashtable extraSettings;

    public final synchronized void initialize() {
        super.initialize();
        // Registration lets handleEvent track when file connections become available.
        EventEngine.registerHandler(MTVLifecyclePlugin.notifyEvent, this);
        userKeyNames.put(keys[102], "ScrollingRate");
        userKeyNames.put(keys[101], "DownloadOption");
    }

    public final int getSize() {
        return super.getSize() + extraSettings.size();
    }

    public final synchronized void setValue(int index, Object newVal) {
        boolean update;
        String key;
        Object name;
        // Null-safe comparison: a null newVal counts as a change only when the current value is
        // non-null; otherwise equals decides.
        update = (newVal == null)  ? values[index] != null : !newVal.equals(values[index]);
        if (update) {
            super.setValue(index, newVal);
            key = keys[index];
           // The whole SettingsCache table is exported and imported again with one name updated.
           // The value is stored through String.valueOf, so null becomes "null".
           if (key.startsWith("DP.User.") && fileConnectionReady && (name = userKeyNames.get(key)) != null) {
               Hashtable settings = SettingsCache.getSharedInstance().exportSettings();
               settings.put(name, String.valueOf(newVal));
               SettingsCache.getSharedInstance().importSettings(settings);
           }
        }
    }

    public final synchronized void setByKey(String key, Object newVal) {
        Object value;
        boolean changed;
        changed = false;
        // Known keys go through setValue, which also mirrors user keys. Unknown keys live in
        // extraSettings, where a null value removes the entry.
        if ((value = keyIndex.get(key)) != null) {
            int index = ((Integer) value).intValue();
            changed = (newVal == null ? values[index] != null : !newVal.equals(values[index]));
            if (changed) {
                setValue(index, newVal);
            }
        } else {
            String oldVal = (String) extraSettings.get(key);
            if (newVal == null) {
                // Removing a key that is absent is not a change, so no save is scheduled.
                if (changed = (oldVal != null)) {
                    extraSettings.remove(key);
                }
            } else {
                if (!newVal.equals(oldVal)) {
                    changed = true;
                    extraSettings.put(key, newVal);
                }
            }
        }
        if (changed) {
            scheduleSave();
        }
    }

    /**
     * type applies only to indexed settings; extra settings are returned as stored.
     */
    public final Object getSettingByKey(String keyName, byte type) {
        Object value = keyIndex.get(keyName);
        if (value != null) {
            return getSettingValue(((Integer) value).intValue(), type);
        }
        return extraSettings.get(keyName);
    }

    public final void resetToDefaults() {
        super.resetToDefaults();
        // Drops every extra setting along with the indexed reset.
        extraSettings = new Hashtable();
    }

    public final synchronized void load() {
        super.load();
        // Index 145 holds the IMSI recorded at an earlier load; an empty string means none was
        // recorded.
        String last = (String) values[145];
        String imsi = System.getProperty("IMSI");
        boolean shouldSave = false;
        boolean hadLast = last.length() != 0;
        // Example: stored "A", current "B". imsiChanged is set, and resetSettings(0) keeps system
        // keys and sets flag 166. Index 145 is then rewritten to "B". When nothing was stored, the
        // IMSI is recorded without a reset.
        if ((hadLast) && (!last.equals(imsi))) {
            imsiChanged = true;
            resetSettings(0);
        }
        if (!hadLast || imsiChanged) {
            values[145] = imsi;
            shouldSave = true;
        }
        // Flags set by resetSettings(0) or updateSettings, including the reset just above, are
        // copied to statics and cleared in storage, so each one is reported for a single load.
        pendingReset = (Boolean) values[166];
        pendingClear = (Boolean) values[167];
        if (pendingReset || pendingClear) {
            values[166] = values[167] = Boolean.FALSE;
            shouldSave = true;
        }
        if (shouldSave) {
            scheduleSave();
        }

    }

    private static void clearVirtualFS() {
        try {
            // Any Throwable is only logged, so a reset that purges still finishes.
            FSAccessor.clearVirtualFS();
        } catch (Throwable t) {
            LogFacade.logWarn("Exception occurred in FSAccessor.clearVirtualFS - " + t.getMessage());
        }
    }

    public final void syncAliasSetting() {
        super.syncAliasSetting();
        // The alias at index 3 is "Simple" when the boolean at 6 is true, and otherwise copies
        // index 2; mirrorSetting keeps it in step when 2 or 6 change.
        values[3] = ((Boolean) values[6]).booleanValue() ? "Simple" : values[2];
    }

    /**
     * After the base block, the stream holds: a marker int, a count, that many UTF key and value
     * pairs, and the base signature XORed with the marker. A mismatch in either check throws
     * IOException. extraSettings is already replaced when the tail check fails.
     */
    public final void readSettings(DataInputStream in) throws IOException {
        int tailSignature;
        super.readSettings(in);
        int dpsig = in.readInt();
        if (dpsig != 0xFC0FADDE) {
            throw new IOException("SettingProcessor.readRawData DP_SIGNATURE not found but " + Integer.toHexString(dpsig));
        }
        int count = in.readInt();
        extraSettings = new Hashtable(count);
        // Counts down from count, so a count of zero or a negative count reads no pairs.
        for (int i = count; --i >= 0;) {
            String key = in.readUTF();
            String val = in.readUTF();
            extraSettings.put(key, val);
        }
        // signature comes from super.readSettings, which ties the trailer to the base block just
        // read.
        if((tailSignature = in.readInt()) != (signature ^ 0xFC0FADDE)) {
            throw new IOException("SettingProcessor.readRawData tail signature check failed expected " + (signature ^ 0xFC0FADDE) + " found "
                        + tailSignature);
        }
    }

    /**
     * Must match readSettings field for field; changing the layout on one side makes saved data
     * fail the checks on the other.
     */
    public final void writeSettings(DataOutputStream out) throws IOException {
        Object key;
        super.writeSettings(out);
        out.writeInt(0xFC0FADDE);

        out.writeInt(extraSettings.size());
        Enumeration keys = extraSettings.keys();
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            out.writeUTF((String) key);
            Object value = extraSettings.get(key);
            System.out.println("writing dp " + key + " = " + value);
            out.writeUTF((String) value);
        }
        out.writeInt(signature ^ 0xFC0FADDE); // add signature
    }

    /**
     * Indices 153 to 165, 171 and 172 are computed on each call from the device, system properties
     * or static flags instead of being stored; every other index goes to the base class. Boolean
     * results come back as the strings "true" or "false".
     */
    public final Object getDynamicValue(int index, byte key) {
        Object result;
        switch (index) {
        case 153:
            result = FSAccessor.getRootPath();
            break;
        case 154:
            result = String.valueOf(Network.getInstance().isRoaming());
            break;
        case 155:
            result = String.valueOf(Network.getInstance().getGprsStatus() != 0);
            break;
        case 156:
            result = System.getProperty("device.model");
            break;
        case 157:
            result = System.getProperty("device.software.version");
            break;
        case 158:
            // Tests bit value 2 of the display state queried with 256; case 172 tests bit value 1
            // of the same query.
            result = String.valueOf((Display.getDisplayState(256) & 2) == 2);
            break;
        case 159:
            int flip = Case.getFlipState();
            // Any flip state other than 2 yields "true".
            result = String.valueOf(flip != 2);
            break;
        case 160:
            result = String.valueOf(imsiChanged);
            break;
        case 161:
            result = String.valueOf(Network.getInstance().is3GAvailable());
            break;
        case 162:
            result = String.valueOf(Power.getDCState() == 1);
            break;
        case 163:
            result = String.valueOf("Dynamic".equals(values[2]));
            break;
        case 164:
            result = String.valueOf(pendingReset);
            break;
        case 165:
            result = String.valueOf(pendingClear);
            break;
        case 171:
            result = String.valueOf(Network.getInstance().getNetworkPlmn());
            break;
        case 172:
            boolean activeMode = (Display.getDisplayState(256) & 1) == 1;
            result = String.valueOf(activeMode);
            break;
        default:
            result = super.getDynamicValue(index, key);
            break;
        }
        return result;
    }

    public final void mirrorSetting(int index, Object value) {
        switch (index) {
        case 6:
        case 2:
            // Going through setValue means the alias update gets the same change check and
            // mirroring as any other write.
            setValue(3, ((Boolean) values[6]).booleanValue() ? "Simple" : values[2]);
            return;
        default:
            super.mirrorSetting(index, value);
            return;
        }
    }

    /**
     * Only events from MTVLifecyclePlugin.notifyEvent are handled. Event 0 probes the factory
     * while not yet ready, and a RuntimeException from the probe leaves readiness false until a
     * later event 0.
     */
    public void handleEvent(Object eventSource, int event, Object details) {
        super.handleEvent(eventSource, event, details);
        if (MTVLifecyclePlugin.notifyEvent == eventSource) {
            if (event == 1) {
                fileConnectionReady = false;
            } else if (event == 0 && !fileConnectionReady) {
                try {
        			FactoryMgr.getImplementation("com.motorola.wireless.dp.storage.IFileConnection");
                    fileConnectionReady = true;
                }
                catch (RuntimeException e) {
                }
           }
        }
    }

    public final void setSetting(String key, String value) {
        setStringByKey(key, value);
    }

    public final synchronized void removeSettingsWithPrefix(String prefix) {
        Enumeration eKeys;
        // Only the shared instance's table is changed. A save is scheduled even when no key
        // matched.
        if (this == instance) {
            for (eKeys = extraSettings.keys(); eKeys.hasMoreElements();) {
                String key = (String) eKeys.nextElement();
                if (key.startsWith(prefix)) {
                    extraSettings.remove(key);
                }
            }
            scheduleSave();
        } else {
            ((SettingProcessor) instance).removeSettingsWithPrefix(prefix);
        }
    }

    public final String getSetting(String key) {
        return getStringByKey(key);
    }

    /**
     * Extra entries are added after the base entries, so an extra key with the same name as a base
     * key wins in the result.
     */
    public final Hashtable toHashtable() {
        Enumeration eKeys;
        Hashtable returnTable = super.toHashtable();
        for (eKeys = extraSettings.keys(); eKeys.hasMoreElements();) {
            Object key = eKeys.nextElement();
            returnTable.put(key, extraSettings.get(key));
        }
        return returnTable;
    }

    public final Hashtable getSettings() {
        // Reads from the shared instance, whichever object this method is called on.
        return instance.toHashtable();
    }

    public final void setSettings(Hashtable info) {
        Enumeration eKeys;
        Object key;
        if (instance == this) {
            for (eKeys = info.keys(); eKeys.hasMoreElements();) {
                key = eKeys.nextElement();
                // Each entry goes through setStringByKey on its own, so each change can schedule a
                // save; keys and values must be Strings.
                setStringByKey((String) key, (String) info.get(key));
            }
        } else {
            ((SettingProcessor) instance).setSettings(info);
        }
    }

    /**
     * Only the keys of patch matter; its values are never read. tempValues and tempExtra keep the
     * current state while loadWithDefaults replaces values and extraSettings. Keys in patch or
     * starting with "DP.Custom." then take their reloaded value. Example: with patch {"X": "1"}, X
     * gets whatever the reload produced, not "1".
     */
    public final void updateSettings(Hashtable patch) {
        Hashtable tempExtra;
        Object val;
        String key;
        Enumeration eKeys;
        if (instance == this) {
            synchronized (this) {
                Object[] tempValues = values;
                tempExtra = extraSettings;
                loadWithDefaults();

                for (int i = keys.length; --i >= 0;) {
                    key = keys[i];
                    if (patch.containsKey(key)
                            || key.startsWith("DP.Custom.")) {
                        tempValues[i] = values[i];
                    }
                }

                for (eKeys = tempExtra.keys(); eKeys.hasMoreElements();) {
                    key = (String) eKeys.nextElement();
                    if (!patch.containsKey(key)
                            && !(key.startsWith("DP.Custom."))) {
                        continue;
                    }
                    // A selected old extra key gets the reloaded value, or is dropped when the
                    // reload lacks it.
                    if ((val = extraSettings.get(key)) != null) {
                        tempExtra.put(key, val);
                    } else {
                        tempExtra.remove(key);
                    }
                }

                for (eKeys = extraSettings.keys(); eKeys.hasMoreElements();) {
                    key = (String) eKeys.nextElement();
                    // Selected keys that exist only in the reloaded table are added too.
                    if (patch.containsKey(key) || key.startsWith("DP.Custom.")) {
                        tempExtra.put(key, extraSettings.get(key));
                    }
                }
                // The old array and table become current again, now carrying the patched entries;
                // the reloaded ones are discarded.
                values = tempValues;
                extraSettings = tempExtra;
            }
            syncAliasSetting();
            // Sets the pending-clear flag at index 167, which the next load consumes. settingCount
            // is passed to notifyChanged as the index.
            setBoolean(167, true);
            scheduleSave();
            notifyChanged(settingCount, null);
        } else {
            ((SettingProcessor) instance).updateSettings(patch);
        }
    }

    /**
     * Uses the same snapshot as updateSettings the other way round: the reloaded state stays
     * current, and only SettingsCache system keys are copied back from the old state. Indexed
     * entries with type bit 32 set keep the reloaded value even when they are system keys.
     */
    public final void resetSettings(int purgeQueueFlag) {
        Hashtable tempExtra;
        String key;
        if (instance == this) {
            synchronized (this) {
                Object[] tempValues = values;
                tempExtra = extraSettings;
                loadWithDefaults();
                for (int i = tempValues.length; --i >= 0;) {
                    if ((types[i] & 32) == 0) {
                        if (SettingsCache.isSystemKey(keys[i])) {
                            values[i] = tempValues[i];
                        }
                    }
                }
                // Now for extra settings;
                for (Enumeration enumeration = tempExtra.keys(); enumeration.hasMoreElements();) {
                    key = (String) enumeration.nextElement();
                    if (SettingsCache.isSystemKey(key)) {
                        extraSettings.put(key, tempExtra.get(key));
                    }
                }
                syncAliasSetting();
                // A zero flag records a pending reset for the next load; a nonzero flag instead
                // clears the virtual file system after listeners are notified.
                if (0 == purgeQueueFlag) {
                    setBoolean(166, true);
                }
                scheduleSave();
                notifyChanged(settingCount, null);
                if (0 != purgeQueueFlag) {
                    // Runs while the lock on this object is still held.
                    clearVirtualFS();
                }
            }
        } else {
            ((SettingProcessor) instance).resetSettings(purgeQueueFlag);
        }
    }

}
