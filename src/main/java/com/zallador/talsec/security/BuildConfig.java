package com.zallador.talsec.security;

public final class BuildConfig {

    public static final String packageName      = "com.zallador.talsec_security";
    public static final String versionName      = "11.1.3";
    public static final String buildType        = "release";
    public static final boolean debugBuild      = false;

    public static final String profile          = "basic";

    public static final String nullMarker       = "null";

    public static final boolean checksEnabled       = true;
    public static final boolean hooksEnabled        = true;
    public static final boolean emulatorChecksEnabled = true;
    public static final boolean debugLogging = false;

    public static final String frameworkName = "Flutter";

    public static final int modeZero = 0;
    public static final int modeOne  = 1;
    public static final int modeTwo  = 2;
    public static final int modeThree = 3;

    public static final boolean verboseLogging = false;

    public static final Integer overrideOne = null;
    public static final Integer overrideTwo = null;
    public static final Integer overrideThree = null;
    public static final Integer overrideFour = null;
    public static final Integer overrideFive = null;
    public static final Integer overrideSix = null;
    public static final Integer overrideSeven = null;
    public static final Integer overrideEight = null;
    public static final Integer overrideNine = null;
    public static final Integer overrideTen = null;
}
