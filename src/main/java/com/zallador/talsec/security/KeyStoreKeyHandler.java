package com.zallador.talsec.security;

import android.os.Build;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

/**
 * Base class for all {@link SecureKeyStore} implementations that use Android KeyStore.
 * Failures within this class are reported as {@link ProcessException} carrying an error code.
 */
public abstract class KeyStoreKeyHandler implements SecureKeyStore {
    public static final String PROVIDER_NAME = StringDecoder.decode("");
    public final KeyStore keyStore;
    public final KeyAlias alias;

    public static class KeyAlias {
        public final String primaryAlias;
        public final String algorithm;

        public KeyAlias(String primaryAlias, String algorithm) {
            this.primaryAlias = primaryAlias;
            this.algorithm = algorithm;
        }

        public String getAlgorithm() {
            return this.algorithm;
        }

        public String getPrimaryAlias() {
            return this.primaryAlias;
        }
    }

    public KeyStoreKeyHandler(KeyAlias keyAlias, KeyStore storage) {
        this.alias = keyAlias;
        if (!isAndroidKeyStore(storage)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        this.keyStore = storage;
    }

    public final boolean isAndroidKeyStore(KeyStore storage) {
        return StringDecoder.decode("").equals(storage.getProvider().getName());
    }

    @Override
    public void createKey() throws ProcessException {
        final Date generated = new Date();
        KeyStore.Entry key = generateEntry(generated);
        KeyStore.ProtectionParameter protectionParameter = createProtection(generated);
        storeEntry(key, protectionParameter);
    }

    @Override
    public Key getKey() throws ProcessException {
        if (!checkKeyExists()) {
            throw keyError(null);
        }
        KeyStore.Entry entry = getEntry();
        Key key = extractKey(entry);

        verifyKeyUsable(key);
        return key;
    }

    @Override
    public boolean isCreated() throws ProcessException {
        return checkKeyExists();
    }

    public final boolean checkKeyExists() throws ProcessException {
        try {
            return entryMatches();
        } catch (final KeyStoreException kse) {
            throw keyStoreError(StringDecoder.decode(""), kse);
        }
    }

    /**
     *  This method checks if keystore entry exists, and if matched desired {@link KeyStore.Entry} class
     */
    public boolean entryMatches() throws KeyStoreException {
        boolean containsAlias = keyStore.containsAlias(alias.getPrimaryAlias());
        boolean entryInstanceOf = keyStore.entryInstanceOf(alias.getPrimaryAlias(), getEntryClass());
        return containsAlias && entryInstanceOf;
    }

    /**
     * Error reported when the key entry has been extracted but was permanently invalidated.
     *
     * @return {@link ProcessException} to rethrow
     */
    public ProcessException invalidKeyError() {
        return new ProcessException(ProcessException.INVALID_KEY, null);
    }

    /**
     * Returns the stored {@link KeyStore.Entry}.
     * @throws {@link ProcessException} if any exception occurs
     */
    public KeyStore.Entry getEntry() throws ProcessException {
        try {
            return loadEntry();
        } catch (final NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException | UnsupportedOperationException e) {
            throw keyStoreError(StringDecoder.decode(""), e);
        }
    }

    /**
     * Loads previously stored key entry from {@link java.security.KeyStore}.
     *
     * In case when key entry could not be loaded, throws {@link ProcessException}.
     */
    public KeyStore.Entry loadEntry() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, ProcessException, UnsupportedOperationException {
        KeyStore.Entry key = keyStore.getEntry(alias.getPrimaryAlias(), null);
        if (key == null) {
            throw keyError(null);
        }
        return key;
    }

    public final void deleteKey() throws KeyStoreException {
        keyStore.deleteEntry(alias.getPrimaryAlias());
    }

    public final void verifyKeyUsable(Key key) throws ProcessException {
        try {
            checkCipherInit(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException nsae) {
            throw wrapCryptoError(nsae);
        } catch (InvalidKeyException ike) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ike instanceof UserNotAuthenticatedException) {
                // ignore
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ike instanceof KeyPermanentlyInvalidatedException) {
                throw invalidKeyError();
            } else {
                throw keyStoreError(StringDecoder.decode(""), ike);
            }

        }
    }

    /**
     * Wraps exceptions thrown while obtaining or initialising crypto primitives.
     */
    public ProcessException wrapCryptoError(Exception nsae) {
        return new ProcessException(ProcessException.CRYPTO_ERROR, StringDecoder.decode(""), nsae);
    }

    public final void storeEntry(KeyStore.Entry key, KeyStore.ProtectionParameter param) throws ProcessException {
        try {
            keyStore.setEntry(alias.getPrimaryAlias(), key, param);
        } catch (final KeyStoreException kse) {
            throw keyStoreError(StringDecoder.decode(""), kse);
        }
    }

    @Override
    public void removeKey() throws ProcessException {
        try {
            deleteKey();
        } catch (KeyStoreException e) {
            throw keyStoreError(StringDecoder.decode(""), e);
        }
    }

    public final ProcessException keyStoreError(final String message, final Exception e) {
        return new ProcessException(ProcessException.KEY_STORE_ERROR, message, e);
    }

    /**
     * Extracts {@link Key} from provided {@link KeyStore.Entry}.
     */
    public abstract Key extractKey(KeyStore.Entry entry);

    /**
     * Creates and returns {@link KeyStore.Entry} to be stored.
     */
    public abstract KeyStore.Entry generateEntry(Date generated) throws ProcessException;

    /**
     * Creates and returns {@link KeyStore.ProtectionParameter} to be stored.
     */
    public abstract KeyStore.ProtectionParameter createProtection(Date generated);

    /**
     * Implementations initialise a {@link javax.crypto.Cipher} with the key to verify that it is usable.
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     */
    public abstract void checkCipherInit(final Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException;

    /**
     * @return desired class of {@link KeyStore.Entry} to be stored or intercepted
     */
    public abstract Class<? extends KeyStore.Entry> getEntryClass();

    /**
     * In case when key should've been loaded but for some reason it could not be loaded
     * implementers can specify its own underlying error throughout this method.
     * @return subclass of {@link ProcessException}
     */
    public ProcessException keyError(Exception e) {
        return new ProcessException(ProcessException.KEY_LOAD_ERROR, StringDecoder.decode(""), e);
    }
}
