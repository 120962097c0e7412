package com.calnevia.live.podium.entity

import androidx.annotation.Keep

/**
 * Groups the three stages, and every one of them is non-null in the Kotlin type.
 */
@Keep
data class StageContainer(
  val start: Stage,
  val reset: Stage,
  val gesture: Stage
)
