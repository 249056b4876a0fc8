/*
 * Declares the settings a runner reads, grouped into nested interfaces: per-check threshold
 * levels, device flags, the expected app identity, a threat record, timed strings, signing info
 * and extra settings. Because it extends KeyValueStore, an implementation must also supply that
 * interface's getKey and store methods.
 */
package com.zallador.talsec_security.security.runner;

import com.zallador.talsec.security.KeyValueStore;

import java.security.PublicKey;
import java.util.Map;

public interface RunnerSettings extends KeyValueStore {
    ThreatRecord getThreatRecord();
    DeviceFlags getDeviceFlags();
    AppIdentity getAppIdentity();
    ThresholdSettings getThresholds();
    SigningInfo getSigningInfo();
    String getAppToken();
    ExtraSettings getExtra();
    TimedStrings getTimedStrings();

    /**
     * Each getter returns a boxed Integer, so an implementation may return null instead of a
     * level.
     */
    interface ThresholdSettings {
        Integer getHeartbeatLevel();
        Integer getRootLevel();
        Integer getDebuggerLevel();
        Integer getEmulatorLevel();
        Integer getObfuscationLevel();
        Integer getHardwareKeystoreLevel();
        Integer getTamperLevel();
        Integer getRootCheckMode();
        Integer getInstallSourceLevel();
        Integer getInvalidatedKeyLevel();
        Integer getDeviceBindingLevel();
        Integer getUnlockedDeviceLevel();
        Integer getDeveloperModeLevel();
        Integer getSystemVpnLevel();
    }

    interface DeviceFlags {
        String getMode();
        boolean isEnabled();
        boolean isDebuggable();
        boolean isEmulatorAllowed();
        String getAdditionalInfo();
    }

    interface AppIdentity {
        /**
         * Each identity value is an array, so several accepted package names, certificate hashes
         * or stores can be listed.
         */
        String[] getExpectedPackageNames();
        String[] getSigningCertificateHashes();
        String[] getAlternativeStores();
    }

    interface ThreatRecord {
        Long getTimeMillis();
        String getDetails();
        String getLabel();
    }

    interface TimedStrings {
        String[] getValues();
        Long getTimestamp();
    }

    interface SigningInfo {
        String getSigningName();
        PublicKey getPublicKey();
    }

    interface ExtraSettings {
        Integer getExtraLevel();
        Map<String, String> getExtraValues();
    }
}
