/*
 * Writes one key and its JSON object into a target JSONObject. A null object is replaced by an
 * empty one, so the key is still written.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectField implements JsonWritable {
    public final String key;
    public final JSONObject value;

    public JsonObjectField(String key, JSONObject value) {
        this.key = key;
        this.value = value != null ? value : new JSONObject();
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        json.put(key, value);
    }
}
