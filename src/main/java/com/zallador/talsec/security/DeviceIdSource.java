package com.zallador.talsec.security;

/** Identifiers of the device. */
public interface DeviceIdSource {

    String getPrimaryId();

    String getSecondaryId();

    String getTertiaryId();

    /** @return one id combined from the three ids */
    String getDeviceId();
}
