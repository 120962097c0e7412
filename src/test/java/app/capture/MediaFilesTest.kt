/*
 * Checks media files against their digests and tests the file helpers that zip and save bitmaps
 * and compress video, using the app's files directory under Robolectric.
 */
package app.capture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.support.FileHelper
import app.utils.fileDigest
import core.CoreInternal
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class MediaFilesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun mediaHashIsCheckedAgainstTheFile() {
        val video = File(app.filesDir, "video.mp4").apply { writeBytes(ByteArray(100) { it.toByte() }) }
        val hash = video.fileDigest("SHA-256")
        assertTrue(IxdaVexMedia.IxdaVexVideo(MediaInfo.Blank, video.path, hash = hash).verifyHash())
        // With no stored hash there is nothing to contradict, so this passes too.
        assertTrue(IxdaVexMedia.IxdaVexVideo(MediaInfo.Blank, video.path).verifyHash())
        video.appendBytes(byteArrayOf(1))
        // One appended byte changes the digest, so the old hash no longer matches.
        assertFalse(IxdaVexMedia.IxdaVexVideo(MediaInfo.Blank, video.path, hash = hash).verifyHash())
    }

    @Test
    fun bitmapsAreZippedAndSavedAndAVideoWithoutEncoderStaysAsItIs() {
        CoreInternal.attach(app)
        val bitmaps = listOf(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
        // Two bitmaps become a zip with one JPEG entry each.
        val zip = FileHelper.zipBitmaps(app, bitmaps)!!
        ZipFile(zip).use { file ->
            val names = file.entries().toList().map { it.name }
            assertEquals(2, names.size)
            assertTrue(names.all { it.endsWith(".jpg") })
        }
        val saved = FileHelper.saveBitmap(app, bitmaps[0])!!
        // The saved file decodes as an image.
        assertNotNull(BitmapFactory.decodeFile(saved))

        // A one-byte text file, not a playable video.
        val video = IxdaVexMedia.IxdaVexVideo(MediaInfo.Blank, File(app.filesDir, "v.mp4").apply { writeText("v") }.path)
        // the export answers on the main looper, which the test turns
        val result = GlobalScope.async(Dispatchers.IO) { FileHelper.compressVideo(video) }
        // Turns the main looper until the background compression finishes; this loop has no time
        // limit.
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val compressed = runBlocking { result.await() }
        // The same instance comes back: the media is returned unchanged rather than replaced by a
        // compressed copy.
        assertSame(video, compressed)
    }
}
