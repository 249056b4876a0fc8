/*
 * Saves two values in TalsecStore. One is a plain identifier string, handled by storeKey,
 * getStoredKey and hasKey. The other is a public key stored as X.509-encoded bytes in Base64
 * without line wraps. Each getter returns null when its entry is absent, and getPublicKey also
 * returns null when the key cannot be rebuilt.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecrypt;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class PublicKeyStore {

	public static final String KEY_PRIMARY = decryptHex("");
	public static final String KEY_SECONDARY = xorDecrypt(hexToBytes(""));

	public final TalsecStore storage;

	public PublicKeyStore(Context context) {
		storage = new TalsecStore(context);
	}

	public boolean hasKey() {
		return storage.hasKey(decryptHex(""));
	}

	public String getStoredKey() {
		if (!storage.hasKey(decryptHex(""))) {
			return null;
		}
		return storage.getValue(xorDecrypt(hexToBytes("")));
	}

	public PublicKey getPublicKey() {
		if (!storage.hasKey(decryptHex(""))) {
			return null;
		}
		String base64Key = storage.getValue(xorDecrypt(hexToBytes("")));
		// NO_WRAP matches the flag storePublicKey uses when encoding.
		byte[] keyBytes = Base64.decode(base64Key, Base64.NO_WRAP);
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(xorDecrypt(hexToBytes("")));
			// X509EncodedKeySpec matches the format that PublicKey.getEncoded produces. If
			// rebuilding fails, the method returns null, and KeystoreCheck then regenerates the
			// pair.
			return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
		} catch (Exception e) {
			return null;
		}
	}

	public void storeKey(String combinedHashes) {
		storage.putValue(decryptHex(""), combinedHashes);
	}

	public void storePublicKey(PublicKey publicKey) {
		// A public key's getEncoded gives X.509 SubjectPublicKeyInfo bytes, which getPublicKey
		// decodes again.
		String base64Key = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
		storage.putValue(decryptHex(""), base64Key);
	}

}
