package com.zallador.talsec_security.security.runner;

import com.zallador.talsec.security.KeyValueStore;

import java.security.PublicKey;
import java.util.Map;

public interface RunnerSettings extends KeyValueStore {
    ThreatRecord getThreatRecord();
    DeviceFlags getDeviceFlags();
    AppIdentity getAppIdentity();
    ThresholdSettings getThresholds();
    SigningInfo2 getSigningInfo();
    String getAppToken();
    ExtraSettings getExtra();
    TimedStrings getTimedStrings();

    interface ThresholdSettings {
        Integer getCheckValue0();
        Integer getCheckValue1();
        Integer getCheckValue2();
        Integer getCheckValue3();
        Integer getCheckValue4();
        Integer getCheckValue5();
        Integer getCheckValue6();
        Integer getCheckValue7();
        Integer getCheckValue8();
        Integer getCheckValue9();
        Integer getCheckValue10();
        Integer getCheckValue11();
        Integer getCheckValue12();
        Integer getCheckValue13();
    }

    interface DeviceFlags {
        String getMode();
        boolean isEnabled();
        boolean isDebuggable();
        boolean isEmulatorAllowed();
        String getAdditionalInfo();
    }

    interface AppIdentity {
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

    interface SigningInfo2 {
        String getSigningName();
        PublicKey getPublicKey();
    }

    interface ExtraSettings {
        Integer getExtraLevel();
        Map<String, String> getExtraValues();
    }
}
