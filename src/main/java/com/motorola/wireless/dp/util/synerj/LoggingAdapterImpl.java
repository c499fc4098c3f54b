/*
 * Buffers log messages in a fixed ring of preallocated entries and prints them to standard output,
 * either at once or from a background flush thread. log() filters by level, fills the slot at
 * writeIndex and raises pendingCount, while flushEntries() prints from readIndex onward and lowers
 * it. The flush thread sleeps on the shared lock object. It is woken by notify when the queue
 * nears full, by interrupt when a first pending entry arrives, and by notifyAll on stop.
 * getInstance() creates the single instance and loads level, synchronous mode and time format from
 * SimpleSettings, and shutdown() prints what is left and stops the thread.
 */
package com.motorola.wireless.dp.util.synerj;

import com.motorola.wireless.dp.util.ILoggingAdapter;

import app.ui.LoggingMgr;
import app.ui.PooledThread;
import app.ui.SimpleSettings;
import app.ui.TextUtil;

public final class LoggingAdapterImpl implements ILoggingAdapter, Runnable {

    /**
     * Delay in milliseconds, counted from the first log call, before the flush thread may print
     * anything.
     */
    private static final int initialDelay = TextUtil.parseIntOr("@DEBUG_INITIAL_DELAY@", 0);
    private static final int flushInterval = TextUtil.parseIntOr("5000", 5000);
    
    /**
     * Capacity of the ring; with 100 slots, flushBatch is 100/10+1 = 11.
     */
    private static final int queueSize = TextUtil.parseIntOr("100", 100);

    private LogEntry[] entries;
    private int writeIndex;
    private int readIndex;
    private Thread flushThread;
    /**
     * Static, so it stops whichever flush thread is running; log() clears it again when it starts
     * a new thread.
     */
    private static boolean stopped;
    /**
     * Set once, on the first log call, to that time plus initialDelay; the flush thread prints
     * only after the clock has reached it.
     */
    private long nextFlushTime;

    // -- managable settings

    private static int level = 1;
    private static boolean synchronous;
    private static boolean absoluteTime;

    private static LoggingAdapterImpl instance;

    /**
     * -1 until the first entry is printed, then the base for all printed times.
     */
    private static long startTime = -1;
    private static long lastTime;
    /**
     * Monitor the flush thread waits on; log() and stopFlushThread() wake it through this object.
     */
    private static Object lock = new Object();

    static {
        try {
            // Default level, replaced when getInstance() loads the settings.
            level = Integer.parseInt("4");
            System.out.println("LoggingAdapterImpl: setting default logging level " + level);
        } catch (NumberFormatException ignored) {
        }
    }

    public LoggingAdapterImpl() {
        // All entries are created up front and reused, so logging allocates no entry objects.
        entries = new LogEntry[queueSize];
        for (int i = 0; i < queueSize; i++) {
            entries[i] = new LogEntry();
        }
    }

    public final void run() {
        while (!stopped) {
            synchronized (lock) {
                // With entries pending, wake at least every flushInterval; with none, wait until
                // notified or interrupted.
                if (pendingCount > 0) {
                    try {
                        lock.wait(flushInterval);
                    } catch (InterruptedException ignored) {
                    }
                } else {
                    try {
                        lock.wait();
                    } catch (InterruptedException ignored) {
                        // An interrupt from log() means a first entry arrived; looping again makes
                        // the thread wait with the timeout instead.
                        continue; // ping
                    }
                }

                try {
                    // check the flush time
                    if (!synchronous && System.currentTimeMillis() >= nextFlushTime) {
                        // Prints every pending entry; exceptions are caught below so the thread
                        // keeps running.
                        flushEntries(0, queueSize);
                    }
                } catch (Exception e) {
                    // don't let the flush thread die
                    System.out.println("Error while flushing log queue: " + e);
                }
            }
        }
        // Lets the next log() call start a fresh thread.
        flushThread = null;
    }

    public final int flushBatch = queueSize / 10 + 1; //Flush a tenth of the entries.
    
    public final synchronized void log(int logLevel, String logMsg) {
        if (nextFlushTime == 0) { // Initializing nextFlushTime
            nextFlushTime = System.currentTimeMillis() + initialDelay;
        }

        if (LoggingMgr.isDisabled()) {
            return;
        }

        // Lower levels are dropped: with level 4, logLevel 3 returns here while 4 or 5 are kept.
        if (level > logLevel) {
            return;
        }

        if (flushThread == null) {
            flushThread = new Thread(this, "DebugFlush");
            stopped = false;
            flushThread.start();
        }

        // Fewer than flushBatch free slots, which means 90 or more entries are pending with the
        // defaults.
        if (queueSize - pendingCount < flushBatch) {
            // notify the flush thread about the growing queue
            synchronized (lock) {
                lock.notify();
            }

            // flush when the queue is full.
            if (pendingCount == queueSize) {
                // With a full queue this prints the 11 oldest entries until pendingCount falls to
                // 89, so the new entry gets a free slot and carries a marker.
                flushEntries(queueSize - flushBatch, flushBatch);
                logMsg = "[log flushed] " + logMsg;
            }
        }

        final LogEntry entry;
        synchronized (entries) {
            // Ring slot; writeIndex wraps to 0 after queueSize.
            entry = entries[writeIndex++];
            if (writeIndex == queueSize) {
                writeIndex = 0;
            }
            entry.timestamp = System.currentTimeMillis();
            Thread thread = Thread.currentThread();
            // Pooled threads report their task name instead of the thread name.
            entry.threadName = (thread instanceof PooledThread)
                    ? ((PooledThread) thread).getTaskName()
                    : thread.getName();
            entry.freeMemory = Runtime.getRuntime().freeMemory();
            entry.message = logMsg;

            pendingCount++;

            // Synchronous mode prints every pending entry, this one included, before returning.
            if (synchronous) {
                flushAll();
            } else if (pendingCount == 1) {
                // for a new entry, the flush thread is idle. Restart him.
                flushThread.interrupt();
            }
        }
    }

