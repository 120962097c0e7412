package com.calnevia.live.podium.entity

/**
 * Applies ABS to the MULTI_AND_DIFF result, so [2, 3, 10] gives |6 - 10| = 4.
 */
object AbsMultiAndDiff: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        return Transformation.ABS.apply(floatArrayOf(Transformation.MULTI_AND_DIFF.apply(input)))
    }
}
