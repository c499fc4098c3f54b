// Stand-in of the SynerJ phone platform: receiver of a view's keys.
package com.motorola.synerj.ui;

public interface UIKeyboardListener {
    void onKeyDown(int keyCode);

    void onKeyReleased(int keyCode);

    void onKeyRepeated(int keyCode);

    void onKeyShortPress(int keyCode);

    void onKeyLongPress(int keyCode);
}
