package com.fenvabex.mdr.enums

import androidx.annotation.Keep

/** How a scan ended. */
@Keep
enum class FeedbackStatus { CANCEL, COMPLETE, ERROR, TIMEOUT }
