/*
 * Builds the JSON report body that subclasses extend, combining an install id from the provider,
 * two fixed key/value entries, nested device and app payloads, the session-key flag, an optional
 * watcher entry and a local-time timestamp. The provider and flag are fixed at construction, but
 * toJson reads the provider on each call, so each report reflects provider state at that moment.
 * The timestamp uses java.time on API 26 and above and Calendar with SimpleDateFormat below it.
 */
package com.zallador.talsec.security;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseReport {

    /**
     * Key names decoded once, when the class is initialized.
     */
    public static final String keyDeviceId = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String keyTimestamp = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String keyHash = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String keyDevice = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String keyOs = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String keyVersion = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String keyModel = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String keyApp = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));

    public static final String dateFormatPattern = StringDecoder.decryptHex("");

    /**
     * Supplies the install id, device ids and watcher value, read again on each toJson call.
     */
    public final AppInfoProvider provider;

    public final boolean hasSessionKey;

    public BaseReport(AppInfoProvider provider, boolean hasSessionKey) {
        this.provider = provider;
        this.hasSessionKey = hasSessionKey;
    }

    // Timestamp formatting used below API 26
    public final String formatDate() {
        // A new formatter per call means concurrent callers never share a SimpleDateFormat, which
        // is not thread-safe.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decryptHex(""), Locale.ENGLISH);
        return formatter.format(calendar.getTime());
    }

    public final String formatInstant() {
        // The English locale keeps month and day names the same whatever the device language, and
        // the zone is the device default.
        return DateTimeFormatter
                .ofPattern(StringDecoder.decryptHex(""))
                .withLocale(Locale.ENGLISH)
                .withZone(ZoneId.systemDefault())
                .format(Instant.now());
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decryptHex(""), provider.getInstallId());
        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), new DeviceInfo().toJson());
        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), new AppInfoPayload(provider.getDeviceIds()).toJson());
        json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), hasSessionKey);

        // The entry is added only for a non-null value, so the key is absent rather than holding
        // null.
        String watcherId = provider.getWatcherMail();
        if (watcherId != null) {
            json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), watcherId);
        }

        // Instant and DateTimeFormatter exist only from API 26 (O), so older devices take the
        // Calendar path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), formatInstant());
        } else {
            json.put(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), formatDate());
        }
        return json;
    }
}
