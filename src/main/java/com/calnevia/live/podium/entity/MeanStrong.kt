package com.calnevia.live.podium.entity

object MeanStrong : (FloatArray) -> Float {

    // Only averages a full set of ten values, otherwise yields 0
    override fun invoke(input: FloatArray): Float {
        return if (input.size == 10) {
            // For example, the values 1 through 10 average to 5.5.
            input.average().toFloat()
        } else {
            0f
        }
    }
}
