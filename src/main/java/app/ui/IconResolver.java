/*
 * Maps channels and feed items to icon path strings and opens streams for those paths. resolveIcon
 * returns a "dc:" path unchanged, an "i:" path for an item image in CacheManager, a "c:"
 * channel-token path for a stored channel image, or a default "dc:" icon. Paths it builds carry a
 * one-letter image format after '?', which imageFormatOf and openIconStream read back.
 * preloadIcons walks every channel and item of the containers listed in SettingsCache, ensures
 * each resolved icon in an ImageFactory, releases entries that fail, trims the factory cache and
 * notifies a waiter after a given count.
 */
package app.ui;

import com.motorola.wireless.dp.core.NewsContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class IconResolver {

    static {
        // Runs the runtime setup when the class loads, before any method here is used.
        RuntimeSetup.init();
    }

    /**
     * Resolve icon for the specified channel and item.
     *
     * @param channel source channel.
     * @param item    source item, may be <code>null</code>.
     * @param key     content key.
     * @return icon path.
     */
    public static String resolveIcon(final ChannelView channel,
                                     final FeedItem item,
                                     final String key) {

        // Check for item's icon.
        String path = null;
        // Kept from the map lookup so that its type can choose the format letter.
        SessionKey contentId = null;
        // An item icon stored under key whose context id starts with "dc:" is returned unchanged.
        if (item != null && item.contentMap != null &&
            (contentId = (SessionKey) item.contentMap.get(key)) != null &&
            (path = contentId.contextId) != null &&
            path.startsWith("dc:")) {
            return path;
        }
        if (path != null) {
            try {
                // Status 1 gives "i:<path>?<format>"; for example path "abc" of type "image/png"
                // gives "i:abc?p".
                final int status = CacheManager.getInstance().getStatus(path);
                if (status == 1) {
                    return new StringBuffer().append("i:").
                            append(path).
                            append('?').
                            append(mimeToFormat(contentId.type)).
                            toString();
                }
                // For an item with content and an uncached icon, null is returned without trying
                // the channel icon; exceptions fall through to the channel lookup.
                if (item.hasContent()) {
                    return null;
                }
            } catch (Exception ex) {
                // ignore it.
            }
        }

        // Check for channel's icon.
        path = null;
        String ch = null;
        // Same lookup on the channel's own content map.
        if (channel != null &&
            channel.channel.contentMap != null &&
            (contentId = (SessionKey) channel.channel.contentMap.get(key)) != null &&
            (path = contentId.contextId) != null &&
            path.startsWith("dc:")) {
            return path;
        }
        if (path != null) {
            try {
                ch = channel.getName();
                // When storage reports 1, the result is "c:<channel name>-<path>?<format>";
                // channel "news", path "logo" and type "image/gif" give "c:news-logo?g".
                if (ChannelStorage.getInstance().
                        checkExists(path) == 1) {
                    return new StringBuffer().append("c:").
                            append(ch).
                            append('-').
                            append(path).
                            append('?').
                            append(mimeToFormat(contentId.type)).
                            toString();
                }
            } catch (Exception ex) {
                // ignore it.
            }
        }

        // Check for channel's default icon.
        final boolean subs = channel.toItem().hasContent();
        // The default icon is returned unless the channel's item has content and the item is null
        // or subscription-only; then the result is null.
        final boolean disDisabled = (item == null || item.subscriptionOnly);
        if (!subs || !disDisabled) {
            // Return default icon.
            return "dc:default-channel-icon.png";
        }

        return null;
    }

    /**
     * Open stream for the specified icon path.
     *
     * @param path icon path.
     * @return stream for reading.
     */
    public static InputStream openIconStream(final String path) {
        String clean;

        // Strip out the query part first.
        final int index = path.indexOf('?');
        // The query is stripped only when '?' appears after position 0.
        if (index > 0) {
            clean = path.substring(0, index);
        } else {
            clean = path;
        }

        // Paths starting with "/" load as class resources and "dc:" paths through
        // DefaultContentManager; anything else is split at the first ':' into a scheme and a name.
        if (clean.startsWith("/")) {
            return DefaultContentManager.getInstance().getClass().
                    getResourceAsStream(clean);

        } else if (clean.startsWith("dc:")) {
            return DefaultContentManager.getInstance().open(clean);

        } else {
            final int s = clean.indexOf(':');
            final String scheme = clean.substring(0, s);
            final String name = clean.substring(s + 1);
            if (scheme.equals("i")) {
                return CacheManager.getInstance().openEntry(name);

            } else if (scheme.equals("c")) {
                // c:CHANNEL-token
                final int i = name.indexOf('-');
                // Only the token after the first '-' is passed to openDataStream.
                final String ch = name.substring(0, i);
                String token = name.substring(i + 1);
                return ChannelStorage.getInstance().openDataStream(token);
            }
        }

        // Any other scheme gives null.
        return null;
    }

    public static char imageFormatOf(final String path) {
        final int qUriIdx = path.lastIndexOf('?');
        // The letter right after the last '?' is the format, as resolveIcon appends it; "i:abc?p"
        // gives 'p', "/icons/a.jpg" gives 'j', and an unknown extension gives '_'.
        if (qUriIdx > 0) {
            // Extract format from query.
            return path.charAt(qUriIdx + 1);
        }

        final int idx = path.lastIndexOf('.');
        if (idx > 0) {
            String type = null;
            type = path.substring(idx + 1);
            if (type.equals("png")) {
                return 'p';
            } else if (type.equals("jpeg") || type.equals("jpg")) {
                return 'j';
            } else if (type.equals("gif")) {
                return 'g';
            } else if (type.equals("svg")) {
                return 's';
            }
        }

        return '_';
    }

    public static void preloadIcons(final ImageFactory factory,
                                    int waitThreshold, final Object waiter,
                                    final int delay) {

        // Notify the waiter immediately when the threshold is zero.
        if (waiter != null && waitThreshold == 0) {
            // A threshold of 0 notifies at once and yields so the waiting thread can run.
            synchronized (waiter) {
                waiter.notify();
                Thread.yield();
            }
        }

        // Collect all icon paths that we may need.
        final int maxIcons = SettingsCache.getSharedInstance().systemSettings.
                getInt(44, 60);
        // The system setting 44, default 60, only sizes the table of kept paths.
        final Hashtable iconPaths = new Hashtable(maxIcons);
        final SettingsCache settings = SettingsCache.getSharedInstance();
        final Enumeration e = settings.contentTable.keys();
        // A negative threshold skips the whole scan; only the final notify runs.
        if (waitThreshold >= 0) {
            while (e.hasMoreElements()) {
                final String uri = (String) e.nextElement();
                final NewsContainer container = NewsContainer.findContainer(uri);
                if (container == null) {
                    continue;
                }
                for (int n = container.getChannelCount(); --n >= 0;) {
                    final ChannelView ch = container.getChannel(n);
                    if (ch == null) {
                        continue;
                    }

                    // Check channel's icon.
                    String iconURI = IconResolver.resolveIcon(ch, null, "image");
                    if (iconURI != null) {
                        if (!factory.ensureImage(ch, null, iconURI)) {
                            // Cannot get icon - unload it.
                            try {
                                // A failed channel icon releases the token after the first '-'
                                // under the channel name; a failed item icon releases the token
                                // after the first ':' under the item id.
                                final String token = iconURI.substring(iconURI.indexOf('-') + 1);
                                CacheManager.getInstance().releaseEntry(token, ch.getName());
                            } catch (IOException ioex) {
                            }
                        } else {
                            iconPaths.put(iconURI, iconURI);
                        }
                    }
                    // The threshold drops once per channel and per item checked; starting at 3,
                    // the waiter is notified after the third one, and once only, since it passes
                    // zero just once.
                    if (waiter != null && --waitThreshold == 0) {
                        synchronized (waiter) {
                            waiter.notify();
                        }
                    }

                    // Check item icons.
                    final int m = ch.getItemCount();
                    for (int j = 0; j < m; j++) {
                        final FeedItem item = ch.getItemAt(j);
                        if (item == null) {
                            continue;
                        }
                        iconURI = IconResolver.resolveIcon(ch, item, "image");
                        if (iconURI != null) {
                            if (!factory.ensureImage(ch, item, iconURI)) {
                                // Cannot get icon - unload it.
                                try {
                                    final String token = iconURI.
                                            substring(iconURI.indexOf(':') + 1);
                                    CacheManager.getInstance().releaseEntry(token, item.id);
                                } catch (IOException ioex) {
                                }
                            } else {
                                iconPaths.put(iconURI, iconURI);
                            }
                        }
                        if (waiter != null && --waitThreshold == 0) {
                            synchronized (waiter) {
                                waiter.notify();
                            }
                        }

                        // Sleeps delay ms after each item; an interrupt is ignored.
                        if (delay > 0) {
                            try {
                                Thread.sleep(delay);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                }
            }

            // Finally, release all unused icons.
            factory.trimCache(iconPaths.size());
            // trimCache receives the count of distinct icons that were ensured, since the table
            // holds each path once.
            iconPaths.clear();
        }
        // Every run ends with a notify when a waiter is given, even if it was already notified.
        if (waiter != null) {
            synchronized (waiter) {
                waiter.notify();
            }
        }

    }

    public static ImageBytes makeIconHolder(final ChannelView channel,
                                            final FeedItem item) {
        final String iconURI = IconResolver.resolveIcon(channel, item, "image");
        // The holder wraps the resolved path, which may be null.
        return new ImageBytes(iconURI);
    }

    public static String findIconName(final String iconURI) {
        final ChannelData cfg;
        // Returns the title of the channel configuration for this URI, or null when there is none.
        if ((cfg = ChannelData.getChannel(iconURI)) != null) {
            return cfg.title;
        }
        return null;
    }

    /**
     * Mark the specified item as visited, saving it to storage
     * unless it is cached.
     */
    public static void cacheIcon(final String iconURI, final FeedItem item) {
        // Null, subscription-only and already visited items are left unchanged.
        if (item == null || item.subscriptionOnly || item.visited) {
            // Do not add subscription-only items into cache.
            // Also, check for already visited items.
            return;
        }
        try {
            // A cached item is only flagged in memory; otherwise the stored copy is loaded by id,
            // flagged and saved under iconURI, and an IOException leaves it unsaved.
            if (item.cached) {
                // No need to persist, just mark the item as visited.
                item.visited = true;
                return;
            }
            // Save the visited item.
            FeedItem curItem = ChannelStorage.getInstance().loadData(item.id);
            curItem.visited = true;
            ChannelStorage.getInstance().saveData(iconURI, curItem);
        } catch (IOException ioex) {
        }
    }

    private static char mimeToFormat(String contentType) {
        // Uses the same letters that imageFormatOf reads back; any other type gives '_'.
        if (contentType.equals("image/jpeg")) {
            return 'j';
        } else if (contentType.equals("image/gif")) {
            return 'g';
        } else if (contentType.equals("image/png")) {
            return 'p';
        } else if (contentType.equals("application/svg+xml")) {
            return 's';
        }
        return '_';
    }

}
