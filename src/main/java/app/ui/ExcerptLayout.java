package app.ui;

import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;

/**
 * Builds the widgets that show one item: on the idle screen from the item's template (layout
 * "cs", or "csio" for an image-only item, styled by the stylesheet of the widget's state), and
 * on the story screen as its image, title and excerpt. As the layout model of the templates it
 * also measures the height of their text cells.
 */
public final class ExcerptLayout implements Visitor {
    private final int width;
    private final int height;
    private ItemHolder holder;
    private AnimationListener listener;

    private MediaHolder image;
    private String title;
    private String text;

    /** the story screen's content (build) */
    public RenderWidget content;
    /** the idle screen's item (layout) */
    public RenderWidget skin;

    public ExcerptLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static int getScrollStep() {
        return TextComponent.defaultFont().getHeight();
    }

    /** reads the image, title and excerpt (else description) of the item for the story screen */
    public final void load(ItemHolder item) {
        FeedItem feedItem = item.item;
        image = ImageFactory.getInstance().getImage(feedItem.getImage(item.source));
        title = TextUtil.nullToEmpty(feedItem.title);
        // A blank excerpt falls back to the description, and either way null becomes an empty
        // string.
        text = TextUtil.nullToEmpty(TextUtil.isBlank(feedItem.excerpt) ? feedItem.description : feedItem.excerpt);
    }

    public final void build(int w, int h, ExcerptView view) {
        content = RenderComponent.createLabelledItem(w, h, image, title, text, view);
    }

    public final void setItem(ItemHolder item) {
        holder = item;
    }

    /** lays the item out in its template for the state ("standard", "highlighted", ...) */
    public final void layout(String state, DIPlugin plugin) {
        NamedRegistry template = holder.resource;
        // An item with content uses the "csio" layout; any other item uses "cs".
        DisplayItem form = template.getItem(holder.item.hasContent() ? "csio" : "cs");
        // A visited item takes the state + "v" sheet when the template has one; otherwise it takes
        // the plain state sheet.
        ItemNode sheet = holder.item.visited ? template.getChild(state + "v") : null;
        form.setGroup(sheet != null ? sheet : template.getChild(state));
        form.setMetadata(holder.presenter);
        form.setBounds(width, height);
        ((TemplateCell) form).setLayoutModel(this);
        // refresh runs after setLayoutModel, so the cells already have this model during the
        // refresh.
        form.refresh();
        // The listener must be set before accept, because visit passes it to the widget it
        // creates.
        listener = plugin;
        RenderComponent.setCurrentId(height);
        form.accept(this);
    }

    public final void visit(ItemDescriptor item) {
        skin = RenderComponent.create(item, listener);
    }

    /** a text cell is as high as its text at the width the layout gives it */
    public final void measure(NestedTable.Probe probe) {
        // Only the height pass sets extra; the width pass leaves it unchanged.
        if (probe.heightPass) {
            probe.extra = TextComponent.measureHeight(probe.item, probe.value);
        }
    }

    public static void recycle(RenderWidget widget, String state) {
        release(widget);
    }

    public static void release(RenderWidget widget) {
        if (widget != null) {
            ((RenderComponent) widget).recycle();
        }
    }

    /** drops the pooled widgets (and the images they hold) */
    public static void clearPool() {
        // Nulling the pools lets their widgets and images be collected; ScrollPane.recycle creates
        // a new pool when it finds null.
        RenderComponent.imageItemPool = null;
        RenderComponent.textPool = null;
        RenderComponent.compositePool = null;
        RenderComponent.scrollableListPool = null;
    }
}
