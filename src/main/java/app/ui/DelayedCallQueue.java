package app.ui;

import java.util.TimerTask;

/**
 Stores event requests and dispatches them together after a delay.
 Every call to add() restarts the delay. The first calls after a
 dispatch only count towards a threshold; once it is reached, the
 events are queued, newest first, up to the queue length.
 */
public final class DelayedCallQueue extends TimerTask {
  public DelayedCallQueue(Object target, long delay, int length, int threshold) {
    this.target = target;
    this.delay = delay;
    this.ids = new int[length];
    this.payloads = new Object[length];
    this.threshold = threshold;

    // Fills every slot with -1 and null so slots never used by count still hold known values.
    reset();
  }

  /**
   Sends all the stored events and clears the queue.
   */
  public synchronized final void run() {
    // Walks from the oldest slot down to slot 0, so events are posted oldest first. With count 3
    // the order is ids[2], ids[1], ids[0].
    for (int index = count - 1; index >= 0; --index) {
      EventEngine.postEvent(target, ids[index], payloads[index]);
      ids[index] = -1;
      payloads[index] = null;
    }
    count = 0;
    // Zeroing pending makes the next batch start counting towards the threshold again.
    pending = 0;
  }

  /**
   Adds a new delayed event, placing it in the call queue. If the queue is full, drop the oldest one out of the queue.

   @return true if the event was queued, false if the call only counted towards the threshold.
   */
  public synchronized final boolean add(int eventId, Object payload) {
    // threshold reached?
    if (pending >= threshold) {
      // When full, count stays at the length, so the shift below pushes the last slot out. With
      // length 2 holding [B, A], adding C gives [C, B].
      if (count < ids.length) {
        ++count;
      }

      // ripple insert
      for (int i = count - 2; i >= 0; --i) {
        ids[i + 1] = ids[i];
        payloads[i + 1] = payloads[i];
      }
      ids[0] = eventId;
      payloads[0] = payload;

      rescheduleTimer();
      return true;
    } else {
      ++pending;
      rescheduleTimer();
      return false;
    }
  }

  /**
   Clears the current timer and schedule a new timer.
   */
  private void rescheduleTimer() {
    if (timer != null) {
      timer.cancel();
    }

    // A fresh TimerThread is needed because TimerThread rejects a second schedule call and any
    // call after cancel().
    timer = new TimerThread();
    timer.schedule(this, delay);
  }

  /**
   Discards the current timer task but does not cancel any currently-executing events.
   */
  private void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   Cancels the timer and clears the queue.
   */
  private synchronized void reset() {
    cancelTimer();
    pending = count = 0;
    for (int index = ids.length - 1; index >= 0; --index) {
      ids[index] = -1;
      payloads[index] = null;
    }
  }


  private final Object target;
  private final long delay;
  private final int threshold;
  private final int[] ids;
  private final Object[] payloads;
  private int count;
  private int pending;
  private TimerThread timer;
}
