package face

import androidx.annotation.Keep

/** A face's box in an image and its two eye points. */
@Keep
class FaceBoundingBox(val left: Double, val top: Double, val right: Double, val bottom: Double, var leftEye: Point, var rightEye: Point) {
    /**
     * The width only; for example, left 10 and right 110 give 100.
     */
    val size: Double
        get() = right - left

    /** Swaps the eyes, for a face whose left eye lies right of its right eye. */
    fun resetLeftRightEyes() {
        // The expression yields the old right eye, which becomes leftEye after rightEye has taken
        // the old left.
        leftEye = rightEye.also { rightEye = leftEye }
    }

    @Keep
    class Point(val x: Int, val y: Int)
}
