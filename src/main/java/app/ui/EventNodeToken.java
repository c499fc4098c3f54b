/*
 * Empty final type whose only shown use is as EventNode's constructor argument.
 */
package app.ui;

public final class EventNodeToken {
}
