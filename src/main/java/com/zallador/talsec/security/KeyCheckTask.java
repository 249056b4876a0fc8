/*
 * Records whether the device lock is set and whether the stored keystore key was invalidated,
 * through InvalidatedKeyCheckBase. start only reports the keyguard state. checkKey first requires
 * a secured device, then loads the key, treats an INVALID_KEY error as invalidation and recreates
 * the key.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.AppThreatReporter;

/**
 * Class responsible for checking if security key is not invalidated
 */
public final class KeyCheckTask extends InvalidatedKeyCheckBase {
    public final KeyguardHelper manager;

    public KeyCheckTask(final KeyguardHelper manager, final BitmaskStore storage,final AppThreatReporter threatProvider) {
        super(storage, threatProvider);
        this.manager = manager;
    }

    @Override
    public void start(Context context) {
        reportKeyguardState();
    }

    /**
     * Only INVALID_KEY maps to true. Any other ProcessException propagates, so a keystore failure
     * is not counted as an invalidated key.
     */
    public final boolean isKeyInvalid(SecureKeyStore optStore) throws ProcessException {
        boolean invalid;
        try {
            optStore.getKey();
            invalid = false;
        } catch (ProcessException ke) {
            if (ke.getErrorCode() == ProcessException.INVALID_KEY) {
                invalid = true;
            } else {
                throw ke;
            }
        }
        return invalid;
    }

    public final boolean isKeyCreated(SecureKeyStore optStore) throws ProcessException {
        return optStore.isCreated();
    }

    /**
     * The existing entry must be removed first, because createKeyIfMissing does nothing while the
     * alias still exists.
     */
    public final void recreateKey(SecureKeyStore optStore) throws ProcessException {
        if (optStore.isCreated()) {
            optStore.removeKey();
        }
        createKeyIfMissing(optStore);
    }

    /**
     * Creation errors are swallowed. If no key results, a later getKey in checkKey fails with a
     * load error and false is recorded.
     */
    public void createKeyIfMissing(SecureKeyStore optStore) {
        try {
            if (!optStore.isCreated()) {
                optStore.createKey();
            }
        } catch (ProcessException ex) {
            //do nothing
        }
    }

    public void reportKeyguardState() {
        recordAlternate(manager.isDeviceSecured());
    }

    public void checkKey(final SecureKeyStore optStore) {
        final boolean secured = manager.isDeviceSecured();
        boolean invalid = false;
        if (!secured) {
            //If device is not secured ( PIN or pattern is not set )
            recordResult(false);
            return;
        }
        try {
            invalid = isKeyInvalid(optStore);
            if (invalid) {
                recreateKey(optStore);
            }
        } catch (ProcessException ex) {
            //the result determined so far is recorded below
        }
        recordResult(invalid);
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
