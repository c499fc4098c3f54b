/*
 * Carries an integer event type and an optional payload in public, mutable fields.
 */
package app.ui;

/**
 Represents an event.
 */
public final class Event {
  /**
   * Leaves data null.
   */
  public Event(int type) {
    this.type = type;
  }

  public Event(int type, Object data) {
    this.type = type;
    this.data = data;
  }


  public final String toString() {
    // A null payload is appended as the text null.
    return new StringBuffer().append("[DIEvent] mEventType:").append(type).append(" mEventData: ").append(data).toString();
  }

  public int type;
  public Object data;
}
