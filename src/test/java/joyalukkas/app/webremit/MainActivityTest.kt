/*
 * Tests MainActivity's channels through DartSide. The device-id channel answers with ANDROID_ID,
 * and returns notImplemented for other methods and once the activity is destroyed. The results of
 * two screens started from different channels each reach only the call that started them.
 */
package joyalukkas.app.webremit

import android.app.Activity
import android.provider.Settings
import app.scan.ScanState
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun deviceIdChannelAnswersAndDestroyedEngineDoesNot() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = DartSide(controller.get())

        assertEquals(DartSide.Reply("success", "a1b2c3"), dart.call("device_id_channel", "getDeviceId"))
        assertEquals(DartSide.Reply("notImplemented"), dart.call("device_id_channel", "getSerial"))

        // Destroying the activity leaves even a known method answered only with notImplemented.
        controller.destroy()
        assertEquals(DartSide.Reply("notImplemented"), dart.call("device_id_channel", "getDeviceId"))
    }

    @Test
    fun everyChannelIsCreatedAndEachScanResultGoesToTheChannelThatStartedIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartSide(main)
        val face = "com.fl.fenvabex.mfl.sample.mfl_sample/"
        val reader = "com.fl.fenvabex.mdr.sample.mdr_sample/"
        val replies = mutableMapOf<String, DartSide.Reply>()
        // Replies arrive only when a started screen returns, so they are collected by key.
        dart.call(face + "liveness", "startLiveness") { replies["liveness"] = it }
        dart.call(reader + "document", "startDocumentReader", mapOf("documentType" to "VISA")) { replies["document"] = it }
        // ScanState is cleared so both screens return with no scan data.
        ScanState.result = null
        ScanState.mdrOutput = null
        // The first result delivered answers only the document call, though liveness was started
        // first.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(setOf("document"), replies.keys)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(setOf("document", "liveness"), replies.keys)
    }
}
