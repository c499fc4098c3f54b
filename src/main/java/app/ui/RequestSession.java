/*
 * Binds one channel entry from the shared settings cache to a TTL timer and to outgoing requests.
 * The constructor reads the address and request id from the channel's slots; the timeout lives in
 * timeoutMillis and in slots 1 and 6, and rescheduling cancels any pending task before scheduling
 * a new one after the remaining time. Every request is built as a request object and handed to
 * NetworkAccessMgr with a ContentServerCallback for this session. Dispose cancels the timer and
 * queued requests, wakes waiting threads and then drops the channel references.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

/** Encapsulates a request session: its channel data, its TTL timer and the
    dispatching of its requests.
*/
public final class RequestSession {

    static {
        // Loading the class first creates the LoggingMgr instance.
        LoggingMgr.getInstance();
    }

    /**
     * While true, the next dispatched request other than "man" may be replaced by "sim", "mc" or
     * "mr"; any dispatch or server request clears it.
     */
    private boolean firstRequest = true;
    public boolean suspended;
    public boolean disposed;

    public Channel channel;
    public String address;
    public String requestId;
    public String key;

    /**
     * Zero or less means no timeout: getRemainingTime then returns -1 and nothing is scheduled.
     */
    private long timeoutMillis;

    private Random random;

    public RequestSession(String pid) {
        SettingsCache settingsCache = SettingsCache.getSharedInstance();
        key = pid;

        // The pid must have a channel in the cache, otherwise the next line throws
        // NullPointerException.
        channel = (Channel)settingsCache.channelTable.get(pid);
        address = (String)channel.getValue(0);
        requestId = (String)channel.getValue(3);
        random = new SecureRandom();

        // With setting 0x1f on (its default) the timeout is 1 ms; if slot 6 holds no creation
        // time, the default 0 makes the elapsed time huge, the remainder goes negative and is
        // clamped to 1, so the TTL task fires almost at once.
        if (SettingsCache.getSharedInstance().systemSettings.getBoolean(0x1f, true)) {
            timeoutMillis = 1;
            channel.setValue(1, "1");
        }
    }

    /**
     * High priority reads slot 8 (default 10), otherwise slot 7 (default 3).
     */
    public final int getRetryCount(boolean highPriority) {
        return highPriority ? channel.getInt(8, 10)
                : channel.getInt(7, 3);
    }

    /**
     * The flag is set and the timer and queued requests are cancelled before waiters are woken, so
     * a woken thread sees a disposed session; references are cleared last.
     */
    public final void dispose() {
        disposed = true;
        unschedule();
        removeFromQueue();
        synchronized(this) {
            notifyAll();
        }
        channel = null;
        address = null;
        requestId = null;
        random = null;
    }

    public final long getRemainingTime() {
        long remaining;
        if(timeoutMillis <= 0) {  // no timeout set, return -1
            remaining = -1;
        } else {
            long creationTime = channel.getLong(6, 0);
            // Example: timeout 5000, created 2000 ms ago, gives 3000. An overdue session gets 1
            // instead of a negative value, which scheduleAfter would reject, so the task still
            // runs.
            remaining = timeoutMillis - (System.currentTimeMillis() - creationTime);
            if (remaining < 0) {
                remaining = 1;
            }
        }
        return remaining;
    }

    public final void updateTimer(long now, long ttl, long offset) {
        channel.setValue(6, new Long(offset - now));
        // A ttl of 0 clears the timeout, so later scheduling is refused.
        timeoutMillis = ttl != 0 ? now + ttl : 0;
        channel.setValue(1, new Long(timeoutMillis));
    }

    /** Marks the session as suspended and cancels its pending timer. */
    public final synchronized void suspend() {
        suspended = true;
        TimerManager.getInstance().cancelTask(this);
    }

    public final synchronized void resume() {
        suspended = false;
        reschedule();
        // The method already holds this session's lock, so the inner block just re-enters it to
        // notify waiters.
        synchronized(this) {
            notifyAll();
        }
    }

    public final boolean reschedule() {
        return rescheduleIfDue();
    }

    private void unschedule() {
        TimerManager timerMgr = TimerManager.getInstance();
        timerMgr.cancelTask(this);
    }

    public final void removeFromQueue() {
        NetworkAccessMgr networkAccessMgr = NetworkAccessMgr.getInstance();
        networkAccessMgr.cancelRequests(this);
    }

