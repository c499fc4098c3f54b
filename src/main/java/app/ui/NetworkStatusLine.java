/*
 * Supplies the text of a status line for each of four priorities, based on the network service
 * status and on five feature flags read once at construction. Priority 3 stores the network name
 * it shows in lastNetworkName, and priority 1 can show that stored name again when the status is
 * 4. The other methods return fixed configuration arrays.
 */
package app.ui;

import com.motorola.synerj.apps.airplanemode.AirplaneMode;
import com.motorola.synerj.svc.auf.FeatureManager;
import com.motorola.synerj.svc.device.Network;
import com.motorola.wireless.bi.plugin.AbstractIdleLinePlugin;

public final class NetworkStatusLine extends StatusLine {

    public String lastNetworkName;
    private final boolean  feature115Available;
    private final boolean  feature112Available;
    private final boolean  feature111Available;
    private final boolean  feature117Available;
    private final boolean  feature116Available;

    public NetworkStatusLine(final AbstractIdleLinePlugin plugin) {
        super(plugin);
        // The flags are read only here, so a change in availability after construction is not
        // seen.
        final FeatureManager fm = new FeatureManager();
        feature115Available = fm.getAvailability(115);
        feature112Available = fm.getAvailability(112);
        feature111Available = fm.getAvailability(111);
        feature117Available = fm.getAvailability(117);
        feature116Available = fm.getAvailability(116);
    }

    /**
     * Gives null when the priority's status condition does not hold, and throws for any priority
     * outside 0 to 3.
     */
    public final String getStateText(final int priority) {
        final Network network = Network.getInstance();
        final int status = network.getServiceStatus();
        String result = null;
        switch (priority) {
            case 0:
                // Shows text only for status 2, choosing string 46 or string 42 depending on
                // feature 117.
                if (status == 2) {
                    if (feature117Available) {
                        result = FeedApplication.getStringById(46);
                    }
                    else {
                        result = FeedApplication.getStringById(42);
                    }
                }
                break;

            case 1:
                // Applies only to status 0 or 4. Airplane mode is checked first, ahead of any
                // stored name.
                if (status != 0 && status != 4) {
                    break;
                }
                if (AirplaneMode.isAPMOn()) {
                    result = FeedApplication.getStringById(125);
                }
                else if (status == 4 && lastNetworkName != null) {
                    result = lastNetworkName;
                }
                else {
                    if (feature115Available) {
                        result = FeedApplication.getStringById(239);
                    }
                    else if (feature112Available) {
                        result = FeedApplication.getStringById(46);
                    }
                    else {
                        result = "";
                    }
                    // The stored name is cleared whenever the fallback text is used.
                    lastNetworkName = null;
                }
                break;

            case 2:
                // Shows text only for status 3, with feature 116 taking precedence over feature
                // 111.
                if (status == 3) {
                    if (feature116Available) {
                        result = FeedApplication.getStringById(239);
                    }
                    else if (feature111Available) {
                        result = FeedApplication.getStringById(26);
                    }
                    else {
                        result = "";
                    }
                }
                break;

            case 3:
                result = network.isLogoAvailable() ? "" : network.getNetworkName();
                // When a logo is available, the empty string is stored, so priority 1 may later
                // show an empty line.
                lastNetworkName = result;
                break;

            default:
                throw new IllegalArgumentException("getLineByPriority: priority " + priority + " is incorrect");
        }
        return result;
    }

    public final int getPriorityCount() {
        // Must stay equal to the number of switch cases in getStateText.
        return 4;
    }

    public final int[] getIntPairs() {
        return new int[] {
                3, 1, 0, 0, 1, 3
        };
    }

    public final Object[] getObjectPairs() {
        // Pairs each key with an Integer 0: the language-change event and the power mode event
        // name.
        return new Object[] {
                FeedApplication.languageChangeEvent, new Integer(0), "svc.device.Power.POWER_MODE_EVENT", new Integer(0)
        };
    }

    public final int[] getFallbackKeys() {
        return new int[] {
                43, 68, 64, 70, 69, 65, 66, 67, 71
        };
    }
}
