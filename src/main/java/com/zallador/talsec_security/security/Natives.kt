package com.zallador.talsec_security.security

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import android.util.Pair
import com.zallador.talsec.security.AppInfoProvider
import com.zallador.talsec.security.CheckException
import com.zallador.talsec.security.SignatureVerifier
import java.io.File

/**
 * Stands in for the SDK's native library, which is not in the source.
 * The functions whose callers say what they compute (a, b, c with a context, a with APK paths) do it here.
 * The opaque native checks (c, d, h, i, j, l without a context) are plain stand-ins: they detect nothing,
 * and start/stop have no native monitoring to start or stop.
 */
object Natives {
    val instance: Natives
        get() = this

    fun start(context: Context) {}

    fun stop() {}

    /** @return whether one of the listed APK paths exists */
    fun a(apks: Array<String>): Boolean = apks.any { File(it).exists() }

    /**
     * @return the hash (null when it cannot be computed) and the Base64 certificate of the first signer
     * whose hash is not allowed, or null
     */
    fun a(context: Context, hashes: Array<String>): Pair<String?, String>? {
        val pm = context.packageManager
        @Suppress("DEPRECATION")
        val signers: Array<Signature> = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
        else pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures) ?: return null
        for (signer in signers) {
            val certificate = Base64.encodeToString(signer.toByteArray(), Base64.NO_WRAP)
            val hash = try {
                SignatureVerifier.hashSignature(signer)
            } catch (e: CheckException) {
                return Pair(null, certificate)
            }
            if (hash !in hashes) return Pair(hash, certificate)
        }
        return null
    }

    /** @return the package name when it is not allowed, else null */
    fun b(context: Context, packages: Array<String>): String? =
        context.packageName.takeIf { it !in packages }

    /** @return the installer when it does not start with one of the allowed stores, else null */
    fun c(context: Context, stores: Array<String>): String? {
        val installer = AppInfoProvider.getPackageSource(context) ?: return null
        return installer.takeIf { stores.none { store -> installer.startsWith(store) } }
    }

    fun c(): Boolean = false

    fun d(): Array<String> = emptyArray()

    fun h(): Boolean = false

    fun i(): Int = 0

    fun j(): Boolean = false

    fun l(): Boolean = false
}
