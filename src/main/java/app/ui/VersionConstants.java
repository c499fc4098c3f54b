package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The settings schema of SimpleSettings: key, type code and default of every setting index.
 * Type codes (SimpleSettings.load/save): 0 int, 1 boolean, 2 String, 3 custom, 4 object, 16 int[];
 * 0x20 = kept by the platform (read at start, applied on change, not saved), 0x60 = computed on request.
 * Keys "DP.System." survive a master clear, "DP.User." and "DP.Custom." return to their defaults
 * on a master reset (SettingProcessor). Where no caller tells a value, the plain one is chosen:
 * false, 0, "" (noted "plain" below); indexes no code reads are "Setting<n>", false.
 */
public final class VersionConstants {

    /** A type 3 setting: its value object reads and writes its own data. */
    public interface CustomSetting {
        void read(DataInputStream in) throws IOException;

        void write(DataOutputStream out) throws IOException;
    }

    public static final String trueString = "true";

    /** DP.System.ShowDpVersion value that adds the DP build to the connection details (plain choice). */
    public static final String developerUser = "developer";

    private static final int INT = 0, BOOL = 1, TEXT = 2, INTS = 16, PLATFORM = 0x20, COMPUTED = 0x60;

    public static final String[] settingKeys = new String[189];
    public static final int[] settingTypes = new int[189];
    /** Indexes 0-183, the home screen's settings. */
    public static final Object[] headDefaults = new Object[184];
    /** Indexes 184-188, the portal's configuration: the "idle" application and its news container. */
    public static final Object[] tailDefaults = new Object[5];

