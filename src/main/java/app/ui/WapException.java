/*
 * An exception that can hold a separate cause, which its text shows after its own.
 */
package app.ui;

public class WapException extends Exception
{
  public Exception cause;
  
  public WapException(String s)
  {
    super(s);
  }
  
  public WapException(String s, Exception ex)
  {
    super(s);
    this.cause = ex;
  }
  
  /**
   * The message stays null here; only the cause is kept.
   */
  public WapException(Exception ex)
  {
    this.cause = ex;
  }
  
  public String toString()
  {
    // With a cause, output is its own string, a newline, then the cause's string.
    return this.cause==null ? super.toString() : new StringBuffer().append(super.toString()).append("\n").append(this.cause.toString()).toString();
  }
}
