package hj

import android.app.Activity

/**
 * The result codes of a liveness check.
 */
object DetectionResult {
    /** Codes other than success (-1) and the user closing the check (13) report an error. */
    fun isErrorCode(code: Int): Boolean = code != Activity.RESULT_OK && code != 13
}
