/*
 * Contract for a scrollable item: attach binds it to a Layout, while setData and getData carry its
 * payload.
 */
package app.ui;

public abstract interface ScrollItem
{
  public abstract void invalidate();

  public abstract void setData(Object paramObject);

  public abstract int getCount();

  public abstract boolean hasFocus();

  public abstract Object getData();

  public abstract LayoutItem getModel();

  public abstract void attach(Layout paramLayout);

  public abstract void release();
}
