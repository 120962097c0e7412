package com.calnevia.live.podium.entity

/**
 * Returns the first element minus the second; fewer than two elements throws.
 */
object Diff: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        return input[0] - input[1]
    }
}
