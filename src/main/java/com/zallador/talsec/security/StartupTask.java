/*
 * Runs the controller's checks once, in a fixed order: root, debug and keystore checks, then the
 * keyguard report, then the lock and key checks, and finally the setting and VPN checks. The lock
 * and key checks run only when a key handler exists. The handler is built once in the constructor
 * and stays null if KeyStoreFactory fails.
 */
package com.zallador.talsec.security;

import android.content.Context;

/**
 * Task used to run checks sequentially in proper order
 */
public final class StartupTask implements Runnable {
    public final CheckManager controller;
    public final Context context;
    public final SecureKeyStore keyHandler;

    public StartupTask(CheckManager controller, Context context) {
        this.controller = controller;
        this.context = context;
        this.keyHandler = createKeyHandler();
    }

    /**
     * Returning null keeps a factory ProcessException from stopping construction. run then skips
     * the key-dependent checks.
     */
    public final SecureKeyStore createKeyHandler() {
        try {
            return KeyStoreFactory.createForDevice();
        } catch (ProcessException ex) {
            return null;
        }
    }

    @Override
    public void run() {

        controller.rootCheck.start(context);
        controller.debugCheck.start(context);
        controller.keystoreCheck.start(context);

        if (controller.keyCheck != null) {
            controller.keyCheck.reportKeyguardState();
        }
        // Key checks run only when a key handler could be created
        if (keyHandler != null) {
            controller.lockCheck.start(context);
            if (controller.keyCheck != null) {
                // Creating the key first gives a first launch a key to load, instead of checkKey
                // meeting a load error.
                controller.keyCheck.createKeyIfMissing(keyHandler);
                controller.keyCheck.checkKey(keyHandler);
            }
        }

        controller.settingCheck.start(context);
        controller.vpnCheck.start(context);
    }
}
