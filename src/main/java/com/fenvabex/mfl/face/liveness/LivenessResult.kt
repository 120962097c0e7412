/*
 * Holds the per-check states of a liveness run, parcelled through kotlinx.parcelize.
 */
package com.fenvabex.mfl.face.liveness

import android.os.Parcelable
import androidx.annotation.Keep
import com.fenvabex.mfl.face.model.LivenessCheckState
import kotlinx.parcelize.Parcelize

/** The state each liveness check ended in. */
@Keep
@Parcelize
class LivenessResult(@JvmField val livenessCheckResult: ArrayList<LivenessCheckState> = ArrayList()) : Parcelable {
    /**
     * Clears in place, so the same instance is reused.
     */
    fun resetValues() = livenessCheckResult.clear()
}
