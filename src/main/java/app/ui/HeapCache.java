/*
 * Keeps file entries in a binary min-heap ordered by lastAccess, with a Hashtable from name to
 * entry for lookups by name. The heap is 1-based: slot 0 holds the sentinel used by siftUp, and
 * each entry records its own slot in heapIndex so that touch, refresh and store can re-sort it
 * after its key changes. Public methods synchronize on the cache, and removeMin yields the entry
 * with the smallest lastAccess.
 */
package app.ui;

import com.motorola.wireless.dp.storage.IFileConnection;

import java.util.Hashtable;

public final class HeapCache
{
  private FileInfo[] heap;
  private int capacity;
  private int size;
  private Hashtable index;

  public HeapCache(int initialCapacity)
  {
    // One extra slot is needed because the heap starts at index 1; new HeapCache(4) gives capacity
    // 5, with slots 1 to 4 usable.
    this.capacity = (initialCapacity + 1);
    this.heap = new FileInfo[this.capacity];
    this.heap[0] = new FileInfo();
    this.size = 0;
    this.index = new Hashtable(initialCapacity);
  }

  private void growHeap()
  {
    // Doubles the usable slots: capacity 5 (4 usable) becomes 9 (8 usable).
    int newCap = 2 * this.capacity - 1;
    FileInfo[] tmp = new FileInfo[newCap];
    System.arraycopy(this.heap, 0, tmp, 0, this.capacity);
    this.heap = tmp;
    this.capacity = newCap;
  }

  private void siftUp(int n)
  {
    FileInfo val = this.heap[n];
    int m = n;

    // Slot 0 acts as a sentinel so the upward walk stops at the root
    this.heap[0].lastAccess = -2147483648L;

    while (this.heap[(m / 2)].lastAccess >= val.lastAccess) {
      this.heap[m] = this.heap[(m / 2)];
      this.heap[m].heapIndex = m;
      m /= 2;
    }

    this.heap[m] = val;
    val.heapIndex = m;
  }

  /**
   * Moves the entry at j below any child with a smaller lastAccess, always taking the smaller of
   * two children, until it is no larger than its children or has none.
   */
  private void siftDown(int j)
  {
    FileInfo val = this.heap[j];
    while (j <= this.size / 2) {
      int k = j + j;
      if ((k < this.size) && (this.heap[k].lastAccess > this.heap[(k + 1)].lastAccess)) {
        k++;
      }
      if (val.lastAccess <= this.heap[k].lastAccess) {
        break;
      }
      this.heap[j] = this.heap[k];
      this.heap[j].heapIndex = k;
      this.heap[k].heapIndex = j;
      j = k;
    }

    this.heap[j] = val;
    if (val != null)
      val.heapIndex = j;
  }

  public final synchronized boolean isEmpty()
  {
    if (this.size == 0) {
      return true;
    }
    return false;
  }

  /**
   * Needs at least one entry, because slot 1 holds no entry when size is 0; a head whose
   * lastAccess is 0 counts as expired.
   */
  public final synchronized boolean isHeadExpired()
  {
    FileInfo top = this.heap[1];
    if (top.lastAccess == 0L) {
      return true;
    }
    return false;
  }

  private synchronized void insert(FileInfo val)
  {
    if (this.size + 1 == this.capacity) {
      growHeap();
    }
    this.index.put(val.name, val);
    this.heap[(++this.size)] = val;
    siftUp(this.size);
  }

  public final synchronized FileInfo removeMin()
  {
    if (this.size == 0) {
      return null;
    }
    FileInfo val = this.heap[1];
    // The last entry fills the root and sinks, which keeps the entries contiguous in slots 1 to
    // size.
    this.heap[1] = this.heap[this.size];
    this.heap[this.size] = null;
    this.size -= 1;
    siftDown(1);
    this.index.remove(val.name);
    return val;
  }

  /**
   * A smaller key can only move the entry toward the root, and a larger or equal one only toward
   * the leaves, so one sift direction is enough.
   */
  private synchronized void updateKey(int n, long newval)
  {
    if (newval < this.heap[n].lastAccess) {
      this.heap[n].lastAccess = newval;
      siftUp(n);
    } else {
      this.heap[n].lastAccess = newval;
      siftDown(n);
    }
  }

  public final synchronized FileInfo removeAt(int n)
  {
    if (n == this.size) {
      FileInfo val = this.heap[this.size];
      this.index.remove(this.heap[this.size].name);
      this.heap[(this.size--)] = null;
      return val;
    }
    FileInfo val = this.heap[n];
    this.index.remove(this.heap[n].name);
    // The moved last entry may be smaller than its new parent or larger than its children, so it
    // is sifted up and then down from wherever that leaves it.
    FileInfo last = this.heap[n] = this.heap[this.size];
    this.heap[(this.size--)] = null;
    siftUp(n);
    siftDown(last.heapIndex);
    return val;
  }

  public final synchronized boolean touch(String str, long value) {
    FileInfo fi = (FileInfo)this.index.get(str);
    if (fi == null)
      return false;
    updateKey(fi.heapIndex, value);
    return true;
  }

  /**
   * Returns the entry's slot after re-sorting, or -1 when the name is unknown.
   */
  public final synchronized int touchIndex(String str, long value) {
    FileInfo fi = (FileInfo)this.index.get(str);
    if (fi == null)
      return -1;
    updateKey(fi.heapIndex, value);
    return fi.heapIndex;
  }

  public final synchronized IFileConnection touchConnection(String str, long value) {
    FileInfo fi = (FileInfo)this.index.get(str);
    if (fi == null)
      return null;
    IFileConnection conn = fi.connection;
    updateKey(fi.heapIndex, value);
    return conn;
  }

  /**
   * Adds a new entry, or for a known name replaces its connection and path and re-sorts it by the
   * new expiry.
   */
  public final synchronized FileInfo store(String str, IFileConnection conn, long expiry)
  {
    FileInfo fi = (FileInfo)this.index.get(str);
    if (fi == null) {
      fi = new FileInfo();
      fi.name = str;
      fi.connection = conn;
      if (conn != null)
        fi.path = conn.getUrl();
      fi.lastAccess = expiry;

      this.index.put(str, fi);
      insert(fi);
    }
    else {
      fi.connection = conn;
      if (conn != null)
        fi.path = conn.getUrl();
      updateKey(fi.heapIndex, expiry);
    }
    return fi;
  }

  public final synchronized void refresh(String name, long new_exp_timestamp)
  {
    FileInfo entries = (FileInfo)this.index.get(name);
    if (entries == null) {
      return;
    }
    updateKey(entries.heapIndex, new_exp_timestamp);
  }
}
