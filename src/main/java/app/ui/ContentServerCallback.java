/*
 * Handles the server responses of one fetch session. handleResponse sorts each response by its
 * request node: a single asset body is decoded and written by storePart, a multipart batch goes to
 * a MultipartParser, and a feed body is decompressed and given to the parser for the active
 * protocol. Each parser receives this object as its handler, with handleChannel and handleItems
 * merging parsed channels and items into ChannelStorage and PushManager. Assets that are still
 * missing are found by collectChannelItems and filterFailedIds and are sent again, either by
 * throwing FetchException or through task.dispatchBatched. The cancelled flag and the task's
 * suspended flag are polled by checkCancelled before long storage work, so a suspend or cancel
 * takes effect at the next checkpoint.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Callback handler for network communication.
 */
public final class ContentServerCallback implements ContentHandler, ScreenListener {
    /**
     * The LoggingMgr object used for logging.
     */
    private final static LoggingMgr log = LoggingMgr.getInstance();

    /**
     * The state tracker keeps track of the state changes to facilitate the better
     * illustration of the state of the application
     */
    private EventDispatcher stateTracker = EventDispatcher.peekInstance();

    /**
     * The three events share one event code and differ only in their Integer payload (1, 2, 3).
     * They are dispatched after a feed is parsed, after a batch is parsed and after a single asset
     * is stored.
     */
    private static final Event feedParsedEvent;

    private static final Event batchParsedEvent;

    private static final Event assetStoredEvent;

    /**
     * Read once, when the class is initialised, from system setting 38 with a default of false.
     * When true, handleChannel merges stored and incoming items by their order field; when false,
     * it replaces the id list and releases stale ids.
     */
    public static final boolean batchSaveEnabled =
            SettingsCache.getSharedInstance().systemSettings.getBoolean(38, false);

    /**
     * Set by suspend and cleared by resume. checkCancelled throws FeedException while it is true,
     * so running work stops at its next checkpoint rather than at once.
     */
    public boolean cancelled = false;

    static {
        feedParsedEvent = new Event(65573, new Integer(1));

        batchParsedEvent = new Event(65573, new Integer(2));

        assetStoredEvent = new Event(65573, new Integer(3));
    }

    /**
     * Owning session; supplies the key used to look up stored channels, the suspended flag and
     * monitor used by checkCancelled, the timer, and the session token.
     */
    private RequestSession task;

    /**
     * Only its name is read, by checkCancelled; it may be null, in which case suspension is always
     * waited out.
     */
    private BaseNode request;

    public ContentServerCallback(RequestSession task, BaseNode request) {
        this.task = task;
        this.request = request;
    }

    /*
     * Stores one resource part of a server response for the channels and
     * items that reference it.
     */
    public final boolean storePart(String assetKey, String contentType, byte[] data, int length, AssetMeta assetInfo) throws FeedException {
        // Stays true unless a storage write throws IOException. handleResponse turns a false
        // result into a FetchException asking for the part again.
        boolean ret = true;

        // Checked before any decoding, so a cancelled or suspended session neither decodes nor
        // writes the part.
        checkCancelled();
        try {
            // The valid byte count after decoding is taken from buffer.length, not from
            // tmpData.length, and is passed with the array to every write below.
            GzipBuffer buffer = new GzipBuffer(data, length);
            byte[] tmpData = buffer.decodeContent(contentType);

            int tmpLength = buffer.length;
            // Set only in the non-shared branch; the failure cleanup deletes channel data only
            // when it is non-null.
            ChannelData channel = null;
            // The store written to last, cleaned up on failure
            Object store = null;
            try {
                // Shared assets go only into CacheManager, with code 3 for a channel reference and
                // code 5 for an item reference. Non-shared assets are written to ChannelStorage
                // with code 4 and then to the cache with code 6.
                if (assetInfo.shared) {
                    boolean channelStored = false;
                    boolean itemStored = false;

                    Vector channels = assetInfo.refs;

                    // Walks the references from last to first and stops once both a channel and an
                    // item reference have been seen. Example: refs [item, item, channel] store
                    // code 3 at j=2, store code 5 at j=1, then break, so index 0 is never visited.
                    int j = channels.size();
                    while (--j >= 0) {
                        CacheManager cm = null;
                        if ((channels.elementAt(j)) instanceof ChannelData) {
                            channelStored = true;
                            store = cm = CacheManager.getInstance();
                            cm.storeEntry(assetKey, tmpData, tmpLength, 3);
                        } else {
                            itemStored = true;
                            store = cm = CacheManager.getInstance();
                            cm.storeEntry(assetKey, tmpData, tmpLength, 5);
                        }
                        // The template cache entry for the key is evicted after every write, so a
                        // later lookup cannot return the entry held before this write.
                        TemplateCache.getInstance().evict(assetKey);

                        if (channelStored && itemStored) {
                            break;
                        }
                    }
                } else {
                    // Store the data for each channel referencing it, then in the cache.
                    Vector channels = assetInfo.refs;
                    int j = channels.size();
                    while (--j >= 0) {
                        Object holder;
                        // Each ChannelData reference writes the same key and bytes again. channel
                        // keeps the last one seen, which tells the cleanup that channel storage
                        // was touched.
                        if ((holder = channels.elementAt(j)) instanceof ChannelData) {
                            channel = (ChannelData)holder;
                            // Store data to persistent storage.
                            store = ChannelStorage.getInstance();
                            ChannelStorage.writeData(assetKey, tmpData, tmpLength, 4);
                        }
                    }
                    CacheManager cm = null;
                    // The cache write comes after all channel storage writes. store is reassigned
                    // here so that a failure at this point clears the cache entry instead of
                    // deleting channel data.
                    store = cm = CacheManager.getInstance();
                    cm.storeEntry(assetKey, tmpData, tmpLength, 6);
                }
            } catch (IOException ioe) {
                // Only the store written to last is undone: channel data is deleted or the cache
                // entry is cleared. Errors during cleanup are ignored, and the method still
                // returns false.
                try {
                    if (store instanceof ChannelStorage && channel != null) {
                        ChannelStorage.deleteData(assetKey);
                    } else if (store instanceof CacheManager) {
                        CacheManager cm = (CacheManager)store;
                        cm.clearEntry(assetKey);
                    }
                } catch (IOException ioe2) {}
                ret = false;
            }

        } catch (IOException ioe) {

            // Decoding failures are caught by the outer try and raised as FeedException instead of
            // a false return, so they are not treated as a part to request again.
            throw new FeedException(ioe.getMessage());
        }

        return ret;
    }

