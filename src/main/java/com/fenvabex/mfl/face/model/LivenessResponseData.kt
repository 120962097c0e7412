/*
 * Bundles hash, hashData, requestId, Result and an optional tsKey. face is the only var, so a
 * FaceBoundingBox can be set after creation.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep
import face.FaceBoundingBox

@Keep
data class LivenessResponseData(
    val hash: String,
    val hashData: HashData,
    val requestId: String,
    val result: Result,
    val tsKey: String?,
    var face: FaceBoundingBox?
)
