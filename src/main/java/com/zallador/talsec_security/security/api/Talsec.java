/*
 * Static entry point around the shared runner held by TalsecBridge. start checks its arguments,
 * starts the native layer, then gets the runner; stop undoes both in reverse order. addToWhitelist
 * records a caller package in StorageManager.
 */
package com.zallador.talsec_security.security.api;

import android.content.Context;

import com.zallador.talsec.security.StorageManager;
import com.zallador.talsec_security.security.Natives;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec_security.security.runner.TalsecRunner;

public final class Talsec extends TalsecBridge {

    /**
     * Starts Talsec with given Talsec configuration.
     *
     * @param context application context
     * @param config configuration containing all needed data to start Talsec.
     */
    public static void start(Context context, TalsecConfig config) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decryptHex(""));
        }
        // A null config is accepted only while a runner already exists.
        if (runner == null && config == null) {
            throw new IllegalArgumentException(StringDecoder.decryptHex(""));
        }
        Natives.INSTANCE.start(context);
        runner = TalsecRunner.getInstance(context, config);
    }

    /**
     * Stops Talsec.
     */
    public static void stop() {
        // Calling stop with no runner does nothing, so repeated stops are harmless.
        if (runner == null) {
            return;
        }
        runner.stop();
        runner = null;
        Natives.INSTANCE.stop();
    }

    public static void addToWhitelist(Context context, String caller) {
        if (caller == null) {
            throw new IllegalArgumentException(StringDecoder.decryptHex(""));
        }
        StorageManager manager = StorageManager.INSTANCE;
        // Initialized on every call before the package is cached.
        manager.initialize(context);
        manager.cachePackage(caller);
    }
}
