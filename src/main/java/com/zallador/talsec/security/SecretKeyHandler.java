/*
 * Handles symmetric keys for the keystore base class. generateEntry fills a random byte array of
 * the configured size and wraps it as a SecretKeyEntry. createProtection imports it with the
 * configured purposes, block mode and padding, without user authentication. The base getKey loads
 * the key and calls checkCipherInit to prove it can initialise an encrypting Cipher. getKeyInfo
 * then reads KeyInfo from the provider's SecretKeyFactory and checks purposes, size and algorithm
 * against the configuration. isValid reports whether the key sits in secure hardware.
 */
package com.zallador.talsec.security;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link KeyStoreKeyHandler} implementation which is backed by {@link javax.crypto.spec.SecretKeySpec}
 */
public class SecretKeyHandler extends KeyStoreKeyHandler {
    /**
     * The same object passed to the base constructor, kept under its subtype to reach size,
     * purposes, block mode and padding.
     */
    public final SecretKeyConfig config;

    public SecretKeyHandler(SecretKeyConfig keyConfig, KeyStore keyStore) {
        super(keyConfig, keyStore);
        config = keyConfig;
    }

    @Override
    public Key extractKey(KeyStore.Entry entry) {
        // The cast holds because getKey only reaches this point after entryMatches has confirmed
        // the entry class from getEntryClass.
        final KeyStore.SecretKeyEntry secEntry = (KeyStore.SecretKeyEntry) entry;
        return secEntry.getSecretKey();
    }

    @Override
    public KeyStore.ProtectionParameter createProtection(Date generated) {
        return new KeyProtection.Builder(config.getPurposes())
                .setBlockModes(config.getBlockMode())
                .setEncryptionPaddings(config.getPadding())
                .setUserAuthenticationRequired(false)
                .setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE)
                .build();
    }

    @Override
    public boolean isValid() throws ProcessException {
        final KeyInfo keyInfo = getKeyInfo();
        return keyInfo.isInsideSecureHardware();
    }

    public KeyInfo getKeyInfo() throws ProcessException {
        final Key key = getKey();
        // extractKey returns getSecretKey, so this cast matches what getKey yields for this
        // handler.
        KeyInfo info = fetchKeyInfo((SecretKey) key);
        validateKeyInfo(key, info);
        return info;
    }

    @Override
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    @Override
    public KeyStore.Entry generateEntry(Date generated) {
        // The configured size counts bytes: a size of 16 gives 16 random bytes, a 128-bit key.
        byte[] rawKeyData = new byte[config.getKeySize()];
        new SecureRandom().nextBytes(rawKeyData);
        SecretKeySpec key = new SecretKeySpec(rawKeyData, config.getAlgorithm());
        return new KeyStore.SecretKeyEntry(key);
    }

    public final KeyInfo fetchKeyInfo(SecretKey key) throws ProcessException {
        final KeyInfo keyInfo;
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), StringDecoder.decode(""));
            keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
        } catch (InvalidKeySpecException ikse) {
            // An unreadable key spec maps to KEY_LOAD_ERROR through keyError. Provider or
            // algorithm failures map to CRYPTO_ERROR.
            throw super.keyError(ikse);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | ProviderException ukge) {
            throw super.wrapCryptoError(ukge);
        }
        return keyInfo;
    }

    @Override
    public void checkCipherInit(Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
        cipher.init(Cipher.ENCRYPT_MODE, key);
    }

    public final void validateKeyInfo(Key key, KeyInfo keyInfo) throws ProcessException {
        int purpose = keyInfo.getPurposes();
        // KeyInfo reports bits and the config holds bytes. For example, 128 / 8 = 16 matches a
        // configured size of 16.
        int keySize = keyInfo.getKeySize() / Byte.SIZE;
        String algorithm = key.getAlgorithm();

        // Any single mismatch in purposes, size or algorithm raises INVALID_KEY with no message.
        if (purpose != config.getPurposes() || keySize != config.getKeySize() || !(config.getAlgorithm().equals(algorithm))) {
            throw new ProcessException(ProcessException.INVALID_KEY, null);
        }
    }


    /**
     * Extends KeyAlias, so one object serves as the base alias and also carries the symmetric-key
     * parameters.
     */
    public static class SecretKeyConfig extends KeyAlias {
        public final int keySize, purposes;
        public final String blockMode, padding;

        public SecretKeyConfig(String primaryAlias, int keySize, String algorithm, int purposes, String blockModes, String paddingFlags) {
            super(primaryAlias, algorithm);

            // Sizes of zero or below are rejected before any field is set, since the size becomes
            // the array length in generateEntry.
            if (keySize <= 0) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }

            this.keySize = keySize;
            this.purposes = purposes;
            this.blockMode = blockModes;
            this.padding = paddingFlags;
        }

        public String getBlockMode() {
            return blockMode;
        }

        public int getKeySize() {
            return keySize;
        }

        public String getPadding() {
            return padding;
        }

        public int getPurposes() {
            return purposes;
        }
    }

}
