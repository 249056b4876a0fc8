package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

import com.zallador.talsec_security.security.runner.EventDispatcher;

/**
 * Serializes the level and label of an {@link EventDispatcher} into a JSON object.
 */
public class ReportJsonBuilder {

    public static final String KEY_LEVEL = StringDecoder.decryptHex("");
    public static final String KEY_LABEL = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));

    /**
     * Produces JSON with level/label metadata, empty if the listener or its level listener is null.
     */
    public JSONObject toJson(EventDispatcher listener) throws JSONException {
        JSONObject root = new JSONObject();
        if (listener == null) {
            return root;
        }

        EventDispatcher.LevelListener level = listener.getLevelListener();
        if (level != null) {
            root.put(StringDecoder.decryptHex(""), level.describeState());
            root.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), level.getElapsedDescription());
        }
        return root;
    }
}
