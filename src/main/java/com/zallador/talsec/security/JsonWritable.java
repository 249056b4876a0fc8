package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON serialization contract.
 * <p>
 * Implementations write their values into a {@link JSONObject}.
 * </p>
 */
public interface JsonWritable {

    /**
     * Writes the values into the provided JSON destination.
     *
     * @param destination JSON object used as output target
     * @throws JSONException when serialization fails
     */
    void writeJson(JSONObject destination) throws JSONException;

}
