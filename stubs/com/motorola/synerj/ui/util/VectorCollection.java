// Stand-in of the SynerJ phone platform: Collection over a Vector.
package com.motorola.synerj.ui.util;

import java.util.Vector;

public class VectorCollection implements Collection {

    private final Vector items;

    public VectorCollection(Vector items) {
        this.items = items;
    }

    public Object at(int index) {
        return items.elementAt(index);
    }

    public int size() {
        return items.size();
    }
}
