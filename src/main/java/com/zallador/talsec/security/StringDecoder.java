/*
 * Turns hex text into bytes, XORs each byte with xorKey, repeating the key cyclically, and builds
 * a String using the platform default charset. decryptHex and the overloads that take a String all
 * take this same path.
 */
package com.zallador.talsec.security;

public class StringDecoder {

    public static byte[] xorKey = {};

    public static String xorDecrypt(byte[] input) {
        byte[] r = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            // Example: with a three-byte key, input byte 4 is XORed with key byte 1, because 4 % 3
            // = 1.
            r[i] = (byte)(input[i] ^ xorKey[i % xorKey.length]);
        }
        return new String(r);
    }

    public static byte[] hexToBytes(String hex) {
        // Two hex digits make one byte, so the input must have even length; with odd length,
        // charAt(i + 1) throws at the last digit.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0, f = 0; i < hex.length(); i += 2, f++) {
            // Example: for "a5", 10 << 4 = 160, which becomes the byte -96; adding 5 gives -91,
            // which is 0xA5.
            bytes[f] = (byte) (Character.digit(hex.charAt(i), 16) << 4);
            bytes[f] += (byte) Character.digit(hex.charAt(i + 1), 16);
        }
        return bytes;
    }

    public static String decryptHex(String hexInput) {
        return xorDecrypt(hexToBytes(hexInput));
    }

    public static String xorDecrypt(String hexInput) {
        return decryptHex(hexInput);
    }

    public static String decode(String hexInput) {
        return decryptHex(hexInput);
    }

    public static String prepare(String hexInput) {
        return decryptHex(hexInput);
    }

}
