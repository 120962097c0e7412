package com.calnevia.live.podium.entity

object Sub: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        // Divides the first element by the second; a zero divisor gives Infinity or NaN.
        return input[0] / input[1]
    }
}
