/*
 * Parses a usage meter with allowed and total counts and maps its name to a type.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MeterAttribute(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String?,
    @SerializedName("allowedUses") val allowedUses: Int,
    @SerializedName("totalUses") val totalUses: Int,
    @SerializedName("floating") val floating: Boolean?
) {

    /**
     * Upper-cases name and matches it to a constant, so "devices" gives DEVICES; a null or unknown
     * name gives null.
     */
    val type: Type?
        get() = Type.values().firstOrNull { it.name == this.name?.uppercase() }

    @Keep
    enum class Type {
        DEVICES, TRANSACTIONS
    }
}
