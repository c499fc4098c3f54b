// Stand-in of the SynerJ phone platform: the cellular network's state. Service status 1 = in service
// (0 = no service; 2, 3, 4 are the limited/searching states the status line shows). The static
// setters change the state and tell the listeners.
package com.motorola.synerj.svc.device;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Network {
    private static final Network instance = new Network();
    private static final Vector listeners = new Vector();
    private static int serviceStatus = 1;
    private static int gprsStatus = 1;
    private static int callForwarding;
    private static boolean threeG;
    private static boolean roaming;
    private static String networkName = "Carrier";
    private static String networkPlmn = "00101";
    private static Image operatorLogo;

    private Network() {
    }

    public static Network getInstance() {
        return instance;
    }

    public void addListener(NetworkListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public void removeListener(NetworkListener l) {
        listeners.removeElement(l);
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public int getGprsStatus() {
        return gprsStatus;
    }

    public int getCallForwarding() {
        return callForwarding;
    }

    public boolean is3GAvailable() {
        return threeG;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlmn() {
        return networkPlmn;
    }

    public boolean isLogoAvailable() {
        return operatorLogo != null;
    }

    public Image getOperatorLogo() {
        return operatorLogo;
    }

    public static void setServiceStatus(int status) {
        serviceStatus = status;
        tell(0, status, false);
    }

    // The code never reads field strength, packet data, call barring and auto answer: these only
    // tell the listeners.
    public static void setFieldStrength(int level) {
        tell(1, level, false);
    }

    public static void setGprsStatus(int status) {
        gprsStatus = status;
        tell(2, status, false);
    }

    public static void setCallForwarding(int status) {
        callForwarding = status;
        tell(3, status, false);
    }

    public static void set3GAvailable(boolean on) {
        threeG = on;
        tell(4, 0, on);
    }

    public static void setPacketData(boolean on) {
        tell(5, 0, on);
    }

    public static void setCallBarring(boolean on) {
        tell(6, 0, on);
    }

    public static void setAutoAnswer(boolean on) {
        tell(7, 0, on);
    }

    /** Roaming, name, PLMN and logo come with the (next) service status change. */
    public static void setOperator(String name, String plmn, boolean roam, Image logo) {
        networkName = name;
        networkPlmn = plmn;
        roaming = roam;
        operatorLogo = logo;
    }

    private static void tell(int what, int value, boolean flag) {
        Object[] ls;
        synchronized (listeners) {
            ls = new Object[listeners.size()];
            listeners.copyInto(ls);
        }
        for (int i = 0; i < ls.length; i++) {
            NetworkListener l = (NetworkListener) ls[i];
            switch (what) {
            case 0: l.serviceStatusChanged(value); break;
            case 1: l.fieldStrengthChanged(value); break;
            case 2: l.gprsStatusChanged(value); break;
            case 3: l.callForwardingChanged(value); break;
            case 4: l.threeGStateChanged(flag); break;
            case 5: l.packetDataChanged(flag); break;
            case 6: l.callBarringChanged(flag); break;
            default: l.autoAnswerChanged(flag); break;
            }
        }
    }
}
