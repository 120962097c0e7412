package com.calnevia.live.podium.entity

/**
 * Weights element i by i + 1 and divides by the sum of the weights, e.g. [1, 4] gives 9 / 3 = 3.
 */
object WeightedMean: (FloatArray) -> Float {

    override fun invoke(input: FloatArray): Float {
        val values = input.mapIndexed { index, float -> float * (index + 1) }
        return values.sum() / (1..input.size).sum()
    }
}