    public final boolean rescheduleIfDue() {
        // Cancelling first keeps a previously scheduled task from running alongside the new one.
        unschedule();
        long delay = getRemainingTime();
        return scheduleAfter(delay);
    }

    /** Schedules the TTL task after the given delay. The request is rejected if
     * scheduling is disabled, the delay is negative or the network is not ready.
     */
    private boolean scheduleAfter(long delay) {
       // Setting 32 (default on) switches TTL scheduling as a whole.
       if (!SettingsCache.getSharedInstance().systemSettings.getBoolean(32, true)) {
               return false;
       }

       if (delay < 0) {
          return false;  // negative delay
       }

       NetworkAccessMgr networkAccessMgr = NetworkAccessMgr.getInstance();
       if (!networkAccessMgr.isReadyToSend(false) || !networkAccessMgr.isOperational()) {
          return false;  // not ready to schedule TTL, skip
       }

       ContentServerTask ttlTask = new ContentServerTask(this);
       TimerManager timerMgr = TimerManager.getInstance();
       timerMgr.scheduleTtlTask(this, ttlTask, delay);
       return true;
    }

    public final String getSessionToken() {
        return (String)channel.getValue(2);
    }

    public final void setSessionToken(String scid) {
        channel.setValue(2, scid);
    }

    public final String generateRequestId() {
        // The id is the current time plus a random int, stored in slot 3; handleServerResponse
        // matches it against the X-DP-AuthSeed header.
        requestId = String.valueOf(System.currentTimeMillis() + random.nextInt());
        channel.setValue(3, requestId);
        return requestId;
    }

    public final String getUserData() {
        return (String)channel.getValue(5);
    }

    public final void setUserData(String userData) {
        channel.setValue(5, userData);
    }

    public final Hashtable getRecordTable() {
        // Returns null when the key has no channel items; otherwise maps each item's name to its
        // slot-0 URL, skipping items without one.
        Hashtable recordTable = null;
        Vector records = SettingsCache.getSharedInstance().getChannelItems(key);
        if (records != null && !records.isEmpty()) {
            recordTable = new Hashtable();
    
            Channel tempChannel;
            String url;
            Enumeration elements = records.elements();
            while (elements.hasMoreElements()) {
                tempChannel = ((Channel)elements.nextElement());
                if( (url = (String)tempChannel.getValue(0)) != null) {
                     recordTable.put(tempChannel.name, url);
                }
            }
        }
        return recordTable;
    }

    public final void sendRequest(String type) {
        // only the predefined type literals are accepted (identity comparison)
        if (type != "ttl" &&
                type != "man" &&
                type != "mc" &&
                type != "mr" &&
                type != "sim") {
            // A string built at runtime that equals a valid type, such as one read from input,
            // fails the identity test and is rejected here.
            throw new IllegalArgumentException("Invalid type specified for handleRequest: " + type);
        }
        // dispatchRequest may still replace the type on the first request.
        dispatchRequest(type, null, null);
    }

    public final void sendServerRequest(String scid) {
        // This path labels the request with the scid instead of the address and skips the
        // first-request type substitution.
        firstRequest = false;
        Type1Request request = new Type1Request("svr");
        request.label = scid;
        NetworkAccessMgr networkAccessMgr = NetworkAccessMgr.getInstance();
        networkAccessMgr.submitRequest(this, request, new ContentServerCallback(this, request));
    }

    public final void handleServerResponse(Hashtable headers, String scid) {
        // when set, the auth seed check is skipped
        boolean performServerTrustCheck = SettingsCache.getSharedInstance().systemSettings.getBoolean(13, false);
        // If headers or scid is null the token is left unchanged but "svr" is still dispatched; a
        // failed seed check returns without dispatching.
        if (headers != null && scid != null) {
            if (performServerTrustCheck 
                || (headers.get("X-DP-AuthSeed") != null 
                    && headers.get("X-DP-AuthSeed").equals(requestId))) {
                setSessionToken(scid);
                suspended = false;
            } else {
               return;
            }
        }
        dispatchRequest("svr", headers, null);
    }

