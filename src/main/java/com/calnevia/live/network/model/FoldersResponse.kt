/*
 * Gson model of a folder record read from the network, with each property filled from the
 * snake_case JSON key named in its @SerializedName. @Keep stops code shrinking from removing or
 * renaming the class, which would break that mapping.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Timestamps are Double, so fractional values such as 1712.5 keep their fraction; every other
 * field except media may be null.
 */
@Keep
data class FoldersResponse(
    @SerializedName("time_created")
    val timeCreated: Double,
    @SerializedName("time_updated")
    val timeUpdated: Double? = null,
    @SerializedName("meta_data")
    val metaData: MetaData? = null,
    @SerializedName("folder_id")
    val folderId: String? = null,
    @SerializedName("resolution_time")
    val resolutionTime: String? = null,
    @SerializedName("resolution_status")
    val resolutionStatus: String? = null,
    @SerializedName("resolution_endpoint")
    val resolutionEndpoint: String? = null,
    @SerializedName("resolution_state_hash")
    val resolutionStateHash: String? = null,
    @SerializedName("resolution_comment")
    val resolutionComment: String? = null,
    @SerializedName("resolution_suggest")
    val resolutionSuggest: String? = null,
    @SerializedName("is_archive")
    val isArchive: Boolean? = null,
    @SerializedName("media")
    val media: List<Media>
)
