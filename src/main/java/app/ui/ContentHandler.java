/*
 * Callback contract for consuming parsed feed items and channel data; both methods may fail with
 * FeedException.
 */
package app.ui;

import java.util.Vector;

public abstract interface ContentHandler {
	public abstract void handleItems(Record record, Vector bindings,
			NetworkStats stats) throws FeedException;

	public abstract void handleChannel(ChannelData channel,
			Vector targets, boolean hasChannelData,
			Vector items) throws FeedException;
}
