/*
 * Builds the JSON body of one check's report by taking the device report's own JSON and adding
 * three keys: the check type and two objects, each built from one list of entries. writeAll is
 * static, so it can turn any entry list into a single object on its own.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventDispatcher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** A report of one check: its type and the entries it recorded. */
public class ReportPacket extends DeviceReport {
    public final String type;
    /**
     * The constructor stores the list it receives and toJson reads it on every call, so entries
     * added to that list later still appear in the next report.
     */
    public final List<JsonWritable> primaryEntries;
    public final List<JsonWritable> secondaryEntries;

    public ReportPacket(AppInfoProvider appInfo, EventDispatcher dispatcher, String type,
                        List<JsonWritable> primaryEntries, List<JsonWritable> secondaryEntries,
                        CheckOptions options, String reportingKey, boolean hasSessionKey) {
        super(appInfo, dispatcher, options, reportingKey, hasSessionKey);
        this.type = type;
        this.primaryEntries = primaryEntries;
        this.secondaryEntries = secondaryEntries;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        // The base JSON is extended in place, so a decoded key that matches one super.toJson
        // already wrote replaces that value.
        json.put(StringDecoder.decryptHex(""), type);
        json.put(StringDecoder.decryptHex(""), writeAll(primaryEntries));
        json.put(StringDecoder.decryptHex(""), writeAll(secondaryEntries));
        return json;
    }

    /**
     * Every entry writes its keys into one shared object, so an entry that writes a key an earlier
     * entry used overwrites it. An empty list gives an empty object.
     */
    public static JSONObject writeAll(List<JsonWritable> entries) throws JSONException {
        JSONObject out = new JSONObject();
        for (JsonWritable entry : entries) {
            entry.writeJson(out);
        }
        return out;
    }
}
