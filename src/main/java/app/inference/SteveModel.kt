/*
 * Scores a pair of bitmaps by running them as a batch of two float tensors and returning the
 * single output float. It returns 0 when the model is unavailable or the run throws.
 */
package app.inference

import android.graphics.Bitmap
import java.util.concurrent.TimeUnit

class SteveModel : BaseModelRunner<Pair<Bitmap, Bitmap>, Float>() {
    override val modelFileName: String
        get() = "steve_0006.tflite"

    private val converter = FloatImageConverter()
    /**
     * Reused across calls, so each run overwrites the last result.
     */
    private val output = floatArrayOf(0f)

    override fun infer(data: Pair<Bitmap, Bitmap>): Float {
        val interpreter = runCatching { interpreterFuture.get(5, TimeUnit.SECONDS) }.getOrNull() ?: return 0f
        var result = 0f
        // The preset slots are replaced by each converter result, so each batch entry keeps its
        // own bitmap's size.
        val input: Array<Array<Array<FloatArray>>> = Array(2) { Array(data.first.height) { Array(data.first.width) { FloatArray(3) } } }
        input[0] = converter.toFloatTensor(data.first)[0]
        input[1] = converter.toFloatTensor(data.second)[0]
        try {
            interpreter.run(input, output)
            result = output[0]
        } catch (e: Exception) {
        }
        return result
    }
}
