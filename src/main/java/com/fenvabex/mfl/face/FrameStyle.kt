package com.fenvabex.mfl.face

import androidx.annotation.Keep

/** The shape of the frame on screen. */
@Keep
enum class FrameStyle { OVAL, RECTANGLE }
