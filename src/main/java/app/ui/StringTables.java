/*
 * Holds the app's user-interface labels and acts as the single FeedApplication instance. Most
 * labels are static aliases of LocaleStrings tables, and a few are read from SimpleSettings by
 * number. Code reads labels through the static fields or through getString, lookup and localize,
 * which forward to inherited helpers. applyLanguage picks a LocaleStrings loader from the language
 * tag, then rereads the settings-backed labels. The array fields keep the references taken when
 * the class initializes, so they follow later changes only when those are made inside the same
 * arrays.
 */
package app.ui;

public final class StringTables extends FeedApplication
{
    /**
     * Each field shares its array with LocaleStrings; the assignment does not copy it.
     */
    public static final String viewAllStories[] = LocaleStrings.viewAllStories;
    public static final String clock[] = LocaleStrings.clock;
    public static final String refresh[] = LocaleStrings.refresh;
    public static final String fast[] = LocaleStrings.fast;
    public static final String medium[] = LocaleStrings.medium;
    public static final String slow[] = LocaleStrings.slow;
    public static final String connectingToServer[] = LocaleStrings.connectingToServer;
    public static final String downloadingContent[] = LocaleStrings.downloadingContent;
    public static final String downloadError[] = LocaleStrings.downloadError;
    public static final String refreshFailed[] = LocaleStrings.refreshFailed;
    public static final String connectionDetails[] = LocaleStrings.connectionDetails;
    public static final String lastConnection[] = LocaleStrings.lastConnection;
    public static final String kilobyte[] = LocaleStrings.kilobyte;
    public static final String storiesDownloaded[] = LocaleStrings.storiesDownloaded;
    public static final String always[] = LocaleStrings.always;
    public static final String download[] = LocaleStrings.download;
    public static final String never[] = LocaleStrings.never;
    public static final String homeKeys[] = LocaleStrings.homeKeys;
    public static final String layout[] = LocaleStrings.layout;
    public static final String subscriptionLabel[] = LocaleStrings.subscriptionLabel;
    public static final String newStories[] = LocaleStrings.newStories;
    public static final String homeNetworkOnly[] = LocaleStrings.homeNetworkOnly;
    public static final String downloadInProgress[] = LocaleStrings.downloadInProgress;
    public static final String addChannels[] = LocaleStrings.addChannels;
    public static final String manageChannels[] = LocaleStrings.manageChannels;
    public static final String allChannels[] = LocaleStrings.allChannels;
    public static final String emptyPlaceholder[] = LocaleStrings.emptyPlaceholder;
    public static final String storiesLabel[] = LocaleStrings.storiesLabel;
    public static final String noStories[] = LocaleStrings.noStories;
    public static final String storyUnavailable[] = LocaleStrings.storyUnavailable;
    /**
     * Unlike the final tables, label91, label95 and label94 are plain strings read once at class
     * load and rewritten by applyLanguage after each language switch.
     */
    public static String label91 = SimpleSettings.getString(91);
    public static final String channelEmptyMessage[] = LocaleStrings.channelEmptyMessage;
    public static final String downloadSuccess[] = LocaleStrings.downloadSuccess;
    public static String disabled[] = LocaleStrings.disabled;
    public static String label95 = SimpleSettings.getString(95);
    public static String keyIconsHint[] = LocaleStrings.keyIconsHint;
    public static final String label100[] = LocaleStrings.label100;
    public static String label94 = SimpleSettings.getString(94);

    // Home Screen Settings, Setup Headlines and Details (UINodeTree, UIViewDetails, UiDisablingRules)
    public static final String[] SCREENS_LABEL = homeKeys, MODE_LABEL = clock, SWITCH_LABEL = layout,
        HEADLINES_LABEL = LocaleStrings.setupHomeScreen, HEADLINES_ITEM_LABEL = manageChannels,
        LEVEL_3_LABEL = fast, LEVEL_2_LABEL = medium, LEVEL_1_LABEL = slow, SELECTION_LABEL = download,
        SELECTION_0_LABEL = always, SELECTION_1_LABEL = homeNetworkOnly, SELECTION_2_LABEL = never,
        DETAILS_LABEL = connectionDetails, DETAILS_ENTRY_1_LABEL = subscriptionLabel,
        DETAILS_ENTRY_2_LABEL = lastConnection, DETAILS_ENTRY_4_LABEL = storiesDownloaded,
        menuOptionLabel = refresh,
        offLabel = LocaleStrings.off;

