/*
 * Empty type whose instance only selects the public CacheEntry constructor.
 */
package app.ui;

public final class CacheEntryMarker {
}
