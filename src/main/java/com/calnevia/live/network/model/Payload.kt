/*
 * Describes a JSON body whose Kotlin properties map to wire keys through Gson's SerializedName,
 * including keys with a literal colon such as folder:meta_data. Payload nests MetaData, which
 * nests PhoneInfo, so device details sit two levels down under phone_info. Media tags and media
 * metadata are free-form string maps: each tag key maps to a list of strings, and each metadata
 * key maps to its own string-to-string map.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a partly filled Payload can be built, and Gson's default
 * settings leave null fields out of the serialized JSON.
 */
@Keep
data class Payload (
    @SerializedName("type")
    val type: String? = null,

    @SerializedName("folder:meta_data")
    val metaData: MetaData? = null,

    @SerializedName("media:tags")
    val mediaTags: Map<String, List<String>>? = null,

    @SerializedName("media:meta_data")
    val mediaMeta: Map<String, Map<String, String>>? = null
) {
    /**
     * frontCamera is the only non-nullable property without a default, so building a MetaData in
     * Kotlin code must always supply it.
     */
    @Keep
    data class MetaData (
        @SerializedName("phone_info")
        val phoneInfo: PhoneInfo? = null,

        @SerializedName("debug_type")
        val debugType: String? = null,

        @SerializedName("front_camera")
        val frontCamera: String,

        @SerializedName("event_session_id")
        val eventSessionId: String? = null
    ) {
        /**
         * Nothing here reads values from the device; every string is filled by whoever builds the
         * object.
         */
        @Keep
        data class PhoneInfo (
            @SerializedName("manufacturer")
            val manufacturer: String? = null,

            @SerializedName("device")
            val device: String? = null,

            @SerializedName("model")
            val model: String? = null,

            @SerializedName("build_number")
            val buildNumber: String? = null,

            @SerializedName("version_liveness_sdk")
            val versionLivenessSDK: String? = null,

            @SerializedName("version_sdk")
            val versionAndroidSDK: String? = null,

            @SerializedName("device_id")
            val deviceId: String? = null
        )
    }
}
