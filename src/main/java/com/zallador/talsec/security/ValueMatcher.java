/*
 * Decodes the expected hex value through hexToBytes and xorDecrypt and compares it to the actual
 * string with equals, so a null actual throws NullPointerException.
 */
package com.zallador.talsec.security;

public final class ValueMatcher {
    public static boolean matchesEncoded(String encodedExpected, String actual) {
        return actual.equals(StringDecoder.xorDecrypt(StringDecoder.hexToBytes(encodedExpected)));
    }
}
