package app.ui;

public final class LanguageResources extends FeedApplication {
    static {
        String[][] homeButtons = {new String[]{"/res/big_backgd_msg.png", "/res/small_backgd_msg.png"}, new String[]{"/res/big_backgd_email.png", "/res/small_backgd_email.png"}, new String[]{"/res/big_backgd_email.png", "/res/small_backgd_email.png"}};
        String[] labels = {"Since:"};
    }

    private LanguageResources() {
        this.localizedLabels = UiStrings.player;
        initialize();
    }

    public final void applyLanguage(String lang) {
        if (lang.startsWith("fr")) {
            UiStrings.loadFrench();
        } else if (lang.startsWith("ro")) {
            UiStrings.loadRomanian();
        } else if (lang.startsWith("sk")) {
            UiStrings.loadSlovak();
        } else if (lang.startsWith("it")) {
            UiStrings.loadItalian();
        } else if (lang.startsWith("de")) {
            UiStrings.loadGerman();
        } else if (lang.startsWith("nl")) {
            UiStrings.loadDutch();
        } else if (lang.startsWith("da")) {
            UiStrings.loadDanish();
        } else if (lang.startsWith("pl")) {
            UiStrings.loadPolish();
        } else if (lang.startsWith("en-US")) {
            UiStrings.loadEnglish();
        } else if (lang.startsWith("es")) {
            UiStrings.loadSpanish();
        } else if (lang.equals("en-US")) {
            LogFacade.logWarn("ResourceFacadeBase.chooseLanguage: default language is not implemented: en-US");
            UiStrings.loadEnglish();
        } else {
            applyLanguage("en-US");
        }
    }
}
