/*
 * Defines a closed set of parcelable analysis outputs: landmark coordinate arrays, a box given by
 * two corner points, an int or a float. getString turns any of them into text through an
 * exhaustive when.
 */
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
    data class LandmarksOutput(val landmarks: List<IntArray>) : AnalysisOutput()

    @Parcelize
    data class BoundingBoxOutput(val x1: Int, val y1: Int, val x2: Int, val y2: Int) : AnalysisOutput()

    @Parcelize
    data class IntOutput(val value: Int) : AnalysisOutput()

    @Parcelize
    data class FloatOutput(val value: Float) : AnalysisOutput()

    /**
     * Landmarks render as nested brackets: points [1,2] and [3,4] give "[[1, 2], [3, 4]]", since
     * joinToString separates items with ", ".
     */
    fun getString() = when (this) {
        is BoundingBoxOutput -> "x1 = $x1 y1 = $y1 x2 = $x2 y2 = $y2"
        is LandmarksOutput -> landmarks.joinToString(prefix = "[", postfix = "]") { coordinates ->
            coordinates.joinToString(prefix = "[", postfix = "]")
        }
        is FloatOutput -> value.toString()
        is IntOutput -> value.toString()
    }
}
