/*
 * Holds the constant marker tables that EnvironmentCheck compares against Build fields, system
 * properties and the file system. Every value comes from StringDecoder when the class is first
 * initialized, so decoding runs once per process. An exception thrown by any decoder call
 * surfaces, as Java requires, as an ExceptionInInitializerError on first use of the class.
 * EnvironmentCheck reads the arrays directly: the seven Build marker arrays feed its substring
 * checks, propertyRules feeds checkPropertyRules, and flaggedDirectories feeds
 * checkFlaggedDirectories.
 */
package com.zallador.talsec.security;

/**
 * The class has only static fields, so callers never need an instance. The arrays are final
 * references but their elements can still be written, and any write changes what every later check
 * sees. Order inside each Build marker array matters. The matching check returns on the first
 * marker contained in the field, so if entries 0 and 3 both match, only entry 0 is recorded. In
 * propertyRules, a rule's values are compared by exact equality with the command output. A null
 * values array switches the rule to a non-empty-output test instead.
 */
public final class DetectionLists {
    /**
     * Decoded with the single-step decryptHex path, unlike the fields below, which go through
     * hexToBytes and then xorDecrypt.
     */
    public static final String baseLabel = StringDecoder.decryptHex("");

    /**
     * The ten labels labelB to labelK are each decoded independently through hexToBytes and then
     * xorDecrypt, in declaration order, during class initialization.
     */
    public static final String labelB = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String labelC = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String labelD = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String labelE = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String labelF = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String labelG = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String labelH = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String labelI = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String labelJ = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String labelK = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));

    /**
     * Markers matched against <code>Build.PRODUCT</code>.
     */
    public static final String[] productMarkers = {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
    };

    /**
     * Markers matched against <code>Build.MANUFACTURER</code>.
     */
    public static final String[] manufacturerMarkers = {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
    };

    /**
     * Markers matched against <code>Build.BRAND</code>.
     */
    public static final String[] brandMarkers = {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
    };

    /**
     * Markers matched against <code>Build.DEVICE</code>.
     */
    public static final String[] deviceMarkers = {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
    };

    /**
     * Markers matched against <code>Build.MODEL</code>.
     */
    public static final String[] modelMarkers = {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
    };

    /**
     * Markers matched against <code>Build.HARDWARE</code>.
     */
    public static final String[] hardwareMarkers = {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
    };

    /**
     * Markers matched against <code>Build.FINGERPRINT</code>.
     */
    public static final String[] fingerprintMarkers = {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
    };

    /**
     * Property names, each with the values it is tested against, if any.
     * A rule without values matches whenever the property is non-empty.
     */
    public static final NamedValues[] propertyRules = {
            new NamedValues(
                    StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
                    }),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
                    }),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
                    }),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
                    }),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))}),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
                    }),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    new String[]{
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
                    }),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), null),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), null),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), null),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), null),
            new NamedValues(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), null)
    };

    /**
     * Directories whose presence is checked.
     */
    public static final String[] flaggedDirectories = {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
    };
}
