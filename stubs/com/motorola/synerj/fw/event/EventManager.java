// Stand-in of the SynerJ phone platform: delivers platform events (named by a source object,
// e.g. "svc.device.Case.FLIP_STATE_EVENT") to the handlers registered for that source.
// Delivery is asynchronous, in order, on one daemon thread; high-priority events go first.
package com.motorola.synerj.fw.event;

import java.util.Hashtable;
import java.util.Vector;

public final class EventManager implements Runnable {
    private static final Hashtable handlers = new Hashtable(); // source -> Vector of EventHandler
    private static final Vector queue = new Vector(); // of Object[] {source, Integer type, data}
    private static int highCount; // high-priority events at the head of the queue
    private static Thread thread;

    private EventManager() {
    }

    public static void registerEventHandler(Object source, EventHandler h) {
        synchronized (handlers) {
            Vector v = (Vector) handlers.get(source);
            if (v == null) {
                handlers.put(source, v = new Vector());
            }
            if (!v.contains(h)) {
                v.addElement(h);
            }
        }
    }

    public static void unregisterEventHandler(Object source, EventHandler h) {
        synchronized (handlers) {
            Vector v = (Vector) handlers.get(source);
            if (v != null) {
                v.removeElement(h);
            }
        }
    }

    public static void unregisterEventHandler(EventHandler h) {
        synchronized (handlers) {
            for (java.util.Enumeration e = handlers.elements(); e.hasMoreElements();) {
                ((Vector) e.nextElement()).removeElement(h);
            }
        }
    }

    public static void postEvent(Object source, int type, Object data) {
        enqueue(source, type, data, false);
    }

    public static void postHighPriorityEvent(Object source, int type, Object data) {
        enqueue(source, type, data, true);
    }

    private static synchronized void enqueue(Object source, int type, Object data, boolean high) {
        Object[] ev = new Object[] {source, new Integer(type), data};
        if (high) {
            queue.insertElementAt(ev, highCount++);
        } else {
            queue.addElement(ev);
        }
        if (thread == null) {
            thread = new Thread(new EventManager(), "EventManager");
            thread.setDaemon(true);
            thread.start();
        }
        EventManager.class.notifyAll();
    }

    public void run() {
        while (true) {
            Object[] ev;
            synchronized (EventManager.class) {
                while (queue.isEmpty()) {
                    try {
                        EventManager.class.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                ev = (Object[]) queue.elementAt(0);
                queue.removeElementAt(0);
                if (highCount > 0) {
                    highCount--;
                }
            }
            Object[] hs;
            synchronized (handlers) {
                Vector v = (Vector) handlers.get(ev[0]);
                if (v == null) {
                    continue;
                }
                hs = new Object[v.size()];
                v.copyInto(hs);
            }
            for (int i = 0; i < hs.length; i++) {
                try {
                    ((EventHandler) hs[i]).handleEvent(ev[0], ((Integer) ev[1]).intValue(), ev[2]);
                } catch (RuntimeException e) {
                    System.err.println("EventManager: handler failed on " + ev[0] + ": " + e);
                }
            }
        }
    }
}
