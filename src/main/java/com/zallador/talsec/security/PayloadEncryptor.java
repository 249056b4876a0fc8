package com.zallador.talsec.security;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a report to the reporting server, which is not part of the project
 * (in this source ReportSender.ReportQueue.sendPacketNow returns before it).
 */
public final class PayloadEncryptor {

    /** Posts the report to the endpoint, else to the other endpoint; returns whether one accepted it. */
    public static boolean encryptPayload(String json, String endpoint, String otherEndpoint, String hash, String token) {
        for (String target : new String[]{endpoint, otherEndpoint}) {
            if (target == null) {
                continue;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setRequestMethod(StringDecoder.decryptHex(""));
                connection.setDoOutput(true);
                if (hash != null) {
                    connection.setRequestProperty(StringDecoder.decryptHex(""), hash);
                }
                if (token != null) {
                    connection.setRequestProperty(StringDecoder.decryptHex(""), token);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() / 100 == 2) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
