/*
 * Tests pieces of the document pipeline on synthetic inputs: detector post-processing with masks,
 * quadrilateral corner handling and warping, MRZ-based validation, the JPEG size cap, face
 * cropping and contour choice. OpenCV is loaded in init for each test instance. Native graphics
 * mode lets Bitmap and Canvas draw real pixels.
 */
package app.scan2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.util.Base64
import app.detection.DetectionResult
import app.detection.Detector
import detection.YoloQuad
import facestandin.FaceDetectorStandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.android.OpenCVLoader
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Point
import org.opencv.core.Rect
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FaceDetectorStandIn::class])
class DocumentPiecesTest {
    init {
        OpenCVLoader.initDebug()
    }

    @Test
    fun detectorKeepsTheBestBoxOfAClassAndCutsItsMaskToTheBox() {
        // candidates as columns: cx, cy, w, h (of a 64 input), two class scores, one mask coefficient
        val a = floatArrayOf(0.5f, 0.5f, 0.5f, 0.5f, 0.9f, 0f, 1f)
        val overlapping = floatArrayOf(0.52f, 0.5f, 0.5f, 0.5f, 0.8f, 0f, 1f)
        val otherClass = floatArrayOf(0.5f, 0.5f, 0.5f, 0.5f, 0f, 0.7f, 1f)
        val weak = floatArrayOf(0.2f, 0.2f, 0.1f, 0.1f, 0.2f, 0.1f, 1f)
        val candidates = listOf(a, overlapping, otherClass, weak)
        // Transposes the candidates into the layout the detector reads, with seven feature rows
        // and one column per candidate.
        val output = Array(7) { row -> FloatArray(candidates.size) { candidates[it][row] } }
        // The 8x8 single-channel prototype holds 10 everywhere, so a mask coefficient of 1 gives
        // sigmoid(10), nearly 1, wherever the box allows.
        val protos = Array(8) { Array(8) { floatArrayOf(10f) } }
        // Of the four candidates, only a and otherClass remain. overlapping scores lower than a in
        // the same class at almost the same place, and weak's best score of 0.2 is below 0.25.
        val result = Detector.detect(output, protos, 64, intArrayOf(64, 64), 2, 0.25f, 0.45f)
        assertArrayEquals(intArrayOf(0, 1), result.classIds)
        assertArrayEquals(floatArrayOf(0.9f, 0.7f), result.scores, 0f)
        assertArrayEquals(floatArrayOf(16f, 16f, 48f, 48f), result.boxes[0], 0.5f)
        // the 8x8 mask keeps cells 2..5 of the box 16..48 (of 64), sigmoid(10) inside
        assertEquals(0f, result.masks[0][1][3], 0f)
        assertEquals(1f, result.masks[0][3][3], 0.001f)
        assertEquals(0f, result.masks[0][3][6], 0f)
    }

    @Test
    fun quadCornersAreSortedCheckedForRightAnglesAndWarped() {
        val sorted = YoloQuad.sortCorners(arrayOf(Point(300.0, 200.0), Point(100.0, 100.0), Point(100.0, 200.0), Point(300.0, 100.0)))
        assertEquals(listOf(100.0 to 100.0, 300.0 to 100.0, 300.0 to 200.0, 100.0 to 200.0), sorted.map { it.x to it.y })
        assertTrue(YoloQuad.hasRightAngles(sorted, 10.0))
        // Moving the bottom edge 40 px to the right over a 100 px height tilts the sides by about
        // 22, beyond the tolerance of 10 passed here.
        val skewed = arrayOf(Point(100.0, 100.0), Point(300.0, 100.0), Point(340.0, 200.0), Point(140.0, 200.0))
        assertEquals(false, YoloQuad.hasRightAngles(skewed, 10.0))

        val image = Mat(400, 500, CvType.CV_8UC1, Scalar(0.0))
        Imgproc.rectangle(image, Point(100.0, 100.0), Point(300.0, 200.0), Scalar(255.0), -1)
        // The size is given as width 240 and height 140, so the result has 140 rows and 240
        // columns.
        val warped = YoloQuad.warpQuad(image, sorted, intArrayOf(240, 140))
        assertEquals(140 to 240, warped.rows() to warped.cols())
        // the corners moved 20 px out, so the card fills the middle and the margin stays black
        assertEquals(255.0, warped.get(70, 120)[0], 1.0)
        assertEquals(0.0, warped.get(5, 5)[0], 1.0)
        assertEquals(0.0, warped.get(134, 5)[0], 1.0)
    }

