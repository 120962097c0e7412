/*
 * Carries a parsed license activation reply: an activation token plus message and code strings.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LicenseActivationResponse(
    @SerializedName("activationToken")
    val activationToken: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("code")
    val code: String
)
