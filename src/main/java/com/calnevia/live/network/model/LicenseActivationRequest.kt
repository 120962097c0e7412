/*
 * Request body for license activation, serialized by Gson with each property pinned to its JSON
 * key; every field is a nullable var defaulting to null, so callers can create it empty and set
 * fields one by one.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LicenseActivationRequest(
    @SerializedName("os")
    var os: String? = null,
    @SerializedName("osVersion")
    var osVersion: String? = null,
    @SerializedName("fingerprint")
    var fingerprint: String? = null,
    @SerializedName("hostname")
    var hostname: String? = null,
    @SerializedName("userHash")
    var userHash: String? = null,
    @SerializedName("productId")
    var productId: String? = null,
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("accountId")
    var accountId: String? = null,
)
