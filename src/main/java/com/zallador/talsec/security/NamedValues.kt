/*
 * Pairs a name with a nullable array; data class equality compares that array by reference.
 */
package com.zallador.talsec.security

data class NamedValues(
    @JvmField val name: String,
    @JvmField val values: Array<String?>?,
)
