/*
 * Empty marker type with no fields or methods.
 */
package app.ui;

public final class StateUpdaterArg {}
