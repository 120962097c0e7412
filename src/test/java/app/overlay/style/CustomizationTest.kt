/*
 * Checks that InspectorConfig.applyFlags stores AB test flags in PrefsStore. They read back equal
 * to the input, except that podiumRules comes back null.
 */
package app.overlay.style

import app.support.PrefsStore
import com.calnevia.live.customization.ABFlags
import core.CoreInternal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomizationTest {

    @Test
    fun abFlagsReachThePreferencesAsJson() {
        CoreInternal.attach(RuntimeEnvironment.getApplication())
        val flags = ABFlags(shortActionDuration = 900, sendBestShot = true)
        InspectorConfig().applyFlags(flags)
        assertEquals(flags.copy(podiumRules = null), PrefsStore.getAbTestingFlags())
    }
}
