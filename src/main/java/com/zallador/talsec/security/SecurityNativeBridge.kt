/*
 * Offers three static methods for Java callers, each passing a context and a string array to
 * Natives and returning its result unchanged.
 */
package com.zallador.talsec.security

import android.content.Context
import android.util.Pair
import com.zallador.talsec_security.security.Natives

object SecurityNativeBridge {

    /**
     * The result may be null; a non-null pair holds a nullable first string and a non-null second
     * string.
     */
    @JvmStatic
    fun getDisallowedSigner(
        context: Context,
        appHashes: Array<String>
    ): Pair<String?, String>? {
        return Natives.a(context, appHashes)
    }


    @JvmStatic
    fun getDisallowedPackageName(context: Context, allowedPkgNames: Array<String>): String? {
        return Natives.b(context, allowedPkgNames)
    }

    @JvmStatic
    fun getDisallowedInstaller(context: Context, allowedStores: Array<String>): String? {
        return Natives.c(context, allowedStores)
    }
}
