package com.zallador.talsec.security;

public final class StringTable {
    public static final String EMPTY_VALUE = StringDecoder.decryptHex("");

    public static final String VALUE_B = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public static final String VALUE_C = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public static final String VALUE_D = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));

    public static final String VALUE_E = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public static final String VALUE_F = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public static final String[] TABLE_G = {
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    public static final String[] TABLE_H = {
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    public static final String[] TABLE_I = {
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    public static final String[] TABLE_J = {
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    public static final String[] TABLE_K = {
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    public static final String[] TABLE_L = {
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    public static final String[] NO_VALUES = new String[0];
}
