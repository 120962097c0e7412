/*
 * Runs analysis requests end to end against a local server that setUp connects to, turning the
 * main looper until each listener answers. The tests cover a server analysis with a failed upload
 * and a refusal when the service was never connected. They also cover hybrid media sent to the
 * server and on-device analyses. Those results depend on licence features set by reflection and on
 * scores from a model description named by a system property.
 */
package analysis

import android.graphics.Bitmap
import android.os.Looper
import analysis2.LivenessAnalyzer
import apiserver.ApiServerStandIn
import app.capture.IxdaVexMedia
import app.capture.MediaInfo
import app.logging.JournalLogger
import app.overlay.style.IxdaVexUploadMediaSettings
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.security.model.LicensePayload
import core.CoreInternal
import core.LogUploader
import errors.LicenseError
import errors.ServiceUnavailableError
import ixdavex.network.IxdaVexService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import media.analysis.Analysis
import media.analysis.RequestResult
import media.analysis.ResultStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnalysisRequestTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server expects the same token that setUp connects with.
     */
    private val server = ApiServerStandIn("token-1")

    @Before
    fun setUp() {
        CoreInternal.attach(app)
        NativeLibWrapper.loadNativeLibrary()
        // Every request goes through this connection, except in the test that builds an
        // unconnected service.
        LogUploader.connect(server.url(), "token-1")
    }

    @After
    fun tearDown() {
        server.close()
        // Puts the upload settings back to IxdaVexUploadMediaSettings(2, 0L) so a changed setting
        // does not carry into the next test.
        LogUploader.config.uploadSettings = IxdaVexUploadMediaSettings(2, 0L)
    }

    /**
     * Writes a 64-byte file holding 0 to 63.
     */
    private fun video(name: String) = IxdaVexMedia.IxdaVexVideo(MediaInfo.Blank, File(app.filesDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }.path)

    private fun photo(name: String) = IxdaVexMedia.IxdaVexDocumentPhoto(MediaInfo.PhotoSelfie, File(app.filesDir, name).apply {
        outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path)

    /**
     * Adds the analyses alone, without addMedia.
     */
    private fun request(vararg analyses: Analysis) = AnalysisRequest.Builder().apply { this.analyses.addAll(analyses) }.build()

    /**
     * Returns whichever of result or error arrives first, or two nulls after 30 seconds without
     * either.
     */
    private fun await(start: (AnalysisRequest.Listener) -> Unit): Pair<RequestResult?, LicenseError?> {
        var result: RequestResult? = null
        var error: LicenseError? = null
        start(object : AnalysisRequest.Listener {
            override fun onSuccess(requestResult: RequestResult) { result = requestResult }
            override fun onError(e: LicenseError) { error = e }
        })
        val deadline = System.currentTimeMillis() + 30_000
        while (result == null && error == null && System.currentTimeMillis() < deadline) {
            // Runs what is posted to the main looper, then sleeps 20 ms so background work can
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result to error
    }

    private fun behindTheLicence(onDeviceLiveness: Boolean) {
        val payload = LicensePayload(null, LicensePayload.Features(false, true, onDeviceLiveness, true), listOf(app.packageName), null)
        // Writes the payload into the manager's private licensePayload field by reflection; only
        // the third feature flag differs between calls.
        LogUploader.licenseManager.javaClass.getDeclaredField("licensePayload").apply { isAccessible = true }
            .set(LogUploader.licenseManager, payload)
    }

    @Test
    fun serverQualityRequestUploadsRetriesPollsAndDeletesTheMedia() {
        // The first upload fails, so the request must retry it.
        server.failNextUploads(1)
        val media = video("selfie.mp4")
        val request = AnalysisRequest.Builder().addMedia(media)
            .apply { analyses.add(Analysis(Analysis.AnalysisType.QUALITY, Analysis.AnalysisMode.SERVER_BASED, listOf(media))) }.build()
        val (result, error) = await { request.run(it) }
        assertEquals(null, error)
        assertEquals(ResultStatus.SUCCESS, result!!.resolution)
        assertNotNull(result.folderId)
        val outcome = result.analysisResults.single()
        assertEquals(ResultStatus.SUCCESS, outcome.resultMedia.single().resolution)
        // The failed upload is not counted, so the name appears once.
        assertEquals(listOf("selfie.mp4"), server.uploadedNames())
        // There are two media posts: the failed one and its retry.
        assertEquals(2, server.requests.count { it.endsWith("/media") })
        // The analyses were polled at least twice before the result came.
        assertTrue(server.requests.count { it.startsWith("GET") && it.endsWith("/analyses") } >= 2)
        // The request deletes the media file once done.
        assertFalse(media.file.exists())
    }

    @Test
    fun withoutAConnectionServerWorkIsRefused() {
        // Built without connect, so it has no server to reach.
        val notConnected = IxdaVexService(LogUploader.config, CoroutineScope(Dispatchers.IO))
        val errors = mutableListOf<LicenseError>()
        notConnected.uploadEvents(emptyList(), object : callbacks.ErrorCallback<Unit> {
            // Throwing here fails the test if the upload were let through.
            override fun onSuccess(result: Unit) = throw AssertionError()
            override fun onError(error: LicenseError) { errors += error }
        })
        assertTrue(errors.single() is errors.ApiNotReadyException)
        val (_, error) = await {
            AnalysisRequest.Runner(notConnected, JournalLogger, LivenessAnalyzer, LogUploader.config, CoroutineScope(Dispatchers.IO))
                .run(request(Analysis(Analysis.AnalysisType.QUALITY, Analysis.AnalysisMode.SERVER_BASED, listOf(video("v.mp4")))), it)
        }
        // The runner hands the refusal to the listener as ServiceUnavailableError.
        assertTrue(error is ServiceUnavailableError)
    }

    @Test
    fun hybridMediaThatFailedOnDeviceGoToTheServer() {
        // With on-device liveness off, the hybrid analysis has to go to the server.
        behindTheLicence(onDeviceLiveness = false)
        val media = video("hybrid.mp4")
        val (result, _) = await { request(Analysis(Analysis.AnalysisType.QUALITY, Analysis.AnalysisMode.HYBRID, listOf(media),
            strategy = Analysis.UploadStrategy.UPLOAD_ORIGINAL)).run(it) }
        // The original file is uploaded, as UPLOAD_ORIGINAL asks.
        assertEquals(listOf("hybrid.mp4"), server.uploadedNames())
        val outcome = result!!.analysisResults.single()
        // The result keeps the HYBRID mode even though the server decided it.
        assertEquals(Analysis.AnalysisMode.HYBRID, outcome.mode)
        assertEquals(ResultStatus.SUCCESS, outcome.resolution)
    }

    @Test
    fun onDeviceAnalysesRunBehindTheLicenceAndTheGateRefuses() {
        // the similarity model scores 0.85 for its first pair, then 0.9 and 0.5
        val models = java.nio.file.Files.createTempDirectory("models").toFile()
        // The description gives the model's input and output shapes and, under runs, the output of
        // each successive call.
        File(models, "steve_0006.tflite.enc").writeText("""{"inputs":[{"shape":[2,112,112,3],"type":"FLOAT32"}],
            "outputs":[{"shape":[1],"type":"FLOAT32","runs":[[0.85],[0.9],[0.5]]}]}""")
        // The description is found through this system property.
        System.setProperty("nativestandin.models", models.path)
        behindTheLicence(onDeviceLiveness = true)
        val (result, _) = await {
            request(Analysis(Analysis.AnalysisType.QUALITY, Analysis.AnalysisMode.ON_DEVICE, listOf(photo("a.png"))),
                Analysis(Analysis.AnalysisType.BIOMETRY, Analysis.AnalysisMode.ON_DEVICE, listOf(photo("b.png"), photo("c.png")))).run(it)
        }
        // The quality check and the first pair, scored 0.85, both pass.
        assertEquals(listOf(ResultStatus.SUCCESS, ResultStatus.SUCCESS), result!!.analysisResults.map { it.resolution })
        // On-device analyses create no server folder.
        assertEquals(0, server.folderCount())
        // three faces are judged on the mean of their two pairs, 0.7, which is under the cut
        val (mean, _) = await { request(Analysis(Analysis.AnalysisType.BIOMETRY, Analysis.AnalysisMode.ON_DEVICE, listOf(photo("f.png"), photo("g.png"), photo("h.png")))).run(it) }
        assertEquals(ResultStatus.DECLINED, mean!!.analysisResults.single().resolution)
        // Cleared so that later tests do not read these scores.
        System.clearProperty("nativestandin.models")

        behindTheLicence(onDeviceLiveness = false)
        val (refused, _) = await { request(Analysis(Analysis.AnalysisType.BIOMETRY, Analysis.AnalysisMode.ON_DEVICE, listOf(photo("d.png"), photo("e.png")))).run(it) }
        val outcome = refused!!.analysisResults.single()
        assertEquals(ResultStatus.FAILED, outcome.resolution)
        // The licence refusal arrives inside a result rather than through onError.
        assertEquals("On-device-liveness is disabled by license", outcome.error?.message)
    }
}
