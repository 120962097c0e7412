package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnalysesRequest(
    val analyses: List<AnalyseRequest>
) {

    /**
     * Keys go out exactly as given in SerializedName; metaData and params must be non-null maps.
     */
    data class AnalyseRequest(
        // type of the analysis
        @SerializedName("type")
        val type: String?,
        // meta_data - JSON object container with metadata (just forward)
        @SerializedName("meta_data")
        val metaData: Map<String, Any>,
        // sourceMedia is a list of media IDs the analysis refers to
        @SerializedName("source_media")
        val sourceMedia: List<String>?,
        // parameters is a parameter dictionary for analysis op
        @SerializedName("params")
        val params: Map<String, Any?>
    )
}
