package com.zallador.talsec.security;

import android.security.keystore.KeyProperties;

import java.security.KeyStore;

/**
 * {@link KeyStoreKeyHandler} class containing adjustments to verify and generate keys
 * as for devices running API 31 and above.
 */
public class ModernKeyStoreKeyHandler extends LegacyKeyStoreKeyHandler {
    public ModernKeyStoreKeyHandler(SecretKeyConfig keyConfig, KeyStore keyStore) {
        super(keyConfig, keyStore);
    }

    @Override
    public boolean isValid() throws ProcessException {
        int securityLevel = getKeyInfo().getSecurityLevel();
        return securityLevel == KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE || securityLevel == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT || securityLevel == KeyProperties.SECURITY_LEVEL_STRONGBOX;
    }

    @Override
    public boolean isCreated() throws ProcessException {
        return checkKeyExists();
    }
}
