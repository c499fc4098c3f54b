/*
 * Holds a news item's numeric id with its NewsContainer, in public fields that callers can
 * reassign.
 */
package app.ui;

import com.motorola.wireless.dp.core.NewsContainer;

public final class NewsEntry
{

	public int newsId;
	public NewsContainer container;

	public NewsEntry( int newsId, NewsContainer container, ChannelView parent, int index )
	{
		this.newsId = newsId;
		this.container = container;
	} // constructor

} // class NewsEntry
