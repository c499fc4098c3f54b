/*
 * Runs one TimerTask on a pooled thread, once or repeatedly, until cancelled. Each instance can be
 * scheduled only once. cancel() sets a flag and wakes the waiting runnable, so the loop exits
 * before the next run.
 */
package app.ui;

import java.util.TimerTask;

/**
 A timer that runs a single task on its own thread.
 */
public final class TimerThread {
  public TimerThread() {}

  public final void schedule(TimerTask task, long delay) {
    this.schedule(task, delay, 0);
  }

  public final void scheduleAtFixedRate(TimerTask task, long delay, long rate) {
    if (rate <= 0) {
      throw new IllegalArgumentException("Non-positive period.");
    }
    this.schedule(task, delay, -rate);
  }

  public final void cancel() {
    cancelled = true;

    if (thread != null) {
      synchronized (thread) {
        thread.notifyAll();
      }
    }
  }

  private void schedule(final TimerTask task, final long delay, final long rate) {
    // A second schedule, or a schedule after cancel, throws.
    if (thread != null || cancelled) {
      throw new IllegalStateException("Timer already scheduled or cancelled");
    }

    if (delay < 0) {
      throw new IllegalArgumentException("Negative delay.");
    }

    thread = new Runnable() {
      public final void run() {
        try {
          synchronized(this) {
            if (delay > 0) {
              this.wait(delay);
            }
          }

          // the task runs outside this lock, which cancel() takes
          while (!isCancelled(TimerThread.this)) {
            synchronized(task) {
              task.run();
            }

            synchronized(this) {
              if (rate > 0) {
                this.wait(rate);
              } else if (rate < 0) {
                long current = System.currentTimeMillis();
                // Waits until the next multiple of the period. For example, with rate -1000 and
                // current 12345, 12345 % -1000 is 345, so the wait is 655 ms.
                this.wait(-rate - (current % rate));
              } else {
                // Rate 0 runs the task once, then cancels.
                TimerThread.this.cancel();
              }
            }
          }
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    };
    PooledThread.obtain(thread, "TimerThread").start();
  }


  private Runnable thread;
  private boolean cancelled;

  public static boolean isCancelled(TimerThread that) {
    return that.cancelled;
  }
}