    static {
        for (int i = headDefaults.length; --i >= 0;) {
            set(i, "Setting" + i, BOOL, Boolean.FALSE);
        }
        set(0, "LogLevel", INT, new Integer(4)); // LoggingAdapterImpl's own default level
        flag(1, "LogAbsoluteTime", false);
        set(2, "HomeScreenMode", TEXT, "Dynamic"); // "Dynamic" (headlines) or "Simple"
        set(3, "HomeScreenLayout", TEXT, "Dynamic"); // alias of 2 ("Simple" when 6): Layout_<value>
        flag(6, "HiddenHome", false);
        flag(7, "IdleDisplayOff", false);
        flag(8, "DP.Custom.RingStylesKey", false); // plain
        flag(9, "DP.Custom.MessagesKey", true);
        flag(10, "DP.Custom.WallpaperMenu", true);
        flag(11, "DP.Custom.PortalMenu", false); // needs URL 61
        for (int i = 12; i <= 17; i++) {
            flag(i, "DP.Custom.AppMenu" + (i - 11), true); // shown only if the app exists
        }
        flag(18, "DP.Custom.MainMenuKeyOff", false);
        flag(19, "HomeKey4App1", true); // the left soft key opens the options menu (app 1)
        flag(20, "HomeKey5App1", false); // candidates of SimpleSettings.appBindings; false: the platform's assignment decides
        flag(21, "HomeKey4App2", false);
        flag(22, "HomeKey5App2", false);
        flag(23, "DP.Custom.HomeKey5Editable", true);
        flag(24, "DP.Custom.HomeKey4Editable", true);
        for (int k = 0; k <= 6; k++) {
            set(25 + k, "HomeKey" + k + "App", COMPUTED | 4, null); // MenuItem bound to home key k
            flag(39 + k, "HomeKey" + k + "App0", false);
        }
        String[] shown = {"HomeKey0Shown", "HomeKey1Shown", "HomeKey2Shown", "HomeKey3Shown",
            "HomeKey5Shown", "HomeKey4Shown", "HomeKey6Shown"};
        for (int i = 0; i < shown.length; i++) {
            set(32 + i, shown[i], PLATFORM | BOOL, Boolean.FALSE);
        }
        set(46, "IconsMode", PLATFORM | INT, new Integer(0));
        set(47, "IconsLayout", PLATFORM | INT, new Integer(0));
        set(48, "ClockAppearance", PLATFORM | INT, new Integer(0));
        set(49, "DateMode", PLATFORM | INT, new Integer(0));
        set(50, "SoftKeyIcon", PLATFORM | INT, new Integer(-1));
        set(51, "DateHiddenModeAvailable", PLATFORM | BOOL, Boolean.FALSE);
        set(52, "ClockHiddenModeAvailable", PLATFORM | BOOL, Boolean.FALSE);
        set(53, "CarrierLogoAvailable", PLATFORM | BOOL, Boolean.FALSE);
        set(55, "DP.System.Language", COMPUTED | TEXT, null);
        set(56, "KeypadLockAvailable", PLATFORM | BOOL, Boolean.FALSE);
        flag(57, "DP.Custom.ShowAbout", true);
        set(58, "MSISDN", COMPUTED | TEXT, null);
        set(59, "DP.Custom.MainMenuLabel", INT, new Integer(-1)); // -1: MainMenuItem's own label
        text(60, "DP.Custom.RingStylesLabel", "Ring Styles");
        text(61, "DP.Custom.PortalURL", ""); // plain
        flag(62, "DP.Custom.AddChannelsLink", false); // plain: no URL by default
        flag(63, "DP.Custom.ManageChannelsLink", false);
        text(64, "DP.System.AddNewChannelURL", ""); // provisioning's STARTPAGE (PushManager.applyChannel)
        text(65, "DP.Custom.ManageChannelsURL", "");
        // NetworkAccessMgr's own defaults for the default protocol (minutes); changes post DP event 14
        set(67, "DP.System.RetryIncreaseInterval", INT, new Integer(5));
        set(68, "DP.System.HeartbeatInterval", INT, new Integer(1440));
        set(69, "DP.System.MaxRetries", INT, new Integer(-1));
        text(70, "DP.System.WapProvisioningAppId", "w9999"); // the APPID a provisioning push must name
        text(71, "DP.System.IgnoreProvHostPort", "false"); // provisioning may set the content server
        text(72, "DP.Custom.WapPushAddress", "//:2948"); // plain: the WAP push port
        flag(74, "DP.Custom.HeadlinesMenu", true);
        flag(75, "DP.Custom.DefaultSessionFallback", true);
        flag(76, "DP.Custom.DefaultSessionSpecified", false); // plain
        flag(77, "DP.Custom.AutomaticApn", false); // plain
        text(78, "DP.Custom.AddChannelsLabel", "Add New Channels");
        text(79, "DP.Custom.WebLinkLabel", "Headlines Web Site");
        text(80, "DP.Custom.HelpLabel", "Help");
        set(81, "HeadlinesShown", INT, new Integer(1)); // 1 shows the ticker
        flag(88, "DP.Custom.ShowModeSwitch", true);
        flag(89, "DP.Custom.ShowDownloadOption", true);
        flag(90, "DP.Custom.DetailsRefresh", true);
        text(91, "DP.Custom.Label91", ""); // 91, 94, 95, 100: no caller shows their use; plain
        text(92, "DP.Custom.ShowHeadlinesLabel", "Show Headlines");
        text(93, "DP.Custom.HideHeadlinesLabel", "Hide Headlines");
        text(94, "DP.Custom.Label94", "");
        text(95, "DP.Custom.Label95", "");
        text(96, "DP.Custom.ConfigureLabel", "Configure Headlines");
        text(97, "DP.Custom.WallpaperLabel", "Wallpaper");
        text(98, "DP.Custom.PortalLabel", "Portal");
        text(99, "DP.Custom.ScrollingLabel", "Scrolling Speed");
        text(100, "DP.Custom.Label100", "");
        text(101, "DP.User.DownloadOption", "0"); // 0 always, 1 home network only, 2 never
        set(102, "DP.User.ScrollingRate", INT, new Integer(2)); // 0 off, 1 slow, 2 medium, 3 fast
        flag(127, "DP.Custom.GifAnimation", true);
        flag(128, "DP.Custom.ViewAllStoriesMenu", true);
        set(134, "DP.Custom.TickerSettingsA", INTS, new int[0]); // 134, 142-144: plain, nothing reads
        set(142, "DP.Custom.TickerSettingsB", INTS, new int[0]); // an element
        set(143, "DP.Custom.TickerSettingsC", INTS, new int[0]);
        set(144, "DP.Custom.TickerSettingsD", INTS, new int[0]);
        flag(140, "DP.Custom.NoTickerAnimation", false);
        flag(141, "DP.Custom.ModeSwitchNotice", false); // plain
        text(145, "LastIMSI", ""); // "": no SIM seen yet
        flag(146, "DP.Custom.HideTickerForMedia", true);
        flag(147, "DP.Custom.DynamicModeIcons", false); // plain; true: the home icons show in the Dynamic layout too
        flag(148, "DP.Custom.HomeKey2Editable", true);
        flag(149, "DP.Custom.HomeKey3Editable", true);
        text(150, "DP.Custom.SettingsTitle", "Home Screen");
        text(152, "DP.Custom.HeadlinesLabel", "Headlines");
        String[] computed = {"StorageRootPath", "DeviceRoaming", "GprsAvailable", "PhoneModelID",
            "PhoneSoftwareVersion", "BacklighStatus", "FlipStatus", "IsSimCardChanged", "3GAvailable",
            "IsChargerAttached", "IsDynamicMode", "IsMasterClear", "IsMasterReset"};
        for (int i = 0; i < computed.length; i++) {
            set(153 + i, computed[i], COMPUTED | TEXT, null);
        }
        flag(166, "MasterClearDone", false); // set by a master clear or a new SIM, read back as 164
        flag(167, "MasterResetDone", false); // set by a master reset, read back as 165
        set(171, "NetworkPlmn", COMPUTED | TEXT, null);
        set(172, "IsDisplayActive", COMPUTED | TEXT, null);
        flag(177, "DP.Custom.ContentItemsActive", true);
        flag(178, "DP.Custom.LinkItemsActive", true);
        text(180, "DP.Custom.WebLinkURL", "");
        flag(181, "DP.Custom.WebLink", false); // plain: no URL by default
        flag(182, "DP.Custom.ShowHelp", true);
        text(183, "DP.Custom.HelpText",
            "Headlines shows the latest stories of your channels on the home screen.");
        // The content server is not here: provisioning adds DP.System.Servers and
        // DP.System.Servers.<name>.ServerURL, which are kept with the other settings.
        text(184, "DP.Applications", "idle");
        text(185, "DP.Applications.idle.Containers", "container1");
        text(186, "DP.Containers", "container1");
        text(187, "DP.Containers.container1.ClassName", "com.motorola.wireless.dp.core.NewsContainer");
        // the plugin that has the focus first on the Dynamic layout: its centre home icon
        text(188, "DP.Custom.DefaultPlugin.Dynamic", "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center");
    }

    private static void set(int i, String key, int type, Object value) {
        settingKeys[i] = key;
        settingTypes[i] = type;
        if (i < headDefaults.length) {
            headDefaults[i] = value;
        } else {
            tailDefaults[i - headDefaults.length] = value;
        }
    }

    private static void flag(int i, String key, boolean value) {
        set(i, key, BOOL, value ? Boolean.TRUE : Boolean.FALSE);
    }

    private static void text(int i, String key, String value) {
        set(i, key, TEXT, value);
    }

    private VersionConstants() {
    }
}
