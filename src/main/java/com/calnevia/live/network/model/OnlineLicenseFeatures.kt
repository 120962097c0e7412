/*
 * Holds one key-value feature entry of an online license, with its id and its creation and update
 * timestamps kept as raw strings.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OnlineLicenseFeatures(
    @SerializedName("key") val key: String,
    @SerializedName("value") val value: String,
    @SerializedName("id") val id: String,
    @SerializedName("createdAt") val createdAt: String,
    @SerializedName("updatedAt") val updatedAt: String,
)
