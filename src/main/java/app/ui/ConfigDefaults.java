package app.ui;

public final class ConfigDefaults {
    public static final String[] versionNames = {
            "1.6", "1.5", "1.2"
    };
    public static final String[] desktopNames = {
            "Active_Desktop_1.0_TD902_1.8"
    };
    public static final Integer modeOff = new Integer(0);
    public static final Integer modeOn = new Integer(1);
    public static final Integer modeAuto = new Integer(2);
    public static final Boolean flagAlpha = TextUtil.TRUE_VALUE;
    public static final Boolean flagBeta = TextUtil.FALSE_VALUE;
    public static final Boolean flagGamma = TextUtil.TRUE_VALUE;
    public static final Boolean flagDelta = TextUtil.FALSE_VALUE;
    public static final Boolean flagEpsilon = TextUtil.TRUE_VALUE;
    public static final Boolean flagZeta = TextUtil.FALSE_VALUE;
    public static final Boolean flagEta = TextUtil.TRUE_VALUE;
    public static final Boolean flagTheta = TextUtil.FALSE_VALUE;
    public static final Boolean flagIota = TextUtil.TRUE_VALUE;
    public static final Boolean flagKappa = TextUtil.FALSE_VALUE;
    public static final Boolean flagLambda = TextUtil.TRUE_VALUE;
    public static final Boolean flagMu = TextUtil.FALSE_VALUE;
    public static final Boolean flagNu = TextUtil.FALSE_VALUE;
    public static final Boolean flagXi = TextUtil.TRUE_VALUE;
    public static final Integer levelNone = new Integer(0);
    public static final Integer levelLow = new Integer(1);
    public static final Integer levelMid = new Integer(2);
    public static final Integer levelHigh = new Integer(3);
    public static final Integer levelMax = new Integer(4);
    public static final Integer levelFull = new Integer(5);
    public static final Boolean flagOmicron = TextUtil.FALSE_VALUE;
    public static final Boolean flagPi = TextUtil.TRUE_VALUE;
    public static final Integer tierOne = new Integer(0);
    public static final Integer tierTwo = new Integer(1);
    public static final Integer tierThree = new Integer(2);
    public static final Boolean flagRho = TextUtil.TRUE_VALUE;
    public static final Boolean flagSigma = TextUtil.FALSE_VALUE;
}
