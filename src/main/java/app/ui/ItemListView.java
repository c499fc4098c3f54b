/*
 * Base list dialog that shows rows built by subclasses and reacts to selection, back and device
 * events. The constructor adds two menu commands and calls initView, which runs prepareItems,
 * fetches the layout adjustments and then calls createItems. This order lets createItem rely on
 * listAdjustments and iconicAdjustments being set. Rows are anonymous ListItemData objects that
 * lay out and paint a thumbnail and a truncated title, and they register GIF thumbnails as dialog
 * animations. close removes the handlers registered in initView, pops the dialog and may refresh
 * the plugin; later shows rebuild the rows through refreshItems.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Animation;
import com.motorola.synerj.ui.GifAnimation;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.util.ArrayCollection;
import com.motorola.synerj.ui.util.Collection;
import com.motorola.synerj.ui.util.Content;
import com.motorola.synerj.ui.util.ContentFormatter;
import com.motorola.synerj.ui.widget.IconicListItemAdjustments;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;
import com.motorola.synerj.ui.widget.ListItem;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;
import com.motorola.wireless.dp.core.NewsContainer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public abstract class ItemListView extends ListDialogBase implements EventHandler, UICommandListener, EventCallback, AnimationListener, UIKeyboardListener {
    private ListItemData[] items;
    public List list;
    public ListAdjustments listAdjustments;
    public IconicListItemAdjustments iconicAdjustments;
    private boolean started;
    public final DIPlugin plugin;
    public final NewsContainer container;
    public ChannelView channelView;
    public ListItemData selectedItem;

    public ItemListView(NewsContainer container, ChannelView channel, DIPlugin plugin) {
        super(Adjuster.getDecorator(2));
        this.container = container;
        this.channelView = channel;
        this.plugin = plugin;
        setKeyboardListener(this);
        setCommandListener(this);
        addMenuCommand(-103, StringTables.getString(56), -1, 0);
        addMenuCommand(-104, StringTables.getString(49), 0, 0);
        initView();
    }

    public void onKeyLongPress(int keyCode) {
    }

    public void onKeyShortPress(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    /**
     * Key -102 acts as the select command (-1) and key -8 as the close command (0); other keys are
     * ignored.
     */
    public void onKeyDown(int keyCode) {
        switch (keyCode) {
            case -102:
                onCommand(-1);
                return;
            case -8:
                onCommand(0);
                return;
            default:
                return;
        }
    }

    public void onKeyRepeated(int keyCode) {
    }

    /**
     * Each of the four handler registrations here is undone in close, so a new registration needs
     * a matching removal there. items is kept in a field so that refreshItems can overwrite it in
     * place.
     */
    private void initView() {
        prepareItems();
        this.listAdjustments = ListAdjustments.getAdjustments(1);
        this.iconicAdjustments = Adjuster.getIconicListItemAdjustments();
        this.items = createItems();
        this.list = new List(this.listAdjustments, new ArrayCollection(this.items));
        this.list.setShowPartialItems(true);
        setList(this.list);
        EventEngine.registerHandler("PROXY_EVENT_RED_KEY", this);
        EventEngine.registerHandler(EventEngine.flipStateChangedEvent, this);
        EventEngine.registerHandler("svc.device.Case.SLIDER_EVENT", this);
        EventDispatcher.peekInstance().addListener(65542, this);
    }

    public abstract ListItemData[] createItems();

    public abstract void prepareItems();

    public abstract void onSelect();

    public void onEvent(Event evt) {
    }

    /**
     * Commands -1 and -2 both record the row under the cursor in selectedItem, but only -1 goes on
     * to onSelect. Command 0 closes the dialog.
     */
    public void onCommand(int command) {
        switch (command) {
            case -2:
            case -1:
                this.selectedItem = (ListItemData) getList().getItemsData().at(getList().getCurrentItemIdx());
                if (command == -1) {
                    onSelect();
                    return;
                }
                return;
            case 0:
                close();
                return;
            default:
                return;
        }
    }

    /**
     * On the red key, a flip change, or a slider event with id 2, the dialog closes and the same
     * event is forwarded to the view then on top, if that view handles events. The display is
     * fetched before close because close pops this view.
     */
    public void handleEvent(Object source, int eventId, Object eventData) {
        if ("PROXY_EVENT_RED_KEY".equals(source) || EventEngine.flipStateChangedEvent.equals(source) || ("svc.device.Case.SLIDER_EVENT".equals(source) && 2 == eventId)) {
            PrimaryDisplay ownerDisplay = getOwnerDisplay();
            close();
            PrimaryViewBase view = ownerDisplay.topView();
            if (view instanceof EventHandler) {
                ((EventHandler) view).handleEvent(source, eventId, eventData);
            }
        }
    }

    public static MenuSettings getSession() {
        return PortalController.getInstance().getSession();
    }

    /**
     * Searches the rows from last to first and compares FeedItem ids with equals, so with
     * duplicate ids the highest index wins. It returns -1 when no row matches or the list is
     * empty.
     */
    public final int indexOfItem(FeedItem item) {
        String id = item.id;
        Collection items = getList().getItemsData();
        int i = items.size();
        do {
            i--;
            if (i < 0) {
                return -1;
            }
        } while (!((ListItemData) items.at(i)).item.id.equals(id));
        return i;
    }

    public final ListItemData findItem(FeedItem item) {
        int idx = indexOfItem(item);
        if (idx >= 0) {
            return (ListItemData) getList().getItemsData().at(idx);
        }
        return null;
    }

    /**
     * Builds one row for channelItem. The row is a preview when the item has content and
     * isItemList is false: the image is centred and there is no title. Otherwise the image is
     * capped to a third of the row width, with a title box two font lines tall to its right.
     */
    public final ListItemData createItem(final ChannelView itemChannel, final FeedItem channelItem, boolean isItemList) {
        return new ListItemData() {
            private MediaHolder image;
            private Rect imageBounds;
            private Rect titleBounds;
            private Content titleContent;
            private boolean dimmed;
            private boolean empty;
            private int gifId = -1;
            private int lastY = -1;
            private final ItemListView owner = ItemListView.this;

            {
                int W = ItemListView.this.listAdjustments.itemWidth;
                int H = ItemListView.this.listAdjustments.itemHeight;
                this.channel = itemChannel;
                this.item = channelItem;
                boolean isPreviewItem = channelItem.hasContent() && !isItemList;
                int left = 0;
                String url = channelItem.getImageUrl(itemChannel);
                this.image = ImageFactory.getInstance().getCachedImage(url);
                // Falls back to the image from getImage(itemChannel) when nothing is cached for
                // the item's URL.
                if (this.image == null) {
                    this.image = ImageFactory.getInstance().getImage(channelItem.getImage(itemChannel));
                }
                int imageWidth = this.image.getWidth();
                int imageHeight = this.image.getHeight();
                if (!isPreviewItem) {
                    // Image takes at most a third of the row, the title sits to its right.
                    imageWidth = Math.min((W * 1) / 3, imageWidth);
                    // For W = 240 and a 100-pixel-wide image, imageWidth = min(80, 100) = 80. The
                    // title then starts at 82, after a 2-pixel gap, and is 240 - 82 = 158 pixels
                    // wide.
                    int textLeft = left + imageWidth + 2;
                    Font titleFont = TextComponent.defaultFont();
                    int titleHeight = titleFont.getHeight();
                    int titleWidth = W - textLeft;
                    this.titleBounds = new Rect(textLeft, ItemListView.this.iconicAdjustments.contentTop, titleWidth, titleHeight * 2);
                    this.title = channelItem.title != null ? channelItem.title : StringTables.getString(StringTables.emptyPlaceholder);
                    // The title is first wrapped to titleWidth. formatTruncated then rebuilds it,
                    // keeping at most 1 line when isItemList is true, which leaves room for the
                    // count line, and at most 2 lines otherwise.
                    ContentFormatter tmp = new ContentFormatter(titleWidth, titleFont, 2);
                    tmp.addItem(this.title);
                    tmp.format(0);
                    Content titleUnwrapped = tmp.getContent(null);
                    ContentFormatter f = formatTruncated(titleUnwrapped, titleWidth, isItemList ? 1 : 2);
                    boolean showUnvisitedCount = SettingsCache.getSharedInstance().isNotificationsOn();
                    // In a list of channels, each row gets a count line: the stories label, then
                    // unvisited/total when notifications are on, or just the total when they are
                    // off. For example, 2 unvisited of 5 gives the label followed by 2/5. A total
                    // of 0 marks the row empty, and paint then draws its title in a fixed colour.
                    if (isItemList) {
                        int[] counts = itemChannel.getItemCounts();
                        int total = counts[1];
                        this.empty = total == 0;
                        StringBuffer sb = new StringBuffer(15);
                        sb.append(StringTables.getString(StringTables.storiesLabel) + " ");
                        if (showUnvisitedCount) {
                            sb.append(counts[0]);
                            sb.append("/");
                        }
                        sb.append(total);
                        f.format(0);
                        f.addItem(sb.toString());
                    } else {
                        // Visited items are dimmed only while notifications are on.
                        this.dimmed = this.item.visited && showUnvisitedCount;
                    }
                    f.getContent(titleUnwrapped);
                    this.titleContent = titleUnwrapped;
                } else {
                    imageWidth = Math.min(W, imageWidth);
                    left = (W - imageWidth) / 2;
                }
                // Centres the image vertically in the row height H. An image taller than H gets a
                // negative offset.
                int topOffset = (H - imageHeight) / 2;
                this.imageBounds = new Rect(left, topOffset, imageWidth, imageHeight);
            }

            private ContentFormatter formatTruncated(Content titleUnwrapped, int width, int truncateAt) {
                int numLines = titleUnwrapped.size();
                if (truncateAt > numLines) {
                    truncateAt = numLines;
                }
                Font titleFont = titleUnwrapped.getFont();
                ContentFormatter f2 = new ContentFormatter(width, titleFont, 2);
                int i = 0;
                while (i < truncateAt - 1) {
                    f2.addItem(titleUnwrapped.getItem(i).toString());
                    f2.format(0);
                    i++;
                }
                String lastLine = titleUnwrapped.getItem(truncateAt - 1).toString();
                if (numLines > truncateAt) {
                    lastLine = ellipsize(lastLine, width, titleFont);
                }
                f2.addItem(lastLine);
                return f2;
            }

            // Removes one trailing character at a time until the text plus "..." fits the width.
            // If no characters remain, "..." alone is returned even when it is wider than the
            // width.
            private static String ellipsize(String s, int width, Font font) {
                String ellipsized = s;
                while (true) {
                    String tmp = new StringBuffer().append(ellipsized).append("...").toString();
                    if (font.stringWidth(tmp) <= width || ellipsized.length() == 0) {
                        return tmp;
                    }
                    ellipsized = ellipsized.substring(0, ellipsized.length() - 1);
                }
            }

            // Saves the incoming clip, then narrows it to the image box and to the title box in
            // turn. It restores the saved clip before returning, so later painting uses the
            // original clip.
            public final void paint(UIGraphics g, boolean selected, int x, int y) {
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipW = g.getClipWidth();
                int clipH = g.getClipHeight();
                if (selected && !owner.list.getHighlightCurItem()) {
                    g.setColor(2154656);
                    g.fillRect(0, 0, x, y);
                }
                boolean dim = this.dimmed;
                int imgX = this.imageBounds.x;
                int imgY = this.imageBounds.y;
                int imgW = this.imageBounds.width;
                int imgH = this.imageBounds.height;
                g.clipRect(imgX, imgY, imgW, imgH);
                if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                    if (this.image.isImage()) {
                        g.drawImage((Image) this.image.media, imgX, imgY, 0);
                    } else {
                        int absX = imgX + g.getTranslateX();
                        int absY = g.getTranslateY() + imgY;
                        GifAnimation gif = (GifAnimation) this.image.media;
                        // A GIF is registered with the dialog once, and only when its absolute
                        // bottom edge lies above the dialog's bottom. After that it is moved only
                        // when its absolute y has changed and it still fits. The current frame is
                        // also painted here on every call.
                        if (this.gifId >= 0) {
                            if (!(absY == this.lastY || absY + imgH >= owner.getHeight())) {
                                owner.moveAnimation(this.gifId, absX, absY);
                                this.lastY = absY;
                            }
                        } else if (absY + imgH < owner.getHeight()) {
                            this.gifId = owner.showAnimation(gif, absX, absY);
                        }
                        gif.paint(g, imgX, imgY, 0);
                    }
                    // Dimmed rows get an overlay fill over the image, and the same fill is drawn
                    // over the title below.
                    if (dim) {
                        g.setColor(-2130706433);
                        g.fillRect(imgX, imgY, imgW, imgH);
                    }
                }
                if (this.titleContent != null) {
                    g.setClip(clipX, clipY, clipW, clipH);
                    int titleX = this.titleBounds.x;
                    int titleY = this.titleBounds.y;
                    int titleW = this.titleBounds.width;
                    int titleH = this.titleBounds.height;
                    g.clipRect(titleX, titleY, titleW, titleH);
                    if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                        // The title content paints from its own origin, so the graphics are
                        // translated to the title box and translated back afterwards.
                        g.translate(titleX, titleY);
                        g.setColor(this.empty ? 12632256 : Skin.getColorProperty(selected ? 130 : 131));
                        this.titleContent.paint(g);
                        if (dim) {
                            g.setColor(-2130706433);
                            g.fillRect(0, 0, titleW, titleH);
                        }
                        g.translate(-titleX, -titleY);
                    }
                }
                g.setClip(clipX, clipY, clipW, clipH);
            }

            // Rows are ordered by title through TextUtil.compareStrings.
            public final int compareTo(Object o) {
                return TextUtil.compareStrings(this.title, ((ListItemData) o).title);
            }

            public final void registerMarquee(int x, int y, int width, int height) {
            }
        };
    }

    /**
     * Removes the same four registrations that initView made. The view is popped only when it is
     * on top, so a second call does not pop another view. If the render engine is then on top, the
     * plugin is asked to refresh its item.
     */
    public void close() {
        EventDispatcher.peekInstance().removeListener(65542, this);
        EventEngine.unregisterHandler("PROXY_EVENT_RED_KEY", this);
        EventEngine.unregisterHandler(EventEngine.flipStateChangedEvent, this);
        EventEngine.unregisterHandler("svc.device.Case.SLIDER_EVENT", this);
        PrimaryDisplay display = getOwnerDisplay();
        if (display.topView() == this) {
            display.popView();
        }
        if (display.topView() == RenderEngine.getInstance()) {
            this.plugin.refreshItem();
        }
    }

    /**
     * List highlighting is on only when the adjustments have a selection image; otherwise paint
     * draws its own selected background. The first show only sets started, because initView has
     * already built the rows; every later show rebuilds them with refreshItems.
     */
    public void showNotify(boolean cyclic) {
        super.showNotify(cyclic);
        this.list.setHighlightCurItem(this.listAdjustments.selImage != null);
        if (this.started) {
            refreshItems();
        } else {
            this.started = true;
        }
    }

    /**
     * Remembers the selected FeedItem before rebuilding, then selects it again by id, or row 0
     * when it is gone. An empty rebuild closes the dialog. When the row count is unchanged, the
     * new rows are written into the existing array the list's collection was built over, and no
     * new collection is created.
     */
    public final void refreshItems() {
        FeedItem selectedItem2 = getSelectedChannelItem();
        ListItemData[] newItems = createItems();
        int newlen = newItems.length;
        if (newlen == 0) {
            close();
            return;
        }
        if (newlen == this.items.length) {
            int i = newlen;
            while (true) {
                i--;
                if (i < 0) {
                    break;
                }
                this.items[i] = newItems[i];
            }
        } else {
            this.items = newItems;
            this.list.setItemsData(new ArrayCollection(this.items));
        }
        int i2 = indexOfItem(selectedItem2);
        if (i2 < 0) {
            i2 = 0;
        }
        this.list.setCurrentItem(i2);
    }

    /**
     * Needs the list to have a current row, whose ListItemData carries the FeedItem.
     */
    private FeedItem getSelectedChannelItem() {
        return ((ListItemData) this.list.getCurrentItem()).item;
    }

    public String toString() {
        return "ItemListView";
    }

    /**
     * Callers pass absolute screen coordinates, and subtracting the client origin makes them
     * client-relative. The returned id is what paint stores in gifId and later passes to
     * moveAnimation.
     */
    public final int showAnimation(Animation a, int x, int y) {
        addAnimation(a, x - getClientX(), y - getClientY());
        return findAnimation(a);
    }

    public final void moveAnimation(int id, int newX, int newY) {
        moveAnimationTo(id, newX - getClientX(), newY - getClientY());
    }

    public final void stop() {
        resetAnimations();
    }
}
