/*
 * Derives, from current SimpleSettings values, whether settings-menu nodes are disabled or hidden
 * and which substitute action or option some nodes get. Node ids and child indexes are zero-based;
 * each switch tests id + 1, so case 3 handles node 2. Each query reads the settings afresh and
 * returns false or null for nodes without a rule. buildDisablingFlags returns one byte per setting
 * whose bit 1 marks exactly the settings isDisabled reads and whose bit 2 marks those isHidden
 * reads.
 */
package app.ui;

/**
 * This class implements UI graying rules.
 */
public final class UiDisablingRules {

    public static byte[] buildDisablingFlags() {
        // Indexes up to 182 are written, so the setting count must exceed 182 or an
        // ArrayIndexOutOfBoundsException follows.
        byte[] disabling = new byte[SimpleSettings.getSettingCount()];

        // flags are indexed by setting id; bit 1 and bit 2 form two separate groups
        disabling[2] |= 1;
        disabling[147] |= 1;
        disabling[148] |= 1;
        disabling[149] |= 1;
        disabling[46] |= 1;

        // Bit 2 group: the settings the hiding rules depend on.
        disabling[24] |= 2;
        disabling[23] |= 2;
        // Setting 2 carries both bits because both rule sets test it.
        disabling[2] |= 2;
        disabling[33] |= 2;
        disabling[37] |= 2;
        disabling[34] |= 2;
        disabling[36] |= 2;
        disabling[35] |= 2;
        disabling[38] |= 2;
        disabling[32] |= 2;
        disabling[50] |= 2;
        disabling[62] |= 2;
        disabling[89] |= 2;
        disabling[88] |= 2;
        disabling[63] |= 2;
        disabling[181] |= 2;
        disabling[182] |= 2;
        disabling[52] |= 2;
        disabling[51] |= 2;
        disabling[53] |= 2;
        disabling[57] |= 2;

        // Only the array length is logged.
        LogFacade.logInfo(new StringBuffer().append("UIConfigDisabling.initSpecialSettings ").append(disabling.length).toString());

        return disabling;
    }

    public static boolean isDisabled(int nodeId) {
        boolean result;
        // Example: node 2 is disabled when setting 2 reads "Dynamic" and flag 147 is off.
        switch (nodeId + 1) {
            case 3:
                // getString(2) must not return null, since equals is called on it.
                result = SimpleSettings.getString(2).equals("Dynamic") &&
                        !SimpleSettings.getBoolean(147);
                break;
            case 6:
                // Nodes 5 and 6 are also disabled in Dynamic mode whenever setting 46 equals 1,
                // whatever their own flags 148 and 149 say.
                result = SimpleSettings.getString(2).equals("Dynamic") &&
                        (SimpleSettings.getInt(46) == 1 ||
                         !SimpleSettings.getBoolean(148));
                break;
            case 7:
                result = SimpleSettings.getString(2).equals("Dynamic") &&
                        (SimpleSettings.getInt(46) == 1 ||
                         !SimpleSettings.getBoolean(149));
                break;
            case 8:
                result = SimpleSettings.getString(2).equals("Dynamic");
                break;
            case 21:
                // Node 20 is disabled in Simple mode, matching the option getOptionFor returns for
                // it.
                result = SimpleSettings.getString(2).equals("Simple");
                break;
            default:
                result = false;
        }
        LogFacade.logDebug(new StringBuffer().append("UIConfigDisabling.shouldBeDisabled = ").append(result).append(" for node ").append(nodeId).toString());
        return result;
    }

