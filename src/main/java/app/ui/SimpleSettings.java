/*
 * Holds every application setting in parallel arrays indexed by setting number: `values` has the
 * current objects, `types` has their type codes, `defaults` has the starting values, and `keys`
 * gives each setting a string name. `keyIndex` maps a key back to its index. At startup the arrays
 * are filled from the defaults, then overlaid with live platform values, then replaced by whatever
 * `load` reads from one of two alternating settings files. `setValue` does one of two things with
 * a change: it either pushes the value to the home screen or schedules a delayed save, and either
 * way it raises change events. A set of app-binding tables ties home keys to menu items; the
 * current binding is worked out again whenever such a setting is read.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.auf.FeatureManager;
import com.motorola.synerj.svc.auf.FileSystem;
import com.motorola.synerj.svc.device.Keyboard;
import com.motorola.synerj.svc.user.HomeScreen;
import com.motorola.synerj.svc.user.PhoneStatus;
import com.motorola.synerj.svc.user.PhoneStatusException;
import com.motorola.synerj.svc.user.Settings;
import com.motorola.synerj.ui.Skin;
import com.motorola.wireless.dp.core.settings.synerj.SettingProcessor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class SimpleSettings implements Runnable, EventHandler {

    /**
     * Shared singleton. The static initializer creates it as a `SettingProcessor`, which must
     * therefore be a subclass of this class, and every static accessor below goes through it.
     */
    public static SimpleSettings instance;

    /**
     * Number of settings, taken from the key count in `allocateTables`. It is also used as the
     * index of the extra "all settings" event slot.
     */
    public static int settingCount;

    /**
     * One optional event per setting, plus one more slot at index `settingCount` for listeners of
     * any change. A slot stays null until `addSettingListener` fills it.
     */
    public EventType[] settingEvents;

    public static final EventType SETTING_CHANGED_EVENT =
        new EventType("bi.fw.SimpleSettings.SETTING_CHANGED_EVENT");

    public final String[] keys = VersionConstants.settingKeys;

    public final int[] defaultTypes = VersionConstants.settingTypes;

    // pairs of rows: {value setting, home key} followed by {app id, shown flag setting, ...}
    public static final int[][] appBindings = {
        {
            27, 2
        }, {
            0, 41
        }, {
            28, 3
        }, {
            0, 42
        }, {
            25, 0
        }, {
            0, 39
        }, {
            26, 1
        }, {
            0, 40
        }, {
            29, 4
        }, {
            0, 43, 1, 19, 2, 21
        }, {
            30, 5
        }, {
            0, 44, 1, 20, 2, 22
        }, {
            31, 6
        }, {
            0, 45
        }
    };
    /**
     * App ids that `applySetting` handles by flag only. Any id not in this list is pushed to the
     * home screen with `setAppHomeKey`.
     */
    public static final int[] knownAppIds = {
        0, 1, 2
    };

    static {
        // Runs when the class is first loaded. From then on the static getters and setters depend
        // on `instance` being non-null.
        instance = new SettingProcessor();
        instance.initialize();
    }

    /**
     * Starting value for each index, built by the constructor. Leading entries stay null when the
     * head and tail default arrays together are shorter than `keys`.
     */
    public Object[] defaults;

    public Hashtable keyIndex;
    /**
     * True from the moment `scheduleSave` starts a worker thread until that worker finishes
     * waiting. While it is true, further saves are folded into the pending one.
     */
    private boolean saveScheduled;
    /**
     * Fixed marker written at both the head and the tail of the settings file. `readSettings`
     * rejects a file unless both copies match it.
     */
    public int signature;
    /**
     * Type code per index. The low bits pick the value kind (0 int, 1 boolean, 2 String, 3 custom,
     * 4 object, 5 int-to-int table, 6 long, 16/17/18 arrays). Flag 0x20 sends changes to the
     * platform instead of the file. When both 0x20 and 0x40 are set, the value is computed on each
     * read.
     */
    public int[] types;
    public Object[] values;
    /**
     * Which of the two stacked files (0 or 1) was chosen by the last load. `saveToFile` writes to
     * the other one and flips this value.
     */
    private int activeFile;

    /**
     * Copies tail defaults into the last slots and head defaults just before them, both filled
     * backwards. Example: with 60 keys and 10 tail defaults, the tail fills 50–59 and the head
     * ends at 49.
     */
    public SimpleSettings() {
        int i;
        int j;
        defaults = new Object[keys.length];
        j = defaults.length;
        i = (VersionConstants.tailDefaults).length;
        while(--i >= 0) { 
            defaults[--j] = (VersionConstants.tailDefaults)[i];
        }
        i = (VersionConstants.headDefaults).length;
        while(--i >= 0) { 
            defaults[--j] = (VersionConstants.headDefaults)[i];
        }
        signature = -1754086116;
    }

    /**
     * Order matters here. The tables must exist before `resetToDefaults` fills them, and that in
     * turn must happen before event handlers can start reading values.
     */
    public void initialize() {
        allocateTables();
        resetToDefaults();
        registerEvents();
    }

    /**
     * Builds the key-to-index lookup and sizes the event array one larger than the key count,
     * leaving room for the all-settings slot.
     */
    public final void allocateTables() {
        int i;
        int size;

        // Uses the singleton's key array for the count. When `initialize` runs on the static
        // instance, that is this object's own array.
        size = instance.keys.length;

        settingCount = size;
        keyIndex = new Hashtable(keys.length);
        for(i = keys.length; --i >= 0;) {
            keyIndex.put(keys[i], new Integer(i));
        }

        settingEvents = new EventType[size + 1];
    }

    public static SimpleSettings getInstance() {
        return instance;
    }

    /**
     * Tries the newer user file pair first and falls back to the defaults file. It then copies
     * setting 2 into its alias 3 and fires the all-settings slot, so listeners refresh at once.
     */
    public synchronized void load() {
        if(!loadFile("file:///a/mobile/dp_settings", true)) {
            loadWithDefaults();        
        }
        syncAliasSetting();
        notifyChanged(settingCount, null);
    }

    /**
     * Resets before reading so that fields the defaults file does not cover keep their built-in
     * values. A second reset undoes any partial read left by a failed load.
     */
    public final void loadWithDefaults() {
        resetToDefaults();
        if(!loadFile("file:///a/mobile/dp_settings_defaults", false)) {
            resetToDefaults();
        }
    }

    /**
     * Rebuilds `values` and `types` from the defaults and then overlays platform-backed entries.
     * Any values loaded earlier are discarded.
     */
    public void resetToDefaults() {
        int count;
        int i;
        
        i = count = defaults.length;
        values = new Object[count];
        types = new int[count];
        while(--i >= 0) {
            values[i] = defaults[i];
            types[i] = defaultTypes[i];
        }
        loadPlatformValues();
    }

    /**
     * Opens either one plain file or a stacked pair named with suffix 0 and 1. It returns true
     * only if the chosen file existed and was read through to its tail signature; on any IO error
     * it logs and returns false.
     */
    public final boolean loadFile(String filename, boolean hasStackFiles) {
        FileConnection stackA = null;
        FileConnection stackB = null;
        DataInputStream in = null;
        FileConnection f = null;

        boolean fileLoaded = false;
        long timeStamp = System.currentTimeMillis();
        try {
            if(hasStackFiles) {
                // A missing file keeps the maximum timestamp. Example: if only file 1 exists, ts1
                // is the maximum and file 1 is chosen. If neither exists, file 0 is chosen and
                // later found absent.
                long ts1 = Long.MAX_VALUE, ts2 = Long.MAX_VALUE;
                f = stackA = (FileConnection) Connector.open(new StringBuffer().append(filename).append(0).toString(), Connector.READ);
                if(stackA.exists()) {
                    ts1 = stackA.lastModified();
                }

                stackB = (FileConnection) Connector.open(new StringBuffer().append(filename).append(1).toString(), Connector.READ);
                if(stackB.exists()) {
                    ts2 = stackB.lastModified();
                }

                // File 1 is taken whenever file 0's timestamp is strictly greater, and
                // `activeFile` records the choice for the next save. The handle that is not chosen
                // is closed right away.
                if(ts1 > ts2) {
                    f = stackB;
                    try {stackA.close();} catch(IOException ignored) {}
                    activeFile = 1;
                } else {
                    f = stackA;
                    try {stackB.close();} catch(IOException ignored) {}
                    activeFile = 0;
                }
            } else {
                f = (FileConnection)Connector.open(filename, Connector.READ);
            }
            // A stacked pair where the chosen file does not exist returns false, and the caller
            // then loads defaults.
            if(f.exists()) {
                in = new DataInputStream(new BufferedInput(f.openInputStream()));
                readSettings(in);
                fileLoaded = true;
            }
        } catch(IOException e) {
            Debug.print("SimpleSettings: cannot load because of "+e);
        } finally {
            if(in != null) 
                try {in.close();} catch(IOException noop) {};
            if(f != null) try {f.close();} catch(IOException noop) {};
        }

        return fileLoaded;
    }

    /**
     * Format: signature, count, then one entry per type index from the highest index down to 0,
     * then the signature again. Values are assigned as they are read, so a failure partway through
     * leaves some settings updated.
     */
    public void readSettings(DataInputStream in) throws IOException {
        int a, b;
        int n;
        int t;
        Object o = null;
        
        // A signature mismatch means the file came from an incompatible layout. It fails before
        // any value is touched.
        t = in.readInt();
        if(t != signature) {
            throw new IOException(
                new StringBuffer()
                    .append("Incompatible version of settings (expected ")
                    .append(Integer.toHexString(signature))
                    .append(" found ")
                    .append(Integer.toHexString(t))
                    .append(")")
                    .toString()
            );
        }

        t = in.readInt();
        // A file with fewer entries than this build knows about is rejected. A larger count passes
        // this check.
        if(t < types.length) {
            throw new IOException(
                new StringBuffer()
                    .append("Incompatible settings count (found ")
                    .append(t)
                    .append(" expected ")
                    .append(types.length)
                    .append(" or more)")
                    .toString()
            );
        }        
        n = types.length;
        
        // Reads in descending index order, matching `writeSettings`. Type codes that carry the
        // 0x20 or 0x40 flags fall to the default branch and consume no bytes.
        while(--n >= 0) {
            switch(types[n]) {
            case 1:
                o = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
                break;

            case 0:
                o = new Integer(in.readInt());
                break;
            case 6:
                o = new Long(in.readLong());
                break;
            case 2:
                o = in.readUTF();
                break;
            // Array elements were written from the last index down, so they are read back into the
            // same positions.
            case 16: {
                    int[] array;
                    array = new int[in.readInt()];
                    for(t = array.length; --t >= 0;) {
                        array[t] = in.readInt();
                    }
                    o = array;
                }
                break;
            case 17: {
                    boolean[] array;
                    array = new boolean[in.readInt()];
                    for(t = array.length; --t >= 0;) {
                        array[t] = in.readBoolean();
                    }
                    o = array;
                }
                break;
            case 18: {
                    String[] array;
                    array = new String[in.readInt()];
                    for(t = array.length; --t >= 0;) {
                        array[t] = in.readUTF();
                    }
                    o = array;
                }
                break;
            // Rebuilds an int-to-int table from count-prefixed key/value pairs. Duplicate keys
            // keep the last pair read.
            case 5:
                Hashtable h = new Hashtable();
                for(a = b = in.readInt(); --b >= 0;) {
                    int k = in.readInt();
                    int v = in.readInt();
                    h.put(new Integer(k), new Integer(v));
                }
                o = h;
                break;
            case 3:
                // the existing value object reads its own data; it is not replaced
                ((VersionConstants.CustomSetting) values[n]).read(in);
                continue;

            // Unknown and flagged types keep their current value and are skipped in the stream.
            default:
                continue;
            }
            values[n] = o;
        }
        
        // The tail signature confirms that the reader consumed exactly the bytes the writer
        // produced for these types.
        t = in.readInt();
        if(t != signature) {
            throw new IOException(
                new StringBuffer()
                    .append("SimpleSettings.readRawData failed tail signature check expected ")
                    .append(Integer.toHexString(signature))
                    .append(" found ")
                    .append(Integer.toHexString(t))
                    .toString()
            );
        }
    }
    
    /**
     * Overwrites the platform-backed indices with live home screen, keyboard and feature values,
     * so these reflect the device and not the defaults. It ends by refreshing the softkey icon
     * value at index 50.
     */
    public final void loadPlatformValues() {
        FeatureManager fm;
        boolean homeKeySoftKey;

        values[46] = new Integer(
                HomeScreen.getIconsMode());
        values[47] = new Integer(
                HomeScreen.getLayout());
        values[48] = new Integer(
                HomeScreen.getClockAppearance());
        values[49] = new Integer(
                HomeScreen.getDateMode());

        fm = new FeatureManager();
        // Setting 38 can only be true when feature 53 is available. Otherwise it is forced false
        // without asking the home screen.
        homeKeySoftKey = fm.getAvailability(53);
        if (homeKeySoftKey) {
            values[38] = isHomeKeyShown(6)
                ? Boolean.TRUE : Boolean.FALSE;
        } else {
            values[38] = Boolean.FALSE;
        }
        values[32] = isHomeKeyShown(0)
            ? Boolean.TRUE : Boolean.FALSE;
        values[33] = isHomeKeyShown(1)
            ? Boolean.TRUE : Boolean.FALSE;
        values[34] = isHomeKeyShown(2)
            ? Boolean.TRUE : Boolean.FALSE;
        values[35] = isHomeKeyShown(3)
            ? Boolean.TRUE : Boolean.FALSE;

        // Note the crossed order: index 36 reads home key 5 and index 37 reads home key 4.
        values[36] = isHomeKeyShown(5)
            ? Boolean.TRUE : Boolean.FALSE;
        values[37] = isHomeKeyShown(4)
            ? Boolean.TRUE : Boolean.FALSE;

        // Indices 51 and 52 are both filled from the same hidden-mode availability query.
        values[51] = 
        HomeScreen.isDateAndClockHiddenModeAvailable() 
            ? Boolean.TRUE : Boolean.FALSE;
        
        values[52] = 
        HomeScreen.isDateAndClockHiddenModeAvailable()
            ? Boolean.TRUE : Boolean.FALSE;
        
        values[56] = 
        Keyboard.isKeypadLockAvaliable() 
			? Boolean.TRUE : Boolean.FALSE;

        values[53] = 
            fm.getAvailability( 57 )
                ? Boolean.TRUE : Boolean.FALSE;

        updateSoftkeyIcon();
    }

    /**
     * A home key counts as shown when bit value 4 of its attribute is clear. Example: attribute 6
     * has that bit set, so the result is false.
     */
    private static boolean isHomeKeyShown(int key) {
        return (HomeScreen.getInstance().getAttributeOfHomeKey(key) & 4) == 0;
    }

    /**
     * Subscribes to language, layout and framework state changes, which `handleEvent` then sorts
     * by source.
     */
    public final void registerEvents() {
        EventEngine.registerHandler(FeedApplication.languageChangeEvent, this);
        EventEngine.registerHandler(EventEngine.layoutChangedEvent, this);
        EventEngine.registerHandler(FrameworkWatcher.frameworkStateEvent, this);
    }

    /**
     * Keeps index 3 equal to index 2 after a bulk load, since loading bypasses `setValue` and its
     * `mirrorSetting` call.
     */
    public void syncAliasSetting() {
        values[3] = values[2];
    }

    /**
     * Finds the binding row whose second column equals `aid` and recomputes only that pair. If no
     * row matches, nothing happens.
     */
    public final void refreshBindingForApp(int aid) {
        int i;
        for(i = 0; i < appBindings.length; i += 2) {
            if(appBindings[i][1] == aid) {
                applyBinding(i, ApplicationManager.getInstance());
                return;
            }
        }
    }

    /**
     * Even row `i` holds {target setting, home key}; row `i+1` holds {app id, flag setting} pairs.
     * When boolean 6 is false, the last pair whose flag is true wins. Otherwise, or when no flag
     * is set, the home screen's assigned app for that key is used.
     */
    private void applyBinding(int i, ApplicationManager appManager) {
        int[] candidates;
        int target;
        boolean found;
        int defId;
        MenuItem defApp;
        found = false;
        candidates = appBindings[i+1];
        target = appBindings[i][0];
        defId = 0;

        if(getBoolean(6) == false) {
            for(int j = 0; j < candidates.length; j += 2) {
                // Each flag index must hold a non-null Boolean, because the cast unboxes it.
                if((Boolean)values[candidates[j+1]]) {
                    defId = candidates[j];
                    found = true;
                }
            }
        }
        // Example: for rows {29,4} and {0,43,1,19,2,21} with all flags false, the app assigned to
        // home key 4 is used.
        if(!found) {
            defId = HomeScreen.getAssignedAppId(appBindings[i][1]);
        }
        defApp = appManager.getApplication(defId);
        // Notifies only when the resolved menu item differs, so repeated refreshes do not flood
        // listeners.
        if(!defApp.equals(values[target])) {
            values[target] = defApp;
            notifyChanged(target, defApp);
        }
    }

    /**
     * Applies the same resolution as `applyBinding` to every binding pair in turn.
     * `getDynamicValue` calls it before returning any bound target.
     */
    private void refreshAllBindings() {
        int i;
	    int defId;
	    boolean found;
	    MenuItem defApp;
        Object[] values;
	    
        values = this.values;
        ApplicationManager appManager;
        appManager = ApplicationManager.getInstance();

        for(i = 0; i < appBindings.length; i += 2) {

            int[] candidates = appBindings[i+1];
            int target = appBindings[i][0];
            found = false;
	        defId = 0;

            if(getBoolean(6) == false) {
                for(int j = 0; j < candidates.length; j += 2) {
                    if((Boolean)values[candidates[j+1]]) {
                        defId = candidates[j];
		                found = true;
                    }
	            }
            }
            if(!found) {
                defId = HomeScreen.getAssignedAppId(appBindings[i][1]);
            }
            defApp = appManager.getApplication(defId);
            if(!defApp.equals(values[target])) {
                values[target] = defApp;
                notifyChanged(target, defApp);
            }
	    }
    }

    /**
     * Relays a language change as a change of setting 55 and recomputes the softkey icon after a
     * layout change. A framework state event with id 0 writes a pending save at once. The pending
     * worker still saves again once its wait ends, because the flag is not cleared here.
     */
    public void handleEvent(Object eventSource,int id,Object data)
    {
        if(FeedApplication.languageChangeEvent.equals(eventSource)){
            notifyChanged(55, data);
        } else if(EventEngine.layoutChangedEvent.equals(eventSource)){
            updateSoftkeyIcon();            
        } else if(FrameworkWatcher.frameworkStateEvent == eventSource){
            if(0 == id){
                if(saveScheduled){
                    saveToFile();
                }
            }
        }
    }

    /**
     * Debounces writes. Only the first call while `saveScheduled` is false starts a worker; later
     * changes are picked up by that worker's single save.
     */
    public final synchronized void scheduleSave()
    {
        if(!saveScheduled){
            saveScheduled = true;
            Thread thread = PooledThread.obtain(this, "SimpleSettings");
            thread.start();
        }
    }

    /**
     * Waits up to 15 seconds, which releases the monitor so that `setValue` calls can go on
     * meanwhile. It then clears the flag before saving, so a change made during the write
     * schedules a new save.
     */
    public synchronized void run() {
        try {
            wait(15000);
            saveScheduled = false;
    	    saveToFile();
        } catch (InterruptedException noop) {
            Debug.print("SimpleSettings.run: "+noop);
        }
    }

    /**
     * Writes the full set to the file not used last time, marks it as a system file, and then
     * deletes the previous file. At any moment there is at least one complete copy on disk.
     * `activeFile` flips even if a later step fails.
     */
    public final synchronized void saveToFile() {
        FileConnection stacked = null;
        DataOutputStream out = null;
        String primary;
        String secondary;
        String context;

        primary = new StringBuffer().append("file:///a/mobile/dp_settings").append(activeFile).toString();
        // let's switch between two locations
        secondary = new StringBuffer().append("file:///a/mobile/dp_settings").append(activeFile = 1 - activeFile).toString();

        // The context prefix is swapped after the new file is written, so a logged error tells
        // whether writing or erasing failed.
        context = "SimpleSettings: cannot save because of ";
        
        try {        
        
            stacked = (FileConnection) Connector.open(primary, Connector.READ);
            if(stacked.exists()) {
                // Evicts cached images until the volume has room for a file the size of the
                // existing one plus 1024 bytes.
                while(stacked.fileSize() + 1024 > stacked.availableSize()) {
                    CacheManager.getInstance().removeNextImage(0);
                }
            }
            try {stacked.close();} catch(Exception noop) {}
            
            stacked = (FileConnection) Connector.open(secondary, Connector.READ_WRITE);
            // The system attribute is cleared before the old copy is deleted, and the file is then
            // created fresh, so no stale bytes remain past the new content.
            if(stacked.exists()) {
                FileSystem.setSystem(secondary, false);
                stacked.delete();
            }
            stacked.create();
            
            out = new DataOutputStream(new BufferedOutput(stacked.openOutputStream()));
            writeSettings(out);

            try {out.close();} catch(Exception noop) {}
            try {stacked.close();} catch(Exception noop) {}
            // The file is flagged as system only after it is fully written and closed.
            FileSystem.setSystem(secondary, true);
            
            context = "SimpleSettings: cannot erase old settings file: ";

            // Removing the old copy leaves only the newer file. The next load then finds the other
            // file missing and picks this one by timestamp.
            stacked = (FileConnection) Connector.open(primary, Connector.READ_WRITE);
            if(stacked.exists()) {
                FileSystem.setSystem(primary, false);
                stacked.delete();
            }
        } catch(Exception e) {
            Debug.print(context+e);
        } finally {
            if(out != null) {
                try {out.close();} catch(Exception noop) {}
            }
            if(stacked != null) try {stacked.close();} catch(Exception noop) {}
        }
    }

    /**
     * Mirror of `readSettings`: signature, `values.length` as the count, entries from the highest
     * index down, then the signature. Flagged types write nothing, so platform-backed and computed
     * settings are never stored.
     */
    public void writeSettings(DataOutputStream out) throws IOException {
        int i;
        int[] arr;
        Object obj;

        out.writeInt(signature);
        out.writeInt(getSettingCount());

        for(i = types.length; --i >= 0;) {
            obj = values[i];
            switch(types[i]) {
            case 1:
                out.writeBoolean(((Boolean) obj).booleanValue());
                break;
            case 0:
                out.writeInt(((Integer) obj).intValue());
                break;
            case 6:
                out.writeLong(((Long)obj).longValue());
                break;
            case 2:
                out.writeUTF((String) obj);
                break;
            case 3:
                ((VersionConstants.CustomSetting)obj).write(out);
                break;
            case 16:
                arr = (int[]) obj;
                out.writeInt(arr.length);
                for(int j = arr.length; --j >= 0;) {
                    out.writeInt(arr[j]);
                }
                break;
            // `continue` here simply moves on to the next index, with the same effect as `break`
            // in this loop.
            case 17: {
                    boolean[] array;
                    array = (boolean[]) obj;
                    int n = array.length;
                    out.writeInt(n);
                    while(--n >= 0) {
                        out.writeBoolean(array[n]);
                    }
                    continue;
                }
            case 18: {
                    String[] array;
                    array = (String[]) obj;
                    int n = array.length;
                    out.writeInt(n);
                    while(--n >= 0) {
                        out.writeUTF(array[n]);
                    }
                    continue;
                }
            case 5:
                Hashtable h = (Hashtable) obj;
                out.writeInt(h.size());

                for (Enumeration e = h.keys(); e.hasMoreElements();) {
                    Integer k = (Integer)e.nextElement();
                    out.writeInt(k.intValue());
                    Integer v = (Integer)h.get(k);
                    out.writeInt(v.intValue());
                }
                break;
            default:
                // ignore
            }
        }
        out.writeInt(signature);
    }

    /**
     * Returns the stored object after checking the type. `targetType` -1 accepts any type, and the
     * 0x60 flags are ignored in the comparison. A bad index becomes an IllegalArgumentException.
     */
    public final Object getSettingValue(int index, byte targetType) {
        try {
            int actualType;
            actualType = types[index];
            // both flag bits set: the value is computed on request
            if((actualType&0x60)==0x60){
                return getDynamicValue(index, targetType);
            }
            // Example: a type of 0x21 with target 1 passes, because 0x21 & ~0x60 is 1.
            if(targetType != -1 && (actualType & ~0x60) != targetType) {
                throw new IllegalArgumentException("Setting " + keys[index] + " wrong type given " + targetType);
            }
            return values[index];
        } catch(ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("SimpleSettings.getSetting given invalid index " + index + ": " + e);
        }
    }

    /**
     * Returns null for an unknown key instead of throwing.
     */
    public Object getSettingByKey(String key, byte type) {
        Object pEntry;

        pEntry = keyIndex.get(key);
        return pEntry != null ? getSettingValue(((Integer) pEntry).intValue(), type) : null;
    }

    /**
     * Accepts any type and renders it with `String.valueOf`, so a null value becomes the text
     * "null".
     */
    public static String getString(int index) {
        return String.valueOf(instance.getSettingValue(index, (byte) -1));
    }

    public static int getInt(int index) {
        return ((Integer) instance.getSettingValue(index, (byte) 0)).intValue();
    }

    public static boolean getBoolean(int index) {
        return ((Boolean) instance.getSettingValue(index, (byte) 1)).booleanValue();
    }

    public static int[] getIntArray(int index) {
        return (int[]) instance.getSettingValue(index, (byte) 16);
    }

    public static Object getObject(int index) {
        return instance.getSettingValue(index, (byte) -1);
    }

    /**
     * Unlike `getString`, gives null for a missing key or a null value.
     */
    public static String getStringByKey(String key) {
        Object v = instance.getSettingByKey(key, (byte) -1);
        return null == v ? null : String.valueOf(v);
    }

    /**
     * Change detection uses `equals`, with null handled on both sides; for arrays this is
     * identity, so a new array always counts as a change. Flagged settings are applied to the
     * platform at once; others are saved later. Listeners hear of every actual change.
     */
    public synchronized void setValue(int i, Object v) {
        try {
            if(v == null ? values[i] != null : !v.equals(values[i])) {
                values[i] = v;

                if((types[i] & 0x20) != 0) {
                    applySetting(i);
                    
                } else scheduleSave();
                notifyChanged(i, v);
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("SimpleSettings.setSetting given invalid index " + i + ": " + e); 
        }
    }

    /**
     * Per-setting listeners and the global change event both fire only when the per-index slot has
     * been created. The alias copy in `mirrorSetting` runs in every case.
     */
    public final void notifyChanged(int i, Object v) {
        EventType e;
        e = settingEvents[i];
        if(e != null) {
            EventEngine.dispatchEventWithData(e, i, v);
            EventEngine.dispatchEventWithData(SETTING_CHANGED_EVENT, i, v);
        }
        // For index 2 this goes back through `setValue` on index 3, which stops the chain once the
        // values are equal.
        mirrorSetting(i, v);

    }

    public void setByKey(String key, Object value) {
        Object d = keyIndex.get(key);
        if(d != null) {
            setValue(((Integer) d).intValue(), value);
        }
    }

    /**
     * Each static setter converts its argument to the object form stored for the index and then
     * goes through `setValue`.
     */
    public static void setInt(int i, int v) {
        instance.setValue(i, new Integer(v));
    }

    public static void setBoolean(int i, boolean v) {
        instance.setValue(i, v ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Converts `v` to the stored kind for index `i` before storing. A cast that fails stores null.
     */
    public static void setObject(int i, Object v) {
        instance.setValue(i, instance.castObject(i, v));
    }

    public static void setString(int i, String v) {
        instance.setValue(i, instance.parseString(i, v));
    }

    /**
     * Known keys are parsed into the type of their index. Unknown keys reach `setByKey`, whose
     * lookup finds nothing, so nothing is stored.
     */
    public static void setStringByKey(String key, String value) {
        Object d = instance.keyIndex.get(key);
        if(d != null) {
            setString(((Integer)d).intValue(), value);
        } else {
            instance.setByKey(key, value);
        }
    }

    /**
     * Booleans accept a Boolean or the true string; any other value gives false. Ints accept a
     * String, which is parsed and can throw NumberFormatException, or an Integer; anything else
     * gives null. Object-typed values pass through unchanged.
     */
    public final Object castObject(int i, Object original) {
        Object target;
        switch(types[i] & ~0x60) {
        case 1:
            if(original instanceof Boolean) {
                target = original;
            } else if(original.equals(VersionConstants.trueString)) {
                target = Boolean.TRUE;
            } else {
                target = Boolean.FALSE;
            }
            break;
        case 0:
            if(original instanceof String) {
                target = Integer.valueOf((String)original);
            } else if(original instanceof Integer) {
                target = original;
            } else {
                Debug.print("SimpleSettings.castObject: cannot cast "+original+" to int");
                target = null;
            }
            break;
        case 4:
            target = original;
            break;
        case 2:
            target = String.valueOf(original);
            break;
        default:
            Debug.print("SimpleSettings.castString: casting Object to type "+types[i]+" is not supported. Setting null");
            target = null;
        }
        return target;
    }

    /**
     * Same conversions as `castObject` for string input. Both object-typed and string-typed
     * settings keep the text as is.
     */
    public final Object parseString(int i, String original) {
        Object target;
        switch(types[i] & ~0x60) {
        case 1:
            if(original.equals(VersionConstants.trueString)) {
                target = Boolean.TRUE;
            } else {
                target = Boolean.FALSE;
            }
            break;
        case 0:
            target = Integer.valueOf(original);
            break;
        case 2:
        case 4:
            target = original;
            break;
        default:
            Debug.print("SimpleSettings.castString: casting String to type "+types[i]+" is not supported. Setting null");
            target = null;
        }
        return target;
    }

    /**
     * Computes the flagged settings. Index 55 is the current language and 58 is the phone number
     * with a leading '+' added when it is missing. Binding targets are resolved again before being
     * returned; any other index gives null.
     */
    public Object getDynamicValue(int i, byte targetType) {
        Object realValue;

        realValue = null;
        switch(i){
            case 55:
                realValue = Settings.getInstance().getLanguage();
                break;
            case 58:
                String actual = null;
                try {
                    actual =  PhoneStatus.getInstance().getMSISDN();
                    if(actual != null && actual.length() > 0){
                        if(actual.charAt(0) != '+'){
                            actual='+'+actual;
                        }
                    }
                } catch (PhoneStatusException e) {
                    try {
                        // If the first query fails, it retries once with a 5000 argument. If the
                        // retry also fails, the result is null.
                        actual =  PhoneStatus.getInstance().getMSISDN(5000);
                        if(actual != null && actual.length() > 0){
                            if(actual.charAt(0) != '+'){
                                actual='+'+actual;
                            }
                        }                        
                    } catch (PhoneStatusException e2) {
                        // ignored
                    }
                }
                realValue = actual;
                break;
            default:
        	    // Walks only the even rows, whose first column is a target setting index.
        	    for(int ai=appBindings.length;(ai-=2)>=0;){
                    if(appBindings[ai][0]==i){
        		        refreshAllBindings();
                        realValue = values[i];
        		        return realValue;
        	        }
        	    }
                return realValue;
        }
        return realValue;
    }
    
    /**
     * Pushes flagged settings to the platform. Ints at 46–49 set home screen modes. A menu item
     * bound to a target either assigns its app to the home key or, for a known app id, sets the
     * row's first flag.
     */
    public final void applySetting(int i) {
        HomeScreen hs;
        Object value;
        int aid;
        Boolean bid;
        hs = HomeScreen.getInstance();
        value = values[i];
        switch(types[i] & ~0x60) {
        case 0:
            int o = ((Integer) value).intValue();
            switch(i) {
            case 46:
                HomeScreen.setIconsMode(o);
                break;
            case 47:
                HomeScreen.setLayout(o);
                break;
            case 48:
                HomeScreen.setClockAppearance(o);
                break;
            case 49:
                HomeScreen.setDateMode(o);
                break;
            default:
                // ignore;
            }
            break;
        case 2:
            break;
        case 4:
            for(int j=appBindings.length;(j-=2)>=0;) {
                if(appBindings[j][0] == i) {
                    
                    aid = ((MenuItem)value).id;
                    bid = Boolean.FALSE;
                    int n;
                    // The loop stops at the first match, so `n` equal to the list length means the
                    // id is not known.
                    for(n = 0; n < knownAppIds.length && knownAppIds[n] != aid; n++) {
                    }
                    if(n == knownAppIds.length) {
                        hs.setAppHomeKey(aid, appBindings[j][1]);
                    } else {
                        // Of the known ids, only app 0 marks the flag true. Example: aid 2 gives
                        // false and aid 0 gives true.
                        bid = (aid == 0) ? Boolean.TRUE : Boolean.FALSE;
                    }
                    // The flag is written directly, bypassing `setValue`, so only a save is
                    // scheduled and no change event fires for it.
                    if(!values[appBindings[j + 1][1]].equals(bid)) {
                        values[appBindings[j + 1][1]] = bid;
                        scheduleSave();
                    }
                    break;
                }
            }
            break;
        }
    }
    
    /**
     * Stores -1 when the home screen cannot show an icon on the softkey; otherwise it stores 29 or
     * 30, depending on skin property 7.
     */
    public final void updateSoftkeyIcon() {
        int homescreenIcon = -1;
        if (HomeScreen.getInstance().isIconOnSoftkeyAvailable()) {
            homescreenIcon = Skin.getBooleanProperty(7) ?
                    29 : 30;
        }
        values[50] = new Integer(homescreenIcon);
    }

    /**
     * Keeps setting 3 as a copy of setting 2 on every notification of index 2.
     */
    public void mirrorSetting(int i, Object obj) {
        switch(i) {
        case 2:
            setValue(3, obj);
            break;
        }
    }

    /**
     * Creates the event for an index on first use, named after its key or "ALL_SETTINGS" for the
     * extra slot. The event's source is the global change event. Bad indices are logged, not
     * thrown.
     */
    public final void addSettingListener(int idx, EventHandler h) {
        EventType pointer;
        String name;
        try {
            name = (idx == settingCount) ? "ALL_SETTINGS" : keys[idx];

            pointer = settingEvents[idx];

            if(pointer == null) {
                pointer = (settingEvents[idx] = new EventType(name));
                pointer.source = SETTING_CHANGED_EVENT;
            }
            pointer.addHandler(h);
        } catch(Exception e) {
            Debug.print("SimpleSettings.addSettingEvent given invalid index "+idx+": "+e);
        }
    }

    /**
     * Does nothing if no listener was ever added at that index.
     */
    public final void removeSettingListener(int idx, EventHandler h) {
        try {
            if(settingEvents[idx] != null) {
                settingEvents[idx].removeHandler(h);            
            }
        } catch(Exception e) {
            Debug.print("SimpleSettings.removeSettingEvent given invalid index "+idx+": "+e);
        }
    }

    public static int getSettingCount() {
        return instance.getSize();
    }


    public int getSize() {
        return values.length;
    }

    /**
     * Snapshot of all non-null values as strings keyed by name, for export. It locks the values
     * array while reading each element.
     */
    public Hashtable toHashtable() {
        Object o;
        int i;
        Hashtable snapshot;

        snapshot = new Hashtable(values.length);

        for(i = values.length; --i >= 0;) {
            synchronized(values) {
                if((o = values[i]) != null) {
                    snapshot.put(keys[i], new StringBuffer().append("").append(o).toString());
                }
            }
        }
        return snapshot;
    }
}
