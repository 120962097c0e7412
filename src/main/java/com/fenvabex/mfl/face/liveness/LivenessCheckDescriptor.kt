package com.fenvabex.mfl.face.liveness

import androidx.annotation.Keep

/** A liveness check with its description and the message shown to the user. */
@Keep
class LivenessCheckDescriptor(val code: LivenessCheck, val description: String, val message: String)
