package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/** Where a liveness process stands. */
@Keep
enum class ProcessStatus { PENDING, INPROGRESS, PROCESSING, PASSED, COMPLETED, FAILED, STOPPED, TIMEOUT }
