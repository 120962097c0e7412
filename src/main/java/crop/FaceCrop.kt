package crop

import android.graphics.Bitmap
import android.graphics.PointF
import com.fenvabex.mfl.face.model.FeedbackMessage

/** A captured image and the face cut from it: the faces found, the crop, its eye points and the feedback on it. */
class FaceCrop {
    @JvmField var imageData: ByteArray? = null
    @JvmField var minFaceSize = 0f
    @JvmField var faceCount = 0
    @JvmField var bitmap: Bitmap? = null
    @JvmField var feedbackMessages: Array<FeedbackMessage> = emptyArray()
    /**
     * Both eye points start at (-1, -1), outside any image, until they are set.
     */
    @JvmField var leftEye = PointF(-1f, -1f)
    @JvmField var rightEye = PointF(-1f, -1f)
    @JvmField var distanceFromPhone = 0f

    /**
     * convert returns the same object, not a copy.
     */
    companion object {
        /** The crop as the best face result keeps it. */
        @JvmStatic
        fun convert(crop: FaceCrop) = crop
    }
}
