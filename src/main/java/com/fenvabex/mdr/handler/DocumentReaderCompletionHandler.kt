package com.fenvabex.mdr.handler

import androidx.annotation.Keep
import com.fenvabex.mdr.MDROutput
import com.fenvabex.mdr.enums.FeedbackStatus

/** The end of a scan: how it ended, its images on COMPLETE, and a message. */
@Keep
interface DocumentReaderCompletionHandler {
    /**
     * Check action before reading output, which is nullable.
     */
    fun onCompleted(action: FeedbackStatus, output: MDROutput?, message: String)
}