    /*
     * Called by the content parser after all channel data have been parsed.
     */
    public final void handleItems(Record response, Vector channels, NetworkStats stats) throws FeedException {
        // May block while the session is suspended, before any timer or binding update.
        checkCancelled();
        // The start time comes from stats when present; with null stats the current time is used,
        // so the measured interval is near zero.
        task.updateTimer(response.length, response.handle.longValue(),
                (stats != null) ? stats.startTime : System.currentTimeMillis());

        String userData = response.name;
        task.setUserData(userData);

        // Register the new channel lists to the PushManager

        int k = channels.size();
        // Each incoming ChannelBinding is bound to this task, walking from last to first.
        while (--k >= 0) {
            ChannelBinding record = (ChannelBinding) channels.elementAt(k);
            PushManager.bindChannel(record, task);
        }

        // With protocol 1, delete the stored channels that are missing
        // from the incoming list
        if (NetworkAccessMgr.protocol == 1) {
            // A null list means nothing is stored for the task key, and no deletions are made.
            // Each stored channel's name is compared with the channelId of every incoming binding.
            Vector parentChannels = SettingsCache.getSharedInstance().getChannelItems(task.key);
            if (parentChannels != null) {
                Enumeration ce = parentChannels.elements();
                while (ce.hasMoreElements()) {
                    Channel c = (Channel) ce.nextElement();
                    String chlId = c.name;

                    // Keep the channel only if it is in the incoming up-to-date list
                    if (!containsId(chlId, channels)) {
                        // containsId scans all bindings for each stored channel, so this step
                        // costs stored × incoming comparisons.
                        PushManager.deleteChannel(chlId);
                    }
                }
            }
        }

        // Map each item key to the names of the channels bound to it

        Hashtable itemMap = new Hashtable();
        // Groups bindings by target item. Example: (c1→A), (c2→A), (c3→B) gives {A:[c1,c2],
        // B:[c3]}, with channel ids kept in incoming order within each list.
        Vector channelList = null;
        int p = channels.size();
        for (int o=0; o < p; o++) {
            ChannelBinding channel = (ChannelBinding) channels.elementAt(o);

            String itemId = channel.target;

            // Retrieve the channel name list corresponding to this item key

            if ((channelList = (Vector) itemMap.get(itemId)) == null) {
                // Not found... allocate; two channels may share the same item.
                channelList = new Vector();
                itemMap.put(itemId, channelList);
            }
            channelList.addElement(channel.channelId);
        }

        // Next, update the channel targets of each item.

        Enumeration e = itemMap.keys();
        // Each item is updated once with its full list of channels. Hashtable enumeration order is
        // not defined, so items may be updated in any order.
        while (e.hasMoreElements()) {
            String itemId = (String) e.nextElement();
            PushManager.updateChannelTargets(itemId, (Vector) itemMap.get(itemId));
        }
    }

