/*
 * Checks that a metadata renderer, fed one encoded event message through a scripted sample stream,
 * delivers the decoded message to its output only after the main looper runs. The stream answers
 * successive readData calls with the format, then the sample, then end of stream. The renderer is
 * initialised and enabled with that stream before render is called, and the two assertions bracket
 * the looper run.
 */
package video.metadata

import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.Clock
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.exoplayer.FormatHolder
import androidx.media3.exoplayer.RendererConfiguration
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.media3.extractor.metadata.emsg.EventMessageEncoder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MetadataRendererTest {

    @Test
    fun decodedEntryReachesTheOutputOnTheLooper() {
        // Every field counts: the last assertion compares the whole decoded message with this one.
        val message = EventMessage("urn:test", "1", 1000, 7, byteArrayOf(1, 2))
        val format = Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_EMSG).build()
        val sample = EventMessageEncoder().encode(message)
        val stream = object : SampleStream {
            // Counts readData calls and is never reset, so every call after the sample reports end
            // of stream.
            var step = 0
            override fun isReady() = true
            override fun maybeThrowError() {}
            override fun skipData(positionUs: Long) = 0
            override fun readData(formatHolder: FormatHolder, buffer: DecoderInputBuffer, readFlags: Int): Int {
                when (step++) {
                    0 -> { formatHolder.format = format; return C.RESULT_FORMAT_READ }
                    // Stamped at 0, the position passed to each render call below.
                    1 -> { buffer.ensureSpaceForWrite(sample.size); buffer.data!!.put(sample); buffer.timeUs = 0 }
                    else -> buffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM)
                }
                return C.RESULT_BUFFER_READ
            }
        }
        val received = mutableListOf<Metadata>()
        val renderer = MetadataRenderer({ received += it }, Looper.getMainLooper())
        renderer.init(0, PlayerId.UNSET, Clock.DEFAULT)
        renderer.enable(RendererConfiguration.DEFAULT, arrayOf(format), stream, 0, false, false, 0, 0,
            MediaSource.MediaPeriodId(Any()))
        // the player calls render again and again: the format comes first, then the sample
        repeat(3) { renderer.render(0, 0) }
        assertEquals(0, received.size)
        shadowOf(Looper.getMainLooper()).idle()
        // get(0) takes each delivery's first entry, so this expects exactly one delivery, carrying
        // the original message.
        assertEquals(listOf(message), received.map { it.get(0) })
    }
}
