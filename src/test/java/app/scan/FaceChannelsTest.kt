/*
 * Exercises the face liveness channels from the Dart side: initialisation errors, the version and
 * check list, a full liveness run, and the replies when a result is missing. In a run,
 * MainActivity starts LivenessActivity for a result and FaceSession supplies a captured face. The
 * app then sends an encrypted livenessCommand to Dart, the test answers it through execute, and
 * the livenessResult sent back is checked down to the portrait bytes. Two tests set
 * ScanState.result directly to choose the result that reaches Dart.
 */
package app.scan

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.hardware.camera2.CameraCharacteristics
import android.util.Base64
import com.calnevia.live.core.model.IxdaVexAction
import com.fenvabex.mfl.face.FaceSession
import com.fenvabex.mfl.face.Result
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.bestface.Portrait
import com.fenvabex.mfl.face.liveness.LivenessCheck
import com.fenvabex.mfl.face.model.ProcessStatus
import crypto.CryptoUtils
import facestandin.FaceDetectorStandIn
import joyalukkas.app.webremit.DartSide
import joyalukkas.app.webremit.DartSide.Reply
import joyalukkas.app.webremit.LivenessActivity
import joyalukkas.app.webremit.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FaceDetectorStandIn::class])
class FaceChannelsTest {
    private val init = "com.fl.fenvabex.mfl.sample.mfl_sample/initialize"
    private val liveness = "com.fl.fenvabex.mfl.sample.mfl_sample/liveness"
    private val app = RuntimeEnvironment.getApplication()
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(main)

