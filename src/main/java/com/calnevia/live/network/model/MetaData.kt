/*
 * Wraps one optional string whose JSON key is simply the field name property.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep

@Keep
data class MetaData(
    val property: String?
)
