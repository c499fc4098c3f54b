/*
 * Checked exception with a single reusable instance and no message.
 */
package app.ui;

public final class SilentException extends Exception {
  public static final SilentException INSTANCE = new SilentException();

  private SilentException() {}
}
