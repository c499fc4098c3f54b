package app.ui;

import com.motorola.wireless.dp.core.IContainer;

public final class ItemHolder {

	private static TemplateCache factory = TemplateCache.getInstance();

	/**
	 * the data being rendered
	 */
	public FeedItem item;

	/**
	 * the channel rendered from
	 */
	public ChannelView source;

	/**
	 * the template used to render this item
	 */
	public NamedRegistry resource;

	public IContainer container;

	public int index;

	public boolean loaded;

	public RssItemReader presenter;

	public ItemHolder(IContainer c, ChannelView s, FeedItem i) {
		this.container = c;
		this.source = s;
		this.item = i;
		this.resource = resolveResource(s, i);
		this.presenter = RssItemReader.create(i, s);
		this.loaded = false;
	}

	/**
	 * Determine which view template to associate with the item.
	 */
	private static NamedRegistry resolveResource(ChannelView source, FeedItem item) {
		return factory.getTemplate(item.getTemplate(source));
	}
}
