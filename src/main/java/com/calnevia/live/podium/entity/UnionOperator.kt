/*
 * Defines the or and and operators, each with the key matched in JSON.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

@Keep
enum class UnionOperator(val key: String) {
    OR("or"), AND("and")
}
