package com.zallador.talsec.security;

/** Identifiers of the device. */
public interface DeviceIdSource {

    String getAndroidId();

    String getDrmId();

    String getBuildFingerprint();

    /** @return one id combined from the three ids */
    String getDeviceId();
}
