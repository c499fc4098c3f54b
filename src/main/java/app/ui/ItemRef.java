package app.ui;

/**
 * A reference to a FeedItem that can be used as a member of a collection.
 */
public final class ItemRef
{
	private FeedItem item;

	private String channelId;

	public ItemRef(FeedItem item, String channelId)
	{
		if (item == null || channelId == null) {
			throw new IllegalArgumentException("Cannot construct ItemRef with a null item or channelId.");
		}

		this.item = item;
		this.channelId = channelId;
	}

	public final boolean equals(Object o) {
		if (!(o instanceof ItemRef)) {
			return false;
		}
		ItemRef ref = (ItemRef) o;
		// Equality uses only the item id and the channel id. The item id may be null; the channel
		// id never is.
		return TextUtil.equalNullSafe(ref.item.id, item.id) && ref.channelId.equals(channelId);
	}

	public final int hashCode() {
		// Matches equals. A null id contributes 0, so it hashes to channelId.hashCode().
		return (29 * (item.id == null ? 0 : item.id.hashCode())) + channelId.hashCode();
	}
}
