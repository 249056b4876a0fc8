/*
 * A process-wide entry point that builds storage, settings and a security context from a config,
 * then creates the SecurityRunner, which starts all the checks. Besides stop, it exposes the flag
 * store's byte buffer and forwards input events to the overlay check.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;
import android.view.InputEvent;

import com.zallador.talsec.security.ComponentHolder;
import com.zallador.talsec.security.FlagKeys;
import com.zallador.talsec.security.SecurityContext;
import com.zallador.talsec_security.security.api.TalsecConfig;

import java.nio.ByteBuffer;

public final class TalsecRunner {
    public final SecurityRunner securityRunner;
    /**
     * The field is volatile for the double-checked locking below; the context and config only
     * count on the first call.
     */
    public static volatile TalsecRunner instance;
    public final FlagKeys store;

    public static TalsecRunner getInstance(final Context context, final TalsecConfig config) {
        if (instance == null) {
            synchronized (TalsecRunner.class) {
                if (instance == null) {
                    instance = new TalsecRunner(context, config);
                }
            }
        }
        return instance;
    }

    public TalsecRunner(final Context context, final TalsecConfig config) {
        final ComponentHolder storageHandler = new ComponentHolder(context);
        store = new FlagKeys(storageHandler.getStorage());

        // The settings are also a singleton, so they follow the config of whichever call created
        // them first.
        RunnerSettings runnerSettings = RunnerSettingsImpl.getInstance(config);

        SecurityContext securityContext = SecurityContext.getInstance(storageHandler, config,
                context,
                runnerSettings.getAppIdentity());

        securityRunner = new SecurityRunner(context,
                store.getBitmaskStore(),
                storageHandler.getStorage().readValue(),
                securityContext,
                runnerSettings,
                config);
    }

    public void stop() {
        if (securityRunner != null) {
            securityRunner.stop();
        }
    }

    public ByteBuffer getByteBuffer() {
        return store.getByteBuffer();
    }

    public boolean dispatchInputEvent(InputEvent event) {
        // The overlay check's answer is returned unchanged.
        return securityRunner.scanner.overlayCheck.onInputEvent(event);
    }
}
