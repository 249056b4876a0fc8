/*
 * Reads three device identifiers from a DeviceIdSource once, at construction, and keeps them in
 * final fields. toJson writes an entry only for each value that is non-null, so the returned
 * object holds zero to three entries and never a null value.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoPayload {

    public static final String KEY_FIRST = StringDecoder.decode("");
    public static final String KEY_SECOND = StringDecoder.decode(StringDecoder.prepare(""));
    public static final String KEY_THIRD = StringDecoder.decode(StringDecoder.prepare(""));

    public final String firstValue, secondValue, thirdValue;

    public AppInfoPayload(final DeviceIdSource src) {
        firstValue = src.getAndroidId();
        secondValue = src.getDrmId();
        thirdValue = src.getBuildFingerprint();
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject obj = new JSONObject();

        if (firstValue != null) {
            obj.put(StringDecoder.decode(""), firstValue);
        }
        if (secondValue != null) {
            obj.put(StringDecoder.decode(""), secondValue);
        }
        if (thirdValue != null) {
            obj.put(StringDecoder.decode(""), thirdValue);
        }

        return obj;
    }
}
