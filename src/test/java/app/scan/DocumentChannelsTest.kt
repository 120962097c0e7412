/*
 * Exercises the document reader's channels from the Dart side: DartSide sends method calls on the
 * initialize and document channels of a live MainActivity and returns each Reply. A scan starts
 * DocumentScanActivity for a result; the test builds that activity from the recorded intent and
 * hands its result back through receiveResult. Camera and face detection use the shadows listed in
 * Config.
 */
package app.scan

import android.app.Activity
import camerastandin.ImageAnalysisStandIn
import camerastandin.ProcessCameraProviderCompanionStandIn
import camerastandin.ProcessCameraProviderStandIn
import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.MdrSession
import facestandin.FaceDetectorStandIn
import joyalukkas.app.webremit.DartSide
import joyalukkas.app.webremit.DartSide.Reply
import joyalukkas.app.webremit.DocumentScanActivity
import joyalukkas.app.webremit.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ProcessCameraProviderCompanionStandIn::class, ProcessCameraProviderStandIn::class, ImageAnalysisStandIn::class, FaceDetectorStandIn::class])
class DocumentChannelsTest {
    private val init = "com.fl.fenvabex.mdr.sample.mdr_sample/initialize"
    private val document = "com.fl.fenvabex.mdr.sample.mdr_sample/document"
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(main)

    @Test
    fun initSdkReportsTheReadersRefusalAndAScanThenAnswersNothing() {
        assertEquals(Reply("error", "-1000", "NULL config data"), dart.call(init, "initSDK", mapOf("x" to 1)))
        // A configuration with every field present that still fails verification is refused with
        // -900, and the reader stays not ready.
        val unsigned = JSONObject().put("data", "AAAAAAAAAAAAAAAAAAAAAA==").put("key", "AAAAAAAAAAAAAAAAAAAAAA==").put("iv", "AAAAAAAAAAAAAAAAAAAAAA==").put("signature", "AA==")
        assertEquals(Reply("error", "-900", "Document reader configuration could not be verified"), dart.call(init, "initSDK", mapOf("configData" to unsigned.toString())))
        assertEquals(false, DocumentReaderSDK.documentReaderIsReady)

        var reply: Reply? = null
        // The callback is held until the scan activity's result comes back.
        dart.call(document, "startDocumentReader", mapOf("documentType" to "PASSPORT")) { reply = it }
        val started = shadowOf(main).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(DocumentScanActivity::class.java, started.intent).setup().get()
        // With the reader not ready, the scan screen is already finishing after setup, and the
        // result it leaves maps to -2000.
        assertTrue(screen.isFinishing)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        assertEquals(Reply("error", "-2000", "Unable to get document scan result."), reply)
    }

    @Test
    fun versionAndSettingsReachTheReader() {
        MdrSession()
        // getVersion answers with the reader's version and its expiry.
        assertEquals(Reply("success", "SDK version 6.1.7 (expiry: 01 Jan, 2027)"), dart.call(init, "getVersion"))
        val replies = listOf(dart.call(document, "setStrokeWidth", mapOf("width" to 4)),
            dart.call(document, "setLanguage", mapOf("language" to "ar")), dart.call(document, "setTimeout", mapOf("timeout" to 45)))
        assertEquals(List(3) { Reply("success", "Success") }, replies)
        // Each setting lands on DocumentReaderSDK: the width as given, the language as a Locale,
        // and the timeout as a Long.
        assertEquals(Triple(4, Locale("ar"), 45L), Triple(DocumentReaderSDK.strokeWidth, DocumentReaderSDK.locale, DocumentReaderSDK.timeoutInSec))
    }

    @Test
    fun startDocumentReaderAnswersTheIdCardsImages() {
        // The session is built with two document names, front then back, for the ID card scan.
        val session = MdrSession("ARE-New_front", "ARE-New_back")
        var reply: Reply? = null
        dart.call(document, "startDocumentReader", mapOf("documentType" to "ID_CARD")) { reply = it }
        // a setting answered meanwhile leaves the scan's reply waiting
        dart.call(document, "setLanguage", mapOf("language" to "en"))
        val started = shadowOf(main).nextStartedActivityForResult
        // The scan is started with request code 9854 and carries the document type as an extra.
        assertEquals(9854 to "ID_CARD", started.requestCode to started.intent.getStringExtra("documentType"))
        // Starting the ID card scan leaves the stroke width at 10.
        assertEquals(10, DocumentReaderSDK.strokeWidth)
        val screen = Robolectric.buildActivity(DocumentScanActivity::class.java, started.intent).setup().get()
        // Frames are fed until the scan screen finishes.
        session.feedUntil { screen.isFinishing }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        // On success, the reply value is a JSON string holding a front and a back image.
        val images = JSONObject(reply!!.value as String)
        assertTrue(images.getString("imageFront").isNotEmpty() && images.getString("imageBack").isNotEmpty())
    }
}
