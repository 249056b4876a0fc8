/*
 * Turns one DeviceSecurityInfo into a flat JSONObject. The top level holds a probe result, device
 * ID, ADB state, Play availability and an installed-package flag. Six hardware, boot, build,
 * proc-version and system flags are grouped in a nested object. Two optional strings are added
 * only when they are non-null. Every key comes from a StringDecoder call made during the build,
 * and the object is returned without being serialized.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the JSON report from device security info. */
public class EventJsonBuilder {
    /**
     * Each constant is computed once, through StringDecoder, when the class loads. toJson builds
     * its keys with its own inline calls and does not read these fields.
     */
    public static final String KEY_EVENT_TYPE = StringDecoder.decryptHex("");
    public static final String KEY_SOURCE = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_APP_ID = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_DETAIL_ID = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_CODE = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_LEVEL = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_MESSAGE = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_EXTRA = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_TIMESTAMP = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_SIGNATURE = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_FLAGS = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_DEVICE = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_DETAILS = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String KEY_OS = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));

    /**
     * Each call builds a fresh object, so calls share no state. A JSONException from any put
     * propagates, and no partial object is returned. Because org.json's put(key, null) removes the
     * key, an object getter that returns null leaves its key out of the result.
     */
    public JSONObject toJson(DeviceSecurityInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decryptHex(""), info.getProbeResult());

        String biometricStatus = info.getBiometricStatus();
        // A null status omits the key entirely instead of writing JSON null.
        if (biometricStatus != null) {
            json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), biometricStatus);
        }

        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.getDeviceId());
        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.getAdbEnabled());
        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.isGooglePlayAvailable());
        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.isPackageInstalled());

        // The six flag values go into a child object, which is attached under a single key only
        // after all six are set. A failing put here aborts the whole build.
        JSONObject flags = new JSONObject();
        flags.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.getHardwareProperty());
        flags.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.getBootProperty());
        flags.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.getBuildProperty());
        flags.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.getProcVersion());
        flags.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.getSystemFlagOne());
        flags.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), info.getSystemFlagTwo());
        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), flags);

        String patch = info.getSecurityPatch();
        // The same omission rule applies as for the biometric status: the patch key is present
        // only when a patch string is known.
        if (patch != null) {
            json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), patch);
        }
        return json;
    }
}
