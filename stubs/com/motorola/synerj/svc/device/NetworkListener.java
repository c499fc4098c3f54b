// Stand-in of the SynerJ phone platform: told by Network when the network state changes.
package com.motorola.synerj.svc.device;

public interface NetworkListener {
    void serviceStatusChanged(int status);

    void fieldStrengthChanged(int level);

    void gprsStatusChanged(int status);

    void callForwardingChanged(int status);

    void threeGStateChanged(boolean enabled);

    void packetDataChanged(boolean enabled);

    void callBarringChanged(boolean enabled);

    void autoAnswerChanged(boolean enabled);
}
