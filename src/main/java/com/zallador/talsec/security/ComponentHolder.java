package com.zallador.talsec.security;

import android.content.Context;

/**
 * Class containing instances of services
 */
public class ComponentHolder {
    public final InstallIdentity storage;
    public final IdProvider helper;

    public ComponentHolder(Context ctx) {
        storage = new InstallIdentity(ctx);
        helper = new IdProvider(ctx);
    }

    /**
     * @return ID provider abstraction
     */
    public IdProvider getHelper() {
        return helper;
    }

    /**
     * @return byte storage
     */
    public InstallIdentity getStorage() {
        return storage;
    }
}
