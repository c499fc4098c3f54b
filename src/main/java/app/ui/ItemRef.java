package app.ui;

/**
 * A reference to a FeedItem that can be used as a member of a collection.
 */
public final class ItemRef
{
	private String channelId;

	public ItemRef(FeedItem item, String channelId)
	{
		if (item == null || channelId == null) {
			throw new IllegalArgumentException("Cannot construct ItemRef with a null item or channelId.");
		}

		this.channelId = channelId;
	}
}
