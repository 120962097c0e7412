package detection

import android.graphics.Bitmap
import app.detection.DetectionResult
import app.detection.Detector
import org.tensorflow.lite.Interpreter

/**
 * A YOLO segmentation model of [numClasses] classes: the letterboxed square image in; out its candidates
 * [4 + classes + mask coefficients][N] (normalised cx, cy, w, h) and the mask prototypes [H][W][coefficients],
 * which Detector turns into boxes and masks of the original image.
 */
class YoloDetector(private val interpreter: Interpreter, private val numClasses: Int) {
    fun detect(bitmap: Bitmap, origSize: IntArray): DetectionResult {
        val candidates = interpreter.getOutputTensor(0).shape()
        val protos = interpreter.getOutputTensor(1).shape()
        // The arrays are sized from the model's own output shapes, so any candidate count or mask
        // size fits.
        val output = Array(1) { Array(candidates[1]) { FloatArray(candidates[2]) } }
        val masks = Array(1) { Array(protos[1]) { Array(protos[2]) { FloatArray(protos[3]) } } }
        // Output index 0 receives the candidates and index 1 the mask prototypes.
        interpreter.runForMultipleInputsOutputs(arrayOf(modelInput(bitmap)), mapOf(0 to output, 1 to masks))
        // The bitmap's width is the side of the letterboxed square, which Detector uses with
        // origSize to map results back.
        return Detector.detect(output[0], masks[0], bitmap.width, origSize, numClasses, 0.25f, 0.45f)
    }
}
