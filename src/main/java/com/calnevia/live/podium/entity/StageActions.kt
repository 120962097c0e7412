package com.calnevia.live.podium.entity

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter

/**
 * Both lists are parsed by PodiumCallbacksAdapter rather than by Gson's default list handling.
 */
@Keep
data class StageActions(
  @JsonAdapter(PodiumCallbacksAdapter::class)
  val positive: List<PodiumCallback>,
  @JsonAdapter(PodiumCallbacksAdapter::class)
  val negative: List<PodiumCallback>
)
