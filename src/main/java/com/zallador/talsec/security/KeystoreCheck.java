/*
 * Device-binding check with two parts. First, it compares the device identifier from
 * DeviceIdSource with the one saved in PublicKeyStore. Second, it tests a key pair in the platform
 * key store by encrypting a random string with the saved public key and decrypting it with the
 * store's private key. runKeystoreCheck runs both inside measureTask and passes one
 * DetectionResult to the base runChecks. When a key is missing or unreadable, a new pair is
 * generated as a side effect. Findings are recorded through addPrimaryPair, and isActive and
 * isCritical both return false.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecrypt;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.zallador.talsec_security.security.runner.AppThreatReporter;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.Cipher;

public class KeystoreCheck extends DeviceBindingCheckBase {

	public static final String KEY_PRIMARY = decryptHex("");
	public static final String KEY_SECONDARY = xorDecrypt(hexToBytes(""));
	public static final String KEY_TERTIARY = xorDecrypt(hexToBytes(""));

	/**
	 * Persists both the device identifier and the Base64 public key across runs.
	 */
	public final PublicKeyStore keyStorage;
	public final DeviceIdSource publicKeyProvider;

	/**
	 * As the code sets them, keyValid is true only when the round-trip test fails. keyCreated is
	 * true only when a saved public key exists but its key-store alias is gone.
	 */
	public static class KeystoreResult {
		public final boolean keyValid;
		public final boolean keyCreated;

		public KeystoreResult(boolean keyValid, boolean keyCreated) {
			this.keyValid = keyValid;
			this.keyCreated = keyCreated;
		}
	}

	public KeystoreCheck(final ReportSender sender, AppThreatReporter runnerState, Context context,
						 DeviceIdSource publicKeyProvider) {
		super(sender, runnerState);
		this.keyStorage = new PublicKeyStore(context);
		this.publicKeyProvider = publicKeyProvider;
	}

	@Override
	public void start(Context ctx) {
		runKeystoreCheck(ctx);
	}


	/**
	 * The steps run in order and stop at the first hit: no saved public key, alias missing, no
	 * private key entry, round-trip failure. If none hits, the result is (false, false).
	 */
	public final KeystoreResult checkKeystore(Context ctx) {
		try {
			KeyStore keyStore = KeyStore.getInstance(decryptHex(""));
			// load(null) initialises the platform key store, which reads from no stream.
			keyStore.load(null);

			PublicKey storedPublicKey = keyStorage.getPublicKey();
			// On first run nothing is saved yet, so a pair is generated and the run reports
			// (false, false), the same as a healthy key.
			if (storedPublicKey == null) {
				// public key not found
				createKeyPair(keyStore, ctx);
				return new KeystoreResult(false, false);
			}

			// A saved public key without its alias records a finding and regenerates the pair;
			// this is the only path that returns keyCreated true.
			if (!keyStore.containsAlias(xorDecrypt(hexToBytes("")))) {
				addPrimaryPair(xorDecrypt(hexToBytes("")), xorDecrypt(hexToBytes("")));
				createKeyPair(keyStore, ctx);
				return new KeystoreResult(false, true);
			}

			KeyStore.PrivateKeyEntry privateEntry = getPrivateKeyEntry(keyStore);
			if (privateEntry == null) {
				// private key not found
				createKeyPair(keyStore, ctx);
				return new KeystoreResult(false, false);
			}

			// A new random UUID is used on each call, so a ciphertext from an earlier run cannot
			// match this test.
			if (!verifyRoundTrip(storedPublicKey, privateEntry, UUID.randomUUID().toString())) {
				// verification failed
				addPrimaryPair(xorDecrypt(hexToBytes("")), xorDecrypt(hexToBytes("")));
				// On this path no new pair is generated, so the same failure is reported again on
				// the next run.
				return new KeystoreResult(true, false);
			}

			return new KeystoreResult(false, false);

		} catch (Exception e) {
			// Any key-store exception yields (false, false), the same result as the healthy path.
			return new KeystoreResult(false, false);
		}
	}

	public void runKeystoreCheck(final Context ctx) {
		super.runChecks(measureTask(() -> {
			// isKeyChanged runs before checkKeystore and may save the identifier on first use.
			// Each value is negated before it goes into DetectionResult.
			boolean keyMismatch = !isKeyChanged();
			KeystoreResult ks = checkKeystore(ctx);
			// Example: a failed round trip gives keyValid true, so keyInvalid is false. A missing
			// alias gives keyCreated true, so keyMissing is false.
			boolean keyInvalid = !ks.keyValid;
			boolean keyMissing = !ks.keyCreated;
			return new DetectionResult(keyMismatch, keyInvalid, keyMissing);
		}));
	}

	/**
	 * A null identifier returns false without touching storage. The first call with nothing saved
	 * stores the identifier and returns false. Later calls compare against it, and a mismatch
	 * records both values. The saved value is never replaced here, so a mismatch is reported again
	 * on every later run.
	 */
	public final boolean isKeyChanged() {
		String checkedPublicKey = publicKeyProvider.getDeviceId();
		if (checkedPublicKey == null) {
			return false;
		}

		if (keyStorage.hasKey()) {
			String storedPublicKey = keyStorage.getStoredKey();
			if (!checkedPublicKey.equals(storedPublicKey)) {
				addPrimaryPair(decryptHex(""), xorDecrypt(hexToBytes("")) + storedPublicKey + xorDecrypt(hexToBytes("")) + checkedPublicKey);
				return true;
			}

		} else {
			keyStorage.storeKey(checkedPublicKey);
		}

		return false;
	}

	public final KeyStore.PrivateKeyEntry getPrivateKeyEntry(KeyStore keyStore) {
		try {
			// Passes a null protection parameter. Any exception, or an entry that is not a private
			// key entry, gives null, which makes the caller regenerate.
			KeyStore.Entry entry = keyStore.getEntry(decryptHex(""), null);
			if (entry instanceof KeyStore.PrivateKeyEntry) {
				return (KeyStore.PrivateKeyEntry) entry;
			}
		} catch (Exception ignored) {
			return null;
		}
		return null;
	}

	public final void createKeyPair(KeyStore keyStore, Context context) {
		try {
			// An existing entry is deleted first so that the new pair replaces it.
			if (keyStore.containsAlias(decryptHex(""))) {
				keyStore.deleteEntry(xorDecrypt(hexToBytes("")));
			}

			KeyPairGenerator kpg = KeyPairGenerator.getInstance(xorDecrypt(hexToBytes("")), xorDecrypt(hexToBytes("")));

			// On API 23 and later, the key is 2048 bits, has encrypt and decrypt purposes and
			// needs no user authentication, so the check can run while the device is locked. Older
			// releases use KeyPairGeneratorSpec with the same size.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				kpg.initialize(new KeyGenParameterSpec.Builder(xorDecrypt(hexToBytes("")), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
						.setKeySize(2048).setEncryptionPaddings(xorDecrypt(hexToBytes(""))).setUserAuthenticationRequired(false).build());
			} else {
				kpg.initialize(new KeyPairGeneratorSpec.Builder(context).setAlias(xorDecrypt(hexToBytes(""))).setKeySize(2048).build());
			}

			KeyPair kp = kpg.generateKeyPair();
			PublicKey publicKey = kp.getPublic();

			// The public key is saved only when the alias now exists in the store, so the saved
			// key belongs to a key-store pair. Exceptions are swallowed, which leaves storage
			// unchanged, and the next run tries again.
			if (keyStore.containsAlias(xorDecrypt(hexToBytes("")))) {
				keyStorage.storePublicKey(publicKey);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns true only when decrypting with the private key gives back exactly the input string;
	 * any exception, such as a mismatched key, returns false.
	 */
	public final boolean verifyRoundTrip(PublicKey publicKey, KeyStore.PrivateKeyEntry privateKeyEntry, String testString) {
		try {
			Cipher cipher = Cipher.getInstance(decryptHex(""));
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encryptedData = cipher.doFinal(testString.getBytes(StandardCharsets.UTF_8));

			Cipher decryptCipher = Cipher.getInstance(xorDecrypt(hexToBytes("")));
			decryptCipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
			byte[] decryptedData = decryptCipher.doFinal(encryptedData);

			return testString.equals(new String(decryptedData, StandardCharsets.UTF_8));
		} catch (Exception ignored) {
			return false;
		}
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean isCritical() {
		return false;
	}
}
