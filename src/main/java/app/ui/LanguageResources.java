/*
 * Builds a FeedApplication whose localized labels come from LanguageBundles.player, set before
 * initialize runs. applyLanguage loads a language bundle chosen by testing prefixes of a language
 * tag in a fixed order, and any tag that matches none falls back to English.
 */
package app.ui;

public final class LanguageResources extends FeedApplication {
    static {
        String[][] homeButtons = {new String[]{"/res/big_backgd_msg.png", "/res/small_backgd_msg.png"}, new String[]{"/res/big_backgd_email.png", "/res/small_backgd_email.png"}, new String[]{"/res/big_backgd_email.png", "/res/small_backgd_email.png"}};
        String[] labels = {"Since:"};
    }

    private LanguageResources() {
        this.localizedLabels = LanguageBundles.player;
        initialize();
    }

    public final void applyLanguage(String lang) {
        // Prefix matching means regional tags such as fr-CA or de-AT load the base language
        // bundle.
        if (lang.startsWith("fr")) {
            LanguageBundles.loadFrench();
        } else if (lang.startsWith("ro")) {
            LanguageBundles.loadRomanian();
        } else if (lang.startsWith("sk")) {
            LanguageBundles.loadSlovak();
        } else if (lang.startsWith("it")) {
            LanguageBundles.loadItalian();
        } else if (lang.startsWith("de")) {
            LanguageBundles.loadGerman();
        } else if (lang.startsWith("nl")) {
            LanguageBundles.loadDutch();
        } else if (lang.startsWith("da")) {
            LanguageBundles.loadDanish();
        } else if (lang.startsWith("pl")) {
            LanguageBundles.loadPolish();
        } else if (lang.startsWith("en-US")) {
            LanguageBundles.loadEnglish();
        } else if (lang.startsWith("es")) {
            LanguageBundles.loadSpanish();
        } else if (lang.equals("en-US")) {
            LogFacade.logWarn("ResourceFacadeBase.chooseLanguage: default language is not implemented: en-US");
            LanguageBundles.loadEnglish();
        } else {
            // For example ja-JP matches no prefix, so this call with en-US takes the en-US
            // startsWith branch and loads English, ending the recursion after one level.
            applyLanguage("en-US");
        }
    }
}
