package com.fenvabex.mfl.face.liveness

import androidx.annotation.Keep

/** The liveness checks, with the value clients pick them by. */
@Keep
enum class LivenessCheck(val value: Int) {
    /**
     * Clients pick checks by these values, so each number must stay as it is.
     */
    CLOSE_EYES_AND_OPEN(1),
    SMILE(2),
    TURN_HEAD_TO_LEFT(3),
    TURN_HEAD_TO_RIGHT(4),
    RAISE_HEAD_UP(5),
    LOWER_HEAD_DOWN(6),
    BEST_SHOT(7),
}
