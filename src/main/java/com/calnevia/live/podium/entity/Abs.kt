/*
 * Returns the absolute value of the first element; an empty array throws.
 */
package com.calnevia.live.podium.entity

object Abs: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        return Math.abs(input[0])
    }
}
