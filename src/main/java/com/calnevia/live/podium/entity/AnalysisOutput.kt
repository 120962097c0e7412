package com.calnevia.live.podium.entity

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * All possible outputs
 */
@Keep
sealed class AnalysisOutput : Parcelable {
    @Parcelize
    data class FacialLandmarks(val data: List<IntArray>) : AnalysisOutput()

    @Parcelize
    data class BoundingBox(val x1: Int, val y1: Int, val x2: Int, val y2: Int) : AnalysisOutput()

    @Parcelize
    data class IntOutput(val data: Int) : AnalysisOutput()

    @Parcelize
    data class FloatOutput(val data: Float) : AnalysisOutput()

    /**
     * Exhaustive over the sealed subclasses, so any new output needs a branch here. Landmarks
     * [1,2] and [3,4] render as "[[1, 2], [3, 4]]".
     */
    fun getString() = when (this) {
        is BoundingBox -> "x1 = $x1 y1 = $y1 x2 = $x2 y2 = $y2"
        is FacialLandmarks -> data.joinToString(prefix = "[", postfix = "]") { coordinates ->
            coordinates.joinToString(prefix = "[", postfix = "]")
        }
        is FloatOutput -> data.toString()
        is IntOutput -> data.toString()
    }
}
