package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.calnevia.live.logging.JournalEntry

/**
 * Each record is serialized with JournalEntry's own field names under "records".
 */
@Keep
data class EventSessionsRequest (
        // records - Container with a list of Event Session records
        @SerializedName("records")
        val records: List<JournalEntry>
    )
