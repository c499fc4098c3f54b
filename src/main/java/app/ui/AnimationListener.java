package app.ui;

import com.motorola.synerj.ui.Animation;

public abstract interface AnimationListener
{
  public abstract int nextFrame(Animation paramAnimation, int paramInt1, int paramInt2);

  public abstract void stop();
}
