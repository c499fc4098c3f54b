package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;
import com.motorola.wireless.dp.core.DynamicPortal;
import com.motorola.wireless.dp.core.NewsContainer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import javax.microedition.lcdui.Image;

import phone.FileRoot;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The headlines of the idle portal: the ticker's items, their rotation and "View all stories". */
public class HeadlinesTest {
    private static NewsContainer container;

    /** Two channels fetched into the store and the "idle" portal's container, as PushManager adds them. */
    @BeforeClass
    public static void fetchChannels() throws Exception {
        phone.Emu.init();
        FeedApplication.getInstance(); // the strings, as Initializer starts them
        DynamicPortal.shutdown(); // a new start of the portal: nothing kept from an earlier one
        PortalController.instance = null;
        StoreFixture.start();
        DynamicPortal.startup(new AdapterRegistry());
        // The idle portal's first container must be a NewsContainer, or this cast fails.
        container = (NewsContainer) DynamicPortal.getPortal("idle").getContainer(0);
        save("weather", "Weather", new String[] {"w1", "Rain", "w2", "Sun"});
        save("football", "Football", new String[] {"f1", "Goal"});
    }

    @AfterClass
    public static void stop() throws Exception {
        RenderEngine.getDisplay().stop();
        PortalController.getInstance().shutdown(); // as DIPlugin.release, then the MTV plugin, stop them
        DynamicPortal.shutdown();
        FileRoot.map(FileRoot.folder());
    }

    /**
     * items alternates id and title. Every item is saved before the channel, and the container is
     * told only after the channel is saved.
     */
    private static void save(String name, String title, String[] items) throws Exception {
        ChannelData channel = new ChannelData(name);
        channel.title = title;
        channel.itemIds = new Vector();
        for (int i = 0; i < items.length; i += 2) {
            FeedItem item = new FeedItem(items[i]);
            item.title = items[i + 1];
            item.description = items[i + 1] + " all day long, from the morning to the evening and on into the night.";
            channel.itemIds.addElement(item.id);
            ChannelStorage.getInstance().saveData(name, item);
        }
        ChannelStorage.getInstance().saveChannel(channel);
        container.updateChannel(name);
    }

    @Test
    public void anItemIsLaidOutAndDrawnAsItsTemplateSays() {
        // 176×60 matches the image that paint() draws into.
        ExcerptLayout painter = new ExcerptLayout(176, 60);
        ItemHolder holder = layOutFirstWeatherItem(painter);

        // one row in a 1px border: spacer 3, image, spacer 5, scroller, spacer 11
        TemplateCell[] row = ((LayoutElement) holder.resource.getItem("cs")).rows[0].cells;
        NestedTable scroller = (NestedTable) row[3];
        TemplateCell title = scroller.rows[0].cells[0];
        // 4 = 1 px border + spacer 3. The right edge works out as 176 - 1 - 11 = 164.
        assertEquals(4, row[1].offsetX);
        assertEquals(176 - 1 - 11, scroller.offsetX + scroller.width);
        // The image and the scroller share the row width evenly, to within one pixel.
        assertTrue(Math.abs(row[1].width - scroller.width) <= 1);
        // the title and the description below it are as high as their text
        assertEquals(TextComponent.measureHeight(title, scroller.width), title.height);
        assertEquals(title.height, scroller.rows[1].cells[0].offsetY);

        // the text is drawn in the scroller, white in the standard state, #4e5b73 when highlighted
        int right = scroller.offsetX + scroller.width;
        assertTrue(count(paint(painter), 0xffffff, scroller.offsetX, right) > 0);
        // Left of the scroller no white is drawn: the image cell contributes none.
        assertEquals(0, count(paint(painter), 0xffffff, 0, scroller.offsetX));
        painter.layout("highlighted", null);
        int[] highlighted = paint(painter);
        assertTrue(count(highlighted, 0x4e5b73, scroller.offsetX, right) > 0);
        // In the highlighted state no white remains anywhere in the row.
        assertEquals(0, count(highlighted, 0xffffff, 0, 176));
    }

    /** Lays the weather channel's first story out in painter, in the standard state. */
    private ItemHolder layOutFirstWeatherItem(ExcerptLayout painter) {
        ChannelView weather = container.findChannel("weather");
        ItemHolder holder = new ItemHolder(container, weather, weather.getItemAt(0));
        painter.setItem(holder);
        painter.layout("standard", null);
        return holder;
    }

