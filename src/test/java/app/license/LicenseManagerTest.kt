/*
 * Drives LicenseManager and the LogUploader facade through licence loading failures and online
 * activation refusals. Licence files are written into the app's files directory with a base64
 * payload, and each load must fail with a LicenseException naming the file. After a failure,
 * checkInitialized must repeat that text. Activation runs against LicenseServerStandIn, whose URL
 * is put into ApiFactory before the manager is built.
 */
package app.license

import android.util.Base64
import app.network.ApiFactory
import app.overlay.style.InspectorConfig
import callbacks.ErrorCallback
import com.calnevia.live.security.model.LicensePayload
import core.CoreInternal
import core.LogUploader
import errors.LicenseError
import errors.LicenseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import licenseserver.LicenseServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LicenseManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is Unix time in seconds one day ahead; subtracting two days gives a time one day in the
     * past.
     */
    private val inADay = System.currentTimeMillis() / 1000.0 + 86_400

    @Before
    fun attach() {
        CoreInternal.attach(app)
    }

    /**
     * Puts the app id and expiry into the file name so each call gets its own path. The outer JSON
     * wraps the encoded payload with a signature and a key.
     */
    private fun licenceFile(expires: Double, appId: String): File {
        val payload = """{"expires":$expires,"features":{"liveness":true},"app_ids":["$appId"]}"""
        val b64 = Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP)
        return File(app.filesDir, "licence-$appId-${expires.toLong()}.json").apply {
            writeText("""{"payload_b64":"$b64","signature":"c2lnbmF0dXJl","enc_public_key":"a2V5"}""")
        }
    }

    /**
     * Returns the message of the LicenseException that loadLicense throws; a load that succeeds,
     * or fails another way, breaks the cast.
     */
    private fun loadFailure(manager: LicenseManager, file: File): String =
        runCatching { manager.loadLicense(app, listOf(LicenseSource.FilePath(file.path)), null) }
            .exceptionOrNull().let { (it as LicenseException).message!! }

    @Test
    fun licenceFilesThatFailValidationLeaveTheSdkUninitialised() {
        com.calnevia.live.core.NativeLibWrapper.loadNativeLibrary()
        val manager = LicenseManager(CoroutineScope(Dispatchers.IO), InspectorConfig())
        val expired = licenceFile(inADay - 2 * 86_400, app.packageName)
        assertEquals("License error. License at ${expired.path} has expired", loadFailure(manager, expired))
        val other = licenceFile(inADay, "other.app")
        assertEquals("License error. Bundle ${app.packageName} is not in the list allowed by license at ${other.path}",
            loadFailure(manager, other))
        // a payload that passes: the signature check (the native stand-in) refuses it
        val valid = licenceFile(inADay, app.packageName)
        val message = loadFailure(manager, valid)
        assertEquals("License error. Cannot parse license at ${valid.path}, invalid format", message)
        // After a refusal, the manager keeps the failure text and wraps it in the not-initialised
        // message.
        val notLoaded = runCatching { manager.checkInitialized() }.exceptionOrNull()
        assertEquals("License is not initialized ($message)", notLoaded?.message)
        // An empty source list is refused with its own message.
        assertEquals("App must have a license", runCatching { manager.loadLicense(app, emptyList(), null) }.exceptionOrNull()?.message)
    }

    @Test
    fun facadeInitializeAnswersTheLicenceErrorAndStaysUninitialised() {
        val errors = mutableListOf<LicenseError>()
        LogUploader.initialize(app, listOf(LicenseSource.FilePath(licenceFile(inADay, app.packageName).path)),
            object : ErrorCallback<LicensePayload> {
                override fun onSuccess(result: LicensePayload) = throw AssertionError("licence accepted")
                override fun onError(error: LicenseError) { errors += error }
            })
        // The facade answers through the callback later, so the main looper is idled repeatedly
        // for up to ten seconds until an error arrives.
        val deadline = System.currentTimeMillis() + 10_000
        while (errors.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(errors.single().message!!.endsWith(", invalid format"))
        val thrown = runCatching { LogUploader.getCore().checkInitialized() }.exceptionOrNull()
        // The facade's core must stay uninitialised, and its exception must carry the same text
        // the callback received.
        assertTrue(thrown is LicenseException && thrown.message!!.contains(errors.single().message!!))
    }

    /**
     * Builds a manager in the state a passed licence check leaves and asks it to activate against
     * a server answering with status and body. Returns the apiErrorCode of the LicenseError it
     * fails with.
     */
    private fun activationError(status: Int, body: String): Int? = LicenseServerStandIn(status, body).use { server ->
        ApiFactory.licenseServerUrl = server.url()
        val manager = LicenseManager(CoroutineScope(Dispatchers.IO), InspectorConfig())
        // the state a passed licence check leaves: a loaded payload with an online licence
        val payload = LicensePayload(inADay.toFloat(), null, listOf(app.packageName),
            LicensePayload.LicenseConfigs(LicensePayload.OnlineLicense("product-1", "key-1")))
        // licensePayload is private, so reflection sets it directly instead of running a full
        // load.
        LicenseManager::class.java.getDeclaredField("licensePayload").apply { isAccessible = true }.set(manager, payload)
        val result = runBlocking { manager.activateOnlineLicenseAsync().await() }
        // Each attempt must make exactly one POST to /activations.
        assertEquals(listOf("POST /activations"), server.requests)
        (result.exceptionOrNull() as LicenseError).apiErrorCode
    }

    @Test
    fun onlineActivationRefusalsMapToTheirErrors() {
        assertEquals(17, activationError(400, """{"code":"INVALID_PRODUCT_ID"}"""))
        assertEquals(19, activationError(400, """{"code":"INVALID_LICENSE_KEY"}"""))
        assertEquals(18, activationError(400, """{"code":"REVOKED_LICENSE"}"""))
        assertEquals(32, activationError(400, """{"code":"ACTIVATION_LIMIT_REACHED"}"""))
        assertEquals(22, activationError(400, """{"code":"METER_ATTRIBUTE_USES_LIMIT_REACHED"}"""))
        assertEquals(14, activationError(400, """{"message":"The Key field is required."}"""))
        assertEquals(25, activationError(400, """{"code":"SOMETHING_ELSE"}"""))
        // Statuses 401 and 429 share one code. A 502, like an unrecognised code in a 400 body,
        // maps to 25.
        assertEquals(15, activationError(401, "{}"))
        assertEquals(15, activationError(429, "{}"))
        assertEquals(25, activationError(502, "{}"))
    }
}
