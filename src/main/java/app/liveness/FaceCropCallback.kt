package app.liveness

import crop.FaceCrop

/** The end of a face crop. */
interface FaceCropCallback {
    /**
     * onFinish carries the finished crop, and onError the exception that stopped it.
     */
    fun onFinish(faceCrop: FaceCrop)
    fun onError(e: Exception)
}
