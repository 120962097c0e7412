package app.overlay.style

import app.support.PrefsStore
import com.calnevia.live.customization.ABFlags
import core.CoreInternal
import core.LogUploader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomizationTest {

    @Test
    fun theControllersFrameConfigIsWhatTheScreensRead() {
        val frame = FaceFrameCustomization(strokeWidth = 9)
        val config = CameraFrameConfig(TextConfig(text = "Selfie", textSize = 18), CenterHintCustomization(verticalPosition = 30),
            HintAnimation(hideAnimation = true), frame, ProgressConfig(), BackgroundCustomization(), true, 0)
        LogUploader.getController().setCameraFrameConfig(config)

        assertSame(config, LogUploader.settings().frameConfig())
        assertSame(frame, LogUploader.getCustomization().ui.faceFrame)
        val title = config.title
        assertEquals("Selfie" to 18, title.text to title.textSize)
        assertEquals(config.toolbar.titleColor, title.textColor)
        assertEquals(30, config.hint.verticalPosition)
        assertEquals(true, config.animatedIcon.isDisabled)
        assertEquals(frame.frameVisualization.icons.lightOn, config.states.brightness.appearance.icon)
        assertEquals(frame.frameVisualization.icons.arrowLeft, LogUploader.settings().customization().appearance().hints().icons().shiftLeft())
    }

    @Test
    fun abFlagsReachThePreferencesAsJson() {
        CoreInternal.attach(RuntimeEnvironment.getApplication())
        val flags = ABFlags(shortActionDuration = 900, sendBestShot = true)
        InspectorConfig().applyFlags(flags)
        assertEquals(flags.copy(podiumRules = null), PrefsStore.getAbTestingFlags())
    }
}
