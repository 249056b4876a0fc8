package com.zallador.talsec.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a list of strings as a JSON array under a key.
 */
public class StringListField implements JsonWritable {

    public final String key;
    public final List<String> values;

    /**
     * Creates a new field.
     *
     * @param key JSON key of the array
     * @param values string items of the array, an empty list if null
     */
    public StringListField(String key, List<String> values) {
        this.key = key;
        if(values == null) this.values = new ArrayList<>();
        else this.values = values;
    }

    @Override
    public void writeJson(JSONObject out) throws JSONException {
        JSONArray valuesArray = new JSONArray();
        for(String val : values){
            valuesArray.put(val);
        }
        out.put(key, valuesArray);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StringListField that = (StringListField) o;
        return Objects.equals(key, that.key) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, values);
    }
}
