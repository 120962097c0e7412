package app.imagecapture

import android.media.Image

/**
 * One camera frame: its size, timestamp and YUV 4:2:0 bytes. The bytes are packed into the shared
 * [Reusable] buffer, so a frame is valid only until the next one arrives.
 */
class DetectionResult(private val image: Image, private val reusable: Reusable) {

    /**
     * The one buffer every frame writes into. It is reallocated only when the frame size changes.
     */
    class Reusable {
        internal var bytes = ByteArray(0)
    }

    val width: Int get() = image.width
    val height: Int get() = image.height

    fun timestampUs(): Long = image.timestamp / 1000

    /** True when U and V are planes of their own (I420), false when they interleave (NV21). */
    fun hasSeparatePlanes(): Boolean = image.planes[1].pixelStride == 1

    /**
     * The luma plane then the chroma: the U and V planes one after the other when they are separate,
     * else the interleaved VU pairs.
     */
    fun yuvBytes(): ByteArray {
        // For 640x480 this is 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        val size = width * height * 3 / 2
        if (reusable.bytes.size != size) reusable.bytes = ByteArray(size)
        val out = reusable.bytes
        var offset = copyPlane(image.planes[0], width, height, out, 0)
        if (hasSeparatePlanes()) {
            offset = copyPlane(image.planes[1], width / 2, height / 2, out, offset)
            copyPlane(image.planes[2], width / 2, height / 2, out, offset)
        } else {
            // Interleaved chroma is copied from the V plane, width bytes per row for height/2
            // rows.
            copyPlane(image.planes[2], width, height / 2, out, offset)
        }
        return out
    }

    /** Copies this frame into an image of the same size and format, plane by plane. */
    fun writeTo(target: Image) {
        for (i in 0 until 3) {
            // duplicate gives its own position and limit, so the image's buffer is left as it was.
            val from = image.planes[i].buffer.duplicate().apply { rewind() }
            val to = target.planes[i].buffer
            // Copies at most what the target has room for, since put would throw
            // BufferOverflowException.
            to.put(from.limit(minOf(from.limit(), to.remaining())) as java.nio.ByteBuffer)
        }
    }

    private fun copyPlane(plane: Image.Plane, rowBytes: Int, rows: Int, out: ByteArray, start: Int): Int {
        val buffer = plane.buffer.duplicate().apply { rewind() }
        var offset = start
        for (row in 0 until rows) {
            val rowStart = row * plane.rowStride
            // Rows are rowStride apart, so the padding is dropped. The last row may end early, so
            // the count is clamped and never negative.
            val count = minOf(rowBytes, buffer.limit() - rowStart).coerceAtLeast(0)
            buffer.position(rowStart)
            buffer.get(out, offset, count)
            // Advances a full row even after a short copy, so each row keeps its place in out.
            offset += rowBytes
        }
        return offset
    }
}
