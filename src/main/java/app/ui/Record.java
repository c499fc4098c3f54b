/*
 * Mutable holder pairing a boxed, possibly null handle with a name and length.
 */
package app.ui;

public final class Record
{
  public Long handle;
  public String name;
  public long length;
}
