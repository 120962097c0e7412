/*
 * Robolectric tests of the face SDK: the order of its start-up checks, how Liveness picks its
 * checks, and how captures end. Capture tests run through FaceSession, which leaves the SDK past
 * the configuration and licence checks. They read the outcome through completed, which idles the
 * main looper until the SDK's result is final.
 */
package com.fenvabex.mfl.face

import android.Manifest
import android.app.Activity
import android.graphics.PointF
import android.hardware.camera2.CameraCharacteristics
import com.fenvabex.mfl.face.exception.InvalidArgumentException
import com.fenvabex.mfl.face.liveness.Liveness
import com.fenvabex.mfl.face.liveness.LivenessCheck
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess
import com.fenvabex.mfl.face.model.EFRSDKConfigurationData
import com.fenvabex.mfl.face.model.EFRSDKResponseData
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.LivenessConfiguration
import com.fenvabex.mfl.face.model.ProcessStatus
import facestandin.FaceDetectorStandIn
import joyalukkas.app.webremit.LivenessActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import app.utils.GsonHolder

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FaceDetectorStandIn::class])
class FaceSdkTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Host activity for initialize and for every session.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val sdk = SDK.getInstance()
    /**
     * Eye discs 100 px apart on one row; a pair 60 px apart is refused in the crop test.
     */
    private val face = FaceSession.faceImage(PointF(270f, 200f), PointF(370f, 200f))

    /**
     * Null unless the handler ran before initialize returned; an answer delivered later is lost.
     */
    private fun initialize(): FeedbackMessage? {
        var answer: FeedbackMessage? = null
        // The body is an empty JSON object, refused as INVALID_CONFIGURATION once a front camera
        // exists.
        sdk.initialize(host, EFRSDKConfigurationData().apply { configuration = EFRSDKResponseData("{}", 200) }) { answer = it }
        return answer
    }

    @Test
    fun initializeChecksTheFrontCameraThenTheConfigurationThenTheLicence() {
        // With only a back camera, the hardware check fails before the configuration is looked at.
        FaceSession.camera(app, CameraCharacteristics.LENS_FACING_BACK)
        assertEquals(FeedbackMessage.INCOMPATIBLE_HARDWARE, initialize())
        FaceSession.camera(app, CameraCharacteristics.LENS_FACING_FRONT)
        assertEquals(FeedbackMessage.INVALID_CONFIGURATION, initialize())

        // behind the configuration check: its licence goes to the IxdaVex core, which refuses it
        val config = JSONObject().put("configuartion", JSONObject().put("status", "active"))
            .put("license", JSONObject().put("enc_public_key", "a2V5").put("payload_b64", "e30=").put("signature", "c2ln")).toString()
        // Set by reflection so the licence step can run without passing the configuration check.
        FaceSession.set(sdk.executionCommand, "configuration", GsonHolder.gson.fromJson(config, LivenessConfiguration::class.java))
        // The returned path names a file whose JSON carries the configuration's signature
        // unchanged.
        val licence = sdk.executionCommand.verifyLicense(host)!!
        assertEquals("c2ln", JSONObject(java.io.File(licence).readText()).getString("signature"))
        var answer: FeedbackMessage? = null
        // The private method is called by reflection; its handler may answer later, hence the
        // poll.
        SDK::class.java.getDeclaredMethod("initialIxdaVexSDK", Activity::class.java, String::class.java, SDK.InitializationHandler::class.java)
            .apply { isAccessible = true }.invoke(sdk, host, licence, SDK.InitializationHandler { answer = it })
        FaceSession.idleUntil { answer != null }
        assertEquals(FeedbackMessage.INVALID_LICENSE, answer)
        assertEquals(false, sdk.isSDKInitialized)
    }

    @Test
    fun livenessChecksRejectNoneAndPickTheClientsOrADefault() {
        val liveness = Liveness()
        // Null and an empty array must each throw, and fail() is reached only if one is accepted.
        for (bad in listOf(null, emptyArray<LivenessCheckProcess>())) {
            try {
                liveness.setLivenessChecks(bad)
                fail()
            } catch (expected: InvalidArgumentException) {
            }
        }
        // With no checks accepted, the default is one CLOSE_EYES_AND_OPEN check with a 25 s
        // timeout.
        liveness.prepareLivenessCheckInternally()
        val default = liveness.processingLivenessChecks.single()
        assertEquals(LivenessCheck.CLOSE_EYES_AND_OPEN to 25.toByte(), default.code to default.timeoutSec)

        liveness.randomizeLivenessChecks = true
        repeat(30) {
            liveness.prepareLivenessCheckInternally()
            assertNotEquals(LivenessCheck.BEST_SHOT, liveness.processingLivenessChecks.single().code)
        }
        val smile = LivenessCheckProcess(LivenessCheck.SMILE, 9, 1)
        liveness.setLivenessChecks(arrayOf(smile))
        // Randomizing is still on, yet the client's array is used as given.
        liveness.prepareLivenessCheckInternally()
        assertEquals(smile, liveness.processingLivenessChecks.single())
    }

    /**
     * If no final result comes within idleUntil's 20 s, result stays null and the !! fails the
     * test.
     */
    private fun completed(session: FaceSession, block: () -> Unit): Result {
        var result: Result? = null
        // Cleared first, so the wait needs the SDK to clear it again with a best-face status past
        // PENDING.
        session.sdk.completionHandler = null
        block()
        FaceSession.idleUntil { sdk.completionHandler == null && (sdk.result.bestFaceResult.status != ProcessStatus.PENDING).also { if (it) result = sdk.result } }
        return result!!
    }

    @Test
    fun faceCropRejectsNoFaceTwoFacesAndEyesTooClose() {
        val session = FaceSession(host)
        // No eyes, two faces, and one face with eyes only 60 px apart.
        val images = mapOf(
            FaceSession.faceImage() to FeedbackMessage.PARTIAL_FACE_DETECTED,
            FaceSession.faceImage(PointF(100f, 200f), PointF(200f, 200f), PointF(400f, 200f), PointF(500f, 200f)) to FeedbackMessage.INSUFFICIENT_IMAGES,
            FaceSession.faceImage(PointF(290f, 200f), PointF(350f, 200f)) to FeedbackMessage.PARTIAL_FACE_DETECTED,
        )
        for ((image, warning) in images) {
            val result = completed(session) { session.capture(face = image) }
            assertEquals(ProcessStatus.FAILED to warning, result.bestFaceResult.status to result.lastWarningMessage.single())
        }
    }

    @Test
    fun captureEndsOnExhaustedAttemptsDeniedCameraAndBack() {
        val session = FaceSession(host)
        // Result code 4 with no image ends in FAILED with ACTION_NOT_DETECTED.
        var result = completed(session) { session.capture(resultCode = 4) }
        assertEquals(ProcessStatus.FAILED to FeedbackMessage.ACTION_NOT_DETECTED, result.bestFaceResult.status to result.lastWarningMessage.single())

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // A denied permission plus a cancelled check gives STOPPED with CAMERA_ACCESS_DENIED.
        result = completed(session) { session.capture(resultCode = Activity.RESULT_CANCELED) }
        assertEquals(ProcessStatus.STOPPED to FeedbackMessage.CAMERA_ACCESS_DENIED, result.bestFaceResult.status to result.lastWarningMessage.single())

        // Back on a fresh screen, with the permission still denied, stops with ACTION_STOPPED.
        result = completed(session) { Robolectric.buildActivity(LivenessActivity::class.java).setup().get().onBackPressedDispatcher.onBackPressed() }
        assertEquals(ProcessStatus.STOPPED to FeedbackMessage.ACTION_STOPPED, result.bestFaceResult.status to result.lastWarningMessage.single())
    }

    @Test
    fun serverAnswersThatFailAndAnAnswerThatNeverComesInALaterSession() {
        val session = FaceSession(host)
        val result = completed(session) {
            val screen = session.capture(face = face)
            // The hash appears once the captured image reaches the command, and the answer must
            // echo it.
            FaceSession.idleUntil { sdk.executionCommand.imageHash != null }
            // Fed straight to executionFeedback, marking the one image as not passed.
            sdk.executionFeedback.execute(EFRSDKResponseData(FaceSession.answer(sdk.executionCommand.imageHash, passed = false), 200))
            assertTrue(screen.isFinishing)
        }
        assertEquals(ProcessStatus.FAILED to FeedbackMessage.LIVENESS_FAILED, result.bestFaceResult.status to result.lastWarningMessage.single())
        assertTrue(result.bestFaceResult.portraits.isEmpty())

        // With the private timeout at 1 and no answer fed, the capture ends in TIMEOUT.
        FaceSession.set(sdk.executionFeedback, "feedbackTimeout", 1)
        val timedOut = completed(session) { session.capture(face = face) }
        assertEquals(ProcessStatus.TIMEOUT, timedOut.bestFaceResult.status)
    }
}
