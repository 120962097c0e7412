/*
 * Gson request body naming an activation, product and account, plus an increment count.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers that leave out increment send 1.
 */
@Keep
data class IncrementAttributesRequest(
    @SerializedName("activationId") val activationId: String,
    @SerializedName("productId") val productId: String,
    @SerializedName("accountId") val accountId: String,
    @SerializedName("increment") val increment: Int = 1,
)
