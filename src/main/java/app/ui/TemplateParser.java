/*
 * Builds a NamedRegistry from a template XML stream by walking the document with a pull parser in
 * a fixed order: the root template, then layouts, then stylesheets, then end of document. Each
 * parse method starts on the current start tag and returns with the reader on the tag that follows
 * its element, so the caller checks or reads that tag next. Layouts and nested box or scroller
 * items recurse through parseRows and parseItem, and a shared attribute table is refilled for
 * every element. Any structural mismatch ends parsing with a PushException.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * A parser that creates template layout files. 
 * The template file structure is as follows:
 * 
 * - a root 'template' element;
 * 
 * - a set of layout elements, as defined by the LayoutElement class;
 * 
 * - a list of stylesheets.
 *
 * The operation relies on an XmlParser (i.e. AttributeSource) object.
 */

public final class TemplateParser
{
    static
    {
        // Creating the logging singleton here means it exists as soon as this class is loaded.
        LoggingMgr.getInstance();
    }

    // namespace used to read attributes (none)
    private static final String defaultTag = null;

	/**
	 * The single reader shared by all methods; every expect and next helper advances or inspects
	 * this same event cursor.
	 */
	private XmlParser xmlReader;

    /**
     * Reused for every element: readAttributes clears it, so each caller must consume it before
     * the next readAttributes call.
     */
    private Hashtable attributes = new Hashtable(10);	

    /**
     * Parses a template document from the given stream.
     */

    public static NamedRegistry parse(InputStream stream, String encoding)
    throws PushException
    {
        // The parser instance holds reader state, so each stream gets its own instance.
        TemplateParser parser = new TemplateParser(stream, encoding);
        return parser.parseTemplate();
    }
    
    private TemplateParser(InputStream stream, String encoding)
    throws PushException
    {
        xmlReader = new AttributeSource();
        
        try 
        {
            // A setup failure is reported as PushException, the only checked exception parse
            // declares.
            xmlReader.setInput(stream, encoding);
        }
        catch (NestedException e)
        {
            throw new PushException("couldn't initialize XML parser: " + e.getMessage());
        }
    }
    
    private NamedRegistry parseTemplate()
    throws PushException
    {
        // The first tag of the document must be a template start tag, or parsing stops here.
        expectStart("template");
        
        String id = readId();
        NamedRegistry result = new NamedRegistry(id);
        DisplayItem layout;
        
        // Only start tags are checked, so an empty template moves straight to its end tag and both
        // loops below return at once.
        expectChild("layout|stylesheet");
        while ((layout = parseLayout()) != null)
        {
            result.addItem(layout);
            // Layouts must come before stylesheets: this still accepts a layout, but once the loop
            // hands over, a later layout fails against the "stylesheet" check at 933.
            expectChild("layout|stylesheet");
        }
        
        ItemNode sheet;
        // The reader is on a stylesheet start tag or on the template end tag; parseStylesheet
        // returns null for the latter because the names differ.
        while ((sheet = parseStylesheet()) != null)
        {
            result.addChild(sheet);
            expectChild("stylesheet");
        }
        
        expectEndTag("template");
        // Ends the document only after the template end tag has been verified.
        checkEndOfDocument();
        
        return result;
    }
    
    private DisplayItem parseLayout()
    throws PushException
    {
        // Returns null without moving the reader when the current tag is not a layout, which stops
        // the caller's loop.
        if (xmlReader.getName().equals("layout"))
        {
            String id = readId();
            LayoutElement layout = new LayoutElement(id);
            
            // The attribute table must be applied before parseRows, which reads child elements and
            // refills the same table.
            layout.applyAttributes(readAttributes());
            
            parseRows(layout);
            expectEndTag("layout");
    
            return layout;
        }
    
        return null;
    }
    
