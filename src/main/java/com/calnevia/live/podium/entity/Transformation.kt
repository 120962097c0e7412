/*
 * Enumerates the named float-array transformations, pairing each string key with a function that
 * reduces an array to one float.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

@Keep
enum class Transformation(val key: String, val apply: (floatArray: FloatArray) -> Float) {
    DIFF("diff", Diff),
    SUB("sub", Sub),
    ABS("abs", Abs),
    DEGREES("degrees", Degrees),
    IDENT("ident", Ident),
    ABS_DEGREES("abs_degrees", AbsDegrees),
    MIN("min", Min),
    MAX("max", Max),
    MEAN("mean", Mean),
    MEAN_STRONG("mean_strong", MeanStrong),
    WEIGHTED_MEAN("weighted_mean", WeightedMean),
    MULTI_AND_DIFF("multi_and_diff", MultiAndDiff),
    ABS_MULTI_AND_DIFF("abs_multi_and_diff", AbsMultiAndDiff)
}
