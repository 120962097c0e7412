/*
 * Pairs each comparison symbol with a Float predicate that takes a as the left operand, so
 * GT.validate(2f, 1f) is true.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

@Keep
enum class Operator(val key: String, val validate: (Float, Float) -> Boolean) {
    LT("<", { a, b -> a < b }),
    LE("<=", { a, b -> a <= b }),
    GT(">", { a, b -> a > b }),
    GE(">=", { a, b -> a >= b }),
    EQ("==", { a, b -> a == b }),
    NE("!=", { a, b -> a != b });
}