    /**
     * Draws three black bars of the given width, 70 px apart, on white. The wide blur imitates an
     * out-of-focus MRZ.
     */
    private fun mrzImage(barWidth: Int, blur: Boolean): Mat {
        val image = Mat(400, 1000, CvType.CV_8UC3, Scalar(255.0, 255.0, 255.0))
        for (line in 0 until 3) Imgproc.rectangle(image, Rect(60, 150 + line * 70, barWidth, 30), Scalar(0.0, 0.0, 0.0), -1)
        if (blur) Imgproc.GaussianBlur(image, image, Size(61.0, 61.0), 15.0)
        return image
    }

    private fun fields(vararg labels: String) = DetectionResult().apply {
        this.labels = arrayOf(*labels)
        boxes = arrayOf(floatArrayOf(40f, 120f, 960f, 370f))
    }

    @Test
    fun documentValidatorNeedsThreeWideSharpMrzLines() {
        val validator = DocumentValidator.Companion()
        // 880 px bars cover most of the 920 px box and 500 px bars about half of it. Blurring the
        // wide bars moves the result from 0 to 2.
        assertEquals(0, validator.validateDocument(mrzImage(880, false), fields("mrz"), "ARE-New_back", 0.8f, 5))
        assertEquals(1, validator.validateDocument(mrzImage(500, false), fields("mrz"), "ARE-New_back", 0.8f, 5))
        assertEquals(2, validator.validateDocument(mrzImage(880, true), fields("mrz"), "ARE-New_back", 0.8f, 5))
        // With only a photo label, a Visa passes and a Passport is refused with 1.
        assertEquals(0, validator.validateDocument(mrzImage(880, false), fields("photo"), "Visa", 0.8f, 5))
        assertEquals(1, validator.validateDocument(mrzImage(880, false), fields("photo"), "Passport", 0.8f, 5))
    }

    @Test
    fun encoderKeepsTheJpegUnderItsCap() {
        val random = Random(7)
        val noise = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888).apply {
            // Random opaque pixels from a fixed seed compress badly, which makes the cap matter
            // and keeps the run repeatable.
            setPixels(IntArray(1200 * 1200) { random.nextInt() or Color.BLACK }, 0, 1200, 0, 0, 1200, 1200)
        }
        val jpeg = Base64.decode(BitmapEncoder.Companion().toBase64Jpeg(noise), Base64.NO_WRAP)
        assertTrue(jpeg.size in 1..358400)
    }

    @Test
    fun faceCropperCutsAPortraitAroundTheEyes() {
        val document = Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            canvas.drawColor(Color.WHITE)
            canvas.drawCircle(200f, 250f, 8f, Paint().apply { color = Color.BLACK })
            canvas.drawCircle(250f, 250f, 8f, Paint().apply { color = Color.BLACK })
        }
        // a document without a face, cropped right after, gets none; each callback gets its own crop
        val cropper = FaceCropper()
        val portraits = mutableListOf<Bitmap?>()
        cropper.cropFaceAsync(document) { portraits += it }
        cropper.cropFaceAsync(Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }) { portraits += it }
        // The test waits on an empty task submitted after the two crops, then idles the main
        // looper, so both callbacks have run before the check.
        cropper.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The callbacks arrive in submission order: the page with two dots gives a 200x266 crop
        // and the blank page gives null.
        assertEquals(listOf(200 to 266, null), portraits.map { it?.let { face -> face.width to face.height } })
    }

    @Test
    fun largestContourIsTheOneWithTheLargestArea() {
        val card = MatOfPoint(Point(0.0, 0.0), Point(100.0, 0.0), Point(100.0, 60.0), Point(0.0, 60.0))
        // Twelve points in a 3x4 patch enclose far less area than the 100x60 card.
        val speck = MatOfPoint(*Array(12) { Point(200.0 + it % 3, 200.0 + it / 3) })
        assertSame(card, YoloQuad.largestContour(listOf(speck, card)))
    }
}
