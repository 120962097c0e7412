/*
 * Parses a dotted version string into three Short parts when constructed and keeps an expiry date
 * string that defaults to "none".
 */
package com.fenvabex.mdr

import androidx.annotation.Keep

@Keep
data class MDRVersion(
    private val version: String,
    private val expiryDate: String = "none"
) {
    var major: Short
        private set
    var minor: Short
        private set
    var patch: Short
        private set

    init {
        // For "1.2.3": major 1, minor 2, patch 3. Fewer than three parts, or a non-numeric part,
        // throws during construction.
        val list = version.split(".")
        major = list[0].toShort()
        minor = list[1].toShort()
        patch = list[2].toShort()
    }

    fun getExpiryDate(): String = expiryDate
}
