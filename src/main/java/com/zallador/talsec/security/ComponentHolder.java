package com.zallador.talsec.security;

import android.content.Context;

/**
 * Class containing instances of services
 */
public class ComponentHolder {
    public final InstallIdentity storage;
    public final DeviceIdProvider helper;

    public ComponentHolder(Context ctx) {
        storage = new InstallIdentity(ctx);
        helper = new DeviceIdProvider(ctx);
    }

    /**
     * @return ID provider abstraction
     */
    public DeviceIdProvider getHelper() {
        return helper;
    }

    /**
     * @return byte storage
     */
    public InstallIdentity getStorage() {
        return storage;
    }
}
