/*
 * Callback contract for showing an Animation at a position and for stopping it.
 */
package app.ui;

import com.motorola.synerj.ui.Animation;

public abstract interface AnimationListener
{
  public abstract int showAnimation(Animation animation, int x, int y);

  public abstract void stop();
}
