package joyalukkas.app.webremit

import android.provider.Settings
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

        controller.destroy()
        assertEquals(DartSide.Reply("notImplemented"), dart.call("device_id_channel", "getDeviceId"))
    }
}
