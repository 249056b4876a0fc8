/*
 * Writes one X.509 certificate into a JSON object as the Base64 of its DER encoding under a fixed
 * key. encode is shared with CertificateListField, so both write certificates the same way.
 */
package com.zallador.talsec.security;

import android.util.Base64;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a certificate, Base64 encoded, under a key. */
public class CertificateField implements JsonWritable {
    public final String key;
    public final X509Certificate certificate;

    public CertificateField(String key, X509Certificate certificate) {
        this.key = key;
        this.certificate = certificate;
    }

    public static String encode(X509Certificate certificate) throws JSONException {
        try {
            // NO_WRAP keeps the Base64 on one line, with no newlines inside the JSON string.
            return Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP);
        } catch (CertificateEncodingException e) {
            // Turns the encoding failure into a JSONException so that writeJson callers handle one
            // exception type; only the message is kept, not the cause.
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        json.put(key, encode(certificate));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CertificateField that = (CertificateField) o;
        // Equal when both key and certificate match; Objects.equals also counts two nulls as
        // equal.
        return Objects.equals(key, that.key) && Objects.equals(certificate, that.certificate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, certificate);
    }
}
