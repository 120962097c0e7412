/*
 * Drives the liveness activity end to end under Robolectric. The face model's outputs are written
 * as a JSON spec into a temporary models directory, frames come from the SyntheticCamera shadow,
 * and the main looper is idled until the activity finishes. One test checks that an off-centre
 * face first shows the centring hint and then completes two actions, each with a media file. The
 * other rewrites a stage rule so the gesture never happens, and expects result code 4. setUp must
 * run before any activity is built, because it attaches the core, loads the native library and
 * registers a front camera with the permission granted.
 */
package com.calnevia.live.screens

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import camerastandin.SyntheticCamera
import app.capture.IxdaVexMedia
import app.podium.PodiumRulesLoader
import cj.MessageResIds
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.core.model.IxdaVexAction
import core.CoreInternal
import core.LogUploader
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyntheticCamera::class])
class LivenessCheckTest {
    private val app = RuntimeEnvironment.getApplication()
    private val models = Files.createTempDirectory("models").toFile()
    /**
     * These are the output names of the face model spec, in order. model() writes one output per
     * name, and any name a frame map leaves out reads as 0.
     */
    private val outputs = listOf("confidence", "face_count", "offset_x", "offset_y", "face_size", "yaw", "pitch", "eyes_closed", "smile")
    /**
     * A confident, single, large face with zero offset, yaw and every other value. The other
     * frames add to this baseline.
     */
    private val centred: Map<String, Number> = mapOf("confidence" to 0.9, "face_count" to 1, "face_size" to 0.6)

    @Before
    fun setUp() {
        // The temporary models directory is published through this property before the native
        // library loads, and tearDown clears it again.
        System.setProperty("nativestandin.models", models.path)
        CoreInternal.attach(app)
        NativeLibWrapper.loadNativeLibrary()
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        // Registers a front-facing camera with id 0 and grants the camera permission up front, so
        // the activity finds a camera it may open.
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        System.clearProperty("nativestandin.models")
        // The config is shared across tests, so the fallback duration one test sets is reset here.
        LogUploader.config.fallbackShortActionDuration = null
    }

    /** The face model's outputs, one map a frame; the last goes on. */
    private fun model(vararg frames: Map<String, Number>) {
        // Each output gets a one-element shape and a "runs" array with one value per frame, and
        // face_count is typed INT32 while the rest are FLOAT32. For example, frames (offCentre,
        // centred) give offset_x the runs [[0.3],[0]].
        File(models, "podium.tflite.enc").writeText(JSONObject().put("inputs", JSONArray().put(JSONObject().put("shape", JSONArray(listOf(1, 320, 240, 3)))))
            .put("outputs", JSONArray(outputs.map { name ->
                JSONObject().put("shape", JSONArray(listOf(1))).put("type", if (name == "face_count") "INT32" else "FLOAT32")
                    .put("runs", JSONArray(frames.map { JSONArray(listOf(it[name] ?: 0)) }))
            })).toString())
    }

    /**
     * Alternates feeding one camera frame with ten rounds of idling the main looper 20 ms apart,
     * about 200 ms per frame, until the condition holds or 30 s pass. On timeout it returns
     * quietly and leaves the assertion after it to fail.
     */
    private fun feedUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            SyntheticCamera.feed()
            repeat(10) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }

    @Test
    fun aCheckOfTwoActionsHintsThenSucceedsWithTheirMedia() {
        // offset_x 0.3 moves the face off centre. Three such frames come before a centred frame
        // that both turns the head (yaw -30) and smiles, and that last frame then repeats for both
        // actions.
        val offCentre = centred + ("offset_x" to 0.3)
        model(offCentre, offCentre, offCentre, centred + mapOf("yaw" to -30, "smile" to 0.9))
        val intent = LivenessActivity.createIntent(app, listOf(IxdaVexAction.HeadLeft, IxdaVexAction.Smile))
        val activity = Robolectric.buildActivity(LivenessActivity::class.java, intent).setup().get()
        val hint = app.getString(MessageResIds.NOT_CENTRAL_X)
        // The off-centre frames must first raise the NOT_CENTRAL_X hint in the centre hint view.
        feedUntil { activity.binding?.centerHint?.text?.toString() == hint }
        assertEquals(hint, activity.binding!!.centerHint.text.toString())
        feedUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("DEPRECATION")
        val media = shadowOf(activity).resultIntent.getParcelableArrayExtra("com.calnevia.live.MEDIA_RESULT")!!.map { it as IxdaVexMedia }
        assertEquals(2, media.size)
        assertTrue(media.all { it.file.exists() })
        // the best shot is the 640x480 frame turned upright, at its own proportions
        val shot = BitmapFactory.decodeFile(media[0].primaryPath)
        assertEquals(480 to 640, shot.width to shot.height)
    }

    @Test
    fun actionsWithoutTheGestureUseUpTheAttempts() {
        // A fallback short action duration of 300 applies to this test only, and tearDown resets
        // it.
        LogUploader.config.fallbackShortActionDuration = 300
        // version.json is removed from the rules directory before the bundled podium_rules.zip is
        // extracted into it again.
        File(PodiumRulesLoader.getRulesDir(app), "version.json").delete()
        model(centred)
        // the blank action's own rules here ask for a gesture the face never makes
        app.assets.open("podium_rules.zip").use { PodiumRulesLoader.extractRulesZip(app, it.readBytes()) }
        val rules = File(PodiumRulesLoader.getRulesDir(app), "rules_blank.json")
        // The gesture stage's only rule asks for yaw, through the identity transformation, below
        // -20. model(centred) always reports yaw 0, so the rule never holds.
        rules.writeText(JSONObject(rules.readText()).apply {
            getJSONObject("stages").getJSONObject("gesture").put("rules", JSONArray().put(JSONObject(
                mapOf("output" to JSONArray(listOf("yaw")), "transformation" to JSONArray(listOf("ident")), "operator" to "<",
                    "threshold" to -20, "message_key" to "turn_left"))))
        }.toString())
        val activity = Robolectric.buildActivity(LivenessActivity::class.java,
            LivenessActivity.createIntent(app, listOf(IxdaVexAction.Blank))).setup().get()
        feedUntil { activity.isFinishing }
        // With the attempts used up, the activity finishes with result code 4 rather than
        // RESULT_OK.
        assertEquals(4, shadowOf(activity).resultCode)
    }
}