    private void parseRows(NestedTable layout)
    throws PushException
    {
        // Unchecked, so the next tag is returned whatever it is: a row or col start, an item
        // start, or the container's own end tag when it is empty.
        String tag = expectTag("row|col", false);
        boolean hasRows = tag.equals("row") ? true : false;
        boolean hasColumns = hasRows == true ? false : tag.equals("col") ? true : false;
    
        if (hasRows || hasColumns)
        {
            Vector groups = new Vector(5);
            Vector rows = new Vector(5);
            
            do
            {
                rows.setSize(0);
                // Each row or column must open with an item; an empty row fails here.
                String itemType = expectStart("box|component|image|scroller|spacer|text|");
                do
                {
                    rows.addElement(parseItem(itemType, layout));
                    // Returns on the next start item or on the row or col end tag; only start tags
                    // are validated, the end tag is checked at 984.
                    itemType = expectChild("box|component|image|scroller|spacer|text|");
                }
                while (isStartTag());
    
                expectEndTag(tag);
                
                TemplateCell [] cells = new TemplateCell[rows.size()];
                rows.copyInto(cells);
                
                groups.addElement(hasRows ? new Row(cells) : new Column(cells));
                // A following group must use the same tag as the first, so rows and columns cannot
                // be mixed in one container.
                expectChild(tag);
            }
            while (isStartTag());
    
            if (groups.size() > 0)
            {
                // The array type follows the first group tag, so copyInto stores only Row or only
                // Column objects.
                LinkSet[] rows2 = hasRows ? new Row[groups.size()] : (LinkSet[]) new Column[groups.size()];
                groups.copyInto(rows2);
                layout.rows = rows2;
            }
        }
        else if (!isEndTag()) 
        {
    	    // Reached when the container holds a single item directly, without row or col
    	    // wrappers; it becomes a one-cell Row.
    	    expectStartTag("box|component|image|scroller|spacer|text|");
            TemplateCell item = parseItem(tag, layout);
            TemplateCell [] cells = new TemplateCell[1];
            cells[0] = item;
            
            Row row = new Row(cells);
            LinkSet[] rows = new Row[1];
            rows[0] = row;
            
            layout.rows = rows;
            
            // parseItem has already consumed the item's end tag, so this moves to the following
            // tag, which the caller expects to be the container's end tag.
            nextEvent(); // [item end-tag] 
        }
    }
    
    private TemplateCell parseItem(String type, Container parent)
    throws PushException
    {
        TemplateCell result;
        String id = readId();
        boolean hasRows = false;
        
        // component types can use the "type" attribute
        String kind = type;
        if (type.equals("component")) {
            // For a component element the kind comes from its type attribute, but the end tag is
            // still matched against the element name held in type.
            kind = xmlReader.getAttributeValue(defaultTag, "type");
        }
        
        if (kind.equals("spacer"))
        {
            result = new Spacer(id);
        }
        else if (kind.equals("box") || kind.equals("scroller"))
        {
            // Box and scroller become NestedTable because they contain their own rows; hasRows
            // makes the method recurse into parseRows.
            result = new NestedTable(id, kind);
            hasRows = true;
        }
        else
        {
            result = new TemplateCell(id, kind);
        }
    
        // Must precede setParent and any child parsing, since nested parseRows calls reuse the
        // attribute table.
        result.applyAttributes(readAttributes());
        result.setParent(parent);
    
        if (hasRows) {
            parseRows((NestedTable) result);
            // parseRows leaves the reader on the closing tag, so it is only checked here, not
            // advanced.
            expectEndTag(type);
        } else {
            // Leaf items may not have children: the very next tag must be their end tag.
            expectEnd(type);
        }
    
        return result;
    }
    
    private ItemNode parseStylesheet()
    throws PushException
    {
        if (xmlReader.getName().equals("stylesheet"))
        {
            String id = readId();
            // The stylesheet's own attributes are read before the style children overwrite the
            // shared table.
            ItemNode sheet = new ItemNode(id, readAttributes());
            Vector rules = new Vector(10);
    
            expectChild("style");
        
            while (isStartTag())
            {
                // StyleRule receives the style element's attributes while the reader is still on
                // that start tag.
                StyleRule rule = new StyleRule(sheet, readAttributes());
                expectChild("border");
                // At most one border per style: after it the style end tag must follow, checked at
                // 1078.
                if (isStartTag()) {
                    rule.border = new Border(readAttributes());
                    // The border element must be empty; its end tag must come directly after the
                    // start tag.
                    expectEnd("border");
                    nextEvent();
                }
                expectEndTag("style");
                // Ends the loop on the stylesheet end tag, or continues with the next style start
                // tag.
                expectChild("style");
                rules.addElement(rule);
            }
            
            expectEndTag("stylesheet");
    
            StyleRule [] items = new StyleRule[rules.size()];
            rules.copyInto(items);
            sheet.setRules(items);
    
            return sheet;
        }
        
        return null;
    }
    
    private String readId()
    {
        return xmlReader.getAttributeValue(defaultTag, "id");       
    }
    
    private Hashtable readAttributes()
    {
        attributes.clear();
        
        // Iterates backwards over the attributes; order does not matter because they go into a
        // table keyed by name.
        for (int i = xmlReader.getAttributeCount(); --i >= 0; ) {
            attributes.put(xmlReader.getAttributeName(i), xmlReader.getAttributeValue(i));
        }
        
        return attributes;
    }
    
    // Moves to the next tag event. Only whitespace is allowed between tags.
    private void nextEvent()
    throws PushException
    {
        try
        {
            // Moves to the next start or end tag, skipping whitespace between tags.
            xmlReader.nextTag();
        }
        catch (Exception e)
        {
            // Any failure, including text content where a tag was expected, is reported as a
            // PushException.
            throw new PushException("parse error while looking for next tag: " + e.getMessage());
        }
    }
    
    // Moves to the next event and ensures it is a start tag whose name matches
    // one in the pipe (|)-separated list tag. Returns the actual start tag name.
    private String expectStart(String tag)
    throws PushException
    {
        return expectTagChecked(tag, true, true);
    }
    
