/*
 * Holds a Hashtable created with initial capacity maxSize, alongside a CircularList for entry
 * order.
 */
package app.ui;

import java.util.Hashtable;

public final class CacheStore {

    public final CircularList order;

    public final Hashtable map;

    public CacheStore(int maxSize) {
        this.map = new Hashtable(maxSize);
        this.order = new CircularList();
    }
}
