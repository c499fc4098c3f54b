// Stand-in of the SynerJ phone platform: the idle screen's headlines application; the project
// registers its own (SetupHeadlinesApp) and the launcher starts it with getHeadlinesApplication().launch().
package com.motorola.synerj.apps.idle;

public abstract class Headlines {
    private static Headlines application;

    public static Headlines getHeadlinesApplication() {
        return application;
    }

    public static void setHeadlinesApplication(Headlines h) {
        application = h;
    }

    public abstract void launch();
}
