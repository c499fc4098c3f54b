/*
 * Singly linked event node; public construction requires an EventNodeToken argument, which is
 * otherwise ignored.
 */
package app.ui;

public final class EventNode
{
  public EventType event;
  public int code;
  public Object data;
  public EventNode next;

  private EventNode() {
  }

  public EventNode(EventNodeToken token) {
    this();
  }
}
