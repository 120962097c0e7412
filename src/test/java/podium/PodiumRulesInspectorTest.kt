/*
 * Tests PodiumRulesInspector and PodiumRulesLoader with the native library loaded and a model
 * described in a temporary directory. model writes, per output, one value for each frame to come,
 * and rules writes the action's rules file, so each test scripts frame by frame what the inspector
 * should report. Run collects the inspector's result flow into a channel and turns one submitted
 * frame into one awaited AnalysisResult. setUp writes the output description into the rules
 * directory, and tearDown restores the shared config fields the tests change.
 */
package podium

import android.graphics.Bitmap
import android.util.Base64
import app.podium.PodiumRulesLoader
import cj.MessageResIds
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.core.model.IxdaVexAction
import com.calnevia.live.customization.ABFlags
import com.calnevia.live.podium.entity.AnalysisResult
import core.CoreInternal
import core.LogUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.tensorflow.lite.DataType
import org.tensorflow.lite.support.image.TensorImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class PodiumRulesInspectorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val models = Files.createTempDirectory("models").toFile()
    private val rulesDir get() = PodiumRulesLoader.getRulesDir(app)
    private val outputs = listOf("confidence", "face_count", "offset_x", "face_size", "yaw")

    @Before
    fun setUp() {
        // The models directory is published under this property before the native library loads.
        System.setProperty("nativestandin.models", models.path)
        NativeLibWrapper.loadNativeLibrary()
        // Each output's index is its position in outputs, matching the order model writes;
        // face_count is int32, the rest float32.
        File(rulesDir, "podium.tflite.json").writeText(JSONObject(outputs.withIndex().associate { (i, name) ->
            name to mapOf("index" to i, "shape" to listOf(1), "dtype" to if (name == "face_count") "int32" else "float32")
        }).toString())
    }

    @After
    fun tearDown() {
        System.clearProperty("nativestandin.models")
        // LogUploader.config is shared across tests, so every field they change is put back.
        LogUploader.config.apply { attemptsTimeout = null; fallbackShortActionDuration = null; useRearCamera = false }
    }

    /** One frame a map: the face's outputs for that run of the model. */
    private fun model(vararg frames: Map<String, Number>) {
        // The input is one 320x240 RGB image; each output holds one run per frame, and a missing
        // name gives 0.
        val spec = JSONObject().put("inputs", JSONArray().put(JSONObject().put("shape", JSONArray(listOf(1, 320, 240, 3)))))
        spec.put("outputs", JSONArray(outputs.map { name ->
            JSONObject().put("shape", JSONArray(listOf(1))).put("type", if (name == "face_count") "INT32" else "FLOAT32")
                .put("runs", JSONArray(frames.map { JSONArray(listOf(it[name] ?: 0)) }))
        }))
        File(models, "podium.tflite.enc").writeText(spec.toString())
        CoreInternal.attach(app)
    }

    /**
     * One confident face, centred, of size 0.6, with yaw 0.
     */
    private val centred: Map<String, Number> = mapOf("confidence" to 0.9, "face_count" to 1, "offset_x" to 0.0, "face_size" to 0.6, "yaw" to 0)

    private fun rule(output: String, operator: String, threshold: Number, key: String, transformation: String = "ident") =
        """{"output":["$output"],"transformation":["$transformation"],"operator":"$operator","threshold":$threshold,"message_key":"$key"}"""

    /**
     * Writes the shared no-face rule and the action's file. Start hints while offset_x is off
     * centre or too_far fires against the frame constant, and otherwise starts capture. Reset
     * restarts on no face, and gesture succeeds when every gesture rule holds.
     */
    private fun rules(action: IxdaVexAction, gesture: String, frame: String = """{"front_camera":0.6,"rear_camera":0.5}""") {
        File(rulesDir, "common_no_face.json").writeText(rule("face_count", "<", 1, "no_face"))
        File(rulesDir, "${action.rulesFileName}.json").writeText("""{"podium_version":"1","rules_version":"1","action":"a",
            "constants":[{"name":"frame","value":$frame}],"callbacks":[],"capture":[],"stages":{
            "start":{"union_operation":"or","actions":{"positive":["message"],"negative":["start_capture"]},"rules":[
              ${rule("offset_x", ">", 0.1, "not_central_x", "abs")},
              {"output":["face_size","constant[frame]"],"transformation":["sub"],"operator":"<","threshold":0.9,"message_key":"too_far"}]},
            "reset":{"union_operation":"or","actions":{"positive":["restart"],"negative":["check_gesture"]},"rules":[{"include":"common_no_face"}]},
            "gesture":{"union_operation":"and","actions":{"positive":["gesture_success"],"negative":["nothing_to_do"]},"rules":[$gesture]}}}""")
    }

    private class Run(val inspector: PodiumRulesInspector) {
        /**
         * Unlimited, so results emitted between calls wait here; if a frame gave two results, the
         * next call would return the extra one.
         */
        val results = Channel<AnalysisResult>(Channel.UNLIMITED)
        /**
         * The same blank frame goes in every time, so what varies is the run model scripted.
         */
        val frame = TensorImage(DataType.FLOAT32).apply { load(Bitmap.createBitmap(24, 32, Bitmap.Config.ARGB_8888)) }

        init {
            // Unconfined starts the collector at once in this thread, so it is listening before
            // the first frame.
            GlobalScope.launch(Dispatchers.Unconfined) { inspector.resultFlowProperty.collect { results.send(it) } }
        }

        fun next(): AnalysisResult {
            inspector.submitImage(frame)
            // Waits up to 10 s for one result, failing with a timeout if the frame gave none.
            return runBlocking { withTimeout(10_000) { results.receive() } }
        }
    }

    private fun inspect(action: IxdaVexAction) = Run(PodiumRulesInspector(app, LogUploader.config, action))

    @Test
    fun hintStartRestartAndGestureSuccess() {
        rules(IxdaVexAction.HeadLeft, rule("yaw", "<", -20, "turn_left"))
        // Off centre gives a hint, and two centred frames give Empty and then Stopped. No face
        // restarts with the no_face rule, and yaw -30 after a centred frame gives Pending.
        model(centred + ("offset_x" to 0.3), centred, centred, centred + ("face_count" to 0), centred, centred + ("yaw" to -30))
        val run = inspect(IxdaVexAction.HeadLeft)
        assertEquals(AnalysisResult.Hint(MessageResIds.NOT_CENTRAL_X), run.next())
        assertEquals(AnalysisResult.Empty, run.next())
        assertEquals(AnalysisResult.Stopped, run.next())
        val restart = run.next() as AnalysisResult.Restart
        assertEquals("no_face", restart.rule?.message_key)
        assertEquals(AnalysisResult.Empty, run.next())
        assertEquals(AnalysisResult.Pending, run.next())
    }

    @Test
    fun oneShotReturnsTheFrame() {
        rules(IxdaVexAction.OneShot, rule("face_count", ">=", 1, "face"))
        model(centred)
        val run = inspect(IxdaVexAction.OneShot)
        assertEquals(AnalysisResult.Empty, run.next())
        assertTrue(run.next() is AnalysisResult.OneShotSuccess)
    }

    @Test
    fun preparingTimesOutAndTheActionTimeLimitEndsWithoutGesture() {
        // The 150 ms sleep outlasts an attemptsTimeout of 100 while still preparing, so the next
        // frame gives Finished.
        LogUploader.config.attemptsTimeout = 100
        rules(IxdaVexAction.HeadRight, rule("yaw", ">", 20, "turn_right"))
        model(centred + ("offset_x" to 0.3))
        val preparing = inspect(IxdaVexAction.HeadRight)
        assertEquals(AnalysisResult.Hint(MessageResIds.NOT_CENTRAL_X), preparing.next())
        Thread.sleep(150)
        assertEquals(AnalysisResult.Finished, preparing.next())

        LogUploader.config.attemptsTimeout = null
        // Without attemptsTimeout, a 200 ms fallbackShortActionDuration on Blank ends the action,
        // and after 250 ms the next frame gives Initial.
        LogUploader.config.fallbackShortActionDuration = 200
        rules(IxdaVexAction.Blank, rule("yaw", "<", -20, "turn_left"))
        model(centred)
        val blank = inspect(IxdaVexAction.Blank)
        assertEquals(AnalysisResult.Empty, blank.next())
        assertEquals(AnalysisResult.Stopped, blank.next())
        Thread.sleep(250)
        assertEquals(AnalysisResult.Initial, blank.next())
    }

    @Test
    fun frameConstantFollowsTheCameraKeyOrDefaults() {
        // face 0.6 of a 0.7 frame is too far; of the 0.6 default it is not
        rules(IxdaVexAction.HeadUp, rule("yaw", ">", 20, "x"), """{"front_camera":0.7}""")
        model(centred)
        val front = inspect(IxdaVexAction.HeadUp)
        assertEquals(0.7f, front.inspector.frameConstant)
        assertEquals(AnalysisResult.Hint(MessageResIds.TOO_FAR), front.next())

        LogUploader.config.useRearCamera = true
        val rear = inspect(IxdaVexAction.HeadUp)
        // The frame object has no rear_camera key, so with the rear camera the constant is null
        // and the same face draws no hint.
        assertNull(rear.inspector.frameConstant)
        assertEquals(AnalysisResult.Empty, rear.next())
    }

    /**
     * Packs a version file and one rules file under rules/ into a Base64 zip, as an AB flag
     * carries them.
     */
    private fun abRules(version: String, marker: String): ABFlags.PodiumRules {
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { out ->
                out.putNextEntry(ZipEntry("version.json")); out.write("""{"version":"$version"}""".toByteArray())
                out.putNextEntry(ZipEntry("rules/rules_smile.json")); out.write(marker.toByteArray())
            }
        }.toByteArray()
        return ABFlags.PodiumRules(version, Base64.encodeToString(zip, Base64.NO_WRAP))
    }

    @Test
    fun abRulesReplaceOnlyOlderRules() {
        CoreInternal.attach(app)
        File(rulesDir, "version.json").writeText("""{"version":"0005"}""")
        File(rulesDir, "rules_smile.json").writeText("current")
        // The local version is 0005: 0004 leaves the file as it was, while 0006 replaces it at the
        // rules directory's top level.
        PodiumRulesLoader.updateRulesFromAb(abRules("0004", "older")).getOrThrow()
        assertEquals("current", File(rulesDir, "rules_smile.json").readText())
        PodiumRulesLoader.updateRulesFromAb(abRules("0006", "newer")).getOrThrow()
        assertEquals("newer", File(rulesDir, "rules_smile.json").readText())
        // Text that is not Base64 comes back as a failed Result rather than a throw.
        assertTrue(PodiumRulesLoader.updateRulesFromAb(ABFlags.PodiumRules("0007", "not base64!")).isFailure)
    }

    @Test
    fun bundledRulesAreUnpackedForAnActionWithoutLocalRules() {
        // With the local eyes file gone, loadContainer unpacks the bundled rules, whose gesture
        // stage holds one blink rule.
        File(rulesDir, "rules_eyes.json").delete()
        CoreInternal.attach(app)
        val container = PodiumRulesLoader.loadContainer(app, IxdaVexAction.EyeBlink)
        assertEquals("eyes", container.action)
        assertEquals("blink", container.stages.gesture.rules.single().message_key)
    }
}
