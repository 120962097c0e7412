/*
 * Holds one capture setting; Gson reads its transformation list through TransformationsAdapter,
 * and Kotlin callers get length 10 by default.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter

@Keep
data class CaptureValue(
    val output: String,
    val length: Int = 10,
    val insert_policy: String,
    @JsonAdapter(TransformationsAdapter::class) val transformation: List<Transformation>
)
