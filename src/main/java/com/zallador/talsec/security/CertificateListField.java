/*
 * Writes a list of X.509 certificates as a JSON array of Base64 strings under one key. Each
 * element goes through CertificateField.encode.
 */
package com.zallador.talsec.security;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Writes certificates, Base64 encoded, as a JSON array under a key. */
public class CertificateListField implements JsonWritable {
    public final String key;
    public final List<X509Certificate> certificates;

    public CertificateListField(String key, List<X509Certificate> certificates) {
        this.key = key;
        // A null list becomes empty, so writeJson writes an empty array instead of failing.
        this.certificates = certificates != null ? certificates : new ArrayList<>();
    }

    @Override
    public void writeJson(JSONObject out) throws JSONException {
        JSONArray array = new JSONArray();
        // Keeps list order. The first certificate that fails to encode aborts the write, and
        // nothing is put under the key.
        for (X509Certificate certificate : certificates) {
            array.put(CertificateField.encode(certificate));
        }
        out.put(key, array);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CertificateListField that = (CertificateListField) o;
        // List equality compares element by element in order, so the same certificates in another
        // order are not equal.
        return Objects.equals(key, that.key) && Objects.equals(certificates, that.certificates);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, certificates);
    }
}
