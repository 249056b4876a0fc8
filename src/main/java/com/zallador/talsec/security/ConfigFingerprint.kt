/*
 * Wraps a TalsecConfig and exposes its arrays as lists through ConfigLists. Construction also
 * builds a key by joining the four blocklist and whitelist fields, then compares it with the key
 * StorageManager last saved. If they differ, the new key is saved in its place and the package and
 * timestamp caches are cleared, so data cached under another config is dropped.
 * StorageManager.initialize must already have run, because its stores are lateinit.
 */
package com.zallador.talsec.security

import com.zallador.talsec.security.StringDecoder.decryptHex
import com.zallador.talsec_security.security.api.TalsecConfig

class ConfigFingerprint(private val config: TalsecConfig) : ConfigLists {
    companion object Companion {
        // Returns null when the config has nothing to block or whitelist.
        @JvmStatic
        fun create(talsecConfig: TalsecConfig): ConfigFingerprint? {
            // A single non-empty field is enough to build a fingerprint. Null and empty arrays
            // count the same.
            return if (talsecConfig.blocklistedPackageNames.isNullOrEmpty() &&
                talsecConfig.blocklistedHashes.isNullOrEmpty() &&
                talsecConfig.blocklistedPermissions.isNullOrEmpty() &&
                talsecConfig.whitelistedInstallationSources.isNullOrEmpty()
            ) null else ConfigFingerprint(talsecConfig)
        }
    }

    init {
        // Each field is joined with joinToString's default ", " separator, so a package array of a
        // and b adds "a, b". The fields are appended in a fixed order, and that order must stay
        // the same for a key to match the one already stored.
        val keyBuilder = StringBuilder()
        keyBuilder.append(config.blocklistedPackageNames?.joinToString() ?: decryptHex(""))
        keyBuilder.append(config.blocklistedHashes?.joinToString() ?: decryptHex(""))
        if (config.blocklistedPermissions != null) {
            // Each inner permission group is joined on its own and appended in array order.
            for (permissions in config.blocklistedPermissions) {
                keyBuilder.append(permissions.joinToString())
            }
        } else {
            keyBuilder.append(decryptHex(""))
        }
        keyBuilder.append(config.whitelistedInstallationSources?.joinToString() ?: decryptHex(""))
        val storageKey = keyBuilder.toString()
        // storeData keeps only the latest key, so null means this config differs from the last one
        // stored. With config X stored, a later start with X keeps the caches, while a start with
        // Y clears them.
        if (StorageManager.readData(storageKey) == null) {
            StorageManager.storeData(storageKey)
            StorageManager.clearPackageStore()
            StorageManager.clearTimestampStore()
        }
    }

    /**
     * Worked out from config on each read, and null when the config field is null.
     */
    override val blocklistedPermissions: List<List<String>>?
        get() {
            // The inner arrays become lists through asList, and the outer array is mapped.
            return config.blocklistedPermissions?.map { it.asList() }
        }

    override val blocklistedHashes: List<String>?
        get() {
            return config.blocklistedHashes?.asList()
        }

    override val whitelistedInstallationSources: List<String>?
        get() {
            return config.whitelistedInstallationSources?.asList()
        }

    override val blocklistedPackageNames: List<String>?
        get() {
            return config.blocklistedPackageNames?.asList()
        }
}
