// Stand-in of the SynerJ phone platform: indexed items shown by a List.
package com.motorola.synerj.ui.util;

public interface Collection {
    Object at(int index);

    int size();
}
