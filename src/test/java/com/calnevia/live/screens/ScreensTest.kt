/*
 * Robolectric tests of the screens around the liveness check. They cover the log viewer's display,
 * copy and clear, the customised title and face-frame colours reaching LivenessActivity, the
 * result codes for a refused permission and for the close button, and LivenessFragment reporting
 * its result through the fragment result API. setUp attaches the core to the application and loads
 * the native library before any screen is built. waitFor idles the main looper every 20 ms until
 * its condition holds or 10 s pass, and returns quietly on timeout.
 */
package com.calnevia.live.screens

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.logging.JournalLogger
import app.overlay.R
import app.overlay.style.CameraFrameConfig
import app.overlay.style.Color2
import app.overlay.style.FaceFrameCustomization
import app.overlay.style.TextConfig
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.core.model.IxdaVexAction
import com.calnevia.live.widgets.FaceFrameView
import core.CoreInternal
import core.LogUploader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CoreInternal.attach(app)
        NativeLibWrapper.loadNativeLibrary()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun logScreenShowsClearsAndCopiesTheLog() {
        // a fresh log file in this test's application
        JournalLogger.shutdown()
        JournalLogger.logMessage("screens", "a line to show")
        // The line has to be in the file before the screen opens, so that the screen reads it.
        waitFor { JournalLogger.readLogFile().contains("a line to show") }
        val activity = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        val text = activity.findViewById<TextView>(R.id.log_text)
        // The shown log puts a "[Thread" marker after the tag, so the check matches that format
        // rather than the bare message.
        assertTrue(text.text.contains("screens: [Thread"))
        activity.findViewById<Button>(R.id.copy_button).performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copy button must put text containing the logged line into the clipboard's primary
        // clip.
        assertTrue(clip.getItemAt(0).text.contains("a line to show"))
        // Clearing must empty both the text view and the log file on disk.
        activity.findViewById<Button>(R.id.clear_button).performClick()
        assertEquals("", text.text.toString())
        assertEquals("", JournalLogger.readLogFile())
    }

    @Test
    fun theCustomisationReachesTheLivenessScreen() {
        // The stroke width is given as 9 and is expected on the paint as 9 times the display
        // density, for example 9 px at density 1 or 18 px at density 2.
        val frame = FaceFrameCustomization(strokeWidth = 9, strokeFaceNotAlignedColor = Color2.ColorInt(0xFF112233.toInt()),
            strokeFaceAlignedColor = Color2.ColorInt(0xFF445566.toInt()))
        // The frame config goes onto the shared controller before the activity is built, because
        // the screen has to pick it up when it is created.
        LogUploader.getController().setCameraFrameConfig(CameraFrameConfig(TextConfig("Selfie", Color2.ColorInt(0xFF778899.toInt())), faceFrame = frame))
        val binding = Robolectric.buildActivity(LivenessActivity::class.java,
            LivenessActivity.createIntent(app, listOf(IxdaVexAction.Blank))).setup().get().binding!!
        assertEquals("Selfie" to 0xFF778899.toInt(), binding.tvTitle.text.toString() to binding.tvTitle.currentTextColor)
        // frameStrokePaint is private, so it is read through reflection, and the test depends on
        // that field name.
        val paint = FaceFrameView::class.java.getDeclaredField("frameStrokePaint").apply { isAccessible = true }.get(binding.faceFrame) as Paint
        assertEquals(9f * app.resources.displayMetrics.density to 0xFF112233.toInt(), paint.strokeWidth to paint.color)
        // Setting faceFitted must switch the same paint object to the aligned colour.
        binding.faceFrame.faceFitted = true
        assertEquals(0xFF445566.toInt(), paint.color)
    }

    @Test
    fun deniedPermissionFinishesWithoutResultAndCloseGives13() {
        val intent = LivenessActivity.createIntent(app, listOf(IxdaVexAction.HeadLeft, IxdaVexAction.Smile))
        // With the permission denied the activity asks for it. The last request is then answered
        // with -1, which is PERMISSION_DENIED.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val denied = Robolectric.buildActivity(LivenessActivity::class.java, intent).setup().get()
        val request = shadowOf(denied).lastRequestedPermission
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertTrue(denied.isFinishing)
        // A refusal finishes with RESULT_CANCELED, while the close button further down finishes
        // with code 13.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).resultCode)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(LivenessActivity::class.java, intent).setup().get()
        // Idling lets the activity finish starting up before its actions and close button are
        // used.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(IxdaVexAction.HeadLeft, IxdaVexAction.Smile), activity.actions)
        activity.binding!!.closeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(13, shadowOf(activity).resultCode)
    }

    @Test
    fun fragmentDeliversItsResultThroughTheFragmentResultApi() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A plain AppCompatActivity hosts the fragment, and the listener on the request key copies
        // the result code out of the bundle.
        val hostController = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val host = hostController.get()
        var code: Int? = null
        host.supportFragmentManager.setFragmentResultListener("com.calnevia.live.REQUEST_CODE", host) { _, bundle ->
            code = bundle.getInt("com.calnevia.live.EXTRA_RESULT_CODE")
        }
        val fragment = LivenessFragment.newInstance(listOf(IxdaVexAction.Blank))
        // commitNow attaches the fragment synchronously, so its actions can be read on the very
        // next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(listOf(IxdaVexAction.Blank), fragment.actions)
        // the face frame and the first hint, as the activity shows them
        shadowOf(Looper.getMainLooper()).idle()
        // The face frame's relative width is 0.75.
        assertEquals(0.75f, fragment.binding!!.faceFrame.relativeWidth)
        assertEquals(app.getString(IxdaVexAction.Blank.hint.messageResId), fragment.binding!!.centerHint.text.toString())
        // paused and back, the check starts again with its first hint
        hostController.pause()
        // The hint is blanked during the pause, so seeing it again proves that the resume
        // restarted the check.
        fragment.binding!!.centerHint.text = ""
        hostController.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(IxdaVexAction.Blank.hint.messageResId), fragment.binding!!.centerHint.text.toString())
        // Back press must deliver code 13 to the listener and remove the fragment from the
        // manager.
        host.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(13, code)
        assertTrue(host.supportFragmentManager.fragments.none { it is LivenessFragment })
    }
}
