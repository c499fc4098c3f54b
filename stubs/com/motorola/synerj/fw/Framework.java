// Stand-in of the SynerJ phone platform: the application framework's life cycle.
// The launcher and tests drive it with stop(), suspend() and resume().
package com.motorola.synerj.fw;

import java.util.Vector;

public final class Framework {
    private static final Vector stopListeners = new Vector();
    private static final Vector suspendListeners = new Vector();
    private static final Vector resumeListeners = new Vector();
    private static final Object lock = new Object();
    private static int pendingStops; // stop listeners that have not yet called notifyStopReady()

    private Framework() {
    }

    public static void addStopListener(FrameworkStopListener l) {
        stopListeners.addElement(l);
    }

    public static void addSuspendListener(FrameworkSuspendListener l) {
        suspendListeners.addElement(l);
    }

    public static void addResumeListener(FrameworkResumeListener l) {
        resumeListeners.addElement(l);
    }

    public static void notifyStopReady() {
        synchronized (lock) {
            pendingStops--;
            lock.notifyAll();
        }
    }

    /** Stops the phone's framework: tells the stop listeners and waits (at most timeoutMs) for each
     *  one that answered true to call notifyStopReady(). Returns whether all of them did. */
    public static boolean stop(long timeoutMs) throws InterruptedException {
        Object[] ls = snapshot(stopListeners);
        for (int i = 0; i < ls.length; i++) {
            if (((FrameworkStopListener) ls[i]).onFrameworkStop()) {
                synchronized (lock) {
                    pendingStops++;
                }
            }
        }
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            long left;
            while (pendingStops > 0 && (left = end - System.currentTimeMillis()) > 0) {
                lock.wait(left);
            }
            return pendingStops <= 0;
        }
    }

    public static void suspend() {
        Object[] ls = snapshot(suspendListeners);
        for (int i = 0; i < ls.length; i++) {
            ((FrameworkSuspendListener) ls[i]).onFrameworkSuspend();
        }
    }

    public static void resume() {
        Object[] ls = snapshot(resumeListeners);
        for (int i = 0; i < ls.length; i++) {
            ((FrameworkResumeListener) ls[i]).onFrameworkResume();
        }
    }

    private static Object[] snapshot(Vector v) {
        synchronized (v) {
            Object[] a = new Object[v.size()];
            v.copyInto(a);
            return a;
        }
    }
}
