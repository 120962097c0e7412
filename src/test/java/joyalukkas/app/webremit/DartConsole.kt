package joyalukkas.app.webremit

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.provider.Settings
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import kotlin.random.Random
import kotlin.system.exitProcess

/**
 * The program's start (README): MainActivity under Robolectric with the stand-in Flutter host, and the Dart side
 * played from standard input, one call a line: `channel method [JSON arguments]`. Each reply, and each call the
 * app makes to Dart, is printed.
 */
@RunWith(RobolectricTestRunner::class)
class DartConsole {

    @Test
    fun run() {
        // the device's part: every device has an ANDROID_ID
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID,
            "%016x".format(Random.nextLong()))
        // and a front camera, which the face SDK asks for
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        // A front camera with id "1".
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)).addCamera("1", characteristics)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartSide(activity) { channel, call -> println("dart <- $channel ${call.method} ${show(call.arguments)}") }
        println("ready: channel method [JSON arguments]")
        System.`in`.bufferedReader().lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            val parts = line.split(Regex("\\s+"), 3)
            if (parts.size < 2) return@forEach println("usage: channel method [JSON arguments]")
            // JSON becomes maps, lists and null, the values a method call carries.
            val arguments = parts.getOrNull(2)?.let { fromJson(JSONTokener(it).nextValue()) }
            dart.call(parts[0], parts[1], arguments) { reply ->
                println("reply ${parts[0]} ${parts[1]}: ${reply.kind} ${show(reply.value)}${reply.message?.let { " $it" } ?: ""}")
            }
            shadowOf(Looper.getMainLooper()).idle()
            // Runs whatever the call started, after the main looper has handled the call.
            runStarted(activity)
        }
    }

    /** Starts what the app started for a result, as the system would, and hands its result back once it finishes. */
    private fun runStarted(main: MainActivity) {
        // Only one started screen is handled per input line.
        val started = shadowOf(main).nextStartedActivityForResult ?: return
        println("app -> ${started.intent.component!!.className}")
        try {
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // A result is handed back only if the screen finished during setup and idling;
            // otherwise MainActivity gets none.
            if (screen.isFinishing) shadowOf(main).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        } catch (e: RuntimeException) {
            println("app: $e")
        }
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }

    /**
     * null and strings print as they are; everything else prints as JSON.
     */
    private fun show(value: Any?): String = if (value == null || value is String) value.toString() else JSONObject.wrap(value).toString()

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the test through JUnitCore so the console works as a program; the exit code is
            // 0 only if it passed.
            val result = JUnitCore.runClasses(DartConsole::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
