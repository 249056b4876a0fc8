/*
 * Builds a new JSON object on each toJson call, holding the OS release string, manufacturer and
 * model read from android.os.Build at that moment.
 */
package com.zallador.talsec.security;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    public static final String RELEASE_KEY = StringDecoder.decode("");
    public static final String MANUFACTURER_KEY = StringDecoder.decode(StringDecoder.prepare(""));
    public static final String MODEL_KEY = StringDecoder.decode(StringDecoder.prepare(""));

    public JSONObject toJson() throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
        obj.put(StringDecoder.decode(StringDecoder.prepare("")), Build.MANUFACTURER);
        obj.put(StringDecoder.decode(StringDecoder.prepare("")), Build.MODEL);
        return obj;
    }
}
