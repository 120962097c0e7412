/*
 * Holds one image string, carried as hashData inside LivenessResponseData.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

@Keep
data class HashData(
    val image: String
)
