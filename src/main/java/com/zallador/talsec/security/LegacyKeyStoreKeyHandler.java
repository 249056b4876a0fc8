/*
 * Replaces the base entry check with one that loads the stored entry and compares its exact
 * runtime class with getEntryClass. Every load failure is rethrown as KeyStoreException, so
 * checkKeyExists reports it as KEY_STORE_ERROR.
 */
package com.zallador.talsec.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

/**
 * {@link KeyStoreKeyHandler} class containing adjustments to verify and generate keys
 * as for devices running API 28 to 30.
 */
public class LegacyKeyStoreKeyHandler extends SecretKeyHandler {

    public final KeyAlias config2;
    public final KeyStore keyStore2;

    public LegacyKeyStoreKeyHandler(SecretKeyConfig keyConfig, KeyStore keyStore) {
        super(keyConfig, keyStore);
        this.config2 = keyConfig;
        this.keyStore2 = keyStore;
    }

    @Override
    public boolean entryMatches() throws KeyStoreException {
        boolean result;
        if(config2 != null && keyStore2 != null) {
            result = keyStore2.containsAlias(config2.getPrimaryAlias());
        } else {
            throw new KeyStoreException(StringDecoder.decode(""));
        }
        if(result) {
            try {
                // Class equality rejects subclasses of the expected entry type. A null entry makes
                // getClass throw NullPointerException, which is caught below and wrapped.
                result = keyStore2.getEntry(config2.getPrimaryAlias(), null).getClass() == getEntryClass();
            } catch (final NoSuchAlgorithmException | UnrecoverableEntryException | UnsupportedOperationException e) {
                throw new KeyStoreException(StringDecoder.decode(""));
            } catch (final NullPointerException e) {
                throw new KeyStoreException(StringDecoder.decode(""), e);
            }
        }
        return result;
    }
}
