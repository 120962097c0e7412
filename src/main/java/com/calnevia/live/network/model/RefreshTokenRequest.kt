/*
 * Wraps a single token string, serialized by Gson under key expire_token.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RefreshTokenRequest(
    @SerializedName("expire_token")
    var expireToken: String = ""
)