    @Test
    fun initSdkReportsMissingDataBadKeysAndAConfigurationThatDoesNotVerify() {
        // A null secretKey is answered as an invalid API key.
        assertEquals(Reply("error", "-1000", "Invalid API key"), dart.call(init, "initSDK", mapOf("secretKey" to null)))
        FaceSession.camera(app, CameraCharacteristics.LENS_FACING_FRONT)
        // a bad secret key throws, and the engine answers that as an error
        assertEquals(Reply("error", "error", "For input string: \"x\""), dart.call(init, "initSDK", mapOf("configData" to "{}", "secretKey" to "{code:x}")))

        // a configuration this SDK can decrypt, signed by no one it trusts
        val config = JSONObject().put("configuartion", JSONObject().put("bundleIds", JSONArray().put(app.packageName)).put("status", "active"))
            .put("license", JSONObject().put("enc_public_key", "k").put("payload_b64", "p").put("signature", "s")).toString()
        // A fixed key and IV make the encrypted bytes the same on every run.
        val key = ByteArray(16) { 3 }
        val iv = ByteArray(16) { 5 }
        // The configuration is base64-encoded first, then encrypted with AES/CBC/PKCS5Padding
        // under that key and IV.
        val data = Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            doFinal(Base64.encodeToString(config.toByteArray(), Base64.NO_WRAP).toByteArray())
        }
        fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
        // The signature is 256 bytes, encoded like the other fields.
        val unsigned = JSONObject().put("data", b64(data)).put("key", b64(key)).put("iv", b64(iv)).put("signature", b64(ByteArray(256))).toString()
        // The secret key is JSON with a numeric code, a base64 value and an expiry time; it
        // parses, so the -8 comes from the configuration.
        val secretKey = JSONObject().put("code", "42").put("value", b64(ByteArray(32))).put("expiryDateTime", "2027-01-01T00:00:00Z").toString()
        assertEquals(Reply("error", "-8", "INVALID_CONFIGURATION"), dart.call(init, "initSDK", mapOf("configData" to unsigned, "secretKey" to secretKey)))
    }

    @Test
    fun versionAndTheLivenessChecksToChooseFrom() {
        FaceSession(main)
        assertTrue(dart.call(init, "getVersion").value.toString().startsWith("SDK version 4.1.16 (expiry: "))

        val checks = JSONArray(dart.call(liveness, "getLivenessChecks").value as String)
        // getLivenessChecks answers a JSON array of seven checks with codes 1 to 7 in order, the
        // second being Smile.
        assertEquals((1..7).toList(), (0 until checks.length()).map { checks.getJSONObject(it).getInt("code") })
        assertEquals("Smile", checks.getJSONObject(1).getString("message"))

        // A missing code and a code outside the list are told apart, as -2001 and -2002.
        assertEquals(Reply("error", "-2001", "Invalid liveness check code"), dart.call(liveness, "setLivenessChecks", mapOf("livenessCheck" to null)))
        assertEquals(Reply("error", "-2002", "Invalid liveness check"), dart.call(liveness, "setLivenessChecks", mapOf("livenessCheck" to "9")))
        assertEquals(Reply("success", "Success"), dart.call(liveness, "setLivenessChecks", mapOf("livenessCheck" to "2")))
        // Preparing the checks turns the chosen code 2 into a single SMILE check with a 30-second
        // timeout.
        SDK.getInstance().liveness.prepareLivenessCheckInternally()
        val chosen = SDK.getInstance().liveness.processingLivenessChecks.single()
        assertEquals(LivenessCheck.SMILE to 30.toByte(), chosen.code to chosen.timeoutSec)
    }

    @Test
    fun startLivenessSendsTheCommandToDartAndItsAnswerComesBackAsTheResult() {
        val session = FaceSession(main)
        // Check code 1 is chosen, and it reaches the screen as the EyeBlink action.
        assertEquals(Reply("success", "Success"), dart.call(liveness, "setLivenessChecks", mapOf("livenessCheck" to "1")))
        dart.call(liveness, "startLiveness")
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(LivenessActivity::class.java.name to 6754, started.intent.component!!.className to started.requestCode)

        // Gives the started screen a face with eyes at the two points; the intent that screen
        // starts in turn is kept in session.check.
        val screen = session.capture(started.intent, face = FaceSession.faceImage(PointF(270f, 200f), PointF(370f, 200f)))
        assertEquals("com.calnevia.live.screens.LivenessActivity", session.check!!.component!!.className)
        assertArrayEquals(intArrayOf(IxdaVexAction.EyeBlink.ordinal), session.check!!.getIntArrayExtra("com.calnevia.live.ACTIONS"))
        // The command reaches Dart asynchronously, so the test idles until a livenessCommand call
        // has been received.
        FaceSession.idleUntil { dart.received.any { it.second.method == "livenessCommand" } }
        // The command arrives encrypted, and session.decrypt turns it back into JSON.
        val command = JSONObject(String(session.decrypt(dart.received.single { it.second.method == "livenessCommand" }.second.arguments as String)))
        assertEquals("V3/CHECK_LIVENESS", command.getString("command"))
        val parameters = command.getJSONObject("parameters")
        // The temporary key's code 42 travels in deviceInfo, the same code that ends the portrait
        // bytes below.
        assertEquals(42L, parameters.getJSONObject("deviceInfo").getJSONObject("TemporaryKey").getLong("code"))
        // The image hash from the command goes into FaceSession.answer to build a passing
        // response.
        val imageHash = parameters.getJSONObject("hashData").getString("image")

        assertEquals(Reply("success", "Success"), dart.call(liveness, "execute", mapOf("responseData" to FaceSession.answer(imageHash, passed = true))))
        assertTrue(screen.isFinishing)
        // The main activity gets RESULT_OK with no data, and the result then goes to Dart as a
        // livenessResult call.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        val json = JSONObject(dart.received.last().second.arguments as String)
        assertEquals("livenessResult", dart.received.last().second.method)
        val faceResult = json.getJSONObject("faceResult")
        assertEquals("PASSED" to "OK", faceResult.getString("processStatus") to json.getString("lastWarningMessage"))
        // The EyeBlink check is reported as CLOSE_EYES_AND_OPEN.
        assertEquals("CLOSE_EYES_AND_OPEN", json.getJSONObject("livenessActionResult").getString("livenessAction"))

        // the portrait: JPEG with the XMP, then the key code; its hash is the HMAC under the secret key; a 91x130 thumbnail
        val combined = session.decrypt(faceResult.getString("faceImage")).let { Base64.decode(it, Base64.DEFAULT) }
        // The last eight bytes are the code 42 as a big-endian long, which is ByteBuffer's default
        // order.
        assertArrayEquals(java.nio.ByteBuffer.allocate(8).putLong(42L).array(), combined.copyOfRange(combined.size - 8, combined.size))
        // ISO-8859-1 maps each byte to one char, so the text between the EFR tags can be cut out
        // of binary JPEG data.
        val xmp = String(combined, Charsets.ISO_8859_1).substringAfter("<EFR>").substringBefore("</EFR>")
        assertEquals("CLOSE_EYES_AND_OPEN", JSONObject(xmp).getJSONArray("Checks").getString(0))
        assertEquals("r-17", JSONObject(xmp).getString("RequestID"))
        // The HMAC-SHA256 covers the whole combined buffer, both the JPEG and the trailing code.
        val hmac = Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(session.secret.value, "HmacSHA256")); doFinal(combined) }
        assertEquals(Base64.encodeToString(hmac, Base64.NO_WRAP), faceResult.getString("faceImageHash"))
        val thumbnail = Base64.decode(faceResult.getString("thumbnail"), Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(91 to 130, thumbnail.width to thumbnail.height)
    }

    @Test
    fun executeWithoutResponseDataAndAResultThatNeverCame() {
        assertEquals(Reply("error", "-2003", "Invalid liveness response data from client application"), dart.call(liveness, "execute", mapOf("x" to 1)))
        var reply: Reply? = null
        dart.call(liveness, "startLiveness") { reply = it }
        // With no result stored, even a cancelled return is answered with -2000 through the start
        // call's callback.
        ScanState.result = null
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Reply("error", "-2000", "Unable to get liveness result."), reply)

        // a result without warnings or portrait feedback still reaches Dart
        dart.call(liveness, "startLiveness")
        // A passed result with one empty portrait and no warnings must still be serialised.
        ScanState.result = Result().apply { bestFaceResult.status = ProcessStatus.PASSED; bestFaceResult.portraits.add(Portrait()) }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals("PASSED", JSONObject(dart.received.last().second.arguments as String).getJSONObject("faceResult").getString("processStatus"))
    }
}
