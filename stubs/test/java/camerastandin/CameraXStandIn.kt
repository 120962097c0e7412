/*
 * Test stand-in for the camera behind CameraX. Robolectric has no CameraX camera, so these shadows take its
 * place at the edge of the project's frame path: the camera provider binds no camera and records nothing but
 * the ImageAnalysis analyzer the code sets (unbinding drops it); feed() hands that analyzer an RGBA_8888 frame
 * made from a bitmap, on the executor the code gave it, as CameraX would. From the analyzer on, the project's
 * own code runs.
 */
package camerastandin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import java.nio.ByteBuffer
import java.util.concurrent.Executor

object CameraXStandIn {
    @Volatile
    var analyzer: Pair<Executor, ImageAnalysis.Analyzer>? = null

    /** Hands [frame] to the analyzer, if one is set; the frame tells when the code has closed it. */
    fun feed(frame: Bitmap): Frame? {
        val (executor, target) = analyzer ?: return null
        return Frame(frame).also { executor.execute { target.analyze(it) } }
    }

    /** One RGBA_8888 camera frame, one plane. */
    class Frame(private val bitmap: Bitmap) : ImageProxy {
        @Volatile
        var closed = false
        private var crop = Rect(0, 0, bitmap.width, bitmap.height)
        private val pixels = ByteBuffer.allocateDirect(bitmap.byteCount).also { bitmap.copyPixelsToBuffer(it) }
        private val frame = object : Image() {
            override fun getFormat() = android.graphics.PixelFormat.RGBA_8888
            override fun getWidth() = bitmap.width
            override fun getHeight() = bitmap.height
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun close() {}
            override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
                override fun getRowStride() = bitmap.width * 4
                override fun getPixelStride() = 4
                override fun getBuffer(): ByteBuffer = pixels.duplicate()
            })
        }

        override fun close() {
            closed = true
        }
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) {
            crop = rect ?: crop
        }
        override fun getFormat() = frame.format
        override fun getHeight() = bitmap.height
        override fun getWidth() = bitmap.width
        /**
         * This gives no plane proxies, where CameraX gives one per plane, so the pixels can be
         * read only through getImage().
         */
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        override fun getImage(): Image = frame
    }
}

@Implements(ProcessCameraProvider.Companion::class)
class ProcessCameraProviderCompanionStandIn {
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
        Futures.immediateFuture(Shadow.newInstanceOf(ProcessCameraProvider::class.java))
}

@Implements(ProcessCameraProvider::class)
class ProcessCameraProviderStandIn {
    /**
     * This gives null, where CameraX returns the bound Camera.
     */
    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, group: UseCaseGroup): Camera? = null

    @Implementation
    fun unbindAll() {
        CameraXStandIn.analyzer = null
    }
}

@Implements(ImageAnalysis::class)
class ImageAnalysisStandIn {
    @Implementation
    fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        CameraXStandIn.analyzer = executor to analyzer
    }
}
