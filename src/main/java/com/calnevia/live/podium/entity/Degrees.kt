package com.calnevia.live.podium.entity

/**
 * Returns the first element multiplied by 80; an empty array throws.
 */
object Degrees: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        return input[0] * 80
    }
}
