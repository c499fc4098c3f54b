/*
 * Single-method callback that receives an integer code together with an arbitrary object.
 */
package app.ui;

public abstract interface ValueReceiver
{
  public abstract void receive(int paramInt, Object paramObject);
}
