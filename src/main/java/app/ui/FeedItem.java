package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import org.apache.commons.httpclient.URIException;

/**
 * Item state is loaded from and saved to a properties stream. Instances also serve as the Runnable
 * for the shared background update thread.
 */
public final class FeedItem implements Runnable {

	/**
	 * Length of "contentMap." (11), which is the index where a content-map context id starts.
	 */
	private static final int contentMapPrefixLength = "contentMap.".length();

	private static final LoggingMgr log = LoggingMgr.getInstance();

	/**
	 * One shared event, dispatched for every scheduled refresh no matter which item triggered it.
	 */
	private static final Event updateTask = new Event(
			65572, new NewsEntry(
					2, null, null, -1));

	/**
	 * Returns null when either argument is null. The stream is closed only after a successful
	 * load; if load throws, closing it is left to the caller.
	 */
	public static FeedItem fromStream(final String id, final InputStream in)
			throws IOException {
		if (id == null || in == null) {
			return null;
		}

		final FeedItem item;
		item = new FeedItem(id);
		item.load(in);
		in.close();
		return item;
	}

	public static int ORDER_FIRST = 1;

	public static int ORDER_SECOND = 2;

	public static int ORDER_THIRD = 3;

	public static int ORDER_LAST = Integer.MAX_VALUE;

	/**
	 * save writes the order only when it differs from this value, and load uses this value when
	 * "order" is absent.
	 */
	public static int ORDER_DEFAULT = 0;
	
	public String id;

	public String title;

	public String description;

	public Triple link;

	public String template;

	public String templateHref;

	public String entryType;

	/**
	 * Content excerpt.
	 */
	public String excerpt;

	public boolean showExcerpt;

	public boolean hasExcerptAttribute;

	public Date pubDate;

	public long activationDate;

	public long expirationDate;

	public TripleKey author;

	public Hashtable contentMap;

	public int order;

	public boolean subscriptionOnly;

	private ImageBytes cachedImage;

	public boolean visited;

	public boolean cached;

	private boolean activated;

	private boolean expired;

	public FeedItem(final String id) {
		this(id, false);
	}

	/**
	 * The MIN_VALUE and MAX_VALUE dates mean "no range"; hasDateRange and save treat them as
	 * unset.
	 */
	public FeedItem(final String id, boolean subscriptionOnly) {
		this.id = id;
		// -1 differs from ORDER_DEFAULT, so an item saved before any load writes "order=-1".
		this.order = -1;
		this.subscriptionOnly = subscriptionOnly;
		setActivationDate(Long.MIN_VALUE);
		setExpirationDate(Long.MAX_VALUE);
	}

	/**
	 * activated reflects the clock only at call time. compareEffectiveDate later flips it once,
	 * when the time is reached, and schedules an update.
	 */
	public final void setActivationDate(long activationDate) {
		this.activationDate = activationDate;
		this.activated = System.currentTimeMillis() >= activationDate;
	}

