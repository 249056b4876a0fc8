/*
 * One string key/value pair that writes itself into a JSONObject. A null value is swapped for a
 * decoded default at construction. Equality and hashing both use key and value, so equal fields
 * collapse into one entry in sets and maps.
 */
package com.zallador.talsec.security;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class StringField implements JsonWritable {
    public final String key;
    public final String value;

    public StringField(String key, String value) {
        this.key = key;
        this.value = value != null ? value : StringDecoder.decryptHex("");
    }

    @Override
    public void writeJson(final JSONObject json) throws JSONException {
        json.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass instead of instanceof, so a subclass instance never equals a plain
        // StringField.
        if (o == null || getClass() != o.getClass())
            return false;
        StringField that = (StringField) o;
        return Objects.equals(key, that.key) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
