// Stand-in of the SynerJ phone platform: Collection over an array.
package com.motorola.synerj.ui.util;

public class ArrayCollection implements Collection {

    private final Object[] items;

    public ArrayCollection(Object[] items) {
        this.items = items;
    }

    public Object at(int index) {
        return items[index];
    }

    public int size() {
        return items.length;
    }
}
