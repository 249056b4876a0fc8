/*
 * Holds three PreferenceStore instances. One maps package names to their last update time as text,
 * one records package names that have been seen, and one holds only the current config key.
 * initialize must run before any other method, because reading a lateinit store earlier throws
 * UninitializedPropertyAccessException. Later initialize calls return at once, so the Context from
 * the first call is the one that is kept. ConfigFingerprint uses readData and storeData to detect
 * a config change, then clears the other two stores.
 */
package com.zallador.talsec.security

import android.content.Context
import com.zallador.talsec.security.StringDecoder.hexToBytes
import com.zallador.talsec.security.StringDecoder.xorDecrypt

 object StorageManager {
    /**
     * Set only after all three stores are built. If a constructor throws, this stays false and the
     * next call tries again.
     */
    private var initialized = false
    private lateinit var timestampStore: PreferenceStore
    private lateinit var packageStore: PreferenceStore
    private lateinit var configStore: PreferenceStore

    /**
     * Synchronized so that two threads calling at the same time do not both build the stores.
     */
    @Synchronized
    fun initialize(context: Context) {
        if (initialized) return
        // Each store receives the Context, a name and an array of strings. Both the name and the
        // strings are decoded at run time with xorDecrypt over hexToBytes.
        timestampStore = PreferenceStore(
            context,
            xorDecrypt(hexToBytes("")),
            arrayOf(
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes(""))
            )
        )
        // Built the same way as timestampStore, with its own decoded name and array.
        packageStore = PreferenceStore(
            context,
            xorDecrypt(hexToBytes("")),
            arrayOf(
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes(""))
            )
        )
        // Built the same way, and read and written only through readData and storeData.
        configStore = PreferenceStore(
            context,
            xorDecrypt(hexToBytes("")),
            arrayOf(
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes("")),
                xorDecrypt(hexToBytes(""))
            )
        )
        initialized = true
    }

    fun isPackageUpToDate(packageName: String, lastUpdateTime: Long): Boolean {
        // The stored text is compared with the decimal form of lastUpdateTime. A cached 1700
        // matches 1700 but not 1701. A null from getValue, as for a package that was never cached,
        // gives false.
        return timestampStore.getValue(packageName) == lastUpdateTime.toString()
    }

    fun hasPackage(packageName: String): Boolean {
        // Only the key's presence counts. The value written by cachePackage is never read here.
        return packageStore.hasKey(packageName)
    }

    fun cachePackageTimestamp(packageName: String, lastUpdateTime: Long) {
        // Written as decimal text so that isPackageUpToDate can match it. Any earlier time for the
        // package is overwritten.
        timestampStore.putValue(
            packageName,
            lastUpdateTime.toString(),
        )
    }

    fun cachePackage(packageName: String) {
        // The value is a fixed decoded string. Only the key matters to hasPackage.
        packageStore.putValue(
            packageName,
            xorDecrypt(hexToBytes("")),
        )
    }

    fun clearTimestampStore() {
        // ConfigFingerprint calls this after a config change, so every package is compared again.
        timestampStore.clearAll()
    }

    fun clearPackageStore() {
        packageStore.clearAll()
    }

    fun storeData(data: String) {
        // Clearing first keeps a single key in the store. After this call, readData gives null for
        // any other key.
        configStore.clearAll()
        configStore.putValue(
            data,
            xorDecrypt(hexToBytes(""))
        )
    }

    fun readData(key: String): String? {
        // Returns the value stored under key, or null when key is not the one stored last.
        return configStore.getValue(key)
    }
}
