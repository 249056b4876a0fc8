package com.zallador.talsec.security

import android.content.Context

 object StorageManager {
    private var initialized = false
    private lateinit var timestampStore: PreferencesBase
    private lateinit var packageStore: PreferencesBase
    private lateinit var dataStore: PreferencesBase

    @Synchronized
    fun initialize(context: Context) {
        if (initialized) return
        timestampStore = PreferencesBase(
            context = context,
            storeName = xorDecrypt(hexToBytes("")),
            keys = arrayOf(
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
        packageStore = PreferencesBase(
            context = context,
            storeName = xorDecrypt(hexToBytes("")),
            keys = arrayOf(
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
        dataStore = PreferencesBase(
            context = context,
            storeName = xorDecrypt(hexToBytes("")),
            keys = arrayOf(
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
        return timestampStore.read(packageName) == lastUpdateTime.toString()
    }

    fun hasPackage(packageName: String): Boolean {
        return packageStore.contains(packageName)
    }

    fun cachePackageTimestamp(packageName: String, lastUpdateTime: Long) {
        timestampStore.write(
            key = packageName,
            value = lastUpdateTime.toString(),
        )
    }

    fun cachePackage(packageName: String) {
        packageStore.write(
            value = xorDecrypt(hexToBytes("")),
            key = packageName,
        )
    }

    fun clearTimestampStore() {
        timestampStore.clear()
    }

    fun clearPackageStore() {
        packageStore.clear()
    }

    fun storeData(data: String) {
        dataStore.clear()
        dataStore.write(
            key = data,
            value = xorDecrypt(hexToBytes(""))
        )
    }

    fun readData(key: String): String? {
        return dataStore.read(key)
    }
}
