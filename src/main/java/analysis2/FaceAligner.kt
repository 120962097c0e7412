/*
 * Warps a face image so three given landmarks land on a fixed three-point template, then returns a
 * 112x112 bitmap. The source is first padded to a square. The template is scaled up to that
 * square's size, and the warp maps the landmarks onto it. The warped square is then shrunk to 112
 * pixels. The intermediate bitmaps are recycled before returning.
 */
package analysis2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

object FaceAligner {
    fun alignFace(srcImage: Bitmap, facialLandmarks: Array<DoubleArray>): Bitmap {
        val srcWidth = srcImage.width
        val srcHeight = srcImage.height
        // The square side is the longer edge, so the whole source fits. A 200x100 source gives a
        // side of 200.
        val squareSize = Math.max(srcWidth, srcHeight)

        val destWidth = 112
        val referenceFacialPoints = arrayOf(
            doubleArrayOf(38.2946, 51.6963),
            doubleArrayOf(73.5318, 51.5014),
            doubleArrayOf(56.0252, 71.7366)
        )

        // This scales the template in place to the square's size. With a side of 200, x 38.2946
        // becomes 38.2946 / 112 * 200 ≈ 68.38.
        scaleTemplate(referenceFacialPoints, squareSize.toDouble(), destWidth.toDouble())

        val paddedBitmap = createSquareBitmap(srcImage, squareSize)
        val alignedFace = warpFace(
            paddedBitmap,
            srcWidth,
            srcHeight,
            facialLandmarks,
            referenceFacialPoints,
            squareSize
        )

        val outputBitmap = scaleBitmap(alignedFace, destWidth)

        paddedBitmap.recycle()
        alignedFace.recycle()

        return outputBitmap
    }

    fun createSquareBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val paddedBitmap = Bitmap.createBitmap(maxSize, maxSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(paddedBitmap)

        // The source is drawn at the origin, so its pixel coordinates are unchanged. The area past
        // its width or height stays transparent.
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return paddedBitmap
    }

    fun scaleTemplate(referenceFacialPoints: Array<DoubleArray>, maxSize: Double, destSize: Double) {
        for (i in 0..2) {
            for (j in 0..1) {
                referenceFacialPoints[i][j] = referenceFacialPoints[i][j] / destSize * maxSize
            }
        }
    }

    fun scaleBitmap(bitmap: Bitmap, destWidth: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, destWidth, destWidth, false)
    }

    fun warpFace(
        paddedBitmap: Bitmap,
        srcWidth: Int,
        srcHeight: Int,
        facialLandmarks: Array<DoubleArray>,
        referenceFacialPoints: Array<DoubleArray>,
        maxSize: Int
    ): Bitmap {
        val alignedFace = Bitmap.createBitmap(maxSize, maxSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(alignedFace)
        val src = FloatArray(6)

        // Landmarks are fractions of the source width and height, turned into pixels here. They
        // stay valid on the padded bitmap because the padding only extends right and down.
        src[0] = facialLandmarks[0][0].toFloat() * srcWidth
        src[1] = facialLandmarks[0][1].toFloat() * srcHeight
        src[2] = facialLandmarks[1][0].toFloat() * srcWidth
        src[3] = facialLandmarks[1][1].toFloat() * srcHeight
        src[4] = facialLandmarks[2][0].toFloat() * srcWidth
        src[5] = facialLandmarks[2][1].toFloat() * srcHeight

        val dst = FloatArray(6)
        dst[0] = referenceFacialPoints[0][0].toFloat()
        dst[1] = referenceFacialPoints[0][1].toFloat()
        dst[2] = referenceFacialPoints[1][0].toFloat()
        dst[3] = referenceFacialPoints[1][1].toFloat()
        dst[4] = referenceFacialPoints[2][0].toFloat()
        dst[5] = referenceFacialPoints[2][1].toFloat()

        val matrix = android.graphics.Matrix()
        // Three point pairs give an affine transform that sends each landmark onto its template
        // point.
        matrix.setPolyToPoly(src, 0, dst, 0, src.size / 2)

        canvas.drawBitmap(paddedBitmap, matrix, null)
        return alignedFace
    }
}
