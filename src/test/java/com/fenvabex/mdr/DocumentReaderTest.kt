/*
 * Robolectric tests of the document reader's three endings: a passport scan completing with one
 * captured image and a face portrait, a scan whose document is never accepted running into the
 * timeout, and a refused camera ending in an error. Each test builds an MdrSession first, which
 * marks the reader ready, grants the camera and installs models that find the synthetic card.
 * show() then places a scanner view on the host activity and starts the reader with listeners that
 * record captured states and the completion. The loops advance both the looper clock and wall time
 * in 20 ms steps.
 */
package com.fenvabex.mdr

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import camerastandin.ImageAnalysisStandIn
import camerastandin.ProcessCameraProviderCompanionStandIn
import camerastandin.ProcessCameraProviderStandIn
import com.fenvabex.mdr.enums.DocumentType
import com.fenvabex.mdr.enums.FeedbackStatus
import com.fenvabex.mdr.handler.DocumentReaderCompletionHandler
import com.fenvabex.mdr.handler.DocumentScanStateListener
import com.fenvabex.mdr.scanner.MDRScannerView
import facestandin.FaceDetectorStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ProcessCameraProviderCompanionStandIn::class, ProcessCameraProviderStandIn::class, ImageAnalysisStandIn::class, FaceDetectorStandIn::class])
class DocumentReaderTest {
    /**
     * One host activity per test instance, and show() replaces its content view.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val host = controller.get()
    private val captured = mutableListOf<Int>()
    /**
     * The completion's status, output and message, which stays null until onCompleted fires.
     */
    private var completed: Triple<FeedbackStatus, MDROutput?, String>? = null

    private fun show(type: DocumentType) {
        // The scanner view gets a fixed id so it can be found again and handed to the SDK.
        host.setContentView(MDRScannerView(host).apply { id = 0x7f0a0042 })
        DocumentReaderSDK.setMdrScannerView(host.findViewById(0x7f0a0042))
        DocumentReaderSDK.showDocumentReader(host, type,
            documentScanStateListener = object : DocumentScanStateListener {
                // Each state change is answered at once with DocumentReaderSDK.go().
                override fun onStateChange(documentType: DocumentType, state: Int) = DocumentReaderSDK.go()
                override fun feedbackMessage(message: String) {}
                override fun onImageCaptured(image: Bitmap, documentType: DocumentType, state: Int) {
                    // Records the state of each captured image, so the passport test can expect
                    // exactly [1].
                    captured += state
                }
            },
            documentReaderCompletion = object : DocumentReaderCompletionHandler {
                override fun onCompleted(action: FeedbackStatus, output: MDROutput?, message: String) {
                    completed = Triple(action, output, message)
                }
            })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPassportGivesOneImageAndItsPortraitAndNoLaterTimeout() {
        val start = System.currentTimeMillis()
        // Sets the timeout to 15 for this scan, which the loop below outlasts.
        DocumentReaderSDK.setTimeout(15)
        val session = MdrSession("Passport")
        show(DocumentType.PASSPORT)
        // a second resume, as after the permission dialog, starts the timeout again
        controller.pause().resume()
        session.feedUntil { completed != null }
        // Keeps idling until 16,000 ms after the start, past the 15 s timeout, so a late timeout
        // callback would overwrite completed and fail the status check.
        while (System.currentTimeMillis() - start < 16_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        val (status, output) = completed!!
        // Exactly one capture, in state 1, and there is no back image.
        assertEquals(FeedbackStatus.COMPLETE to listOf(1), status to captured)
        assertNotNull(output!!.imageFront)
        assertNull(output.imageBack)
        assertNotNull(output.facePortrait)
    }

    @Test
    fun noDocumentEndsInTimeout() {
        DocumentReaderSDK.setTimeout(1)
        // The session's document-type model scores only "Passport" while VISA is requested, so the
        // 1 s timeout is what ends the scan.
        MdrSession("Passport")
        show(DocumentType.VISA)
        // Polls for up to 10 s of wall time for the completion.
        val deadline = System.currentTimeMillis() + 10_000
        while (completed == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertEquals(FeedbackStatus.TIMEOUT to "Timeout reached.", completed!!.first to completed!!.third)
    }

    @Test
    fun aDeniedCameraEndsInError() {
        DocumentReaderSDK.setTimeout(0)
        MdrSession()
        // MdrSession has just granted the camera permission, so the denial has to be applied after
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        show(DocumentType.ID_CARD)
        val request = shadowOf(host).lastRequestedPermission
        // The recorded permission request is answered with PERMISSION_DENIED, which must end the
        // scan with ERROR and its message.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(FeedbackStatus.ERROR to "Camera permission denied.", completed!!.first to completed!!.third)
    }
}
