// Stand-in of the SynerJ phone platform: told by Framework when the phone stops; returning true
// promises a later Framework.notifyStopReady().
package com.motorola.synerj.fw;

public interface FrameworkStopListener {
    boolean onFrameworkStop();
}
