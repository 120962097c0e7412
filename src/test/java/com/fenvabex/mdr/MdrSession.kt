package com.fenvabex.mdr

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Looper
import app.detection.TfliteModelManager
import camerastandin.CameraXStandIn
import detection.DocSchema
import detection.TfliteClassifier
import detection.YoloDetector
import org.json.JSONArray
import org.json.JSONObject
import org.opencv.android.OpenCVLoader
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.tensorflow.lite.Interpreter
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Calendar

// The document reader begun where a passed licence check leaves it, with models of the test's own that find
// the synthetic card a frame shows: the card at x 200..1200, y 400..1000 of the 1440-square (rotated) frame
class MdrSession(vararg documentTypes: String) {
    init {
        OpenCVLoader.initDebug()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Marks the reader ready through its private field, so no licence check has to run before
        // the models are used.
        DocumentReaderSDK::class.java.getDeclaredField("documentReaderIsReady").apply { isAccessible = true }.set(DocumentReaderSDK, true)
        // Gives the reader a version date through its private setter, which takes a Calendar.
        DocumentReaderSDK::class.java.getDeclaredMethod("setVersion", Calendar::class.java).apply { isAccessible = true }
            .invoke(DocumentReaderSDK, Calendar.getInstance().apply { set(2027, 0, 1) })
        val card = DocSchema.cardSize
        val mrz = box(40.0, 600.0, 1400.0, 860.0, card)
        DocumentReaderSDK.tfLiteModelManager = TfliteModelManager(RuntimeEnvironment.getApplication().assets).apply {
            // the document: one candidate over the whole frame, its mask the card's cells of a 36-square grid
            val grid = (0 until 36 * 36).map { if (it / 36 in 10..25 && it % 36 in 5..30) 10 else -10 }
            // One candidate laid out as cx, cy, w, h, one class score and one mask coefficient (6
            // rows); 0.5, 0.5, 1, 1 covers the whole input.
            segmentationModel = YoloDetector(model(416, listOf(listOf(0.5, 0.5, 1, 1, 0.9, 1)), intArrayOf(1, 6, 1), grid), 1)
            invertedClassifier = TfliteClassifier(model(320, listOf(listOf(0, 1)), intArrayOf(1, 2)))
            // One run per requested type, each a one-hot row over DocSchema.documentTypes, so the
            // runs follow the order of documentTypes.
            docTypeModel = TfliteClassifier(model(416, documentTypes.map { type -> DocSchema.documentTypes.map { if (it == type) 1 else 0 } }, intArrayOf(1, 16)))
            // a card's fields: its photo on the front, its MRZ on the back
            val photo = candidate(box(100.0, 200.0, 500.0, 600.0, card), DocSchema.cardFieldNames.indexOf("photo"), DocSchema.cardFieldNames.size)
            // Rows are 4 box values, 28 class scores and 1 mask coefficient: 4 + 28 + 1 = 33, as
            // the shape says.
            mrzModel = YoloDetector(model(640, listOf(photo, candidate(mrz, 11, 28)), intArrayOf(1, 33, 1), emptyList()), 28)
            // Passport model rows: 4 + 31 + 1 = 36.
            val passportMrz = candidate(box(40.0, 670.0, 1400.0, 955.0, DocSchema.passportSize), 12, 31)
            passportModel = YoloDetector(model(640, listOf(passportMrz), intArrayOf(1, 36, 1), emptyList()), 31)
        }
    }

    /** A field box of an image of [size] (width, height), as the 640-square letterboxed model gives it: cx, cy, w, h. */
    private fun box(x1: Double, y1: Double, x2: Double, y2: Double, size: IntArray): List<Double> {
        // Letterboxing scales the longer side to 640 and centres the shorter one. For a 1440x900
        // image, gain = 0.444, padX = 0 and padY = (640 - 400) / 2 = 120.
        val gain = 640.0 / maxOf(size[0], size[1])
        val padX = (640 - size[0] * gain) / 2
        val padY = (640 - size[1] * gain) / 2
        return listOf((padX + (x1 + x2) / 2 * gain) / 640, (padY + (y1 + y2) / 2 * gain) / 640, (x2 - x1) * gain / 640, (y2 - y1) * gain / 640)
    }

    /**
     * A model row is the box, a 0.9 score at classIndex and 0 elsewhere, then a mask coefficient
     * of 1.0.
     */
    private fun candidate(box: List<Double>, classIndex: Int, classes: Int) = box + (0 until classes).map { if (it == classIndex) 0.9 else 0.0 } + 1.0

    private fun model(inputSize: Int, runs: List<List<Number>>, shape: IntArray, protos: List<Number>? = null): Interpreter {
        val outputs = JSONArray().put(JSONObject().put("shape", JSONArray(shape.toList())).put("runs", JSONArray(runs.map { JSONArray(it) })))
        if (protos != null) {
            // Empty protos still give a plane, 8 square with no values; a mask grid must hold 36 *
            // 36 values.
            val side = if (protos.isEmpty()) 8 else 36
            outputs.put(JSONObject().put("shape", JSONArray(listOf(1, side, side, 1))).put("values", JSONArray(protos)))
        }
        val spec = JSONObject().put("inputs", JSONArray().put(JSONObject().put("shape", JSONArray(listOf(1, inputSize, inputSize, 3))))).put("outputs", outputs)
        // The JSON spec's bytes are passed where the model buffer goes.
        return Interpreter(ByteBuffer.wrap(spec.toString().toByteArray()))
    }

    /** Feeds frames of the card, one at a time, until [done] or 30 s. */
    fun feedUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            val fed = CameraXStandIn.feed(frame)
            // Waits until the frame is closed before the next one is fed, so only one frame is in
            // flight; the deadline also bounds this wait.
            while (fed != null && !fed.closed && System.currentTimeMillis() < deadline) Thread.sleep(5)
            // Results are posted to the main looper, so it must run before done() can see them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(if (fed == null) 20 else 5)
        }
    }

    companion object {
        /**
         * The camera frame: grey ground, a white card with a face (two dark eyes) and three MRZ lines, drawn at
         * 720 px as the rotated frame shows it and turned back as the camera delivers it.
         */
        val frame: Bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888).let { upright ->
            val canvas = Canvas(upright)
            canvas.drawColor(Color.GRAY)
            canvas.drawRect(100f, 200f, 600f, 500f, Paint().apply { color = Color.WHITE })
            val ink = Paint().apply { color = Color.BLACK }
            canvas.drawCircle(190f, 280f, 8f, ink)
            canvas.drawCircle(240f, 280f, 8f, ink)
            for (line in 0 until 3) canvas.drawRect(130f, 410f + line * 16, 570f, 418f + line * 16, ink)
            // Turned by -90 degrees, so rotating it back by 90 shows the upright card.
            Bitmap.createBitmap(upright, 0, 0, 720, 720, Matrix().apply { postRotate(-90f) }, false)
        }
    }
}
