/*
 * Models one cell of a layout template: an id, a type string, an offset and size inside its parent
 * table, a grid position with spans, and a link to the display item whose data fills it. Content
 * is looked up on each call: getContainer climbs through parent tables to a DisplayItem, whose
 * metadata reader is read by the cell's model key and whose group resolves the cell's style.
 * Bounds come from the offsets and size, are optionally inset by the style's border, and are then
 * fitted to the content size by alignment, which defers to the parent for codes it does not
 * handle. The layout model is inherited from the parent unless set on the cell, and only text
 * cells keep it as their callback.
 */
package app.ui;

import java.util.Hashtable;

public class TemplateCell
    implements ItemDescriptor
{

    public String elementId;
    public String type;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int prefWidth;
    public int prefHeight;
    public int contentWidth;
    public int contentHeight;
    private String styleClass;
    private String modelProperty;
    public int gridRow;
    public int gridColumn;
    public int colSpan;
    public int rowSpan;
    public NestedTable parent;
    private Visitor layoutModel;
    public Visitor resolvedModel;
    public Layers callback;
    /**
     * Shared by every cell, so each construction with a blank id uses the next value: ids come out
     * as "autoID$0", "autoID$1" and so on, in creation order.
     */
    private static int idCounter = 0;

    public TemplateCell(String id)
    {
        type = null;
        // Preferred sizes start at -1 and spans at 1, and applyAttributes overwrites them only
        // when the matching attribute is present.
        prefWidth = -1;
        prefHeight = -1;
        colSpan = 1;
        rowSpan = 1;
        elementId = TextUtil.isBlank(id) ? (new StringBuffer()).append("autoID$").append(idCounter++).toString() : id;
    }

    public TemplateCell(String id, String type)
    {
        this(id);
        this.type = type;
    }

    public final String getId()
    {
        return elementId;
    }

    public final String getType()
    {
        return type;
    }

    public final String getStyleClass()
    {
        return styleClass;
    }

    public final boolean isNested() { return this instanceof NestedTable; }
    public final String getText() { return getModelString(); }
    public final Rect getPadding() { return getPaddedBounds(); }
    public final String getSubtitle() { return null; }
    public final ImageBytes getImage() { return getImageResource(); }
    public final String getAltText() { return null; }
    public final ImageBytes getAltImage() { return null; }
    public final ImageBytes getBackgroundImage() { return getImageLink(); }
    public final String getImagePath() { return getImageId(); }
    public final int measureBorder(Border border) { return measureWidth(border); }
    public final void accept(Visitor visitor) { visitor.visit(this); }

    public boolean isFixed()
    {
        return false;
    }

    public final boolean isText()
    {
        return hasType("text");
    }

    public final boolean isImage()
    {
        return hasType("image");
    }

    public final boolean isScroller()
    {
        return hasType("scroller");
    }

    public final ItemDescriptor getParent()
    {
        return parent;
    }

    public final void setParent(ItemDescriptor itemdescriptor)
    {
        // Null passes the cast, but any descriptor that is not a NestedTable throws
        // ClassCastException.
        parent = (NestedTable)itemdescriptor;
    }

    public final void setLayoutModel(Visitor visitor)
    {
        // Passing the visitor that is already set does nothing, so listeners are not notified
        // twice. Because resolvedModel is rebuilt through getLayoutModel, passing null makes the
        // cell fall back to its parent's model.
        if(visitor != layoutModel)
        {
            layoutModel = visitor;
            resolvedModel = getLayoutModel();
            onLayoutModelChanged(resolvedModel);
        }
    }

    public final Rect getBounds()
    {
        return computeBounds(false, false);
    }

    public final Rect getPaddedBounds()
    {
        // Insets by the border first, then returns a content-sized rectangle placed inside that
        // area by the style's alignment.
        return getAlignedBounds(computeBounds(false, true));
    }

    public final Object getModelValue()
    {
        return getModelAttribute(null);
    }

    public final String getModelString()
    {
        return TextUtil.nullToEmpty(getModelValue());
    }

    public final ImageBytes getImageResource()
    {
        // The true flag keeps the default channel icon, which the background-image path drops.
        return getImageOrLink(getModelKey(), true);
    }

    public final String getImageId()
    {
        String obj = null;
        DisplayItem displayitem = getContainer();
        if(displayitem != null)
        {
            RssItemReader rssitemreader = displayitem.getMetadata();
            if(rssitemreader != null)
                obj = (String)rssitemreader.getField("id-image");
        }
        return obj;
    }

    public final ImageBytes getImageLink()
    {
        // getStyle returns null when there is no container or group, so this line needs the cell
        // to be attached first.
        String s = getStyle().getBackgroundImage();
        return s == null ? null : getImageOrLink(s, false);
    }

    public final TextStyle getStyle()
    {
        TextStyle obj = null;
        DisplayItem displayitem = getContainer();
        if(displayitem != null)
        {
            ItemNode itemnode = displayitem.getGroup();
            if(itemnode != null)
                obj = itemnode.resolve(this);
        }
        return obj;
    }

    public final int measureWidth(Border border)
    {
        // A null border measures 0. With a parent, the border is resolved against the parent's
        // size, not the cell's own.
        return border == null ? 0 : parent != null ? parent.measureHeight(border) : measureHeight(border);
    }

    public final int measureHeight(Border border)
    {
        // + binds tighter than >>>, so this is the average of width and height: 100 and 60 give
        // 80. Negative results are clamped to 0.
        return Math.max(0, border.width.resolve(width + height >>> 1));
    }

    public void setWidth(int i)
    {
        width = i;
    }

    public void setHeight(int i)
    {
        height = i;
    }

    public void setSize(int i, int j)
    {
        width = i;
        height = j;
    }

    public final void setGridPosition(int i, int j)
    {
        gridColumn = i;
        gridRow = j;
    }

    public final String getModelKey()
    {
        // An explicit model-property overrides the id as the field name.
        return modelProperty == null ? elementId : modelProperty;
    }

    public DisplayItem getContainer()
    {
        return parent == null ? null : parent.getContainer();
    }

    public void applyAttributes(Hashtable hashtable)
    {
        String s = (String)hashtable.get("width");
        if(s != null)
            setPrefWidth(s);
        s = (String)hashtable.get("height");
        if(s != null)
            setPrefHeight(s);
        s = (String)hashtable.get("class");
        if(s != null)
            setStyleClass(s);
        s = (String)hashtable.get("model-property");
        if(s != null)
            setModelProperty(s);
        s = (String)hashtable.get("alt-image");
        s = (String)hashtable.get("col-span");
        if(s != null)
            setColSpan(TextUtil.parseLeadingInt(s));
        s = (String)hashtable.get("row-span");
        if(s != null)
            setRowSpan(TextUtil.parseLeadingInt(s));
    }

    public final TemplateCell setStyleClass(String s)
    {
        styleClass = s;
        return this;
    }

    public final TemplateCell setPrefWidth(String s)
    {
        prefWidth = TextUtil.parseLeadingInt(s);
        return this;
    }

    public final TemplateCell setPrefHeight(String s)
    {
        prefHeight = TextUtil.parseLeadingInt(s);
        return this;
    }

    public final TemplateCell setColSpan(int i)
    {
        colSpan = i;
        return this;
    }

    public final TemplateCell setRowSpan(int i)
    {
        rowSpan = i;
        return this;
    }

    public final TemplateCell setModelProperty(String s)
    {
        modelProperty = s;
        return this;
    }

    public String toString()
    {
        StringBuffer stringbuffer = (new StringBuffer()).append(TextUtil.simpleClassName(this)).append("[").append("id:").append(elementId).append(" type:").append(type).append(" bbox:").append(getBounds()).append(" grid:").append(gridRow).append("*").append(colSpan).append(",").append(gridColumn).append("*").append(rowSpan);
        stringbuffer.append("]");
        return stringbuffer.toString();
    }

    private boolean hasType(String s)
    {
        // Calling equals on the literal means a null type simply gives false.
        return s.equals(type);
    }

    private Object getModelAttribute(String s)
    {
        Object obj = null;
        DisplayItem displayitem = getContainer();
        if(displayitem != null)
        {
            RssItemReader rssitemreader = displayitem.getMetadata();
            if(rssitemreader != null)
            {
                // A null key means the cell's own model key.
                if(s == null)
                    s = getModelKey();
                obj = rssitemreader.getField(s);
            }
        }
        return obj;
    }

    // Paths and "dc:" references are used directly; other keys are looked up in the model first.
    private ImageBytes getImageOrLink(String s, boolean flag)
    {
        if(!s.startsWith("/") && !s.startsWith("dc:"))
        {
            Object obj = getModelAttribute(s);
            if(obj instanceof ImageBytes)
            {
                ImageBytes itemkey = (ImageBytes)obj;
                // For backgrounds (flag false) the default channel icon counts as no image and
                // gives null.
                if(!flag && itemkey.isDefaultChannelIcon())
                    return null;
                return itemkey;
            }
            // A missing field or a non-image value falls back to treating the key itself as the
            // image path.
            return new ImageBytes(s);
        }
        return new ImageBytes(s);
    }

    /**
     * flag picks absolute coordinates over the local offset, and flag1 insets every side by the
     * border. Offset (10,20), size 100x40 and a border of 3 give Rect(13,23,94,34).
     */
    public final Rect computeBounds(boolean flag, boolean flag1)
    {
        int i = 0;
        if(flag1)
            i = measureWidth(getStyle().getBorder());
        int j = flag ? getAbsoluteX() : offsetX;
        int k = flag ? getAbsoluteY() : offsetY;
        return new Rect(j + i, k + i, width - 2 * i, height - 2 * i);
    }

    private Rect getAlignedBounds(Rect rect)
    {
        // The returned rectangle always has the content size. Only its position comes from the
        // alignment.
        int i = alignHorizontal(rect, contentWidth);
        int j = alignVertical(rect, contentHeight);
        return new Rect(i, j, contentWidth, contentHeight);
    }

    public final Visitor getLayoutModel()
    {
        // Walks up the parent chain until some table has its own model, and gives null if none
        // does.
        return layoutModel != null ? layoutModel : parent == null ? null : parent.getLayoutModel();
    }

    public void onLayoutModelChanged(Visitor visitor)
    {
        // Non-text cells clear the callback, so a model change never leaves one behind on them.
        callback = isText() ? visitor : null;
    }

    public final void setLayoutModelIfUnset(Visitor visitor)
    {
        // Only resolvedModel changes here; layoutModel stays null, so getLayoutModel still
        // inherits from the parent. Cells with their own model ignore the call.
        if(layoutModel == null)
        {
            resolvedModel = visitor;
            onLayoutModelChanged(resolvedModel);
        }
    }

    public boolean isFocusable()
    {
        return false;
    }

    public void onFocus()
    {
    }

    public final int getAbsoluteX()
    {
        int i = offsetX;
        NestedTable nestedtable = parent;
        // Adds the parent's absolute X plus its measuredWidth. A parent at 5 with measuredWidth 2
        // and an offset of 10 give 17.
        if(nestedtable != null)
            i += nestedtable.getAbsoluteX() + nestedtable.measuredWidth;
        return i;
    }

    public final int getAbsoluteY()
    {
        int i = offsetY;
        NestedTable nestedtable = parent;
        if(nestedtable != null)
            i += nestedtable.getAbsoluteY() + nestedtable.measuredHeight;
        return i;
    }

    public final int alignHorizontal(Rect rect, int i)
    {
        // The style must implement AlignedStyle or the cast throws. Codes 1 and -1 align left, 2
        // aligns right and 3 centers. Any other code defers to the parent, or to rect.x at the
        // root. For x 10, width 100 and content 40, code 3 gives 10 + 30 = 40.
        switch(((AlignedStyle)getStyle()).getHorizontalAlign())
        {
        default:
            return parent == null ? rect.x : parent.alignHorizontal(rect, i);

        case -1: 
        case 1:
            return rect.x;

        case 2:
            return (rect.x + rect.width) - i;

        case 3:
            return rect.x + (rect.width - i) / 2;
        }
    }

    public final int alignVertical(Rect rect, int i)
    {
        // The numbering differs from the horizontal case: here 2 centers and 3 aligns to the
        // bottom. For y 0, height 50 and content 20, code 2 gives 15 and code 3 gives 30.
        switch(((AlignedStyle)getStyle()).getVerticalAlign())
        {
        default:
            return parent == null ? rect.y : parent.alignVertical(rect, i);

        case -1: 
        case 1:
            return rect.y;

        case 2:
            return rect.y + (rect.height - i) / 2;

        case 3:
            return (rect.y + rect.height) - i;
        }
    }
}
