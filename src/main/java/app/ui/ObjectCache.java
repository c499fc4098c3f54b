/*
 * Keeps a bounded least-recently-used map from keys to values, with each entry also linked into a
 * CircularList so the oldest can be evicted. The map and the list live together in a CacheStore,
 * held either strongly or through a SoftReference. create always uses the soft form, so if the
 * store has been collected, the next access silently replaces it with an empty one. Every cache is
 * registered by name in a static table, and a repeated name replaces the earlier entry.
 */
package app.ui;

import com.motorola.ref.Reference;
import com.motorola.ref.SoftReference;

import java.util.Hashtable;

public final class ObjectCache {
    private final String name;
    private final int maxSize;
    private int currentMax;
    // The store is held either strongly or through a soft reference.
    private CacheStore strongStore;
    private Reference softStore;
    private static Hashtable registry = new Hashtable(4);

    public static ObjectCache create(String name, int maxSize) {
        return createCache(name, maxSize, false);
    }

    private static ObjectCache createCache(String name, int maxSize, boolean strong) {
        ObjectCache cache = new ObjectCache(name, maxSize, strong);
        registry.put(name, cache);
        return cache;
    }

    private ObjectCache(String name, int maxSize, boolean strong) {
        this.name = name;
        this.maxSize = maxSize;
        this.currentMax = maxSize;
        createStore(strong);
    }

    /**
     * Putting an existing key first unlinks its old node. If the map still holds currentMax or
     * more entries, the oldest one is evicted. With currentMax 0 nothing is stored.
     */
    public final void put(Object key, Object value) {
        CacheStore store = getStore();
        CircularList order = store.order;
        Hashtable map = store.map;
        Object old = map.remove(key);
        if (old != null) {
            CircularList.unlink((CircularList.Node) old);
        }
        int usage = map.size();
        // Evict the least recently used entry when full.
        if (usage > 0 && usage >= this.currentMax) {
            map.remove(((Entry) order.removeOldest()).key);
        }
        if (this.currentMax != 0) {
            map.put(key, order.add(new Entry(key, value)));
        }
    }

    /**
     * A hit moves the node to the newest position, so reads count as use for eviction.
     */
    public final Object get(Object key) {
        CacheStore store = getStore();
        CircularList order = store.order;
        Hashtable map = store.map;
        CircularList.Node item = (CircularList.Node) map.get(key);
        if (item == null) {
            return null;
        }
        CircularList.unlink(item);
        order.insert(item);
        return ((Entry) item.value).value;
    }

    public final void clear() {
        if (this.softStore != null) {
            this.softStore.clear();
        }
        createStore(this.strongStore != null);
    }

    /**
     * The new limit is clamped to the constructor's maxSize. Oldest entries are then evicted until
     * the size is at most the limit, so shrinking 5 entries to a limit of 3 evicts two.
     */
    public final void setMaxSize(int size) {
        CacheStore store = getStore();
        Hashtable map = store.map;
        CircularList order = store.order;
        this.currentMax = size > this.maxSize ? this.maxSize : size;
        int usage = map.size();
        while (true) {
            int i = usage - 1;
            if (i >= this.currentMax) {
                map.remove(((Entry) order.removeOldest()).key);
                usage = i;
            } else {
                return;
            }
        }
    }

    /**
     * Reports a size of -1 when the soft store has been collected.
     */
    public final String toString() {
        int size;
        if (this.strongStore != null) {
            size = this.strongStore.map.size();
        } else {
            CacheStore store = (CacheStore) this.softStore.get();
            size = store != null ? store.map.size() : -1;
        }
        return new StringBuffer().append(this.name).append(":sz=").append(size).append(":max=").append(this.currentMax).toString();
    }

    private CacheStore createStore(boolean strong) {
        CacheStore fresh = new CacheStore(this.currentMax);
        if (strong) {
            this.strongStore = fresh;
        } else {
            this.softStore = new SoftReference(fresh);
        }
        return fresh;
    }

    private CacheStore getStore() {
        CacheStore store = this.strongStore;
        if (store != null) {
            return store;
        }
        CacheStore store2 = (CacheStore) this.softStore.get();
        return store2 == null ? createStore(false) : store2;
    }

    private static final class Entry {

        final Object key;

        final Object value;

        Entry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
