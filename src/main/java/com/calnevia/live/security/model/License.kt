package com.calnevia.live.security.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Class that contains a field with encoded payload and signature.
 */
@Keep
data class License(
    /** Base64 encoded license payload string. */
    @SerializedName("payload_b64") val payloadB64: String,

    /** Signature of the [payloadB64] string in Base64 format. */
    @SerializedName("signature") val signature: String,

    @SerializedName("enc_public_key") val encodedPublicKey: String
)
