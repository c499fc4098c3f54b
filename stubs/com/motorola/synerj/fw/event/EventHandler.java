// Stand-in of the SynerJ phone platform: receiver of platform events.
package com.motorola.synerj.fw.event;

public interface EventHandler {
    void handleEvent(Object source, int type, Object data);
}
