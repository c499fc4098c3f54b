// Stand-in of the SynerJ phone platform: told by Framework when the phone suspends.
package com.motorola.synerj.fw;

public interface FrameworkSuspendListener {
    void onFrameworkSuspend();
}
