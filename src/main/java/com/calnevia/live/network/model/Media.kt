/*
 * Describes one media item from a JSON response, covering timestamps, type, tags and the IDs and
 * URLs for video or image content.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor; Gson can build
 * through it, leaving keys absent from the JSON as null.
 */
@Keep
data class Media(
    @SerializedName("time_created") val timeCreated: Double? = null,
    @SerializedName("time_updated") val timeUpdated: Double? = null,
    @SerializedName("meta_data") val metaData: MetaData? = null,
    @SerializedName("media_id") val mediaId: String? = null,
    @SerializedName("media_type") val mediaType: String? = null,
    @SerializedName("info") val info: Info? = null,
    @SerializedName("tags") val tags: List<String>? = null,
    @SerializedName("original_name") val originalName: String? = null,
    @SerializedName("video_id") val videoId: String? = null,
    @SerializedName("video_url") val videoUrl: String? = null,
    @SerializedName("preview_url") val previewUrl: String? = null,
    @SerializedName("image_id") val imageId: String? = null,
    @SerializedName("original_url") val originalUrl: String? = null,
    @SerializedName("thumb_url") val thumbUrl: String? = null,
)
