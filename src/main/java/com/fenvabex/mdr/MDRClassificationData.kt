package com.fenvabex.mdr

import androidx.annotation.Keep

/*
*  Classification data for document front and back if available
* */

@Keep
data class MDRClassificationData(
    val docClassFront: String? = null,
    val docClassFrontConf: Double? = null,
    val docClassBack: String? = null,
    val docClassBackConf: Double? = null,
)
