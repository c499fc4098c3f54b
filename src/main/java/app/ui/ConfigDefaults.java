/*
 * Shared constants for the UI package: two string name lists and a set of boxed Integer and
 * Boolean constants, mostly in opposite or ordered pairs. The Boolean constants reuse the two
 * shared values from TextUtil, so every true-valued flag here refers to the same object, while
 * each Integer constant is its own freshly boxed object.
 */
package app.ui;

public final class ConfigDefaults {
    /**
     * Listed in descending order, so index 0 holds "1.6" and index 2 holds "1.2".
     */
    public static final String[] versionNames = {
            "1.6", "1.5", "1.2"
    };
    public static final String[] desktopNames = {
            "Active_Desktop_1.0_TD902_1.8"
    };
    /**
     * Each new Integer is a separate object, so modeOff, levelNone and tierOne all hold 0 but are
     * not identical; compare them with equals rather than ==.
     */
    public static final Integer modeOff = new Integer(0);
    public static final Integer modeOn = new Integer(1);
    public static final Integer modeAuto = new Integer(2);
    public static final Boolean backlightOn = TextUtil.TRUE_VALUE;
    public static final Boolean backlightOff = TextUtil.FALSE_VALUE;
    public static final Boolean flagGamma = TextUtil.TRUE_VALUE;
    public static final Boolean flagDelta = TextUtil.FALSE_VALUE;
    public static final Boolean flagEpsilon = TextUtil.TRUE_VALUE;
    public static final Boolean flagZeta = TextUtil.FALSE_VALUE;
    public static final Boolean chargingStarted = TextUtil.TRUE_VALUE;
    public static final Boolean chargingStopped = TextUtil.FALSE_VALUE;
    public static final Boolean gprsAttached = TextUtil.TRUE_VALUE;
    public static final Boolean gprsDetached = TextUtil.FALSE_VALUE;
    public static final Boolean flagLambda = TextUtil.TRUE_VALUE;
    public static final Boolean flagMu = TextUtil.FALSE_VALUE;
    /**
     * Unlike the neighbouring pairs, the off value comes first here and is the false one.
     */
    public static final Boolean roamingOff = TextUtil.FALSE_VALUE;
    public static final Boolean roamingOn = TextUtil.TRUE_VALUE;
    /**
     * Six ordered levels from 0 to 5, each one apart, so levelFull minus levelNone gives 5.
     */
    public static final Integer levelNone = new Integer(0);
    public static final Integer levelLow = new Integer(1);
    public static final Integer levelMid = new Integer(2);
    public static final Integer levelHigh = new Integer(3);
    public static final Integer levelMax = new Integer(4);
    public static final Integer levelFull = new Integer(5);
    public static final Boolean flagOmicron = TextUtil.FALSE_VALUE;
    public static final Boolean flagPi = TextUtil.TRUE_VALUE;
    /**
     * Three tiers numbered from 0, so tierThree holds 2.
     */
    public static final Integer tierOne = new Integer(0);
    public static final Integer tierTwo = new Integer(1);
    public static final Integer tierThree = new Integer(2);
    public static final Boolean flagRho = TextUtil.TRUE_VALUE;
    public static final Boolean flagSigma = TextUtil.FALSE_VALUE;
    // the values of SettingsCache's status strings ("true"/"false") and of DP events 9 (flip) and 15 (slider)
    public static final Boolean available3g = TextUtil.TRUE_VALUE;
    public static final Boolean unavailable3g = TextUtil.FALSE_VALUE;
    public static final Boolean flipOn = TextUtil.TRUE_VALUE;
    public static final Boolean flipOff = TextUtil.FALSE_VALUE;
    public static final Boolean flipOpened = TextUtil.TRUE_VALUE;
    public static final Boolean flipClosed = TextUtil.FALSE_VALUE;
    public static final Boolean sliderOpened = TextUtil.TRUE_VALUE;
    public static final Boolean sliderClosed = TextUtil.FALSE_VALUE;
}
