/*
 * Each function calls one method on the shared Natives.instance and returns its result unchanged.
 * @JvmStatic lets Java callers use them as plain static methods.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

/**
 * Static wrappers around calls into [Natives].
 */
 object NativeBridge {
    @JvmStatic
    fun getNativeStrings(): Array<String> {
        return Natives.instance.d()
    }

    @JvmStatic
    fun isNativeEnabled(): Boolean {
        return Natives.instance.h()
    }

    @JvmStatic
    fun getNativeCode(): Int {
        return Natives.instance.i()
    }

    /**
     * The APK path array is passed through as is.
     */
    @JvmStatic
    fun verifyApks(apks: Array<String>): Boolean {
        return Natives.instance.a(apks)
    }
}
