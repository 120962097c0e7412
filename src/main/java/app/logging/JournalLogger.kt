/*
 * Sends library log messages to Logcat, a local log file and an encrypted journal that is uploaded
 * in batches. Callers only enqueue work. The object's init starts three background threads. The
 * file thread drains messageQueue into the log file. The persist thread encodes and encrypts
 * entries from journalQueue into JournalStore. The sender thread pages through JournalStore,
 * reverses the encoding, shifts each timestamp by NtpClient.timeOffset, uploads through
 * LogUploader and deletes the page on success. shutdown replaces the file thread. config,
 * minLogLevel and the id fields are plain mutable fields that are read on the caller's thread.
 */
package app.logging

import android.util.Base64
import android.util.Log
import errors.LicenseError
import app.utils.GsonHolder
import callbacks.ErrorCallback
import core.LogUploader
import app.support.FileHelper
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.logging.JournalEntry.Context as EntryContext
import com.calnevia.live.logging.JournalEntry.Context.ErrorContext
import com.calnevia.live.logging.JournalEntry.EventType
import com.calnevia.live.logging.LogLevel
import java.io.BufferedWriter
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.text.DateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

/**
 * Writes library logs to a log file and records journal entries.
 *
 * Log lines are written to the file through a queue. Journal entries are persisted
 * encrypted through a second queue and uploaded in batches by a sender thread.
 */
object JournalLogger {

