/*
 * Holds one parsed feed for handing to the content handler: its channel data, its subscription
 * targets, whether it carried channel-level data, and its entries.
 */
package app.ui;

import java.util.Vector;

public final class ChannelBatch {

	public ChannelData channel;
	public Vector targets;
	public boolean hasChannelData;
	public Vector items;
	public ChannelBatch(ChannelData channel, Vector targets, boolean hasChannelData, Vector items)
	{
		this.channel = channel;
		this.targets = targets;
		this.hasChannelData = hasChannelData;
		this.items = items;
	}

}
