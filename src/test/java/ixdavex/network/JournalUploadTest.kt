package ixdavex.network

import android.os.Looper
import apiserver.ApiServerStandIn
import app.logging.JournalLogger
import app.logging.JournalStore
import app.logging.NtpClient
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.logging.JournalEntry
import core.CoreInternal
import core.LogUploader
import ntpserver.NtpServerStandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JournalUploadTest {

    @Test
    fun journalEntriesAreUploadedWithTheTimeOffsetAndThenDeleted() {
        CoreInternal.attach(RuntimeEnvironment.getApplication())
        NativeLibWrapper.loadNativeLibrary()
        val hour = 3_600_000L
        ApiServerStandIn("t").use { server ->
            NtpServerStandIn(hour).use { ntp ->
                NtpClient.NTP_SERVERS = listOf(ntp.host())
                NtpClient.NTP_PORT = ntp.port()
                LogUploader.connect(server.url(), "t")
                val before = System.currentTimeMillis()
                JournalLogger.enqueueEntry(JournalEntry.EventType.CHECK_START, JournalEntry.Context(message = "upload me"))
                // the sender uploads every 30 seconds
                val deadline = System.currentTimeMillis() + 45_000
                fun uploaded() = server.events.firstOrNull { it.optJSONObject("context")?.optString("message") == "upload me" }
                while (uploaded() == null && System.currentTimeMillis() < deadline) Thread.sleep(100)
                val timemark = uploaded()!!.getLong("timemark")
                // Accepts timemarks from 1 s less to 5 s more than one hour after before, so an
                // unshifted time, about an hour short, fails.
                assertTrue("offset ${timemark - before}", timemark - before in hour - 1_000..hour + 5_000)
                // the upload's answer comes on the main thread
                while (JournalStore.readPage().entries.isNotEmpty() && System.currentTimeMillis() < deadline) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(100)
                }
                assertTrue(JournalStore.readPage().entries.isEmpty())
            }
        }
    }
}
