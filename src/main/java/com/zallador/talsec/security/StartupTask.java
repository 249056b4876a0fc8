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

    public final SecureKeyStore createKeyHandler() {
        try {
            return KeyStoreFactory.createForDevice();
        } catch (ProcessException ex) {
            return null;
        }
    }

    @Override
    public void run() {

        controller.cacheCheck.start(context);
        controller.hookCheck.start(context);
        controller.keystoreCheck.start(context);

        if (controller.rootCheck != null) {
            controller.rootCheck.reportKeyguardState();
        }
        // Key checks run only when a key handler could be created
        if (keyHandler != null) {
            controller.lockCheck.start(context);
            if (controller.rootCheck != null) {
                controller.rootCheck.createKeyIfMissing(keyHandler);
                controller.rootCheck.checkKey(keyHandler);
            }
        }

        controller.settingCheck.start(context);
        controller.emulatorCheck.start(context);
    }
}
