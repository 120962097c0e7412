package detection

import android.graphics.Bitmap
import org.tensorflow.lite.Interpreter
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A classifier model: a square RGB image in, one probability a class out. */
class TfliteClassifier(private val interpreter: Interpreter) {
    fun classify(bitmap: Bitmap): FloatArray {
        // The output has shape [1][classes], and its second dimension sizes the array.
        val output = Array(1) { FloatArray(interpreter.getOutputTensor(0).shape()[1]) }
        interpreter.run(modelInput(bitmap), output)
        return output[0]
    }
}

/** The bitmap as the models take it: float RGB in 0..1, row by row. */
internal fun modelInput(bitmap: Bitmap): ByteBuffer {
    val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    // Each pixel takes 12 bytes as three 4-byte floats; a 224x224 image takes 602,112 bytes.
    val input = ByteBuffer.allocateDirect(pixels.size * 12).order(ByteOrder.nativeOrder())
    for (p in pixels) {
        // Alpha is dropped; a channel of 255 becomes 1.0 and 128 about 0.502.
        input.putFloat((p shr 16 and 0xFF) / 255f).putFloat((p shr 8 and 0xFF) / 255f).putFloat((p and 0xFF) / 255f)
    }
    // Rewinds so the interpreter reads from the first float.
    return input.apply { rewind() }
}