    // sent once the tables have been reloaded for a new language
    public static final EventType TABLES_CHANGED_EVENT = languageChangeEvent;

    /**
     * Created on the first getInstance call and kept for the rest of the run.
     */
    private static StringTables instance = null;

    /**
     * Returns the same instance on every call after the first; the declared return type is the
     * parent class.
     */
    public static FeedApplication getInstance() {
        if(instance == null) {
            instance = new StringTables();
        }

        return instance;
    }

    /** The framework's string of this id (FeedApplication.getStringById). */
    public static String getString(int id) {
        return getStringById(id);
    }

    /** The current language's text of one of LocaleStrings' tables. */
    public static String getString(String[] table) {
        return firstString(table);
    }

    /**
     * Gives the same result as getString(String[]), since both call firstString.
     */
    public static String lookup(String[] table) {
        return firstString(table);
    }

    /** A literal label (the code's own English text). */
    public static String localize(String text) {
        return getLiteral(text);
    }

    /**
     * Both string tables point at the same homeScreen array, and the label table holds a single
     * empty string. The inherited fields are set before super.initialize() runs, so that call
     * finds them in place.
     */
    private StringTables() {
        localizedStrings = LocaleStrings.homeScreen;
        localizedNames = LocaleStrings.homeScreen;
        localizedLabels = (new String[] {
            ""
        });
        super.initialize();
    }

    public final void applyLanguage(String s) {
        // Prefixes are tested in order, so more specific tags must come before shorter ones.
        // "es-US" loads the Latin Spanish labels while "es-ES" falls through to the plain Spanish
        // ones, and "pt-BR" is caught before "pt". A tag with no listed prefix, such as "en-AU" or
        // "ja", gets the English labels.
        if(s.startsWith("zh-Hans"))
            LocaleStrings.loadSimplifiedChineseLabels();
        else
        if(s.startsWith("zh-Hant"))
            LocaleStrings.loadTraditionalChineseLabels();
        else
        if(s.startsWith("es-US"))
            LocaleStrings.loadSpanishLatinLabels();
        else
        if(s.startsWith("es"))
            LocaleStrings.loadSpanishLabels();
        else
        if(s.startsWith("it"))
            LocaleStrings.loadItalianLabels();
        else
        if(s.startsWith("de"))
            LocaleStrings.loadGermanLabels();
        else
        if(s.startsWith("nl"))
            LocaleStrings.loadDutchLabels();
        else
        if(s.startsWith("pt-BR"))
            LocaleStrings.loadPortugueseLabels();
        else
        if(s.startsWith("fr-CA"))
            LocaleStrings.loadFrenchLabels();
        else
        if(s.startsWith("en-US"))
            LocaleStrings.loadEnglishLabels();
        else
        if(s.startsWith("fr"))
            LocaleStrings.loadFrenchAltLabels();
        else
        if(s.startsWith("en-GB"))
            LocaleStrings.loadEnglishAltLabels();
        else
        if(s.startsWith("pt"))
            LocaleStrings.loadPortugueseEuropeanLabels();
        else
        if(s.startsWith("tr"))
            LocaleStrings.loadTurkishLabels();
        else
            LocaleStrings.loadEnglishLabels();
        // Runs after the loader, so these labels are reread once the new language's labels are in
        // place. label100 is changed inside its array, so StringTables.label100 sees the change as
        // long as LocaleStrings.label100 still refers to that same array.
        LocaleStrings.label100[0] = SimpleSettings.getString(100);
        label91 = SimpleSettings.getString(91);
        label95 = SimpleSettings.getString(95);
        label94 = SimpleSettings.getString(94);
    }
}
