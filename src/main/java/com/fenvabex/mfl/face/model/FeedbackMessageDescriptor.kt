package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/**
 * A feedback message with its value and description, for clients that list them.
 */
@Keep
class FeedbackMessageDescriptor(val message: FeedbackMessage, val value: Int, val description: String) {
    companion object {
        /**
         * Builds a new array on every call, with one descriptor per message in declaration order.
         */
        @JvmStatic
        fun getFeedbackMessageDescriptor(): Array<FeedbackMessageDescriptor> =
            FeedbackMessage.values().map { FeedbackMessageDescriptor(it, it.value, it.description) }.toTypedArray()
    }
}
