package app.ui;

import java.util.Vector;

public final class ChannelBatch {

	public ChannelConfig channel;
	public Vector targets;
	public boolean hasChannelData;
	public Vector items;
	public ChannelBatch(ContentParser outer, ChannelConfig channel, Vector targets, boolean hasChannelData, Vector items)
	{
		this.channel = channel;
		this.targets = targets;
		this.hasChannelData = hasChannelData;
		this.items = items;
	}

}
