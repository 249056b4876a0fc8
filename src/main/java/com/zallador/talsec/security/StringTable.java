/*
 * Builds a fixed set of string constants and string arrays once, during class initialization, by
 * running each encoded literal through StringDecoder. Every entry except EMPTY_VALUE passes first
 * through xorDecrypt and then through decryptHex; EMPTY_VALUE goes straight to decryptHex. None of
 * these fields is a compile-time constant, so reading any one of them from other code initializes
 * the whole class and runs every decode call in it, in the order the fields appear. The class
 * declares no methods; other code only reads the decoded results.
 */
package com.zallador.talsec.security;

/**
 * Final, so it cannot be subclassed; every member is static and is reached through the class name
 * rather than through an instance.
 */
public final class StringTable {
    /**
     * Decoded with decryptHex alone, unlike every other entry below, which adds an xorDecrypt step
     * first.
     */
    public static final String EMPTY_VALUE = StringDecoder.decryptHex("");

    /**
     * The nesting fixes the order: xorDecrypt runs first and decryptHex receives its output. Each
     * VALUE_ field is decoded exactly once, at class initialization, and the result is then reused
     * on every read.
     */
    public static final String VALUE_B = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public static final String VALUE_C = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public static final String VALUE_D = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));

    public static final String VALUE_E = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public static final String VALUE_F = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    /**
     * Holds three entries at indexes 0 to 2, each decoded by the same two-step chain. If any
     * decode call in this class throws, initialization of the whole class fails, and the first
     * access to any field surfaces it as ExceptionInInitializerError. The final modifier fixes
     * only the array reference; it does not fix the elements.
     */
    public static final String[] PATH_PREFIXES = {
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    /**
     * Also three entries, kept in an array separate from PATH_PREFIXES so that each group can be
     * iterated on its own.
     */
    public static final String[] SU_PATHS = {
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    /**
     * Six entries, decoded in listed order during class initialization.
     */
    public static final String[] DIRECTORIES = {
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt("")),
        StringDecoder.decryptHex(StringDecoder.xorDecrypt(""))
    };

    /**
     * Sixteen entries, each built by the same xorDecrypt-then-decryptHex chain as the arrays
     * above.
     */
    public static final String[] FILE_NAMES = {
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

    /**
     * Twelve entries, decoded the same way; their index order is the order in which they are
     * listed here.
     */
    public static final String[] PACKAGE_NAMES = {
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

    /**
     * The largest table at fifty-two entries, so it accounts for most of the decode calls made
     * when the class first initializes.
     */
    public static final String[] WRITE_CHECK_PATHS = {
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

    /**
     * A zero-length array that code can return in place of null when there is nothing to report.
     * Because it has no elements, there is nothing in it to change, so one instance can be shared
     * by every caller.
     */
    public static final String[] NO_VALUES = new String[0];
}
