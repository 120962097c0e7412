package app.detection

import android.content.res.AssetManager
import detection.DocSchema
import detection.TfliteClassifier
import detection.YoloDetector
import org.tensorflow.lite.Interpreter
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The document reader's five models, from the app's assets (mdr/). */
class TfliteModelManager(private val assets: AssetManager) {
    /** Finds the document's outline: one class, "doc_quad". */
    lateinit var segmentationModel: YoloDetector
    lateinit var mrzModel: YoloDetector
    lateinit var passportModel: YoloDetector
    /** Upside down or not, in DocSchema.orientations order. */
    lateinit var invertedClassifier: TfliteClassifier
    /** Which document, in DocSchema.documentTypes order. */
    lateinit var docTypeModel: TfliteClassifier

    /**
     * Must run before any model property is read, because reading an unset lateinit throws. One
     * missing asset fails the whole call.
     */
    fun initializeModels() {
        segmentationModel = YoloDetector(load("mdr/doc_quad.tflite"), 1)
        // Each field detector's class count is the size of its DocSchema name list.
        mrzModel = YoloDetector(load("mdr/card_fields.tflite"), DocSchema.cardFieldNames.size)
        passportModel = YoloDetector(load("mdr/passport_fields.tflite"), DocSchema.passportFieldNames.size)
        invertedClassifier = TfliteClassifier(load("mdr/orientation.tflite"))
        docTypeModel = TfliteClassifier(load("mdr/doc_type.tflite"))
    }

    private fun load(name: String): Interpreter {
        val bytes = assets.open(name).use { it.readBytes() }
        // Interpreter needs a direct buffer in native order. rewind moves the position back to 0
        // after put.
        return Interpreter(ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder()).put(bytes).apply { rewind() })
    }
}
