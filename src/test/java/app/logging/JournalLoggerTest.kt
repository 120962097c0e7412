/*
 * Checks in one pass that JournalLogger filters entries by minimum level, stores them encrypted,
 * reports each one to the observer, writes plain messages to the log file and clears that file on
 * shutdown. Writing happens off the calling thread, so waitFor polls for up to ten seconds.
 */
package app.logging

import android.util.Base64
import app.support.FileHelper
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.LogLevel
import core.CoreInternal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JournalLoggerTest {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun journalKeepsEntriesFromTheMinimumLevelEncryptedAndTheLogFileIsWrittenAndCleared() {
        CoreInternal.attach(RuntimeEnvironment.getApplication())
        NativeLibWrapper.loadNativeLibrary()
        val observed = mutableListOf<String>()
        JournalLogger.config = LoggingConfig(allowDefaultLogging = false, journalObserver = { observed += it })
        JournalLogger.minLogLevel = LogLevel.INFO

        // A plain message below INFO reaches the log file but not the journal store.
        JournalLogger.logMessage("test", "below the level")
        JournalLogger.enqueueEntry(JournalEntry.EventType.CHECK_START, JournalEntry.Context(message = "kept"))
        waitFor { JournalStore.readPage().entries.isNotEmpty() }

        val stored = JournalStore.readPage().entries
        assertEquals(1, stored.size)
        assertFalse(stored.single().contains("kept"))
        // A stored entry is base64 of encrypted bytes, and NativeLibWrapper.decrypt returns base64
        // of the JSON, hence a decode on each side of it.
        val json = String(Base64.decode(NativeLibWrapper.decrypt(Base64.decode(stored.single(), Base64.DEFAULT)), Base64.DEFAULT))
        assertTrue(json.contains("\"message\":\"kept\"") && json.contains(JournalEntry.EventType.CHECK_START.key))
        // The observer sees only the kept entry.
        assertEquals(1, observed.size)

        waitFor { JournalLogger.readLogFile().contains("below the level") }
        assertTrue(JournalLogger.readLogFile().contains("test: [Thread"))
        JournalLogger.shutdown()
        assertEquals("", JournalLogger.readLogFile())
        // a log past 20 MB starts afresh
        java.io.RandomAccessFile(FileHelper.logFile, "rw").use { it.setLength(20_000_001) }
        assertTrue(FileHelper.logFile.length() < 20_000_000)
    }
}