    public final int getLevel() {
        return level;
    }

    public static synchronized LoggingAdapterImpl getInstance() {
        if (instance == null) {
            instance = new LoggingAdapterImpl();
            // config impl
            loadSettings();
        }
        return instance;
    }

    private static void loadSettings() {
        // Example: 0x104 turns synchronous mode on and sets level 4.
        int settings = SimpleSettings.getInt(0);
        // bit 0x100 selects synchronous logging, the remaining bits hold the level
        setSynchronous((settings & 0x100) != 0);
        setLogLevel(settings & ~0x100);

        // Chooses hh:mm:ss.mmm over plain milliseconds in formatTime().
        absoluteTime = SimpleSettings.getBoolean(1);
    }

    public static synchronized void shutdown() {
        if (instance != null) {
            // Pending entries are printed before the thread is told to stop; the next
            // getInstance() builds a new instance and reloads settings.
            instance.flushAll();
            stopFlushThread();
            instance = null;
        }
    }

    private void flushAll() {
        flushEntries(0, queueSize);
    }

    private static void stopFlushThread() {
        // Set before notifyAll so the woken thread sees it and leaves its loop.
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    // -- manageable attributes

    private static final void setLogLevel(final int logLevel) {
        System.out.println("LoggingAdapterImpl.setLogLevel: new level " + logLevel);
        // level 6 switches logging off
        if (logLevel == 6) {
            // The level field keeps its old value; log() returns early while LoggingMgr reports
            // disabled.
            LoggingMgr.disable();
            stopFlushThread();
        } else {
            level = logLevel;
            LoggingMgr.enable();
        }
    }

    private static void setSynchronous(final boolean enable) {
        System.out.println("logging is " + ((enable) ? "" : "not ") + "synchronous");
        synchronous = enable;
    }

    private int pendingCount;

    private void flushEntries(int leave, int pendings) {
        // Prints at most pendings entries, oldest first from readIndex, and stops early once only
        // leave entries remain.
        while (--pendings >= 0) {
            if (pendingCount <= leave) {
                break;
            }
            synchronized (entries) {
                LogEntry entry = entries[readIndex++];
                if (readIndex == queueSize) {
                    readIndex = 0;
                }
                printEntry(entry);
                pendingCount--;
            }
        }
    }

    private void printEntry(LogEntry entry) {
        long timestamp = entry.timestamp;

        if (startTime == -1) {
            // The first printed entry fixes the zero point and shows a delta of 0.
            lastTime = startTime = timestamp;
        }

        formatTime(timestamp, lineBuffer)
                .append(" +");
        // Milliseconds since the previously printed entry, padded to 5 characters.
        appendPadded(' ', timestamp - lastTime, 5, lineBuffer)
                .append(' ')
                .append(entry.threadName)
                .append(' ');
        // Free heap in kilobytes: 2097152 bytes >>> 10 gives 2048.
        appendPadded(' ', entry.freeMemory >>> 10, 4, lineBuffer)
                .append("K ")
                .append(entry.message);

        System.out.println(lineBuffer.toString());
        lineBuffer.delete(0, lineBuffer.length());

        // Drops the references so reused slots don't keep old strings alive.
        entry.threadName = null;
        entry.message = null;

        lastTime = timestamp;
    }

    // -- utils

    private StringBuffer formatTime(long timestamp, StringBuffer buf) {
        long time = timestamp - startTime;
        if (absoluteTime) {
            // Example: 3723456 ms prints as 01:02:03.456; hours are not wrapped at 24.
            appendHours(time, buf).append(':');
            appendMinutes(time, buf).append(':');
            appendSeconds(time, buf).append('.');
            return appendMillis(time, buf);
        }
        // Relative mode prints milliseconds since startTime, right-aligned in 7 characters.
        return appendPadded(' ', time, 7, buf);
    }

    private static StringBuffer appendHours(long millis, StringBuffer buf) {
        return appendPadded('0', millis / (60 * 60 * 1000), 2, buf);
    }

    private static StringBuffer appendMinutes(long millis, StringBuffer buf) {
        return appendPadded('0', (millis / (60 * 1000)) % 60, 2, buf);
    }

    private static StringBuffer appendSeconds(long millis, StringBuffer buf) {
        return appendPadded('0', (millis / 1000) % 60, 2, buf);
    }

    private static StringBuffer appendMillis(long millis, StringBuffer buf) {
        return appendPadded('0', millis % 1000, 3, buf);
    }

    private static StringBuffer appendPadded(char fill, long number, int dispWidth, StringBuffer buf) {
        int oldlen = buf.length();
        buf.append(number);
        // Inserts fill characters in front of the digits until they span dispWidth, and longer
        // numbers stay whole. Example: 42 with width 5 and ' ' gives "   42".
        for (int right = dispWidth - (buf.length() - oldlen); --right >= 0;) {
            buf.insert(oldlen, fill);
        }
        return buf;
    }

    private StringBuffer lineBuffer = new StringBuffer(512);

    /**
     * Mutable slot reused on every pass round the ring; printEntry() nulls its strings after
     * printing.
     */
    private static final class LogEntry {
        public long timestamp;
        public String threadName;
        public long freeMemory;
        public String message;
    }
}
