package com.fenvabex.mfl.face.bestface

import android.os.Parcelable
import androidx.annotation.Keep
import com.fenvabex.mfl.face.liveness.LivenessCheck
import com.fenvabex.mfl.face.model.ProcessStatus
import crop.FaceCrop
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** The best face of a process: its status, the portraits, the seconds it took and the check it came from. */
@Keep
@Parcelize
class BestFaceResult(
    @JvmField var status: ProcessStatus = ProcessStatus.PENDING,
    @JvmField var portraits: ArrayList<Portrait> = ArrayList(),
    @JvmField var elapsedSec: Float = 0f,
    @JvmField var livenessCheck: LivenessCheck? = null,
) : Parcelable {
    /** The face crop the portraits are made of; not parcelled. */
    @IgnoredOnParcel
    @JvmField
    var crop: FaceCrop? = null

    /**
     * Returns the fields to the constructor defaults. portraits is cleared in place, so a list
     * handed out earlier empties too. crop is reset even though it isn't parcelled.
     */
    fun resetValues() {
        status = ProcessStatus.PENDING
        portraits.clear()
        elapsedSec = 0f
        livenessCheck = null
        crop = null
    }
}
