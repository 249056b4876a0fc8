/*
 * Preference-backed store configured with a store name and a fixed key list, both handed to the
 * PreferenceStore base class at construction. It exposes one entry through three calls: readValue
 * checks for a key before reading and returns null when it is absent, storeValue writes through
 * putValue and clearValue removes through removeValue. All storage itself goes through the base
 * class methods hasKey, getValue, putValue and removeValue, so this class holds no state of its
 * own beyond its static constants.
 */
package com.zallador.talsec.security;

import android.content.Context;

public class TalsecStore extends PreferenceStore {
    /**
     * Decoded once, when the class is initialized.
     */
    public static final String storeName = StringDecoder.decryptHex("");
    public static final String keyPrefix = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));

    /**
     * Passed unchanged to the PreferenceStore constructor as its third argument; each element is
     * decoded when the class is initialized.
     */
    public static final String[] storedKeys = {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
    };

    public TalsecStore(Context context) {
        // The store name is decoded here at each construction and does not read the storeName
        // field.
        super(context, StringDecoder.decryptHex(""), storedKeys);
    }

    public String readValue() {
        // Checking hasKey first lets callers get null for a missing entry instead of whatever
        // getValue returns in that case.
        if (hasKey(StringDecoder.decryptHex(""))) {
            return getValue(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        }
        return null;
    }

    public void clearValue() {
        // Removal goes through the base class, so a later readValue depends on what hasKey then
        // reports.
        removeValue(StringDecoder.decryptHex(""));
    }

    public void storeValue(String value) {
        putValue(StringDecoder.decryptHex(""), value);
    }
}
