package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/** The state of isolating the best face image. */
@Keep
class BestFaceIsolationState(@JvmField val status: ProcessStatus? = null)
