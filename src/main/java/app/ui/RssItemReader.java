package app.ui;

/**
 *  This class provides API access to a {@link FeedItem}
 *  instance.
 *
 */
public final class RssItemReader
{
    static {
        Bootstrap.init();
    }

    /**
     * Construct a new RSS item Reader.
     * @param item The {@link FeedItem} to expose with
     *        this API.  The reader maintains a reference to this
     *        item and all data in it are directly accessible
     *        through the reader.
     */
    public static RssItemReader create(FeedItem item, ChannelView view)
    {
        return new RssItemReader(item, view);
    }

    /**
     * Get the field value with the name <code>fieldName</code>.
     *
     * @param fieldName One of "author", "description", "excerpt", "guid",
     * "link", "title", "id-image", or a name starting with "image".
     * @return the value appropriate for the named field, or null for
     * any other name.
     */
    public final Object getField(String fieldName)
    {
        // A null name fails every equals test and then throws NullPointerException at startsWith.
        if ("author".equals(fieldName)){
            return TextUtil.nullToEmpty(this.item.author);
        } else if ("description".equals(fieldName)){
            return TextUtil.nullToEmpty(this.item.description);
        } else if ("excerpt".equals(fieldName)){
            return TextUtil.nullToEmpty(this.item.excerpt);
        } else if ("guid".equals(fieldName)){
            return getGuid();
        } else if ("link".equals(fieldName)){
            return TextUtil.nullToEmpty(this.item.link);
        } else if ("title".equals(fieldName)){
            return TextUtil.nullToEmpty(this.item.title);
        } else if (fieldName.startsWith("image")){
            if (fieldName.equals("image"))
            {
                return item.getImage(this.view);
            }
            else
            {
                // The whole field name, prefix included, is passed to the icon lookup.
                return new ImageBytes(IconResolver.resolveIcon(this.view, item, fieldName));
            }
        } else if (fieldName.equals("id-image")) {
            return item.getImageUrl(this.view);
        } else {
            // Unknown names give null rather than an exception.
            return null;
        }
    }
    
    /**
     * @return the item's id, or an empty string if it has none.
     */
    private String getGuid()
    {
        return TextUtil.nullToEmpty(this.item.id);
    }

    /**
     * Construct from an RSS Item message
     * @param item The item.
     * @param view The channel view passed on to image lookups.
     */
    private RssItemReader(FeedItem item, ChannelView view)
    {
        this.item = item;
        this.view = view;
    }

    /** The RSS item we're wrapping. */
    private FeedItem item;

    /** Channel view passed on to image lookups. */
    private ChannelView view;

}
