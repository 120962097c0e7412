/*
 * Scores one bitmap with a model loaded by the base runner and returns the first output float, or
 * 1 when the model is unavailable or no bitmap is given.
 */
package app.inference

import android.graphics.Bitmap
import java.nio.FloatBuffer
import java.util.concurrent.TimeUnit

class AlitaModel : BaseModelRunner<Bitmap?, Float>() {
    override val modelFileName: String
        get() = "alita_4t3_android_v8.tflite"

    private val converter = ByteImageConverter()

    override fun infer(bitmap: Bitmap?): Float {
        // Waits at most 5 seconds, and a timeout, load failure or null interpreter yields 1
        // without running.
        val interpreter = runCatching { interpreterFuture.get(5, TimeUnit.SECONDS) }.getOrNull() ?: return 1f
        // Shape index 2 is taken as width and index 1 as height, so the bitmap is stretched to the
        // model's input size.
        val w = interpreter.getInputTensor(0).shape()[2]
        val h = interpreter.getInputTensor(0).shape()[1]
        return if (bitmap == null) {
            1f
        } else {
            val output: FloatBuffer = FloatBuffer.allocate(4)
            interpreter.run(converter.toByteTensor(Bitmap.createScaledBitmap(bitmap, w, h, false)), output)
            output.get(0)
        }
    }
}
