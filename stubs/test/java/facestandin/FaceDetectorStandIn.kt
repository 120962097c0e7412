/*
 * Test stand-in for android.media.FaceDetector, whose native face finder does not run under Robolectric.
 * It finds faces as the tests draw them: each face is a pair of dark eye discs on a light ground. The dark
 * blobs are found by flood fill in scan order (eyes of one face share their top row, left eye first) and
 * taken two by two; a face's mid-point lies between its eyes, its eye distance is theirs.
 */
package facestandin

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.media.FaceDetector
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import kotlin.math.hypot

@Implements(FaceDetector::class)
class FaceDetectorStandIn {
    @RealObject
    private lateinit var detector: FaceDetector

    /**
     * Any bitmap is taken here; FaceDetector throws unless it is RGB_565 and of the size given at
     * construction.
     */
    @Implementation
    protected fun findFaces(bitmap: Bitmap, faces: Array<FaceDetector.Face?>): Int {
        val eyes = darkBlobs(bitmap)
        val count = minOf(eyes.size / 2, faces.size)
        for (n in 0 until count) {
            val (left, right) = eyes[2 * n] to eyes[2 * n + 1]
            val face = ReflectionHelpers.callConstructor(FaceDetector.Face::class.java, ClassParameter.from(FaceDetector::class.java, detector))
            // Every face gets the same confidence here, where FaceDetector scores each one.
            ReflectionHelpers.setField(face, "mConfidence", 0.9f)
            ReflectionHelpers.setField(face, "mMidPointX", (left.x + right.x) / 2)
            ReflectionHelpers.setField(face, "mMidPointY", (left.y + right.y) / 2)
            ReflectionHelpers.setField(face, "mEyesDist", hypot(right.x - left.x, right.y - left.y))
            faces[n] = face
        }
        return count
    }

    private fun darkBlobs(bitmap: Bitmap): List<PointF> {
        val w = bitmap.width
        val pixels = IntArray(w * bitmap.height).also { bitmap.getPixels(it, 0, w, 0, 0, w, bitmap.height) }
        val dark = BooleanArray(pixels.size) { Color.red(pixels[it]) + Color.green(pixels[it]) + Color.blue(pixels[it]) < 192 }
        val blobs = mutableListOf<PointF>()
        for (start in pixels.indices) {
            if (!dark[start]) continue
            var (sumX, sumY, n) = Triple(0f, 0f, 0)
            val stack = ArrayDeque(listOf(start)).also { dark[start] = false }
            while (stack.isNotEmpty()) {
                val i = stack.removeLast()
                sumX += i % w; sumY += i / w; n++
                for (j in listOf(i - w, i + w, if (i % w > 0) i - 1 else -1, if (i % w < w - 1) i + 1 else -1)) {
                    if (j in pixels.indices && dark[j]) stack.add(j).also { dark[j] = false }
                }
            }
            blobs += PointF(sumX / n, sumY / n)
        }
        return blobs
    }
}
