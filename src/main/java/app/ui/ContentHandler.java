package app.ui;

import java.util.Vector;

public abstract interface ContentHandler {
	public abstract void handleItems(Record record, Vector items,
			NetworkStats stats) throws FeedException;

	public abstract void handleChannel(ChannelData channel,
			Vector items, boolean flag,
			Vector extras) throws FeedException;
}
