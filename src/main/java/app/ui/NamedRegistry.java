/*
 * Holds a name and two tables that are created on first use: display items keyed by their id, and
 * child nodes keyed by node name. The lookups return null until something has been added. Adding a
 * child also points that node's styleSheet back at this registry.
 */
package app.ui;

import java.util.Hashtable;

public class NamedRegistry {
    private String name;
    private Hashtable items;
    private Hashtable children;

    public NamedRegistry(String elementName) {
        name = elementName;
    }

    public final String getName() {
        return name;
    }

    public final DisplayItem getItem(String id) {
        if (items != null) {
            return (DisplayItem)items.get(id);
        }
        return null;
    }

    public final ItemNode getChild(String groupId) {
        if (children != null) {
            return (ItemNode)children.get(groupId);
        }
        return null;
    }

    /**
     * Returns the live table, or null before the first addItem.
     */
    public final Hashtable getItems() {
        return items;
    }

    public final void addItem(DisplayItem item) {
        if (items == null) {
            items = new Hashtable(5);
        }
        // An item whose id is already present replaces the earlier one.
        items.put(item.getId(), item);
    }

    public final void addChild(ItemNode node) {
        if (children == null) {
            children = new Hashtable(5);
        }

        children.put(node.name, node);
        node.styleSheet = this;
    }

    public String toString() {
        return super.toString();
    }
}
