package com.zallador.talsec_security.security.api;

import java.security.SecureRandom;

/** Overwrites sensitive bytes once they are no longer needed. */
public final class MemoryRewrite {

    public static void rewriteWithRandomness(byte[] data) {
        if (data != null) {
            new SecureRandom().nextBytes(data);
        }
    }
}
