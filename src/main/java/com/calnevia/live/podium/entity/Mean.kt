package com.calnevia.live.podium.entity

/**
 * Averages every element as a double and narrows it to Float; an empty array gives NaN.
 */
object Mean: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        return input.average().toFloat()
    }
}