    public static boolean isHidden(int nodeId) {
        boolean result;
        // Most cases hide a node when its controlling flag is off; nodes 12 and 34 use flag 53 the
        // other way round, and several pairs such as nodes 3 and 27 share one flag.
        switch(nodeId + 1) {
            case 4:
                result = !SimpleSettings.getBoolean(32);
                break;
            case 5:
                result = !SimpleSettings.getBoolean(33);
                break;
            case 8:
                // Node 7 hides when flag 24 or 37 is off or setting 50 equals 29; node 31 below
                // uses the same test without flag 24.
                result = !SimpleSettings.getBoolean(24) || !SimpleSettings.getBoolean(37)
                        || SimpleSettings.getInt(50) == 29;
                break;
            case 9:
                result = !SimpleSettings.getBoolean(23) || !SimpleSettings.getBoolean(36)
                        || SimpleSettings.getInt(50) == 30;
                break;
            case 10:
                result = !SimpleSettings.getBoolean(38);
                break;
            case 11:
                // Node 10 hides only when flag 52 is off and the mode is Dynamic.
                result = !SimpleSettings.getBoolean(52) &&
                       SimpleSettings.getString(2).equals("Dynamic");
                break;
            case 12:
                result = !SimpleSettings.getBoolean(51);
                break;
            case 13:
                result = SimpleSettings.getBoolean(53);
                break;
            case 14:
                result = !SimpleSettings.getBoolean(57);
                break;
            case 16:
                result = !SimpleSettings.getBoolean(62);
                break;
            case 17:
                result = !SimpleSettings.getBoolean(63);
                break;
            case 18:
                result = !SimpleSettings.getBoolean(181);
                break;
            case 19:
                result = !SimpleSettings.getBoolean(182);
                break;
            case 20:
                result = !SimpleSettings.getBoolean(88);
                break;
            case 22:
                // In Simple mode nodes 21 and 23 are hidden.
                result = SimpleSettings.getString(2).equals("Simple");
                break;
            case 23:
                result = !SimpleSettings.getBoolean(89);
                break;
            case 24:
                result = SimpleSettings.getString(2).equals("Simple");
                break;
            case 28:
                result = !SimpleSettings.getBoolean(32);
                break;
            case 29:
                result = !SimpleSettings.getBoolean(33);
                break;
            case 30:
                result = !SimpleSettings.getBoolean(34);
                break;
            case 31:
                result = !SimpleSettings.getBoolean(35);
                break;
            case 32:
                result = !SimpleSettings.getBoolean(37) || SimpleSettings.getInt(50) == 29;
                break;
            case 33:
                result = !SimpleSettings.getBoolean(36) || SimpleSettings.getInt(50) == 30;
                break;
            case 34:
                result = !SimpleSettings.getBoolean(38);
                break;
            case 35:
                result = SimpleSettings.getBoolean(53);
                break;
            case 36:
                result = !SimpleSettings.getBoolean(51);
                break;
            case 39:
                result = !SimpleSettings.getBoolean(62);
                break;
            case 40:
                result = !SimpleSettings.getBoolean(63);
                break;
            case 41:
                result = !SimpleSettings.getBoolean(181);
                break;
            case 42:
                result = !SimpleSettings.getBoolean(182);
                break;
            default:
                result = false;
        }
        LogFacade.logDebug(new StringBuffer().append("UIConfigDisabling.shouldBeHidden = ").append(result).append(" for node ").append(nodeId).toString());
        return result;
    }

    public static KeyValuePair getActionFor(int nodeId) {
        // Only node 19 gets an action, and only when flag 141 is on and setting 163 holds the
        // string "true"; setting 163 is compared as text, not read as a boolean.
        switch(nodeId + 1) {
            case 20:
                if(SimpleSettings.getBoolean(141) &&
                   SimpleSettings.getString(163).equals("true")) {
                    KeyValuePair pair = new KeyValuePair(StringTables.lookup(StringTables.offLabel),
                                                                StringTables.lookup(StringTables.label100));
                    return pair;
                }
                break;
            default:
        }

        return null;
    }

    public static NodeOption getOptionFor(int nodeId) {
        // Nodes 5 and 6 share one option with null arrays; node 20 gets one with single-element
        // arrays holding 19 and 0.
        switch(nodeId + 1) {
            case 6:
            case 7:
                // Both conditions must hold, the second as the literal string "true".
                if((SimpleSettings.getInt(46) == 1) &&
                   (SimpleSettings.getString(163).equals("true"))) {
                    int[] v1 = null;
                    int[] v2 = null;
                    NodeOption option = new NodeOption(StringTables.lookup(StringTables.disabled),
                                                            StringTables.lookup(StringTables.keyIconsHint),
                                                            v1, v2);
                    return option;
                }
                break;
            case 21:
                // Only in Simple mode; otherwise the break leads to null.
                if(SimpleSettings.getString(2).equals("Simple")) {
                    int[] v1 = new int[1];
                    int[] v2 = new int[1];
                    v1[0] = 19;
                    v2[0] = 0;
                    NodeOption option = new NodeOption(StringTables.lookup(StringTables.disabled),
                                                            StringTables.lookup(StringTables.offLabel),
                                                            v1, v2);
                    return option;
                }
                break;
            default:
        }
        return null;
    }

    /**
     * Logs every call at info level before deciding.
     */
    public static boolean isHiddenChild(int nodeId, int childIndex) {
        LogFacade.logInfo(new StringBuffer().append("UIConfigDisabling.shouldBeHidden ").append(nodeId).append(", ").append(childIndex).toString());
        // Node 10: child 1 hides in Dynamic mode and child 2 when flag 52 is off; node 36: child 2
        // hides when flag 52 is off. Other children and nodes are shown.
        switch(nodeId + 1) {
            case 11:
                switch(childIndex + 1) {
                    case 2:
                        return SimpleSettings.getString(2).equals("Dynamic");
                    case 3:
                        return !SimpleSettings.getBoolean(52);
                    default:
                }
                return false;
            case 37:
                switch(childIndex + 1) {
                    case 3:
                        return !SimpleSettings.getBoolean(52);
                    default:
                }
                return false;
            default:
        }
        return false;
    }
}
