package com.zallador.talsec.security;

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
        int securityLevel = super.getKeyInfo().getSecurityLevel();
        return securityLevel == -1 || securityLevel == 1 || securityLevel == 2;
    }

    @Override
    public boolean isCreated() throws ProcessException {
        return checkKeyExists();
    }
}
