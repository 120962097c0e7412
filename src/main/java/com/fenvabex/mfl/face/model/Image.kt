/*
 * Describes one image by file name and source set, with a passed flag, as listed in Result.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

@Keep
data class Image(
    val fileName: String,
    val passed: Boolean,
    val sourceSet: String
)
