/*
 * Lists the Image entries of a liveness result, each with its own passed flag.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

@Keep
data class Result(
    val images: List<Image>
)