    /**
     * Linear scan from the end; id must be non-null because equals is called on it.
     */
    private static boolean containsId(String id, Vector channels) {
        for (int j = channels.size(); --j >= 0; ) {
            ChannelBinding entry = (ChannelBinding)channels.elementAt(j);
            if (id.equals(entry.channelId))
                return true;
        }
        return false;
    }

    /**
     * Sleeps 200 ms before a storage write only when the backlight status equals
     * ConfigDefaults.backlightOn. An interrupt just ends the sleep early and is swallowed.
     */
    private static void pauseBriefly() {
        try {
            if (SettingsCache.getSharedInstance().getBacklightStatus()
                    == ConfigDefaults.backlightOn)
                Thread.sleep(200);
        } catch (InterruptedException ie) {}
    }

    /*
     * Called by content parser after a channel and its items have been parsed.
     */
    public final void handleChannel(ChannelData newChannel, 
                                    Vector targetContainers, boolean hasChannelData,
                                    Vector items) throws FeedException {
        // Look up any existing data for this channel in persistent storage
        // so that it can be synchronized with the new data.

        checkCancelled();
        // The instance is used for saveData, saveChannel and releaseItem; the stored record is
        // looked up by the new channel's name.
        ChannelStorage ds = ChannelStorage.getInstance();
        ChannelData existing = null;
        // A failed load is treated like a missing channel, so the first-load path writes the
        // channel and all its items from scratch.
        try {
            existing = ChannelStorage.loadChannelInfo(newChannel.name);
        } catch (IOException ie) {
            existing = null;
        }

        if (existing == null) {
            // First time load: simply save the channel and all the items

            Vector itemIds = new Vector();
            // Ids are gathered in feed order before any save. An item whose save fails has its
            // first matching id removed from itemIds.
            for (int n = 0, l = items.size(); n < l; n++) {
                itemIds.addElement(((FeedItem)items.elementAt(n)).id);
            }
            newChannel.setItemIds(itemIds);

            // Items are saved from last to first. checkCancelled sits outside the try, so its
            // FeedException escapes the loop. An empty item's IllegalArgumentException and any
            // save error are caught below and only drop that item's id.
            for (int n = items.size(); --n >= 0;) {
                FeedItem item = (FeedItem)items.elementAt(n);
                checkCancelled();
                try {
                    if (!item.isEmpty()) {
                        pauseBriefly();
                        ds.saveData(newChannel.name, item);
                    } else {
                        throw new IllegalArgumentException("ContentServerCallback.handleChannelData(): WARNING! Trying to save an empty item!  Saving aborted!");
                    }
                } catch (Exception ie) {
                    log.error("ContentServerCallback.handleChannelData(): Exception occurred while trying to save an item: " + ie.getMessage());
                    // Remove the item id from the item list in this channel
                    for (int p = itemIds.size(); --p >= 0;) {
                        if (itemIds.elementAt(p).equals(item.id)) {
                            log.error("ContentServerCallback.handleChannelData(): Removing the invalid item from the pChannel's item list: " + item.id);
                            itemIds.removeElementAt(p);
                            break;
                        }
                    }
                }
            }
            // The channel record is saved after its items. A save failure is logged, and the
            // containers are still notified.
            try {
                checkCancelled();
                pauseBriefly();
                ds.saveChannel(newChannel);
            } catch (IOException ie) {
                log.fatal("ContentServerCallback.handleChannelData(): Unable to save pChannel: " + ie.getMessage());
            }

            // notify the view providers of the new channel data
            PushManager.notifyContainers(newChannel, targetContainers);
        } else {
            checkCancelled();
            int k = 0;
            Vector targetSet = new Vector();
            // changeLen is the number of incoming items and is fixed before either sync strategy
            // runs.
            int changeI = 0, changeLen = items.size();
            if (batchSaveEnabled) {
                int storeLen = 0;
                boolean newContentOnly = false;
                // With no stored ids, targetSet stays empty, storeLen is 0, and every incoming
                // item with data is appended in incoming order.
                if (existing.itemIds != null) {
                    // Non-empty set of items
                    storeLen = existing.itemIds.size();
                    // Under protocol 2, one incoming item with order ORDER_SECOND sets
                    // newContentOnly.
                    if (NetworkAccessMgr.protocol == 2) {
                        // Check items to see if we are going to see any new content
                        for (changeI = 0; changeI < changeLen; changeI++) {
                            FeedItem item = (FeedItem)items.elementAt(changeI);
                            if (item.order == FeedItem.ORDER_SECOND) {
                                newContentOnly = true;
                                break;
                            }
                        }
                    }
                    // Stored items are loaded in stored-list order. Under protocol 2 with
                    // newContentOnly, an ORDER_FIRST item whose compareEffectiveDate() is 0 is
                    // released from the channel instead of kept. Null loads are skipped, and
                    // IOExceptions are logged and skipped.
                    for (int storeI = 0; storeI < storeLen; storeI++) {
                        try {
                            FeedItem storeItem =
                                    ChannelStorage.loadData((String)existing.itemIds.elementAt(storeI));
                            if (storeItem != null) {
                                if (NetworkAccessMgr.protocol == 2 &&
                                        storeItem.order == FeedItem.ORDER_FIRST &&
                                        newContentOnly == true &&
                                        storeItem.compareEffectiveDate() == 0) {
                                    ds.releaseItem(existing.name, storeItem.id);
                                } else {
                                    targetSet.addElement(storeItem);
                                }
                            }
                        } catch (IOException ie) {
                            log.error("ContentServerCallback.handleChannelData(): IOException occurs when trying to .");
                        }
                    }
                    // storeLen now counts only the stored items kept in targetSet.
                    storeLen = targetSet.size();
                }

                // Position in the target set where the search for the next item starts
                int startK = 0;
                // Do the sync in one single pass
                for (changeI = 0; changeI < changeLen; changeI++) {
                    // startK lets each search resume at the index where the previous incoming item
                    // was placed. The single pass keeps targetSet ordered only when incoming items
                    // arrive in ascending order.
                    boolean isFound = false;
                    FeedItem changeItem = (FeedItem)items.elementAt(changeI);
                    // This IllegalArgumentException is not caught here and leaves handleChannel,
                    // aborting the whole merge.
                    if (changeItem.isEmpty()) {
                        // Empty items are not allowed.
                        throw new IllegalArgumentException("ContentServerCallback.handleChannelData(): WARNING! Trying to save an empty item!  Saving aborted!");
                    }
                    // Example: stored orders [1,3,5], incoming 1, 2 and 6, all with data. 1
                    // replaces index 0. 2 passes index 0 and is inserted before 3 at index 1,
                    // giving [1,2,3,5] and storeLen 4. 6 matches nothing and is appended, giving
                    // [1,2,3,5,6].
                    for (k = startK; k < storeLen; k++) {
                        FeedItem targetItem = (FeedItem)targetSet.elementAt(k);
                        if (targetItem.order == changeItem.order) {
                            // Replace the stored item having the same order if the new one has data.
                            if (ContentServerCallback.hasData(changeItem)) {
                                targetSet.removeElementAt(k);
                                targetSet.insertElementAt(changeItem, k);
                                startK = k;
                                try {
                                    pauseBriefly();
                                    ds.saveData(existing.name, changeItem);
                                } catch (IOException ie) {
                                    log.error("ContentServerCallback.handleChannelData(): cannot save the updated item: " + changeItem.id);
                                }
                                isFound = true;
                                break;
                            }
                        } else if (changeItem.order < targetItem.order) {
                            if (ContentServerCallback.hasData(changeItem)) {
                                targetSet.insertElementAt(changeItem, k);
                                startK = k;
                                storeLen++;
                                try {
                                    pauseBriefly();
                                    ds.saveData(existing.name, changeItem);
                                } catch (IOException ie) {
                                    log.error("ContentServerCallback.handleChannelData(): cannot save the new item: " + changeItem.id);
                                }
                                isFound = true;
                                break;
                            }
                        }
                    }
                    // Items not placed in the scan are appended and saved. Items without data are
                    // never added or saved on any path.
                    if ((isFound ==false) && ContentServerCallback.hasData(changeItem)) {
                        targetSet.addElement(changeItem);
                        try {
                            pauseBriefly();
                            ds.saveData(existing.name, changeItem);
                        } catch (IOException ie) {
                            log.error("ContentServerCallback.handleChannelData(): cannot save the new item: " + changeItem.id);
                        }
                    }
                } // END for all items in change list

                // Replace the pChannel item id list from the updated item list
                int ubound = targetSet.size();
                Vector idList = new Vector(ubound);
                for (k = 0; k < ubound; k++)
                    idList.addElement(((FeedItem)targetSet.elementAt(k)).id);
                newChannel.setItemIds(idList);
                // A cancel at this point leaves the merged items saved but the stored channel
                // still holding its old id list.
                checkCancelled();
                try {
                    pauseBriefly();
                    ds.saveChannel(newChannel);
                } catch (IOException ie) {
                    log.error("ContentServerCallback.handleChannelData(): cannot save the pChannel.");
                }

                // Notify the view providers of the new channel data
                PushManager.notifyContainers(newChannel, targetContainers);
            } else {
                // First, remember the ids of the items in the current storage.

                Vector existingItems = new Vector();
                // A snapshot of the stored ids, taken before the list is replaced. It is copied in
                // reverse, but it is only used for membership tests.
                if (existing.itemIds != null) {
                    for (k = existing.itemIds.size(); --k >= 0;) {
                        existingItems.addElement(existing.itemIds.elementAt(k));
                    }
                }

                // Then, store the items
                Vector itemIds = null;
                // itemIds stays null when there are no incoming items, so the channel's id list is
                // set to null.
                int u = items.size();
                if (items != null && u > 0) {
                    itemIds = new Vector();
                    for (k = 0; k < u; k++) {
                        itemIds.addElement(((FeedItem)items.elementAt(k)).id);
                    }
                }

                // Figure out what to do with the item id list
                if (hasChannelData == true)
                    existing = newChannel; // replace
                // When hasChannelData is true, newChannel replaces the stored record; otherwise
                // the stored record is kept. Either way its id list becomes the incoming ids.
                existing.setItemIds(itemIds); // complete or item id list

                try {
                    for (k=items.size(); --k >= 0;) {
                        checkCancelled();
                        FeedItem temp = (FeedItem)items.elementAt(k);
                        try {
                            // A new id is saved unless the item is empty; an empty item throws and
                            // loses its id in the catch. An id already stored is overwritten only
                            // if the incoming item has data, so a bare reference keeps the stored
                            // content.
                            FeedItem existingItem = ChannelStorage.loadData(temp.id);
                            if (existingItem == null) {
                                // Save the item
                                if (!temp.isEmpty()) {
                                    pauseBriefly();
                                    ds.saveData(existing.name, temp);
                                } else {
                                    throw new IllegalArgumentException("ContentServerCallback.handleChannelData(): WARNING! Trying to save an empty item!  Saving aborted!");
                                }
                            } else if (hasData(temp)) {
                                pauseBriefly();
                                ds.saveData(existing.name, temp);
                            }
                        } catch (Exception ie) {
                            log.error("ContentServerCallback.handleChannelData(): Exception occurred while trying to save an item: " + ie.getMessage());
                            // Remove the item id from the item list in this channel
                            for (int p = itemIds.size(); --p >= 0;) {
                                if (itemIds.elementAt(p).equals(temp.id)) {
                                    log.error("ContentServerCallback.handleChannelData(): Removing the invalid item from the pChannel's item list: " + temp.id);
                                    itemIds.removeElementAt(p);
                                    break;
                                }
                            }
                        }
                    }
                    checkCancelled();
                    pauseBriefly();
                    // An IOException from saving the channel is dropped by the outer catch, and
                    // the containers are still notified.
                    ds.saveChannel(existing);
                } catch (IOException ie) {
                }

                // Notify the view providers of the new channel data
                PushManager.notifyContainers(existing, targetContainers);

                // Report each potentially stale entry so that they can be removed (if
                // applicable).
                for (k = existingItems.size(); --k >= 0;) {
                    // Ids that were stored but are absent from the incoming items are released
                    // from the channel one by one. A failure is logged, and the remaining ids are
                    // still processed.
                    if (!containsItemId((String)existingItems.elementAt(k), items)) {
                        try {
                            ChannelStorage dss = ChannelStorage.getInstance();
                            dss.releaseItem(newChannel.name, (String)existingItems.elementAt(k));

                        } catch (IOException ie) {
                            log.error("ContentServerCallback.handleChannelData(): " + ie);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns false only when every listed field is null, there is no date range and contentMap is
     * null or empty. Any one field set makes the item count as carrying content.
     */
    private static boolean hasData(FeedItem item) {
        if ((item.author == null) && (item.description == null) &&
                (item.excerpt == null) && (item.link == null) &&
                (item.pubDate == null) && (item.template == null) &&
                (item.templateHref == null) && !item.hasDateRange() &&
                (item.title == null) &&
                (item.contentMap == null || item.contentMap.size() <= 0))
            return false;
        return true;
    }

    /**
     * Linear scan by item id from the end; id must be non-null.
     */
    private static boolean containsItemId(String id, Vector items) {
        for (int j = items.size(); --j >= 0;) {
            FeedItem temp = (FeedItem)items.elementAt(j);
            if (id.equals(temp.id))
                return true;
        }
        return false;
    }

    /**
     * synchronized, so responses to this callback are handled one at a time.
     */
    public final synchronized void handleResponse(BaseNode reqNode,
                                                  HttpResponse response, NetworkStats stats)
            throws
                FetchException,
                FeedException {
        // A 401 that carries a next token stores the token and throws FetchException so the
        // request is sent again. Without a token the session is suspended and the method returns
        // normally.
        if (response.statusCode == 401) {
            if (response.getHeader("x-dp-nexturi") != null) {
                task.setSessionToken(response.getHeader("x-dp-nexturi"));
                throw new FetchException(task, reqNode, response, this, "Received 401 response with a token.  Resubmitting...");
            } else {
                task.suspend();
                return;
            }
        }

        // FeedException and FetchException pass through unchanged; any other exception, including
        // the unsupported-protocol one, is wrapped as FetchException.
        try {
            if (reqNode instanceof DataItem) {
                // Store the response body to its appropriate place
                DataItem dataItem = (DataItem) reqNode;
                // The content encoding header is read but not used here.
                response.getHeader("content-encoding");
                String ct = response.getHeader("content-type");

                // The asset is stored under the name of its AssetMeta. A false result, meaning a
                // storage write failed, becomes FetchException.
                if (this.storePart(dataItem.asset.name, ct, response.body, response.bodyLength,
                            dataItem.asset))
                    stateTracker.dispatch(assetStoredEvent);
                else
                    throw new FetchException(task, reqNode, response, this, "Unable to store part.  Resubmitting...");
            } else {

                // Extract the next session token, if any
                String token = response.getHeader("x-dp-nexturi");
                // A missing token is an error unless system setting 12 is true. A new token is
                // applied only at the end, so any throw before then keeps the previous token.
                if (token == null &&
                        !SettingsCache.getSharedInstance().systemSettings.getBoolean(12, false))
                    throw new FetchException(task, reqNode, response, this, "No authentication token in the response!");

                if (reqNode instanceof BatchRequest) {
                    // The boundary comes from the boundary parameter of the response Content-Type.
                    // The parser gets this callback, the batch's asset map and stats.
                    HeaderValue hv = HeaderValue.parse(response.contentTypeHeader);
                    String ct = hv.value;
                    String boundary = hv.getParam("boundary");
                    MultipartParser parser =
                            new MultipartParser(ct, boundary, response.body, response.bodyLength, this,
                                    ((BatchRequest)reqNode).items, stats);
                    try {
                        parser.parse();
                    } catch (IOException ie) {
                        // The response was interrupted; resubmit only the parts that failed.
                        log.error("ContentServerCallback.handleResponse.  IOException occurred while handling the response most " +
                                        "likely due to a broken connection: " + ie.getMessage());
                        // After a broken parse, only the unstored parts that still count as failed
                        // are sent again. If none remain, the IOException is swallowed and
                        // handling continues to the token step.
                        Hashtable retries = parser.getUnstoredParts();
                        Vector failedRetries = filterFailedIds(retries);
                        if (failedRetries.size() > 0) {
                            checkCancelled();
                            // Ids are joined from last to first. Example: failed ["a","b"] gives
                            // "b,a," and the trim leaves "b,a".
                            StringBuffer buf = new StringBuffer();
                            for (int j = failedRetries.size(); --j >= 0;) {
                                buf.append((String)failedRetries.elementAt(j));
                                buf.append(',');
                            }
                            if (buf.length() > 0)
                                buf.deleteCharAt(buf.length()-1); // trim one comma
                            reqNode.headers.put("X-DP-Request-Id", buf.toString());

                            // Also replace the content map so it can be passed into
                            // the retry
                            ((BatchRequest)reqNode).items = retries;
                            throw new FetchException(task, reqNode, response, this, "IOException encountered during multipart parsing.  Resubmitting with only failed ids. Exception: "  + ie.getMessage());
                        }
                    } finally {
                        try {
                            // Runs whether parsing succeeded or threw, and failures of the
                            // dispatch itself are ignored.
                            stateTracker.dispatch(batchParsedEvent);
                        } catch (Exception ge2) {}
                    }
                } else if (reqNode instanceof Type1Request) {
                    // Decompress the body, then hand it to the content parser.

                    byte[] finalVal;
                    int finalLength;
                    // A decompression failure becomes FeedException, which the outer catch
                    // rethrows unchanged.
                    try {
                        String ct = response.getHeader("content-type");
                        GzipBuffer buffer = new GzipBuffer(response.body, response.bodyLength);
                        finalVal = buffer.decodeContent(ct);
                        finalLength = buffer.length;
                    } catch (IOException ie) {
                        throw new FeedException(ie.getMessage());
                    }

                    // Protocol 2 uses DesktopParser and protocol 1 uses ContentParser; any other
                    // value throws and ends up as FetchException.
                    if (NetworkAccessMgr.protocol == 2) {
                        DesktopParser parser =
                                new DesktopParser(finalVal, finalLength,
                                        this, stats);
                        parser.parse();
                        reqNode.name.equals("man");
                    } else if (NetworkAccessMgr.protocol == 1) {
                        ContentParser parser =
                                new ContentParser(finalVal, finalLength,
                                        this, stats);
                        parser.parse();
                        reqNode.name.equals("man");
                    } else {
                        log.fatal("Unsupported protocol encountered. Throwing exception...");
                        throw new Exception("ContentServerCallback: Invalid active protocol detected when attempting"
                                + "content parser!");
                    }

                    try {
                        stateTracker.dispatch(feedParsedEvent);
                    } catch (Exception ge) {}

                    // Next, we find the failed retries and resubmit the request
                    Hashtable retries = collectChannelItems();
                    Vector failedRetries = filterFailedIds(retries);
                    if (failedRetries.size() > 0) {
                        checkCancelled();
                        task.dispatchBatched(failedRetries, retries, reqNode);
                    } // end if failedRetries.size() > 0
                }
                // Save new token, if any
                if (token != null) {
                    // A blank token clears the session token by setting it to null; a non-blank
                    // token replaces it.
                    if (!token.trim().equals(""))
                        task.setSessionToken(token);
                    else
                        task.setSessionToken((String)null);
                } // end if token != null
            } // end else
        } catch (FeedException fe) {
            // Rethrown as is so that the generic catch below does not wrap it.
            throw fe;
        } catch (FetchException fe) {
            throw fe;
        } catch (Exception e) {
            throw new FetchException(task, reqNode, response, this, "Exception encountered: " + e.getMessage());
        }
    }

    /**
     * Returns null for a null map; otherwise returns the keys whose assets are still missing, with
     * status 0 or 3 treated as failed.
     */
    private static Vector filterFailedIds(Hashtable retries) {
        if (retries == null)
            return null;
        Vector failedRetries = new Vector();
        CacheManager cm = CacheManager.getInstance();
        ChannelStorage ds = ChannelStorage.getInstance();
        for (Enumeration retryKeys = retries.keys();
             retryKeys.hasMoreElements();) {
            String key = (String)retryKeys.nextElement();
            AssetMeta value = (AssetMeta)retries.get(key);
            // A shared asset needs sending again only if it is absent from TemplateCache and its
            // cache status is 0 or 3.
            if (value.shared) {
                // Check the static (persistent) template cache
                if (TemplateCache.getInstance().contains(key) == false) {
                    int status = cm.getStatus(key);
                    // If the entry has a failed status, resubmit
                    if (status == 0 ||
                            status == 3)
                        failedRetries.addElement(key);
                }
            } else {
                // Check contents of channels here by iterating all the
                // channels for each channel item being resubmitted
                boolean retry = false, flagShare = false;
                // The status lookups depend only on the key, so the first ChannelData reference
                // reached decides retry. Any reference that is not a ChannelData sets flagShare.
                for (int c = value.refs.size(); --c >= 0;) {
                    Object holder;
                    if (!((holder = value.refs.elementAt(c)) instanceof ChannelData)) {
                        flagShare = true;
                    } else {
                        int status;
                        if ((status = ChannelStorage.checkExists(key)) == 0 ||
                                status == 3) {
                            retry = true;
                            break; // it means we need to resubmit the request
                        } // else, just continue
                    }
                }
                if (flagShare && retry == false) {
                    // With no channel-based retry, an ItemRef causes a retry only when both the
                    // cache status and the storage status are 0 or 3.
                    for (int c = value.refs.size(); --c >= 0;) {
                        Object holder;
                        if ((holder = value.refs.elementAt(c)) instanceof ItemRef) {
                            int status = cm.getStatus(key);
                            if (status == 0 ||
                                    status == 3) {
                                int status2;
                                if ((status2 = ChannelStorage.checkExists(key))
                                        == 0 ||
                                        status2 == 3) {
                                    retry = true;
                                    break; // it means we need to resubmit the request
                                } else
                                    continue;
                            } else
                                continue;
                        }
                    }
                }
                if (retry == true)
                    failedRetries.addElement(key);
            }
        }
        return failedRetries;
    }

    /**
     * Only sets the flag; work in progress stops at its next checkCancelled.
     */
    public final void suspend() {
        cancelled = true;
    }

    /**
     * Clears the flag only; it does not wake a thread waiting on the task in checkCancelled.
     */
    public final void resume() {
        cancelled = false;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * The flag is tested before and after the suspension wait, so a cancel made during the wait
     * still aborts the work.
     */
    private void checkCancelled() throws FeedException {
        if (cancelled)
            throw new FeedException();
        if (task.suspended) {
            // Wait while the session is suspended, unless this is the "man" request
            if (request == null ||
                    !request.name.equals("man")) {
                synchronized (task) {
                    try {
                        // Waits once on the task's monitor. After it returns, only the cancelled
                        // flag is checked again; task.suspended is not read a second time.
                        task.wait();
                    } catch (InterruptedException ie) {
                        log.error("ContentServerCallback.checkCancelled(): Interrupted while waiting during suspend: " + ie.getMessage());
                        throw new FeedException();
                    }
                }
            }
        }
        if (cancelled)
            throw new FeedException();
    }

    /**
     * Builds a map from asset key to AssetMeta covering every stored channel of the task and their
     * items. Channel and item templates are entered as shared; content-map entries are entered as
     * not shared.
     */
    private Hashtable collectChannelItems() {
        Hashtable retries = new Hashtable();
        Vector channelList =
                SettingsCache.getSharedInstance().getChannelItems(task.key);
        if (channelList != null) {
            for (int j = channelList.size(); --j >= 0; ) {
                Channel ref = (Channel)channelList.elementAt(j);
                String chlId = ref.name;
                // A channel whose info fails to load is skipped silently, and the remaining
                // channels are still collected.
                try {
                    ChannelData chl =
                            ChannelStorage.getInstance().loadChannelInfo(chlId);
                    if (chl != null) {
                        if (chl.template != null) {
                            // Search
                            AssetMeta item = (AssetMeta)retries.get(chl.template);
                            // A key already present gains another reference and keeps the shared
                            // flag it was created with. href is overwritten each time, so the last
                            // reference seen sets it. Example: channels A and B using template "t"
                            // give one AssetMeta with refs A and B and B's templateHref.
                            if (item != null) {
                                item.addRef(chl);
                            } else {
                                item = new AssetMeta(chl.template, chl, true);
                                retries.put(chl.template, item);
                            }
                            item.href = chl.templateHref;
                        }
                        if (chl.itemDefaultTemplateId != null) {
                            // Search
                            AssetMeta item = (AssetMeta)retries.get(chl.itemDefaultTemplateId);
                            if (item != null) {
                                item.addRef(chl);
                            } else {
                                item = new AssetMeta(chl.itemDefaultTemplateId, chl, true);
                                retries.put(chl.itemDefaultTemplateId, item);
                            }
                            item.href = chl.itemDefaultTemplateHref;
                        }

                        if (chl.contentMap != null && chl.contentMap.size() > 0) {
                            Hashtable refs = chl.contentMap;
                            for (Enumeration e = refs.elements(); e.hasMoreElements();) {
                                SessionKey entry = (SessionKey)e.nextElement();
                                // Entries without a contextId have no key and are skipped.
                                if (entry.contextId == null)
                                    continue;
                                AssetMeta item = (AssetMeta)retries.get(entry.contextId);
                                if (item != null) {
                                    item.addRef(chl);
                                } else {
                                    item = new AssetMeta(entry.contextId, chl, false);
                                    retries.put(entry.contextId, item);
                                }
                                item.href = entry.href;
                            }
                        }

                        FeedItem[] items = chl.getItems();
                        if (items != null) {
                            for (int k = items.length; --k >=0;) {
                                FeedItem it = items[k];
                                if (it == null)
                                    continue;

                                if (it.template != null) {
                                    // Search
                                    AssetMeta item = (AssetMeta)retries.get(it.template);
                                    if (item != null) {
                                        // Item references are wrapped in ItemRef with the channel
                                        // name. filterFailedIds checks these through the cache
                                        // status as well as the storage status.
                                        item.addRef(new ItemRef(it, chl.name));
                                    } else {
                                        item = new AssetMeta(it.template,
                                                new ItemRef(it, chl.name), true);
                                        retries.put(it.template, item);
                                    }
                                    item.href = it.templateHref;
                                }

                                if (it.contentMap != null && it.contentMap.size() >= 0) {
                                    Hashtable refs = it.contentMap;
                                    for (Enumeration e = refs.elements(); e.hasMoreElements();) {
                                        SessionKey entry = (SessionKey)e.nextElement();
                                        if (entry.contextId == null)
                                            continue;
                                        // Search
                                        AssetMeta item2 = (AssetMeta)retries.get(entry.contextId);
                                        if (item2 != null) {
                                            item2.addRef(new ItemRef(it, chl.name));
                                        } else {
                                            item2 = new AssetMeta(entry.contextId, new ItemRef(it, chl.name), false);
                                            retries.put(entry.contextId, item2);
                                        }
                                        item2.href = entry.href;
                                    }
                                }
                            } // end for loop
                        }
                    } // end if chl != null
                } catch (IOException ie) {
                }
            }
        } // end if channel list != null
        return retries;
    }
}
