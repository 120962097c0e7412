/*
 * Groups three floats, start, reset and gesture, in one immutable value.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

@Keep
data class Frame(
    val start: Float,
    val reset: Float,
    val gesture: Float
)
