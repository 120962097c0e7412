/*
 * Groups a stage's rules with its actions and a union operation, which is read from the JSON key
 * union_operation through UnionOperatorAdapter.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@Keep
data class Stage(
    @SerializedName("union_operation")
    @JsonAdapter(UnionOperatorAdapter::class)
    val operation: UnionOperator,
    val actions: StageActions,
    val rules: List<Rule>
)
