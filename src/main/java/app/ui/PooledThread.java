package app.ui;

/**
 * Pooled worker thread.
 */
public final class PooledThread
    extends Thread
{

    /**
     * At most this many finished threads are parked; a thread that finishes while the pool already
     * holds 16 ends instead.
     */
    private static final int MAX_IDLE_THREADS = 16;
    private static final int POOLED_INITIAL = 0;
    private static final int POOLED_IDLE = 1;
    private static final int POOLED_RUNNING = 2;
    private static final int POOLED_EXITED = 3;
    private static final Object poolLock;
    private static PooledThread pool;
    private static int poolSize;
    private static int threadCount;
    private PooledThread nextInPool;
    private Runnable target;
    private String threadName;
    private int threadState = POOLED_INITIAL;

    static {
        poolLock = new Object();
    }

    private PooledThread(Runnable target, String name)
    {
        // Only called from obtain() while holding poolLock, so the counter and the names "DT-1",
        // "DT-2", ... are not raced.
        super("DT-" + (++threadCount));
        this.target = target;
        this.threadName = name;
    }

    /**
     * Obtain a thread to perform a task from the pool.
     * @param target    the task to run
     * @param name      the task name, {@code null} means use thread name
     * @return          a thread ready to execute specified task (not started,
     *                  but not already running)
     */
    public static Thread obtain(Runnable target, String name)
    {
        PooledThread thread;
        // A parked thread that was interrupted stays linked in the pool but is marked exited, so
        // it is dropped and the next one is taken.
        do {
            synchronized (poolLock) {
                if (pool == null) {
                    thread = new PooledThread(target, name);
                } else {
                    thread = pool;
                    pool = pool.nextInPool;
                    poolSize--;
                    thread.target = target;
                    thread.threadName = name;
                }
            }
        } while (thread.threadState == POOLED_EXITED);
        return thread;
    }

    /**
     * Start the thread.
     */
    public final synchronized void start()
    {
        // Synchronized on this, the same monitor run() waits on. run() sets IDLE and parks inside
        // that monitor, so the notify() here cannot be lost before the wait starts.
        switch (threadState) {
            case POOLED_INITIAL:
                threadState = POOLED_RUNNING;
                super.start();
                break;
            case POOLED_IDLE:
                threadState = POOLED_RUNNING;
                notify();
                break;
            default:
                throw new IllegalThreadStateException("The thread " + this + " for " + target
                                                      + " is already running or interrupted");
        }
    }

    public final void run()
    {
        do {
            // An exception from the task ends this thread; it never returns to the pool.
            target.run();
            // Clear the finished task so a parked thread does not hold on to it.
            target = null;
            threadName = null;
            // Lock order is this, then poolLock; obtain() takes only poolLock and start() only
            // this.
            synchronized (this) {
                synchronized (poolLock) {
                    if (poolSize >= MAX_IDLE_THREADS) {
                        return;
                    }
                    threadState = POOLED_IDLE;
                    nextInPool = pool;
                    pool = this;
                    poolSize++;
                }
                try {
                    wait();
                } catch (InterruptedException iex) {
                    // Marks the thread so obtain() skips it when it is popped from the pool.
                    threadState = POOLED_EXITED;
                    // Thread's interrupted status has been cleared
                    return;
                }
            }
        } while (true);
    }

    /**
     * Obtain current task this thread execute.
     * @return  an string identifying the task
     */
    public final String getTaskName()
    {
        return threadName == null ? getName() : threadName;
    }

}