	/**
	 * As with activation, expired reflects the clock only at the moment of the call.
	 */
	public final void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
		this.expired = System.currentTimeMillis() >= expirationDate;
	}

	/**
	 * Load <tt>FeedItem</tt> data from an <tt>InputStream</tt>.
	 * <p>
	 * It will not validate anything but merely overwrite the data with what
	 * is in the <tt>InputStream</tt>.
	 * 
	 * @param in
	 *            source file
	 * @throws IOException
	 *             load fails
	 */
	public final void load(final InputStream in) throws IOException {
		// After load, link, author, pubDate and contentMap are never null, so isEmpty() returns
		// false for any loaded item.
		final PropertiesFile properties;
		properties = new PropertiesFile();
		properties.load(in, "UTF8");

		title = properties.getString("title", null);
		description = properties.getString("desc", null);

		link = new Triple();
		link.href = properties.getString("link.href", null);

		// The whole href is replaced, including anything after the placeholder prefix. save then
		// writes the built URL, not the placeholder.
		if ((link.href != null)
				&& link.href.startsWith("SUBSCRIPTION_PAGE_PLACEHOLDER")) {
			link.href = buildSubscriptionUrl();
		}

		link.rel = properties.getString("link.rel", null);
		link.type = properties.getString("link.type", null);

		// A missing pubdate gives the epoch (0 ms), never null.
		pubDate = new Date(properties.getLong("pubdate", 0));
		setActivationDate(properties.getLong("activationDate",
				Long.MIN_VALUE));
		setExpirationDate(properties.getLong("expirationDate",
				Long.MAX_VALUE));

		template = properties.getString("template", null);
		templateHref = properties.getString("templateHref", null);
		entryType = properties.getString("entryType", null);

		excerpt = properties.getString("excerpt", null);

		order = properties.getInt("order", ORDER_DEFAULT);
		showExcerpt = properties.getBoolean("showExcerpt", true);
		hasExcerptAttribute = properties.getBoolean("hasExcerptAttribute",
				false);

		author = new TripleKey();
		author.email = properties.getString("author.email", null);
		author.name = properties.getString("author.name", null);
		author.url = properties.getString("author.url", null);

		// parse out the content map
		contentMap = parseContentMap(properties);

		visited = properties.getBoolean("visited", false);
	}

	/**
	 * Get the buffered size.
	 * 
	 * @return the number of bytes the item serializes to.
	 */
	public final int measureSize() {
		// Serializes into memory only to count the bytes. Any IOException yields the fixed
		// estimate 1024 instead.
		ByteArrayOutputStream buf = new ByteArrayOutputStream(256);
		try {
			save(buf);
		} catch (IOException e) {
			return 1024;
		}
		return buf.size();
	}

	/**
	 * Saves item fields to the <tt>OutputStream</tt>
	 * 
	 * @param out
	 *            method for persisting the item
	 * @throws IOException
	 *             save fails
	 */
	public final void save(final OutputStream out) throws IOException {
		// Keys written with putOrEmpty are always present, as empty strings when null. The
		// sentinel dates and ORDER_DEFAULT are omitted, so load restores them from its own
		// defaults.
		final PropertiesFile properties = new PropertiesFile();
		FeedItem.putOrEmpty(properties, "title", title);
		FeedItem.putOrEmpty(properties, "desc", description);

		if (link != null) {
			FeedItem.putOrEmpty(properties, "link.href", link.href);
			properties.setProperty("link.rel", link.rel);
			properties.setProperty("link.type", link.type);
		}

		if (pubDate != null) {
			properties.setProperty("pubdate", Long.toString(pubDate.getTime()));
		}

		if (activationDate != Long.MIN_VALUE) {
			properties.setProperty("activationDate", Long
					.toString(activationDate));
		}

		if (expirationDate != Long.MAX_VALUE) {
			properties.setProperty("expirationDate", Long
					.toString(expirationDate));
		}

		properties.setProperty("template", template);
		properties.setProperty("templateHref", templateHref);

		// getEntryType assigns entryType when it is null, so saving can change this item.
		FeedItem.putOrEmpty(properties, "entryType", getEntryType());

		if (excerpt != null) {
			properties.setProperty("excerpt", excerpt);
		}

		properties
				.setProperty("showExcerpt", showExcerpt ? Boolean.TRUE
						: Boolean.FALSE);
		properties.setProperty("hasExcerptAttribute",
				hasExcerptAttribute ? Boolean.TRUE : Boolean.FALSE);

		if (author != null) {
			properties.setProperty("author.email", author.email);
			properties.setProperty("author.name", author.name);
			properties.setProperty("author.url", author.url);
		}

		if (order != ORDER_DEFAULT) {
			properties.setProperty("order", Integer.toString(order));
		}

		// save off the content map
		SessionKey dataEntry;
		// Each entry is written as contentMap.<key>.<attribute>, and only for non-null attributes.
		// An entry whose attributes are all null is not written and does not come back on load.
		if (contentMap != null && contentMap.size() > 0) {
			final Enumeration names = contentMap.keys();
			String name;
			while (names.hasMoreElements()) {
				name = (String) names.nextElement();
				dataEntry = (SessionKey) contentMap.get(name);

				if (dataEntry.type != null) {
					properties.setProperty("contentMap." + name + ".type",
							dataEntry.type);
				}

				if (dataEntry.mode != null) {
					properties.setProperty("contentMap." + name + ".mode",
							dataEntry.mode);
				}

				if (dataEntry.name != null) {
					properties.setProperty("contentMap." + name + ".name",
							dataEntry.name);
				}

				if (dataEntry.contextId != null) {
					properties.setProperty("contentMap." + name + ".contextId",
							dataEntry.contextId);
				}

				if (dataEntry.href != null) {
					properties.setProperty("contentMap." + name + ".href",
							dataEntry.href);
				}

				if (dataEntry.data != null) {
					properties.setProperty("contentMap." + name + ".data",
							dataEntry.data);
				}

			}
		}

		properties.setProperty("visited", new Boolean(visited));

		properties.store(out, null, "UTF8");
	}

	/**
	 * Obtains a path for an image if an image exists.
	 * 
	 * @param source
	 * @return if non-null, an image is available.
	 */
	public final String getImageUrl(ChannelView source) {
		// Resolves the path again on every call until getImage has cached an image.
		if (cachedImage == null) {
			return IconResolver.resolveIcon(source, this, "image");
		} else {
			return cachedImage.path;
		}
	}

	/**
	 * Obtain the image resource for this item, caching it once a path is
	 * known.
	 * 
	 * @param source
	 * @return the image resource.
	 */
	public final ImageBytes getImage(ChannelView source) {
		// Caches only when a URL was resolved, so a later call can retry. On a cache miss it
		// always returns a new non-null ImageBytes; isDisplayable checks its path.
		if (cachedImage == null) {
			String url = IconResolver.resolveIcon(source, this, "image");
			ImageBytes imageBytes = new ImageBytes(url);
			if (null != url) {
				cachedImage = imageBytes;
			}

			return imageBytes;

		} else {
			return cachedImage;
		}
	}

	/**
	 * Obtains the item's <tt>template</tt>, or the channel's one when the item
	 * has none.
	 */
	public final String getTemplate(ChannelView source) {
		// source must be non-null when the item has no template of its own.
		return (template != null ? template : source.getItemDefaultTemplateId());
	}

	/**
	 * Clears image cache within <tt>FeedItem</tt>
	 */
	public final void clearImageCache() {
		if (cachedImage != null) {
			cachedImage = null;
		}
	}

	/**
	 * Stores <tt>value</tt> under <tt>key</tt>, or an empty string when
	 * <tt>value</tt> is <tt>null</tt>.
	 * 
	 * @param keyValue
	 *            the PropertiesFile
	 * @param key
	 *            what we want to insert into keyValue
	 */
	private static void putOrEmpty(final PropertiesFile keyValue,
			final String key, final String value) {
		keyValue.setProperty(key, value == null ? "" : value);
	}

	/**
	 * Checks to see if all fields within item are <tt>null</tt>
	 * 
	 * @return true if item is empty (all fields are <tt>null</tt>), else false
	 */
	public final boolean isEmpty() {
		// id, order, visited, entryType and the excerpt flags are not considered.
		if (title == null && description == null && link == null
				&& excerpt == null && pubDate == null && template == null
				&& author == null && contentMap == null
				&& templateHref == null && !hasDateRange()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when the setting is absent. If UrlBuilder throws, the base URL is returned
	 * without the "u" parameter.
	 */
	private static String buildSubscriptionUrl() {
		final SettingsCache cache = SettingsCache.getSharedInstance();
		String url = (String) cache.systemSettings
				.getValue(1);

		try {
			if (url != null) {
				final UrlBuilder urlBuilder = new UrlBuilder(url);

				final String u = SettingsCache.getSharedInstance().getMsisdn();
				if (u != null) {
					urlBuilder.addParameter("u", u);
				}

				url = urlBuilder.toString();
			}
		} catch (URIException swallow) {
			log.error("Item.getSubscriptionWebPageURL: shouldn't happen");
		}

		return url;
	}

	/**
	 * Returns -1 before activation, 1 after expiry and 0 in between. Both bounds count as in
	 * range, so curDate == expirationDate gives 0. The first call that sees activation or expiry
	 * schedules one update. Before activation, expiry is not checked.
	 */
	public final long compareEffectiveDate() {
		final long curDate = System.currentTimeMillis();

		LoggingMgr.getInstance().debug(
				"Item.compareEffectiveDate: curDate = " + curDate + "\n"
						+ "activation = " + activationDate + "\n"
						+ "    expiry = " + expirationDate);

		LoggingMgr.getInstance().debug(
				"Item.compareEffectiveDate\n" + "   curDate >= activation = "
						+ (curDate >= activationDate) + "\n"
						+ "activation <= expiration = "
						+ (curDate <= expirationDate));

		// Picks up updates counted after the worker's last loop check but before it cleared
		// updateThread.
		if (pendingUpdates > 0 && updateThread == null) {
			scheduleUpdate(this);
		}

		if (curDate < activationDate) {
			return -1L; // pending
		}
		
		if (!activated) {
			activated = true;
			scheduleUpdate(this);
		}

		if (curDate > expirationDate) {
			if (!expired) {
				expired = true;
				scheduleUpdate(this);
			}
			return 1L; // expired
		}

		return 0L;
	}

	private static Thread updateThread;

	private static int pendingUpdates;

	/**
	 * At most one worker thread exists, and the Runnable passed becomes its body. Callers only add
	 * to the count; the worker drains it.
	 */
	private static synchronized void scheduleUpdate(Runnable r) {
		++pendingUpdates;
		if (updateThread == null) {
			updateThread = new Thread(r);
			updateThread.start();
		}
	}

	/**
	 * Several scheduled updates collapse into one dispatch. The count is reset before each
	 * dispatch, and the loop repeats only if more updates arrived meanwhile.
	 */
	public final void run() {
		while (pendingUpdates > 0) {
			pendingUpdates = 0;
			EventDispatcher.peekInstance().dispatch(updateTask);
		}
		// Cleared last so the next scheduleUpdate starts a fresh thread.
		updateThread = null;
	}

	public final boolean hasDateRange() {
		return (activationDate != Long.MIN_VALUE || expirationDate != Long.MAX_VALUE);
	}

	/**
	 * Derives and stores a type when none is set: "csio" when both title and description are
	 * blank, "cs" otherwise.
	 */
	private String getEntryType() {
		if (null == entryType) {
			if (TextUtil.isBlank(description) && TextUtil.isBlank(title)) {
				entryType = "csio";
			} else {
				entryType = "cs";
			}
		}

		return entryType;
	}

	/**
	 * Checks to see if {@link #entryType} is <tt>csio</tt>
	 * 
	 * @return true if csio type, else false
	 */
	private boolean isCsioType() {
		return "csio".equals(entryType);
	}

	/**
	 * Checks to see if {@link #title} and {@link #description} are
	 * blank.
	 * 
	 * @return true if title and description are blank, otherwise false
	 */
	private boolean isTitleAndDescBlank() {
		if (TextUtil.isBlank(title) && TextUtil.isBlank(description)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true if the entry type is <tt>csio</tt> or both title and
	 *         description are blank, otherwise false
	 */
	public final boolean hasContent() {
		return (isCsioType() || isTitleAndDescBlank());
	}

	/**
	 * Check if the item is a candidate to be displayed.
	 * 
	 * @param source
	 * @return true if it is a candidate to be displayed
	 */
	public final boolean isDisplayable(final ChannelView source) {
		// check date range
		if (compareEffectiveDate() != 0L) {
			return false;
		}

		// check view
		NamedRegistry template = TemplateCache.getInstance().getTemplate(
				getTemplate(source));
		if (template == null) {
			return false;
		}

		// Subscription-only items need a title or description unless their type is "csio".
		if (subscriptionOnly) {
			if (isTitleAndDescBlank() && !isCsioType()) {
				return false;
			}
		}

		// Checked last, so an image is resolved and cached only for items that pass every other
		// check.
		ImageBytes img = getImage(source);
		if (img.path == null) {
			return false;
		}

		return true;
	}

	/**
	 * Break up contentMap.&lt;contextId&gt;.type, contentMap.&lt;contextId&gt;.href
	 * (and any other attributes)
	 */
	public static Hashtable parseContentMap(PropertiesFile pf) {
		// Never returns null; with no matching keys the table is empty. A key without a second
		// dot, "contentMap.<id>", sets name to <id> and contextId to its value. Enumeration order
		// decides whether that key or a ".name"/".contextId" key for the same id wins.
		SessionKey dataEntry;
		Hashtable contentMap = new Hashtable();

		// parse out the content map
		final Enumeration names = pf.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if (name.startsWith("contentMap.")) {
				int nextPeriodPosition = name.indexOf('.',
						contentMapPrefixLength);

				// For "contentMap.abc.href" the next dot is at 14, so contextId is "abc" and the
				// property is "href". "contentMap.abc" has no further dot and also gives contextId
				// "abc".
				String contextId = nextPeriodPosition < 0 ? name
						.substring(contentMapPrefixLength) : name.substring(
						contentMapPrefixLength, nextPeriodPosition);
				dataEntry = (SessionKey) contentMap.get(contextId);

				if (dataEntry == null) {
					dataEntry = new SessionKey();
					contentMap.put(contextId, dataEntry);
				}

				if (nextPeriodPosition < 0) {
					// contentMap attribute is a new DCID
					dataEntry.name = contextId;
					dataEntry.contextId = pf.getProperty(name);
					continue;
				}

				// contentMap attribute is a property of the last DCID
				String property = name.substring(nextPeriodPosition + 1);

				// The property is everything after that dot. "contentMap.a.b.type" therefore
				// yields "b.type" and matches nothing, though the entry for "a" is still created.
				if ("type".equals(property)) { // contentMap.<contextId>.type
					dataEntry.type = pf.getProperty(name);
				} else if ("mode".equals(property)) { // contentMap.<contextId>.mode
					dataEntry.mode = pf.getProperty(name);
				} else if ("name".equals(property)) { // contentMap.<contextId>.name
					dataEntry.name = pf.getProperty(name);
				} else if ("contextId".equals(property)) { // contentMap.<contextId>.contextId
					dataEntry.contextId = pf.getProperty(name);
				} else if ("href".equals(property)) { // contentMap.<contextId>.href
					dataEntry.href = pf.getProperty(name);
				} else if ("data".equals(property)) { // contentMap.<contextId>.data
					dataEntry.data = pf.getProperty(name);
				}
			}
		}
		return contentMap;
	}

	/**
	 * Determines whether the excerpt should be displayed: the item's own
	 * setting wins when present, then the channel's flag; otherwise the
	 * excerpt is shown only when roaming is not allowed.
	 * 
	 * @param view
	 * @return true if the excerpt should be displayed
	 */
	public final boolean shouldShowExcerpt(ChannelView view) {
		if (hasExcerptAttribute) {
			return showExcerpt;
		}

		if (view.hasDefaultExcerptAttribute()) {
			return view.showsItemExcerpts();
		}

		final SettingsCache cache = SettingsCache.getSharedInstance();
		if (!cache.isRoamingAllowed()) {
			return true;
		}

		return false;
	}

	/**
	 * @see Object#equals(Object)
	 */
	public final boolean equals(Object object) {
		// Compares dates, text fields, link, author, order, showExcerpt and the content map.
		// visited, hasExcerptAttribute, subscriptionOnly and cached are ignored.
		if (object != null && object instanceof FeedItem) {
			final FeedItem other = (FeedItem) object;

			boolean resultFlag = other.activationDate == activationDate
					&& TextUtil.equalNullSafe(other.author, author)
					&& TextUtil.equalNullSafe(other.description, description)
					&& TextUtil.equalNullSafe(other.entryType, entryType)
					&& TextUtil.equalNullSafe(other.excerpt, excerpt)
					&& other.expirationDate == expirationDate
					&& TextUtil.equalNullSafe(other.id, id)
					&& TextUtil.equalNullSafe(other.link, link)
					&& other.order == order
					&& TextUtil.equalNullSafe(other.pubDate, pubDate)
					&& other.showExcerpt == showExcerpt
					&& TextUtil.equalNullSafe(other.templateHref, templateHref)
					&& TextUtil.equalNullSafe(other.template, template)
					&& TextUtil.equalNullSafe(other.title, title);
			int oLen, mLen;
			oLen = other.contentMap != null ? other.contentMap.size() : 0;
			mLen = contentMap != null ? contentMap.size() : 0;

			if (!resultFlag || mLen != oLen) {
				return false;
			}
			// A null map and an empty map count as equal.
			if (oLen == 0) {
				return true;
			}

			// The sizes already match, so checking every key of other against this map is enough;
			// a missing key reads as null here.
			final Enumeration keys = other.contentMap.keys();
			Object key;
			while (keys.hasMoreElements()) {
				key = keys.nextElement();
				if (!TextUtil.equalNullSafe(other.contentMap.get(key),
						contentMap.get(key))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
