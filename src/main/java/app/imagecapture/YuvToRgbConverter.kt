/*
 * Converts a YUV frame to RGB with RenderScript's YUV-to-RGB intrinsic, optionally downscaling it
 * first by a power of two, then resizes and rotates the result into a FLOAT32 TensorImage.
 * Allocations, the output bitmap and the scale buffer are cached between calls and rebuilt only
 * when the output size changes. The first convert call only creates RenderScript and returns null.
 * Cached state is touched under the object's monitor, and once close has destroyed it, convert
 * returns null.
 */
package app.imagecapture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.util.Size
import core.CoreInternal
import org.tensorflow.lite.DataType
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import org.tensorflow.lite.support.image.ops.Rot90Op

class YuvToRgbConverter {
    private var inputAllocation: Allocation? = null
    private var outputBitmapPair: Pair<Allocation, Bitmap>? = null
    private var outputTriple: Triple<Allocation, Bitmap, Canvas>? = null
    private var yuvPair: Pair<Allocation?, ByteArray>? = null
    lateinit var renderScript: RenderScript
    lateinit var scriptYuvToRgb: ScriptIntrinsicYuvToRGB
    private var scaledBuffer: ByteArray? = null
    /**
     * Set once by close and checked under the same monitor in convert, so no conversion uses
     * destroyed allocations.
     */
    private var released = false

    /**
     * Idempotent: the released flag makes later calls do nothing.
     */
    fun close() {
        synchronized(this) {
            if (!released) {
                released = true

                inputAllocation?.destroy()
                inputAllocation = null

                outputBitmapPair?.let {
                    it.first.destroy()
                    it.second.recycle()
                }
                outputBitmapPair = null

                outputTriple?.let {
                    it.first.destroy()
                    it.second.recycle()
                }
                outputTriple = null

                yuvPair?.first?.destroy()
                yuvPair = null

                // Both fields are assigned in the first convert call; if convert never ran, there
                // is nothing to destroy.
                if (this::scriptYuvToRgb.isInitialized) {
                    scriptYuvToRgb.destroy()
                    renderScript.destroy()
                }
            }
        }
    }

    class ConverterClosedException: Exception()

    fun convert(image: DetectionResult, maximumSize: Size, imageRotation: Rotation): TensorImage? {
        // The first call only sets up RenderScript and yields no image
        if(!this::renderScript.isInitialized) {
            renderScript = RenderScript.create(CoreInternal.context.applicationContext)
            scriptYuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript))

            return null
        }

        try {
            // Downscale shift: starts at log2 of the size ratio and halves until both dimensions stay divisible
            val scaleGranularity =
                Integer.numberOfTrailingZeros(
                    Integer.highestOneBit(
                        maxOf(image.width, image.height) / maxOf(maximumSize.width, maximumSize.height)
                    )
                ).takeIf { it in 0 until 31 }?.let { start ->
                    generateSequence(start) { shift ->
                        (shift / 2).takeIf { it > 0 }
                    }
                }?.firstOrNull { shift ->
                    image.width % (1 shl shift + 2) == 0 && image.height % (1 shl shift + 1) == 0
                } ?: 0
            // Example: a 1920x1080 frame with a maximum of 300x300 gives 1920/300 = 6, whose
            // highest bit is 4, so the shift starts at 2. 1920 % 16 and 1080 % 8 are both 0, so
            // the output is 480x270. When the frame is smaller than the maximum, the ratio is 0,
            // 32 trailing zeros fall outside 0..30, and the shift is 0.
            val outputSize = Size(image.width shr scaleGranularity, image.height shr scaleGranularity)
            val bytes = image.yuvBytes()
            val bitmap = synchronized(this) {
                if(released) {
                    throw ConverterClosedException()
                }

                var allocationRgb = inputAllocation

                // The input allocation holds one YUV420 frame at output size, for example
                // 480*270*3/2 = 194400 bytes, and is rebuilt only when that length changes.
                if(allocationRgb == null || allocationRgb.type.x != outputSize.height * outputSize.width * 3 / 2) {
                    allocationRgb?.destroy()
                    allocationRgb = Allocation.createSized(renderScript, Element.U8(renderScript), outputSize.height * outputSize.width * 3 / 2)!!

                    inputAllocation = allocationRgb
                }
                if (scaleGranularity > 0) {
                    var buffer = scaledBuffer

                    if(buffer == null || buffer.size != outputSize.height * outputSize.width * 3 / 2) {
                        buffer = ByteArray(outputSize.height * outputSize.width * 3 / 2)
                        scaledBuffer = buffer
                    }
                    YuvPlanes.downscale(image.yuvBytes(), buffer, image.width, image.height, scaleGranularity)
                    allocationRgb.copyFrom(buffer)
                } else {
                    allocationRgb.copyFrom(image.yuvBytes())
                }

                var pair = outputBitmapPair
                // The bitmap and the allocation bound to it are replaced together, because the
                // allocation wraps that specific bitmap.
                if(pair == null || pair.second.width != outputSize.width || pair.second.height != outputSize.height) {
                    if(pair != null) {
                        pair.first.destroy()
                        pair.second.recycle()
                    }
                    pair = Bitmap.createBitmap(outputSize.width, outputSize.height, Bitmap.Config.ARGB_8888)!!.let { bitmap ->
                        Allocation.createFromBitmap(renderScript, bitmap)!! to bitmap
                    }.also {
                        outputBitmapPair = it
                    }
                }
                val (outputAllocation, outputBitmap) = pair
                // setInput and forEach run as one unit on the script.
                synchronized(scriptYuvToRgb) {
                    scriptYuvToRgb.setInput(allocationRgb)
                    scriptYuvToRgb.forEach(outputAllocation)
                }
                outputAllocation.copyTo(outputBitmap)

                // A copy is returned: the output bitmap is reused by the next call and recycled by
                // close, either of which may run while the copy is being processed.
                outputBitmap.copy(Bitmap.Config.ARGB_8888, false)
            }

            // The resize makes the result exactly maximumSize whatever the downscale shift was;
            // the rotation is applied afterwards.
            val processor = ImageProcessor.Builder().add(ResizeOp(maximumSize.height, maximumSize.width, ResizeOp.ResizeMethod.BILINEAR)).add(
                when (imageRotation) {
                    // Rot90Op counts quarter turns counter-clockwise, so -1 turns the image 90°
                    // clockwise and -3 turns it 270° clockwise.
                    Rotation.R90 -> Rot90Op(-1)
                    Rotation.R270 -> Rot90Op(-3)
                }
            ).build()
            val tfImage = TensorImage(DataType.FLOAT32)

            tfImage.load(bitmap)

            return processor.process(tfImage)
        } catch (e: ConverterClosedException) {
            // Closed while converting; there is no result
        }

        return null
    }

    /**
     * degrees gives the rotation in degrees for each constant.
     */
    enum class Rotation(val degrees: Int, private val mirrored: Boolean) {
        R90(90, true),
        R270(270, true)
    }
}
