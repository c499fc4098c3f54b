// Stand-in of the SynerJ phone platform: told when a WAP push has arrived on a WapPushConnection.
package com.motorola.io.wappush;

public interface WapPushListener {
    void notifyIncomingMessage(WapPushConnection conn);
}
