package com.fenvabex.mfl.face.bestface

import android.os.Parcelable
import androidx.annotation.Keep
import com.fenvabex.mfl.face.model.FeedbackMessage
import kotlinx.parcelize.Parcelize

/** One portrait: the encrypted image, its hash, a thumbnail (all Base64) and the feedback on the face. */
@Keep
@Parcelize
class Portrait(
    @JvmField var image: String? = null,
    @JvmField var imageHash: String? = null,
    @JvmField var thumbnail: String? = null,
    @JvmField var feedbackMessage: Array<FeedbackMessage> = emptyArray(),
) : Parcelable
