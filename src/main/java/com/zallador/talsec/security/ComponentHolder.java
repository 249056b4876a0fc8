package com.zallador.talsec.security;

import android.content.Context;

/**
 * Class containing instances of services
 */
public class ComponentHolder {
    public final InstallIdentity storage;
    public final DeviceIdProvider deviceIdProvider;

    public ComponentHolder(Context ctx) {
        storage = new InstallIdentity(ctx);
        deviceIdProvider = new DeviceIdProvider(ctx);
    }

    /**
     * @return ID provider abstraction
     */
    public DeviceIdProvider getDeviceIdProvider() {
        return deviceIdProvider;
    }

    /**
     * @return byte storage
     */
    public InstallIdentity getStorage() {
        return storage;
    }
}
