/*
 * Serializes the app configuration held by an AppInfoProvider into a new JSONObject. It writes the
 * framework type and splits the allowed-hash list into a first item plus an array of the rest. It
 * then writes the package name and version, using fallback strings when either is null.
 */
package com.zallador.talsec.security;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Builds the JSON object representation of a payload config. */
public final class PayloadJsonBuilder {
    public static final String KEY_TYPE = StringDecoder.decryptHex("");
    public static final String KEY_ITEMS = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_NAME = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_VERSION = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_ITEM_ID = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));

    public JSONObject toJson(AppInfoProvider info) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decryptHex(""), info.getAppInfo().getFramework());

        // The first hash goes under its own key, and only the remaining hashes form the array. For
        // example, {a, b, c} yields a plus the array [b, c]. A single hash yields no array key. A
        // null or empty array adds neither key.
        String[] itemIds = info.getAppInfo().getAllowedHashes();
        if (itemIds != null && itemIds.length >= 1) {
            object.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), itemIds[0]);
            if (itemIds.length > 1) {
                JSONArray items = new JSONArray();
                for (int i = 1; i < itemIds.length; i++) {
                    items.put(itemIds[i]);
                }
                object.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), items);
            }
        }

        String name = info.getAppInfo().getPackageName();
        // Name and version are always written. A null value falls back to a StringDecoder-produced
        // default, so both keys are present in every result.
        if (name == null) {
            name = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
        }
        object.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), name);

        String version = info.getAppInfo().getVersion();
        if (version == null) {
            version = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
        }
        object.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), version);

        return object;
    }
}