    private void dispatchRequest(String type, Hashtable header, BaseNode parent) {
        // "man" is never replaced; otherwise the first match of SIM change, master clear, master
        // reset wins, and with none the given type stays.
        if (firstRequest && !"man".equals(type)) {
            if (SettingsCache.getSharedInstance().hasSimChanged())
                type = "sim";
            else if (SettingsCache.getSharedInstance().isMasterClear())
                type = "mc";
            else if (SettingsCache.getSharedInstance().isMasterReset())
                type = "mr";
        }

        firstRequest = false;
        BaseNode request = new Type1Request(type);
        request.label = address; // protocol 2 requests go to <label>/<model>/<client>
        request.attributes = header;
        request.parent = parent;
        NetworkAccessMgr networkAccessMgr = NetworkAccessMgr.getInstance();
        networkAccessMgr.submitRequest(this, request, new ContentServerCallback(this, request));
    }

    private void dispatchBatch(Hashtable attributes, Hashtable items, BaseNode parent) {
        BatchRequest request = new BatchRequest();
        StringBuffer url = new StringBuffer();
        // Item keys are joined by commas into the X-DP-Request-Id header, e.g. keys p1 and p2 give
        // "p1,p2" in the Hashtable's enumeration order.
        Enumeration keys = items.keys();
        while (keys.hasMoreElements()) {
            url.append(keys.nextElement()).append(',');
        }
        if (url.length() > 0)
            url.deleteCharAt(url.length() - 1);     // bye bye trailing comma
        request.attributes = attributes;
        Hashtable headers = new Hashtable();
        headers.put("X-DP-Request-Id", url.toString());
        request.headers = headers;
        request.items = items;
        request.parent = parent;
        NetworkAccessMgr networkAccessMgr = NetworkAccessMgr.getInstance();
        networkAccessMgr.submitRequest(this, request, new ContentServerCallback(this, request));
    }

    private void dispatchItem(AssetMeta tileRecord, Hashtable attributes, BaseNode parent) {
        DataItem dataItem = new DataItem();
        dataItem.asset = tileRecord;
        dataItem.attributes = attributes;
        dataItem.parent = parent;
        NetworkAccessMgr networkAccessMgr = NetworkAccessMgr.getInstance();
        networkAccessMgr.submitRequest(this, dataItem, new ContentServerCallback(this, dataItem));
    }

    /**
     * Splits the batch's keys again through dispatchBatched, so size limits and individual
     * dispatch are reapplied.
     */
    public final void dispatchMulti(BatchRequest batch) {
        Vector values = new Vector();
        Enumeration keys = batch.items.keys();
        while (keys.hasMoreElements()) {
            values.addElement(keys.nextElement());
        }
        dispatchBatched(values, batch.items, batch.parent);
    }

    public final void dispatchBatched(Vector values, Hashtable items, BaseNode parent) {
        if (values == null || values.size() == 0)
            return;

        boolean performBatch = SettingsCache.getSharedInstance().systemSettings.getBoolean(14, false);
        boolean reduceBatch =  SettingsCache.getSharedInstance().systemSettings.getBoolean(23, false);
        NetworkAccessMgr.getInstance();
        boolean nwReady = NetworkAccessMgr.isConnected();
        // The larger high-priority count is used only when setting 23 is on and the network is
        // connected; otherwise slot 7 (default 3) bounds each batch.
        int tileSize = getRetryCount(reduceBatch && nwReady);
       
        int i = 0;     
        // Example with batch size 3, values p1 to p5 and only p2 dispatched alone: the first batch
        // holds p1, p3 and p4, the second p5.
        while (i < values.size()) {
            Hashtable newitems = new Hashtable();
            for (int j = 0; j < tileSize && i < values.size(); j++) {
                String pid = (String)values.elementAt(i++);
                AssetMeta tileRecord = (AssetMeta)items.get(pid);
                // Items with an href are sent one by one only when setting 14 is on; all others
                // join the current batch.
                if (tileRecord != null && (tileRecord.href != null && performBatch)) {
                    dispatchItem(tileRecord, null, parent);
                    j--; // individually dispatched items don't count against the tile size
                } else {
                    // Hashtable refuses null values, so every pid reaching here needs an entry in
                    // items.
                    newitems.put(pid, items.get(pid));
                }
            }
            // A group made only of individually sent items produces no batch request.
            if (newitems.size() > 0)
                dispatchBatch(null, newitems, parent);
        }
    }
}
