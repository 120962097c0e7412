package wj

import app.capture.IxdaVexMedia
import app.overlay.style.IconSpec

/**
 * What a liveness controller tells its screen.
 */
interface LivenessControllerListener {
    fun showMessage(message: Int, state: IconSpec?)

    /**
     * media and errorMessage default to null, so a code without media needs only the result.
     */
    fun notifyCheckResult(result: Int, media: List<IxdaVexMedia>? = null, errorMessage: String? = null)
}