    /**
     * The background is filled black first, so any white or #4e5b73 counted comes from the skin.
     * The row stride is 176.
     */
    private static int[] paint(ExcerptLayout painter) {
        Image image = Image.createImage(176, 60);
        UIGraphics g = new UIGraphics(image.getGraphics());
        g.setColor(0);
        g.fillRect(0, 0, 176, 60);
        painter.skin.paint(g);
        int[] rgb = new int[176 * 60];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 60);
        return rgb;
    }

    private static int count(int[] rgb, int color, int fromX, int toX) {
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            // i % 176 is the pixel's x. The alpha byte is masked off before comparing.
            if (i % 176 >= fromX && i % 176 < toX && (rgb[i] & 0xffffff) == color) {
                n++;
            }
        }
        return n;
    }

    /** An image already in the cache is placed and measured by its size. */
    @Test
    public void anImageFromTheCacheIsAsHighAsItself() {
        ItemHolder holder = layOutFirstWeatherItem(new ExcerptLayout(176, 60)); // the image is read into the cache
        TemplateCell cell = ((LayoutElement) holder.resource.getItem("cs")).rows[0].cells[1];
        ImageItem image = (ImageItem) RenderComponent.create(cell, null);
        // The bottom is y plus the height of the cached image itself.
        assertEquals(image.y + ImageFactory.getInstance().getImage(cell.getImage()).getHeight(), image.getBottom());
    }

    /** A GIF icon shows as a still image while the animations are off. */
    @Test
    public void aGifIconShowsStillWithTheAnimationsOff() throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "gif", gif);
        CacheManager.getInstance().storeEntry("still", gif.toByteArray(), gif.size(), 6);
        SimpleSettings.setBoolean(127, false); // DP.Custom.GifAnimation
        assertEquals(7, ImageFactory.getInstance().getImage(new ImageBytes("i:still?g")).getWidth());
        // Animations are switched back on so that later tests see the usual setting.
        SimpleSettings.setBoolean(127, true);
    }

    /** A story's widgets taken again from the pools answer to the screen now showing them. */
    @Test
    public void pooledWidgetsStopTheAnimationsOfTheirNewScreen() {
        final StringBuffer stopped = new StringBuffer();
        MediaHolder image = new MediaHolder(0, Image.createImage(10, 10));
        // The first labelled item goes back to the pool. The second is created with its own
        // listener, and only that listener may be stopped on release.
        ExcerptLayout.release(RenderComponent.createLabelledItem(176, 100, image, "", "", listener("first ", stopped)));
        RenderWidget story = RenderComponent.createLabelledItem(176, 100, image, "", "", listener("second ", stopped));
        ((PluginController) story).release(); // as the story screen pauses
        assertEquals("second ", stopped.toString());
    }

    private static AnimationListener listener(final String name, final StringBuffer stopped) {
        return new AnimationListener() {
            public int showAnimation(com.motorola.synerj.ui.Animation a, int x, int y) {
                return -1;
            }

            public void stop() {
                stopped.append(name);
            }
        };
    }

    @Test
    public void theTickerGoesThroughTheChannelsAndTheirItemsInTurn() {
        // before any fetch: the default channel shipped with the program
        MenuSettings shipped = new MenuSettings(null);
        assertEquals("Welcome", shipped.getCurrentView().getTitle());
        assertEquals("welcome start welcome", ids(shipped, 3));
        shipped.dispose();

        final StringBuffer shown = new StringBuffer();
        EventDispatcher.peekInstance().addListener(65542, new EventCallback() {
            public void onEvent(Event event) {
                shown.append(((ItemHolder) event.data).item.id).append(' ');
            }
        });
        PortalController portal = PortalController.getInstance();
        portal.onEvent(new Event(1)); // from the first item again
        portal.refreshMenu();
        int[] keys = {65550, 65550, 65550, 65550, 65550, 65549, 65555, 65555, 65554};
        for (int i = 0; i < keys.length; i++) {
            portal.onEvent(new Event(keys[i]));
        }
        // each channel shows itself, then its items; more/back step by item, down/up by channel
        assertEquals("weather w1 w2 football f1 weather f1 weather football weather ", shown.toString());
    }

    private static String ids(MenuSettings session, int count) {
        // Collects the current id, then count - 1 more, advancing with setState(2).
        StringBuffer ids = new StringBuffer(session.getCurrentItem().id);
        while (--count > 0) {
            session.setState(2);
            ids.append(' ').append(session.getCurrentItem().id);
        }
        return ids.toString();
    }

    @Test
    public void viewAllStoriesListsTheChannelsThenAChannelsStoriesThenOpensAStory() {
        PrimaryDisplay display = RenderEngine.getDisplay();
        display.start();
        display.pushView(new AllChannelsView(container, null, new DIPlugin()));
        // Football is listed before Weather, although the weather channel was saved first.
        assertEquals("Football Weather ", titles(display));

        PrimaryDisplay.keyPressed(-6); // down to Weather, then Select
        PrimaryDisplay.softKey(-103);
        assertEquals("Rain Sun ", titles(display));

        PrimaryDisplay.keyPressed(-6);
        PrimaryDisplay.softKey(-103);
        assertTrue(display.topView() instanceof ExcerptView);
        // The second down-and-select opens Weather's second story, w2.
        assertEquals("w2", PortalController.getInstance().getSession().getCurrentItem().id);
    }

    private static String titles(PrimaryDisplay display) {
        com.motorola.synerj.ui.util.Collection rows = ((ItemListView) display.topView()).getList().getItemsData();
        StringBuffer titles = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            titles.append(((ListItemData) rows.at(i)).title).append(' ');
        }
        return titles.toString();
    }

    @Test
    public void aValuePutAgainIsKeptAsTheNewestEntry() {
        // Capacity 3. Putting "a" twice must not take two slots, and reading "a" makes it the
        // newest entry.
        ObjectCache cache = ObjectCache.create("test", 3);
        cache.put("a", "1");
        cache.put("a", "2");
        cache.put("b", "3");
        cache.get("a");
        cache.put("c", "4");
        cache.put("d", "5"); // full: b is the least recently used
        assertEquals("2", cache.get("a"));
        assertNull(cache.get("b"));
    }
}
