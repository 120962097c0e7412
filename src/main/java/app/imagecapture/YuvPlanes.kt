package app.imagecapture

import java.nio.ByteBuffer

/**
 * Copies between YUV 4:2:0 layouts.
 */
object YuvPlanes {
    /** Writes the U plane at [offset] and the V plane after it, each [length] bytes, as UV pairs. */
    fun interleaveChroma(dst: ByteBuffer, src: ByteArray, offset: Int, length: Int) {
        // U comes from offset and V from offset + length. dst needs room for 2 * length bytes.
        for (i in 0 until length) {
            dst.put(src[offset + i])
            dst.put(src[offset + length + i])
        }
    }

    /** Keeps every (1 shl shift)-th pixel of each row and column of a semi-planar frame. */
    fun downscale(src: ByteArray, dst: ByteArray, width: Int, height: Int, shift: Int) {
        val step = 1 shl shift
        val outWidth = width shr shift
        val outHeight = height shr shift
        var o = 0
        // Shift 1 on 640x480 keeps 320x240 luma, then the chroma pairs.
        for (y in 0 until outHeight) for (x in 0 until outWidth) dst[o++] = src[y * step * width + x * step]
        val chroma = width * height
        for (y in 0 until outHeight / 2) for (x in 0 until outWidth / 2) {
            // Chroma rows are width bytes long, and each kept pair is step pairs, or step * 2
            // bytes, past the last.
            val i = chroma + y * step * width + x * step * 2
            dst[o++] = src[i]
            dst[o++] = src[i + 1]
        }
    }
}
