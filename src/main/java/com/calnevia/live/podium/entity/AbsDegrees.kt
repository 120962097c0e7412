package com.calnevia.live.podium.entity

/**
 * Scales the first element by 80 via DEGREES, then applies ABS, e.g. -0.5 gives 40.
 */
object AbsDegrees: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        return Transformation.ABS.apply(floatArrayOf(Transformation.DEGREES.apply(input)))
    }
}
