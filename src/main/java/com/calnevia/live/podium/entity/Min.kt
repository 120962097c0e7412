package com.calnevia.live.podium.entity

/**
 * Returns the smaller of the first two elements. With only one element, Float.MAX_VALUE stands in
 * as the second, so that element is returned.
 */
object Min: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        val firstVal = input[0]
        val secondVal = if (1 <= input.lastIndex) input[1] else Float.MAX_VALUE
        return Math.min(firstVal, secondVal)
    }
}
