/*
 * Runs a multi-output image analysis model and returns parsed results keyed by name. Two
 * background loads start at construction: the interpreter from the base runner and the output
 * descriptions from PodiumRulesLoader, and infer waits on both. When the interpreter loads, the
 * default input size is replaced by the model's own, and analyze and infer both resize images to
 * it. Each description supplies an output index and a buffer to fill, then turns the filled buffer
 * into an AnalysisOutput, and any failure yields an empty map.
 */
package app.inference

import android.graphics.Bitmap
import android.util.Size
import core.CoreInternal
import app.podium.PodiumRulesLoader
import com.calnevia.live.podium.entity.AnalysisOutput
import com.calnevia.live.podium.entity.PodiumOutputInfo
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp

class PodiumModel : BaseModelRunner<TensorImage, Map<String, AnalysisOutput>>() {
    override val modelFileName: String
        get() = "podium.tflite"

    /**
     * Width 240, height 320 until the interpreter loads, so images processed before then are
     * resized to this default.
     */
    var inputSize = Size(240, 320)

    private val outputInfoFuture =
        Executors.newSingleThreadExecutor().run { submit(Callable { loadPodiumOutputInfo() }).also { shutdown() } }

    private fun loadPodiumOutputInfo(): Map<String, PodiumOutputInfo> {
        return PodiumRulesLoader.loadPodiumOutputs(CoreInternal.context)
    }

    override fun onInterpreterLoaded(interpreter: Interpreter) {
        super.onInterpreterLoaded(interpreter)

        // Called on the loader thread once loading succeeds, and shape index 2 is read as width
        // and index 1 as height.
        inputSize = interpreter.getInputTensor(0).shape().let {
            Size(it[2], it[1])
        }
    }

    fun analyze(bitmap: Bitmap): Map<String, AnalysisOutput> {
        // ResizeOp takes the target height first, then the width.
        val imageProcessor = ImageProcessor.Builder()
            .add(
                ResizeOp(
                    inputSize.height,
                    inputSize.width,
                    ResizeOp.ResizeMethod.BILINEAR
                )
            )
            .build()

        val image = TensorImage(DataType.FLOAT32).apply {
            load(bitmap)
        }

        val processedImage = imageProcessor.process(image)
        
        return infer(processedImage)
    }

    override fun infer(image: TensorImage): Map<String, AnalysisOutput> {
        return runCatching {
            // Each get waits up to 5 seconds. This return leaves infer itself, not just the
            // lambda, while a timeout throws into getOrElse, so both end in an empty map.
            val outputInfoMap = outputInfoFuture.get(5, TimeUnit.SECONDS) ?: return emptyMap()
            val interpreter = interpreterFuture.get(5, TimeUnit.SECONDS) ?: return emptyMap()

            // Buffers are keyed by output index, the form runForMultipleInputsOutputs expects.
            val outputs = mutableMapOf<Int, Any>()
            outputInfoMap.forEach { (_, podiumInfo) ->
                outputs[podiumInfo.index] = podiumInfo.toPodiumOutput()
            }

            var bufferInput: TensorImage = image

            // Resize the input when it does not match the model's input size.
            if (image.height != inputSize.height) {
                // Only height is compared, so an image of matching height but different width is
                // passed on unresized.
                val converted = TensorImage.createFrom(image, image.dataType)
                val imageProcessor = ImageProcessor.Builder()
                    .add(
                        ResizeOp(
                            inputSize.height,
                            inputSize.width,
                            ResizeOp.ResizeMethod.BILINEAR
                        )
                    )
                    .build()
                bufferInput = imageProcessor.process(converted)
            }

            interpreter.runForMultipleInputsOutputs(
                arrayOf(bufferInput.tensorBuffer.buffer),
                outputs
            )

            outputInfoMap.asSequence().mapNotNull { (key, analysisOutput) ->
                val result = outputs[analysisOutput.index]!!
                analysisOutput.getAnalysisOutput(result)?.let {
                    key to it
                }
            }.toMap()
        }.getOrElse { emptyMap() }
    }
}
