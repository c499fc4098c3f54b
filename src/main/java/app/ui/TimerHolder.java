/*
 * Holds one Timer, created when the class loads and shared by every caller of getTimer.
 */
package app.ui;

import java.util.Timer;

public final class TimerHolder  {
  
  private static Timer timer;
  static {
    timer = new Timer();
  }
  
  public static Timer getTimer() {
    return timer;
  }
  
}
