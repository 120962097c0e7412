/*
 * Holds experiment flags parsed from JSON by Gson, with each property bound to its snake_case key
 * through @SerializedName and nested objects mapped to the inner classes. Every top-level property
 * is nullable with a null default, so an absent key reads as null.
 */
package com.calnevia.live.customization

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ABFlags(
    @SerializedName("attempts_count")
    val attemptsCount: AttemptsCount? = null,
    @SerializedName("short_action_duration")
    val shortActionDuration: Int? = null,
    @SerializedName("log_level")
    val logLevel: String? = null,
    @SerializedName("record_settings")
    val recordSettings: RecordSettings? = null,
    @SerializedName("save_failed_align_video")
    val saveFailedAlignVideo: Boolean? = null,
    @SerializedName("save_failed_action_video")
    val saveFailedActionVideo: Boolean? = null,
    @SerializedName("disable_mediarecorder")
    val disallowMultipleOutputs: Boolean? = null,
    @SerializedName("optimize_semi_planar")
    val optimizeSemiPlanar: Boolean? = null,
    @SerializedName("send_best_shot")
    val sendBestShot: Boolean? = null,
    @SerializedName("send_ondevice_frames")
    val sendOnDeviceFrames: Boolean? = null,
    @SerializedName("podium_rules")
    val podiumRules: PodiumRules? = null,
) {

    @Keep
    data class AttemptsCount(
        @SerializedName("common")
        val common: Int?,
        @SerializedName("single")
        val single: Int?,
    )

    @Keep
    data class RecordSettings(
        @SerializedName("bitrate")
        val bitrate: Int?,
        @SerializedName("resolution")
        val resolution: Resolution?,
    ) {

        /**
         * Unlike the enclosing settings, width and height are non-nullable Ints.
         */
        @Keep
        data class Resolution(
            @SerializedName("width")
            val width: Int,
            @SerializedName("height")
            val height: Int,
        )
    }

    /**
     * Carries a version string and a Base64 text payload from the base_64 key, stored undecoded.
     */
    @Keep
    data class PodiumRules(
        @SerializedName("version")
        val version: String,
        @SerializedName("base_64")
        val base64: String,
    )
}
