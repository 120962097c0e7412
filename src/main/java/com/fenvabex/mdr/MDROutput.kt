/*
 * Holds the scan's front and back images, face portrait and classification data.
 */
package com.fenvabex.mdr

import androidx.annotation.Keep

@Keep
data class MDROutput(
    val imageFront: String?,
    val imageBack: String?,
    val facePortrait: String? = null,
    internal val classificationData: MDRClassificationData? = null
)
