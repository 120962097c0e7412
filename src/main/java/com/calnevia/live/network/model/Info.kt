/*
 * Holds media metadata that Gson reads from JSON: up to four renditions, each a nullable nested
 * object that stays null when absent from the response.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Info(
    val thumb: ThumbResponse?,
    val original: OriginalResponse?,
    val preview: PreviewResponse?,
    val video: VideoResponse?
) {
    /**
     * Without key annotations, Gson matches JSON keys to property names here; FPS is Float and
     * size is Long, unlike the other renditions.
     */
    @Keep
    data class VideoResponse(
        val FPS: Float?,
        val md5: String?,
        val size: Long?,
        val width: Int?,
        val height: Int?,
        val duration: Float?,
    )

    /**
     * Gson fills fields by reflection, so md5 can still be null despite its non-null type.
     */
    @Keep
    data class OriginalResponse(
        @SerializedName("FPS")
        val FPS: Double?,
        val md5: String,
        val size: Int?,
        val width: Int?,
        val height: Int?,
        val duration: Double?,
        @SerializedName("mime-type")
        val mimeType: String?,
    )

    /**
     * The mime-type key needs explicit mapping since hyphens are not allowed in Kotlin property
     * names.
     */
    @Keep
    data class ThumbResponse(
        @SerializedName("FPS")
        val FPS: Double?,
        val md5: String?,
        val size: Int?,
        val width: Int?,
        val height: Int?,
        val duration: Double?,
        @SerializedName("mime-type")
        val mimeType: String?,
    )

    @Keep
    data class PreviewResponse(
        @SerializedName("FPS")
        val FPS: Double?,
        val md5: String?,
        val size: Int?,
        val width: Int?,
        val height: Int?,
        val duration: Double?,
        @SerializedName("mime-type")
        val mimeType: String?,
    )
}
