package app.liveness

import com.fenvabex.mfl.face.Result

/** How a face capture ends: cancelled, failed, or with a result for the client. */
interface FaceCaptureListener {
    fun onFaceCaptureCancelled()
    fun onFaceCaptureFailed()
    /**
     * Called with a result. The other two end a capture without one.
     */
    fun notifyListener(result: Result)
}
