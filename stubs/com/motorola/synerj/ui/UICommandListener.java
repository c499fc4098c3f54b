// Stand-in of the SynerJ phone platform: receiver of a view's commands.
package com.motorola.synerj.ui;

public interface UICommandListener {
    /** -1 select, -2 selection changed, -3/-4 next/previous value; else an id given to addMenuCommand. */
    void onCommand(int command);
}
