/*
 * Exercises the event bus and the pooled and timer threads under races set up by hand. Two tests
 * take a pool's lock by reflection, seed the pool with a single spare entry, then start two
 * threads that block on that lock; releasing it makes them race for that one entry, and both must
 * succeed. The other tests check that a zero-delay timer task runs and that an add made while
 * another thread holds the queue's monitor completes. The helpers poll rather than wait on
 * signals, with bounded retries.
 */
package app.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.Vector;

import org.junit.Test;

import com.motorola.synerj.fw.event.EventHandler;

/** The bi.fw event bus (EventEngine) and the threads it runs on (TimerThread, PooledThread). */
public class EventEngineTest {

    /**
     * The field is made accessible so that private static pool state can be read or replaced.
     */
    static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Waits until every thread is held at a lock. */
    static void awaitBlocked(Thread[] threads) throws InterruptedException {
        for (int i = 0; i < threads.length; i++) {
            for (int n = 0; n < 500 && threads[i].getState() != Thread.State.BLOCKED; n++) {
                Thread.sleep(2);
            }
            assertEquals(Thread.State.BLOCKED, threads[i].getState());
        }
    }

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s); it returns quietly on timeout, leaving the
     * check to the caller's assertion.
     */
    static void awaitSize(Vector v, int size) throws InterruptedException {
        for (int n = 0; n < 200 && v.size() < size; n++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void twoThreadsPostingWhileOneSpareNodeIsPooledBothGetTheirEventsThrough() throws Exception {
        final Vector got = new Vector();
        final Thread[] posters = new Thread[2];
        final EventType type = new EventType("test.EventEngine.POSTED");
        EventEngine.addTypedHandler(type, new EventHandler() {
            public void handleEvent(Object source, int code, Object data) {
                got.addElement(new Integer(code));
                try { // the node goes back to the pool only when both have posted
                    posters[0].join(2000);
                    posters[1].join(2000);
                } catch (InterruptedException e) {
                }
            }
        });
        // While poolLock is held, the free list is set to a single node with a count of 1, and
        // both posters block on the lock; releasing it makes them compete for that node.
        Object lock = field(EventEngine.class, "poolLock").get(null);
        synchronized (lock) {
            field(EventEngine.class, "freeList").set(null, new EventNode(null));
            field(EventEngine.class, "freeCount").setInt(null, 1);
            for (int i = 0; i < 2; i++) {
                final int code = i + 1;
                posters[i] = new Thread() {
                    public void run() {
                        EventEngine.postEvent(type, code, null);
                    }
                };
                posters[i].start();
            }
            awaitBlocked(posters);
        }
        // Both codes must reach the handler, although the handler holds the first node until both
        // posters have finished.
        awaitSize(got, 2);
        assertEquals(2, got.size());
    }

    @Test
    public void aTaskScheduledWithNoDelayRuns() throws Exception {
        final Vector ran = new Vector();
        // The task is scheduled with a delay of 0, and it must still run within the wait.
        new TimerThread().schedule(new TimerTask() {
            public void run() {
                ran.addElement("ran");
            }
        }, 0);
        awaitSize(ran, 1);
        assertEquals(1, ran.size());
    }

    @Test
    public void anEventAddedJustAsTheDelayRunsOutIsQueuedWithoutAHang() throws Exception {
        final DelayedCallQueue queue = new DelayedCallQueue(new EventType("test.EventEngine.DELAYED"), 50, 2, 0);
        queue.add(1, null);
        Thread adder = new Thread() {
            public void run() {
                // The adder holds the queue's own monitor for 300 ms and only then adds; the join
                // below allows it 3 s to finish.
                synchronized (queue) { // an add() under way when the delay runs out
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                    queue.add(2, null);
                }
            }
        };
        adder.start();
        adder.join(3000);
        assertFalse(adder.isAlive());
    }

    @Test
    public void twoThreadsObtainingTheOneIdlePooledThreadBothGetAThread() throws Exception {
        final Runnable idle = new Runnable() {
            public void run() {
            }
        };
        Field pool = field(PooledThread.class, "pool");
        Field next = field(PooledThread.class, "nextInPool");
        // One thread is run with an empty task, and the test waits up to 2 s for the pool field to
        // become non-null.
        PooledThread.obtain(idle, null).start();
        for (int n = 0; n < 200 && pool.get(null) == null; n++) {
            Thread.sleep(10);
        }
        final Vector obtained = new Vector();
        Vector others = new Vector();
        Thread[] callers = new Thread[2];
        synchronized (field(PooledThread.class, "poolLock").get(null)) {
            // Idle threads are taken out until the head has no nextInPool, leaving exactly one
            // idle thread for the two callers.
            while (next.get(pool.get(null)) != null) { // keep just one idle thread in the pool
                others.addElement(PooledThread.obtain(idle, null));
            }
            for (int i = 0; i < 2; i++) {
                callers[i] = new Thread() {
                    public void run() {
                        obtained.addElement(PooledThread.obtain(idle, null));
                    }
                };
                callers[i].start();
            }
            awaitBlocked(callers);
        }
        callers[0].join(2000);
        callers[1].join(2000);
        // Once poolLock is released, each caller must obtain a thread, although only one was idle.
        assertEquals(2, obtained.size());
        // Each thread taken out of the pool is started with its empty task.
        for (int i = 0; i < others.size(); i++) {
            ((Thread) others.elementAt(i)).start();
        }
    }
}
