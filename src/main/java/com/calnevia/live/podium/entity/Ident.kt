package com.calnevia.live.podium.entity

/**
 * Returns the first element unchanged; needs at least one element.
 */
object Ident: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        return input[0]
    }
}
