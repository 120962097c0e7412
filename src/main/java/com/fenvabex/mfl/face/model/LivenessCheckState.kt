package com.fenvabex.mfl.face.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.fenvabex.mfl.face.liveness.LivenessCheck
import kotlinx.parcelize.Parcelize

/** The state of one liveness check: which check, seconds elapsed, its progress and status. */
@Keep
@Parcelize
class LivenessCheckState(
    @JvmField val code: LivenessCheck,
    @JvmField val elapsedSec: Byte,
    @JvmField val progress: Float,
    @JvmField val status: ProcessStatus,
) : Parcelable
