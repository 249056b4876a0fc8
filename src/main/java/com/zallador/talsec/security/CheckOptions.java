/*
 * Keeps, for each check feature name, the latest status and duration as a small JSON object, and
 * hands out copies of the whole map.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last result and duration of each check feature, as sent in the reports.
 */
public final class CheckOptions {
    public static final String KEY_STATUS = StringDecoder.decryptHex("");
    public static final String KEY_TIME = StringDecoder.decryptHex("");

    public final JSONObject values = new JSONObject();

    public synchronized void record(String feature, CheckOutcome.Status status, Long timeMillis) {
        try {
            JSONObject entry = new JSONObject();
            entry.put(KEY_STATUS, status.name());
            entry.put(KEY_TIME, timeMillis);
            // Replaces any earlier entry for the same feature; a JSONException drops this record
            // silently.
            values.put(feature, entry);
        } catch (JSONException ignored) {
        }
    }

    public synchronized JSONObject getValue() throws JSONException {
        // Copies by re-parsing the text while holding the lock, so callers can change the result
        // without touching values.
        return new JSONObject(values.toString());
    }
}