    /**
     * Used only on the file thread, and shutdown joins the old thread before a new one starts.
     */
    private val dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)

    /**
     * Holds (tag, formatted message) pairs. It is unbounded, so put in logMessage does not block
     * the caller.
     */
    private val messageQueue = LinkedBlockingQueue<Pair<String, String>>()
    private var fileThread: Thread? = null

    private val journalQueue = LinkedBlockingQueue<JournalEntry>()

    var config = LoggingConfig()
    var minLogLevel: LogLevel = LogLevel.INFO
    var sessionId = UUID.randomUUID().toString()
    var userId: String? = null
    var deviceId: String? = null

    private fun startFileThread() {
        fileThread = thread(name = "IxdaVexFileLoggingQueue") {
            try {
                // The writer is opened lazily on the first message and then kept open. If opening
                // fails, that message is dropped and the next message tries again.
                // FileOutputStream without append truncates the file, so each new file thread
                // overwrites the earlier content.
                var writer: Pair<BufferedWriter, FileDescriptor>? = null

                while (true) {
                    // This blocks until a message arrives. The interrupt sent by shutdown raises
                    // InterruptedException here, and that ends the thread.
                    val message = messageQueue.take()
                    val tag = message.first
                    val value = message.second

                    if (writer == null) {
                        try {
                            val outputStream = FileOutputStream(FileHelper.logFile)
                            writer = Pair(BufferedWriter(OutputStreamWriter(outputStream)), outputStream.fd)
                        } catch (_: Throwable) {}
                    }

                    writer?.let {
                        try {
                            it.first.write("${dateFormat.format(Date())}  $tag: $value")
                            it.first.newLine()
                            it.first.flush()
                            it.second.sync() // Ensure that the OS writes the data to disk
                        } catch (_: Throwable) {}
                    }
                }
            } catch (_: InterruptedException) {}
        }
    }

    init {
        startFileThread()

        // Persist/encrypt queue: takes entries, encodes, encrypts, and writes to JournalStore
        thread(name = "IxdaVexPersistLoggingQueue") {
            while (true) {
                val entry = journalQueue.take()
                try {
                    val payload = GsonHolder.gson.toJson(entry)
                    // The JSON is Base64-encoded, then encrypted, then Base64-encoded again, so
                    // the store holds text. The sender undoes these layers in reverse order.
                    val compressed = Base64.encode(payload.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    val encrypted = Base64.encode(NativeLibWrapper.encrypt(compressed), Base64.DEFAULT)
                    // A failure at any step silently drops this entry.
                    JournalStore.append(entry.timestamp, String(encrypted))
                } catch (_: Throwable) {
                }
            }
        }

        // Upload/delete queue: reads pages from JournalStore, decrypts, decodes, uploads, then deletes on success
        thread(name = "IxdaVexLogSender") {
            // The first upload pass starts 2 seconds after the object is initialised.
            Thread.sleep(2000)
            while (true) {
                var page: JournalStore.JournalPage?
                var offset: Long? = null
                do {
                    page = try {
                        JournalStore.readPage()
                    } catch (_: Throwable) {
                        null
                    }
                    if (page == null || page.entries.isEmpty()) break
                    // The offset is read once per pass and reused for every page in it. For
                    // example, an offset of 1500 turns a stored timestamp of 1000 into 2500.
                    val batchOffset = offset ?: NtpClient.timeOffset
                    offset = batchOffset
                    // Entries that fail to decrypt or parse are dropped here. If the upload
                    // succeeds, they are deleted along with the page.
                    val entries = page.entries.mapNotNull { encEntry ->
                        try {
                            val entry = GsonHolder.gson.fromJson(
                                String(Base64.decode(NativeLibWrapper.decrypt(Base64.decode(encEntry, Base64.DEFAULT)), Base64.DEFAULT), Charsets.UTF_8),
                                JournalEntry::class.java
                            )
                            entry.copy(timestamp = entry.timestamp + batchOffset)
                        } catch (_: Exception) {
                            null
                        }
                    }
                    // An empty decoded list counts as success. That way a page with no readable
                    // entries is deleted instead of being retried on every pass.
                    val success = entries.isEmpty() || uploadBatch(entries)
                    if (success) {
                        try { JournalStore.deleteUpTo(page.lastId) } catch (_: Throwable) {}
                    }
                    // After a failed upload the page is kept, and the pass is retried after the
                    // 30-second sleep.
                    if (!success || !page.hasMore) break
                } while (true)
                Thread.sleep(30_000)
            }
        }
    }

    /**
     * Blocks the sender thread until the callback puts a result, so uploads run one at a time.
     */
    private fun uploadBatch(entries: List<JournalEntry>): Boolean {
        val queue = ArrayBlockingQueue<Boolean>(1)
        val callback = SendResultCallback(queue)
        LogUploader.getUploader().upload(entries, callback)
        return queue.take()
    }

    /**
     * Hands the upload result over to the waiting sender thread.
     */
    private class SendResultCallback(private val queue: ArrayBlockingQueue<Boolean>) : ErrorCallback<Unit> {
        override fun onSuccess(result: Unit) {
            offerResult(true)
        }

        override fun onError(error: LicenseError) {
            offerResult(false)
        }

        /**
         * With a capacity of 1, a second result blocks here until the first has been taken.
         */
        fun offerResult(result: Boolean) {
            queue.put(result)
        }
    }

    /**
     * Stops the file logging thread, deletes the log file and starts a new file logging thread.
     */
    fun shutdown() {
        // Interrupting ends the old thread's take. Joining waits for it to exit before the file is
        // deleted and reopened.
        val thread = fileThread
        fileThread = null
        thread?.apply {
            interrupt()
            join()
        }
        try {
            FileHelper.logFile.delete()
        } catch (_: Throwable) {
        }
        startFileThread()
    }

    fun logMessage(tag: String, message: String) {
        // The message is prefixed with the calling thread's toString().
        val formatted = "[${Thread.currentThread()}] $message"
        if (config.allowDefaultLogging) {
            Log.w(tag, formatted)
        }
        if (config.allowFileLogging) {
            messageQueue.put(Pair(tag, formatted))
        }
        // Messages tagged "server" still reach Logcat and the file, but no journal entry is made
        // for them.
        if (tag != "server") {
            enqueueEntry(EventType.LOG, EntryContext(message = formatted))
        }
    }

    fun logError(message: String? = null, error: ErrorContext? = null) {
        enqueueEntry(EventType.ERROR, EntryContext(message = message, errorContext = error))
    }

    fun enqueueEntry(eventType: EventType, context: EntryContext) {
        val entry = JournalEntry(
            id = UUID.randomUUID().toString(),
            timestamp = System.currentTimeMillis(),
            event = eventType.key,
            context = context,
            sessionId = sessionId,
            userId = userId,
            deviceId = deviceId,
        )
        // LOG entries are rated DEBUG, ERROR entries ERROR, and any other event INFO. shouldLog on
        // minLogLevel then decides whether the entry is kept.
        val level = when (entry.event) {
            EventType.LOG.key -> LogLevel.DEBUG
            EventType.ERROR.key -> LogLevel.ERROR
            else -> LogLevel.INFO
        }
        if (minLogLevel.shouldLog(level)) {
            // The observer receives the entry on the caller's thread, before it is persisted.
            config.journalObserver?.onEntry(entry.toString())
            journalQueue.put(entry)
        }
    }


    /**
     * Returns an empty string on any read failure, including a missing file.
     */
    fun readLogFile(): String {
        return try {
            String(FileHelper.logFile.readBytes(), Charset.forName("UTF-8"))
        } catch (_: Throwable) {
            ""
        }
    }
}
