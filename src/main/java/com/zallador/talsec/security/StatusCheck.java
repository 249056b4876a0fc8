/*
 * Checks the hardware key store: start wraps the probe in measureTask and passes the timed
 * DetectionResult to the base class's runChecks, with its other two fields set to true. The probe
 * creates a key when none exists and then asks the store whether it is valid.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.AppThreatReporter;

/**
 * Checks whether the device keeps keys in secure hardware.
 */
public class StatusCheck extends HardwareKeystoreCheckBase {

    public StatusCheck(ReportSender sender, BitmaskStore storage, AppThreatReporter reporter) {
        super(sender, storage, reporter);
    }

    @Override
    public void start(Context context) {
        super.runChecks(measureTask(() -> new DetectionResult(isKeyInSecureHardware(), true, true)));
    }

    /**
     * Returns true only for a valid store. An invalid store adds one primary pair, and a
     * ProcessException adds its message as a secondary pair; both paths return false. The key is
     * created before isValid, so a first run tests a key made just now.
     */
    public final boolean isKeyInSecureHardware() {
        try {
            final SecureKeyStore keyStore = KeyStoreFactory.createForDevice();
            if (!keyStore.isCreated()) {
                keyStore.createKey();
            }
            if (keyStore.isValid()) {
                return true;
            }
            addPrimaryPair(StringDecoder.decryptHex(""), StringDecoder.decryptHex(""));
        } catch (ProcessException e) {
            addSecondaryPair(StringDecoder.decryptHex(""), e.getMessage());
        }
        return false;
    }
}
