package app.ui;

import com.motorola.wireless.dp.core.DynamicPortal;
import com.motorola.wireless.dp.core.IContainer;
import com.motorola.wireless.dp.core.NewsContainer;

import java.util.Vector;

/**
 * The session of the "idle" portal that PortalController holds: the rotation of the headlines
 * the ticker shows, one after another. The rotation runs over the channels of the portal's
 * container that have something to show (the default channels shipped with the program while
 * there are none): each channel's own entry, when displayable, then its displayable items.
 */
public final class MenuSettings implements EventCallback {

    /** receives the default channels (DefaultChannels.deliver) */
    public interface ChannelListReceiver {
        void receive(Vector channels);
    }

    private static final int[] CONTAINER_EVENTS = { 65571, 65572 };
    private static final ResourceLoader resourceLoader = new ResourceLoader();

    /** true while the channel list ("View all stories") is shown */
    public boolean active;

    private final DynamicPortal portal;
    private Vector views;   // ChannelView of each rotation entry
    private Vector items;   // FeedItem of each rotation entry
    private int current;
    private int step = 1;

    public MenuSettings(DynamicPortal portal) {
        this.portal = portal;
        for (int i = CONTAINER_EVENTS.length; --i >= 0;) {
            EventDispatcher.peekInstance().addListener(CONTAINER_EVENTS[i], this);
        }
    }

    public static ResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    public static LoggingMgr getLogger() {
        return LoggingMgr.getInstance();
    }

    /** a channel of the container was added, removed or updated: rebuild the rotation */
    public final void onEvent(Event event) {
        close();
    }

    public final IContainer getCurrentContent() {
        return portal == null || portal.getContainerCount() == 0 ? null : portal.getContainer(0);
    }

    /** the channels of the container that have something to show, else the default channels */
    public final ChannelView[] getChannels() {
        Vector list = new Vector();
        NewsContainer container = (NewsContainer) getCurrentContent();
        for (int i = 0, n = container == null ? 0 : container.getChannelCount(); i < n; i++) {
            if (container.getChannel(i).hasMatchingItem()) {
                list.addElement(container.getChannel(i));
            }
        }
        if (list.isEmpty()) {
            list = DefaultChannels.getChannels(DefaultChannels.getChannelInstance());
        }
        ChannelView[] result = new ChannelView[list.size()];
        list.copyInto(result);
        return result;
    }

    public final FeedItem getCurrentItem() {
        return (FeedItem) rotation().elementAt(current);
    }

    public final ChannelView getCurrentView() {
        rotation();
        return (ChannelView) views.elementAt(current);
    }

    /** skips the current entry, in the direction of the last move */
    public final void advance() {
        int n = rotation().size();
        current = (current + step + n) % n;
    }

    /** 0 previous item, 1 previous channel, 2 next item, 3 next channel; else stays */
    public final void setState(int state) {
        int n = rotation().size();
        step = state < 2 ? -1 : 1;
        if (state == 0 || state == 2) {
            current = (current + step + n) % n;
        } else if (state == 1) {
            current = firstOfChannel((firstOfChannel(current) - 1 + n) % n);
        } else if (state == 3) {
            int i = current;
            while (i < n && views.elementAt(i) == views.elementAt(current)) {
                i++;
            }
            current = i % n;
        }
    }

    private int firstOfChannel(int i) {
        while (i > 0 && views.elementAt(i - 1) == views.elementAt(i)) {
            i--;
        }
        return i;
    }

    /** starts the rotation again from the first entry */
    public final void showFavorites() {
        close();
        current = 0;
    }

    /** puts the rotation on the given item of the channel; false if the rotation does not hold it */
    public final boolean canOpen(NewsContainer container, ChannelView channel, FeedItem item) {
        rotation();
        for (int i = items.size(); --i >= 0;) {
            if (item.id.equals(((FeedItem) items.elementAt(i)).id)
                    && channel.getName().equals(((ChannelView) views.elementAt(i)).getName())) {
                current = i;
                return true;
            }
        }
        return false;
    }

    /** drops the rotation; it is built again, from the stored channels, when next needed */
    public final void close() {
        items = null;
    }

    public final void dispose() {
        for (int i = CONTAINER_EVENTS.length; --i >= 0;) {
            EventDispatcher.peekInstance().removeListener(CONTAINER_EVENTS[i], this);
        }
        close();
        DefaultChannels.clearInstance();
    }

    private Vector rotation() {
        if (items == null) {
            Vector v = new Vector();
            Vector f = new Vector();
            ChannelView[] channels = getChannels();
            for (int i = 0; i < channels.length; i++) {
                ChannelView channel = channels[i];
                FeedItem head = channel.toItem();
                if (head.isDisplayable(channel)) {
                    v.addElement(channel);
                    f.addElement(head);
                }
                Vector list = channel.getItems();
                for (int j = 0; j < list.size(); j++) {
                    v.addElement(channel);
                    f.addElement(list.elementAt(j));
                }
            }
            views = v;
            items = f;
            if (current >= f.size()) {
                current = 0;
            }
        }
        return items;
    }
}
