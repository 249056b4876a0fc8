package com.zallador.talsec.security;

import android.os.Build;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Class creating {@link SecureKeyStore} instances depending on Android API version
 */
public class KeyStoreFactory {
    public static final String PROVIDER = StringDecoder.decode("");
    public static final String PROVIDER_ALIAS = StringDecoder.decode(StringDecoder.prepare(""));
    public static final int KEY_SIZE_BYTES = 16;

    /**
     * Method providing initialized {@link SecureKeyStore} instances based on device's android version
     */
    public static SecureKeyStore createForDevice() throws ProcessException {
        final KeyStore keyStore = openKeyStore();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return createModern(StringDecoder.decode(""), keyStore);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return createLegacy(StringDecoder.decode(""), keyStore);
        } else {
            return createDefault(StringDecoder.decode(""), keyStore);
        }
    }

    /**
     * Method creating new instance of {@link LegacyKeyStoreKeyHandler}, which checks
     * and creates new instances of security keys
     */
    public static SecureKeyStore createLegacy(final String providerAlias, final KeyStore keyStore) {
        final SecretKeyHandler.SecretKeyConfig config = createConfig(providerAlias);
        return new LegacyKeyStoreKeyHandler(config, keyStore);
    }

    /**
     * Method creating new instance of {@link ModernKeyStoreKeyHandler}, which checks
     * and creates new instances of security keys
     */
    public static SecureKeyStore createModern(final String providerAlias, final KeyStore keyStore) {
        final SecretKeyHandler.SecretKeyConfig config = createConfig(providerAlias);
        return new ModernKeyStoreKeyHandler(config, keyStore);
    }

    /**
     * Method opening and loading the {@link KeyStore} instance
     * @return loaded {@link KeyStore}
     */
    public static KeyStore openKeyStore() throws ProcessException {
        try {
            final KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode(""));
            keyStore.load(null);
            return keyStore;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            throw new ProcessException(ProcessException.KEY_STORE_ERROR, StringDecoder.decode(""), e);
        }
    }


    /**
     * Method creating new instance of {@link SecretKeyHandler}, which checks
     * and creates new instances of security keys
     */
    public static SecureKeyStore createDefault(String providerAlias, KeyStore keyStore) {
        SecretKeyHandler.SecretKeyConfig config = createConfig(providerAlias);
        return new SecretKeyHandler(config, keyStore);
    }

    /**
     * Method creating key configuration
     */
    public static SecretKeyHandler.SecretKeyConfig createConfig(String providerAlias) {
        return new SecretKeyHandler.SecretKeyConfig(providerAlias,
                KEY_SIZE_BYTES,
                StringDecoder.decode(""),
                KeyProperties.PURPOSE_ENCRYPT,
                StringDecoder.decode(StringDecoder.prepare("")),
                StringDecoder.decode(StringDecoder.prepare("")));
    }
}
