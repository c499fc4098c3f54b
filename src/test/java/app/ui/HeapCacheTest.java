/*
 * Checks that taking an entry out of the middle keeps heap order: seven entries with use times 1,
 * 4, 11, 14, 20, 12 and 7 lose e4, and removeMin then yields the rest by ascending time until it
 * gives null.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HeapCacheTest {

    @Test
    public void anEntryTakenFromTheMiddleLeavesTheOthersLeastRecentlyUsedFirst() {
        HeapCache heap = new HeapCache(8);
        long[] used = { 1, 4, 11, 14, 20, 12, 7 };
        for (int i = 0; i < used.length; i++) {
            heap.store("e" + used[i], null, used[i]);
        }
        heap.removeAt(heap.touchIndex("e4", 100)); // as CacheManager.releaseEntry does
        StringBuffer order = new StringBuffer();
        for (FileInfo f; (f = heap.removeMin()) != null;) {
            order.append(f.name).append(' ');
        }
        assertEquals("e1 e7 e11 e12 e14 e20 ", order.toString());
    }
}
