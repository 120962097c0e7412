/*
 * Gson data model for an analysis record: identifiers, timestamps, processing state, error fields
 * and nested media lists. Each nested JSON object maps to a nested class, and ResultsDataResponse
 * is used both for the whole analysis and for each entry in resultsMedia. Every property is
 * nullable, so any key missing from the JSON is read as null.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnalysesResponse(
    @SerializedName("time_created")
    val timeCreated: Double? = null,
    @SerializedName("time_updated")
    val timeUpdated: Double? = null,
    @SerializedName("analyse_id")
    val analyseId: String? = null,
    @SerializedName("folder_id")
    val folderId: String? = null,
    val type: String? = null,
    val state: String? = null,
    @SerializedName("results_data")
    val resultsData: ResultsDataResponse? = null,
    @SerializedName("source_media")
    val sourceMedia: List<SourceMediaResponse>? = null,
    @SerializedName("results_media")
    val resultsMedia: List<ResultsMediaResponse>? = null,
    @SerializedName("resolution_status")
    val resolutionStatus: String? = null,
    @SerializedName("meta_data")
    val metaData: Map<String, Any>? = null,
    val resolution: String? = null,
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("error_message")
    val errorMessage: String? = null,
    @SerializedName("error_details")
    val errorDetails: String? = null
) {
    /**
     * Exact, case-sensitive comparison, so a null state or any other spelling yields false.
     */
    internal val isProcessing: Boolean get() = state == "PROCESSING"

    /**
     * No property has a default value, but missing keys still end up null because every type is
     * nullable.
     */
    @Keep
    data class SourceMediaResponse(
        @SerializedName("time_created")
        val timeCreated: Double?,
        @SerializedName("time_updated")
        val timeUpdated: Double?,
        @SerializedName("media_id")
        val mediaId: String?,
        @SerializedName("media_type")
        val mediaType: String?,
        val info: Info?,
        @SerializedName("original_name")
        val originalName: String?,
        @SerializedName("image_id")
        val imageId: String?,
        @SerializedName("original_url")
        val originalUrl: String?,
        @SerializedName("thumb_url")
        val thumbUrl: String?
    )

    /**
     * Links one result to its analysis and to a source image or video id, and carries that media's
     * own scores.
     */
    @Keep
    data class ResultsMediaResponse(
        @SerializedName("media_association_id")
        val mediaAssociationId: Int? = null,
        @SerializedName("analyse_id")
        val analyseId: String? = null,
        @SerializedName("media_association_type")
        val mediaAssociationType: String? = null,
        @SerializedName("source_image_id")
        val sourceImageId: String? = null,
        @SerializedName("source_video_id")
        val sourceVideoId: String? = null,
        @SerializedName("results_data")
        val resultsData: ResultsDataResponse? = null
    )

    /**
     * The JSON key min_confidence is read into confidenceBiometry, so code using this property
     * must match that key, not the property name.
     */
    @Keep
    data class ResultsDataResponse(
        @SerializedName("time_created")
        val timeCreated: Double? = null,
        @SerializedName("time_updated")
        val timeUpdated: Double? = null,
        @SerializedName("confidence_spoofing")
        val confidenceSpoofing: Double? = null,
        @SerializedName("min_confidence")
        val confidenceBiometry: Double? = null
    )
}
