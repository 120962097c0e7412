// Stand-in for the camera device, for tests under Robolectric: Robolectric's camera shadows open the camera but
// deliver no frames, and its ImageReader gives images without planes. This shadow of ImageReader takes the
// frames the test feeds (synthetic YUV 4:2:0 images of the reader's size, one solid grey level each) and hands
// them to the reader's listener on its handler, as a camera filling the reader's surface would. Everything from
// the reader's listener on is the project's own frame path.
package camerastandin

import android.graphics.ImageFormat
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowImageReader
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue

@Implements(ImageReader::class)
class SyntheticCamera : ShadowImageReader() {
    @RealObject
    private lateinit var reader: ImageReader
    private val frames = ConcurrentLinkedQueue<Image>()
    private var listener: ImageReader.OnImageAvailableListener? = null
    private var handler: Handler? = null

    @Implementation
    protected fun setOnImageAvailableListener(listener: ImageReader.OnImageAvailableListener?, handler: Handler?) {
        this.listener = listener
        this.handler = handler
        if (listener != null) readers += this
    }

    @Implementation
    protected fun acquireLatestImage(): Image? {
        var latest: Image? = null
        while (true) latest = frames.poll() ?: return latest
    }

    private fun feed(luma: Int, timestampNs: Long) {
        val image = YuvImage(reader.width, reader.height, luma, timestampNs)
        frames += image
        // With a null handler the listener is never called here; ImageReader would use the calling
        // thread's looper.
        handler?.post { listener?.onImageAvailable(reader) }
    }

    private class YuvImage(private val w: Int, private val h: Int, luma: Int, private val time: Long) : Image() {
        private val planes = arrayOf(plane(w, h, luma, w), plane(w / 2, h / 2, 128, w / 2), plane(w / 2, h / 2, 128, w / 2))

        private fun plane(width: Int, height: Int, value: Int, stride: Int) = object : Plane() {
            private val buffer = ByteBuffer.allocateDirect(stride * height).apply { while (hasRemaining()) put(value.toByte()); rewind() }
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = buffer
        }

        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getTimestamp() = time
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = planes
        override fun close() {}
    }

    companion object {
        private val readers = mutableListOf<SyntheticCamera>()

        /** Sends one frame to the newest reader that listens; false when none does yet. */
        fun feed(luma: Int = 128): Boolean {
            val reader = synchronized(readers) { readers.lastOrNull() } ?: return false
            reader.feed(luma, System.nanoTime())
            return true
        }
    }
}
