/*
 * Read-only view of the four config lists. Any of them may be null.
 */
package com.zallador.talsec.security

interface ConfigLists {
    val blocklistedPermissions: List<List<String>>?

    val blocklistedHashes: List<String>?

    val whitelistedInstallationSources: List<String>?

    val blocklistedPackageNames: List<String>?
}
