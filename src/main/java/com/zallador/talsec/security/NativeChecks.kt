/*
 * Each check forwards to one Natives.instance method and returns its Boolean unchanged. @JvmStatic
 * exposes these as static methods to Java callers.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

/**
 * Static wrappers around checks done in [Natives].
 */
 object NativeChecks {
    @JvmStatic
    fun isNativeCheckOne(): Boolean {
        return Natives.instance.c()
    }

    @JvmStatic
    fun isNativeCheckTwo(): Boolean {
        return Natives.instance.j()
    }

    @JvmStatic
    fun isNativeCheckThree(): Boolean {
        return Natives.instance.l()
    }
}
