package com.calnevia.live.podium.entity

/**
 * Multiplies the first two elements and subtracts the third, e.g. [2, 3, 1] gives 5.
 */
object MultiAndDiff: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        return (input[0] * input[1]) - input[2]
    }
}