    private String expectTag(String tag, boolean checked)
    throws PushException
    {
        return expectTagChecked(tag, true, checked);
    }
    
    private String expectEnd(String tag)
    throws PushException
    {
        return expectTagChecked(tag, false, true);
    }
    
    // Moves to the next tag event and, if checked, ensures it is a start (or end) tag
    // whose name matches one in the pipe (|)-separated list tag. Returns the actual tag name.
    private String expectTagChecked(String tag, boolean start, boolean checked)
    throws PushException
    {
        try 
        {
            xmlReader.nextTag();
            String name = xmlReader.getName();
            boolean isStart = xmlReader.getEventType() == 2;
            // A name match alone is not enough; the event kind must also be the requested start or
            // end.
            boolean match = matchesTag(tag, name) && start == isStart;
            
            // Unchecked calls return the name even on a mismatch, leaving the decision to the
            // caller, as parseRows does.
            if (!match && checked)
            {
                throw new PushException("expected " + formatTag(tag, start)
                        + " but got " + formatTag(name, isStart) + ". " + xmlReader.getPositionDescription());
            }
    
            return name;
        }
        catch (NestedException ne)
        {
            throw new PushException(ne.getMessage());
        }
        catch (IOException e)
        {
            throw new PushException("I/O error while parsing XML: " +  e.getMessage());
        }
    }
    
    private static String formatTag(String tag, boolean start)
    {
        return "<" + (start ? "" : "/") + tag + ">";
    }
    
    private String expectChild(String tag)
    throws PushException
    {
        try 
        {
            xmlReader.nextTag();
            String name = xmlReader.getName();
            // End tags pass unchecked, letting callers detect the end of a child list by testing
            // isStartTag.
            if (isStartTag() && !matchesTag(tag, name))
            {
                throw new PushException(
                    "expected " + formatTag(tag, true) + " but got " + formatTag(name, true) +
                    ". " +  xmlReader.getPositionDescription());
            }
    
            return name;
        }
        catch (NestedException ne)
        {
            throw new PushException(ne.getMessage());
        }
        catch (IOException e)
        {
            throw new PushException("I/O error while parsing XML: " +  e.getMessage());
        }
    }
    
    private static boolean matchesTag(String list, String tag)
    {
        // Only the first occurrence of the name in the list is tested; for example "style" in
        // "layout|stylesheet" is found at index 7 after a '|', but position 12 holds 'e', not '|'
        // or the end, so the result is false.
        int index = list.indexOf(tag);
        int tagLength = tag.length();
        
        return index >= 0 &&
            (index == 0 || list.charAt(index - 1) == '|') &&
            (index + tagLength == list.length() || list.charAt(index + tagLength) == '|');
    }
    
    private boolean isStartTag()
    throws PushException
    {
        try 
        {
            return xmlReader.getEventType() == 2;
        }
        catch (NestedException ne)
        {
            throw new PushException(ne.getMessage());
        }
    }
    
    private boolean isEndTag()
    throws PushException
    {
        try
        {
            return xmlReader.getEventType() == 3;
        }
        catch (NestedException ne)
        {
            throw new PushException(ne.getMessage());
        }
    }
    
    private void expectStartTag(String tag)
    throws PushException
    {
        expectTagType(tag, true);
    }
    
    private void expectEndTag(String tag)
    throws PushException
    {
        expectTagType(tag, false);
    }
    
    // Checks that the current event is a start (or end) tag whose name matches
    // one in the list. The event is not changed.
    private void expectTagType(String tag, boolean startTag)
    throws PushException
    {
        // Checks the event the reader is already on and never advances it, unlike the expect
        // helpers above.
        String name = xmlReader.getName();
        int eventType = startTag ? 2 : 3;
        
        try 
        {
            // must check real tag type
            if (xmlReader.getEventType() != eventType || !matchesTag(tag, name))
            {
                throw new PushException(
                        "expected " + formatTag(tag, startTag) + " and got "
                        + formatTag(name, xmlReader.getEventType() == 2));
            }
        }        
        catch (NestedException ne)
        {
            throw new PushException(ne.getMessage());
        }
    }
    
    private void checkEndOfDocument()
    throws PushException
    {
        // Read until reach end of document. Comments and whitespace are allowed
        int eventType;
        
        do 
        {
            try
            {
                // Uses next rather than nextTag so that comment and whitespace events are seen and
                // skipped by the loop condition.
                xmlReader.next();
                eventType = xmlReader.getEventType();
            }
            catch (Exception e)
            {
                throw new PushException("unexpected error at end of document: " + e.getMessage());
            }
        }
        while (eventType == 7 || eventType == 9);
        
        // Any content other than comments or whitespace after the template end tag makes the
        // document invalid.
        if (eventType != 1)
            throw new PushException("expected end of document but got something else");
    }
}
