// Stand-in of the SynerJ phone platform: a connection receiving WAP push messages, opened with
// Connector.open("wappush:...") once WapPushScheme.register() has run.
package com.motorola.io.wappush;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface WapPushConnection extends Connection {
    /** The next push message; waits for one. */
    WapPushMessage receive() throws IOException;

    void setMessageListener(WapPushListener l);
}
