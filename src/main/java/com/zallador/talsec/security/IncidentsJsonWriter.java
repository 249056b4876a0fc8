/*
 * Turns a set of incident logs into a JSON array under one key, with each entry an object the log
 * writes itself.
 */
package com.zallador.talsec.security;

import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Writes a set of incident logs as a JSON array of objects. */
public class IncidentsJsonWriter implements JsonWritable {
    public final Set<IncidentLog> incidents;

    public IncidentsJsonWriter(Set<IncidentLog> incidents) {
        this.incidents = incidents;
    }

    @Override
    public void writeJson(JSONObject destination) throws JSONException {
        JSONArray array = new JSONArray();
        for (IncidentLog incident : incidents) {
            JSONObject item = new JSONObject();
            // A fresh object for each incident keeps their keys apart; one shared object would let
            // entries with the same key overwrite each other.
            incident.writeJson(item);
            array.put(item);
        }
        destination.put(StringDecoder.decryptHex(""), array);
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof rather than getClass, so a subclass holding an equal set also compares
        // equal.
        return o instanceof IncidentsJsonWriter && Objects.equals(incidents, ((IncidentsJsonWriter) o).incidents);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(incidents);
    }
}
