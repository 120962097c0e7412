package imaging

import android.graphics.Bitmap
import android.media.Image
import org.opencv.android.Utils
import org.opencv.core.Mat

/** Camera frames to bitmaps, bitmaps to OpenCV images. */
object BitmapConverter {
    /** An RGBA_8888 frame (one plane, its rows maybe padded) as a bitmap. */
    fun toBitmap(image: Image): Bitmap {
        val plane = image.planes[0]
        // The width is row stride over pixel stride, so padded rows copy straight in; a stride of
        // 2560 at 4 bytes gives 640.
        val padded = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, image.height, Bitmap.Config.ARGB_8888)
        // Rewinds so the copy starts at the buffer's first byte.
        padded.copyPixelsFromBuffer(plane.buffer.rewind())
        // Crops away the padding columns.
        return Bitmap.createBitmap(padded, 0, 0, image.width, image.height)
    }

    /** The bitmap as an RGBA Mat. */
    fun toMat(bitmap: Bitmap): Mat = Mat().also { Utils.bitmapToMat(bitmap, it) }
}
