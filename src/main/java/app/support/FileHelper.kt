/*
 * Manages files in the app's private directories for captured media, video and logs. The directory
 * helpers clear or create folders obtained through context.getDir. saveBitmap and zipBitmaps write
 * JPEGs at quality 100, either singly or bundled into a ZIP archive. logFile hands back a log file
 * that is reset once it passes a size limit. compressVideo runs a Media3 Transformer export with a
 * frame-drop effect and suspends until the export listener reports completion or error, then
 * returns either the compressed video or the original media.
 */
package app.support

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.media3.effect.FrameDropEffect
import core.CoreInternal
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import app.capture.MediaInfo
import app.capture.IxdaVexMedia
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultMuxer
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import app.logging.JournalLogger
import androidx.media3.common.MediaItem

object FileHelper {
    // Deletes the media directory recursively when it exists
    fun checkMediaDir(context: Context): Result<Boolean?> {
        // runCatching turns any exception from getDir or the deletion into a failed Result; since
        // getDir creates a missing directory, the Result normally carries the Boolean from
        // deleteRecursively, and null only when the path is not a directory.
        return kotlin.runCatching {
            val directory = context.getDir("oz_media", Context.MODE_PRIVATE)
            directory.takeIf { it.exists() && it.isDirectory }?.deleteRecursively()
        }
    }

    // Deletes the video directory recursively when it exists
    fun checkVideoDir(context: Context): Result<Boolean?> {
        return kotlin.runCatching {
            val directory = context.getDir("oz_video", Context.MODE_PRIVATE)
            directory.takeIf { it.exists() && it.isDirectory }?.deleteRecursively()
        }
    }

    /**
     * Bridges the callback-based Transformer to a suspend call on Dispatchers.Default: the
     * coroutine stays suspended until onError or onCompleted resumes it. Errors are not thrown to
     * the caller, because both paths resume with a media object.
     */
    suspend fun compressVideo(media: IxdaVexMedia): IxdaVexMedia = withContext(Dispatchers.Default) {
        suspendCoroutine { continuation ->
            val compressedVideoFile = File(media.file.parent, "compressed_${media.file.name}")
            compressedVideoFile.deleteOnExit()

            val uri = Uri.fromFile(media.file)

            val mediaItem = MediaItem.fromUri(uri)
            // The effect list drops frames toward a 15 fps target, and the empty first list means
            // no audio processing is added.
            val editedMediaItem = EditedMediaItem.Builder(mediaItem)
                .setEffects(Effects(ArrayList<Any>(), listOf(FrameDropEffect.createDefaultFrameDropEffect(15.0F))))
                .build()

            Transformer.Builder(CoreInternal.context)
                .setMuxerFactory(DefaultMuxer.Factory(3000L))
                .addListener(object : Transformer.Listener {
                    override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
                        super.onError(composition, exportResult, exportException)

                        JournalLogger.logError(exportException.stackTraceToString())
                        // On failure the original media is returned unchanged and the error is
                        // only logged, so the result alone does not show that compression was
                        // skipped.
                        continuation.resume(media)
                    }

                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        super.onCompleted(composition, exportResult)

                        JournalLogger.logMessage(
                            "IxdaVexLivenessSDK",
                            "Compressing completed. Output Size: ${media.file.length()} --> ${compressedVideoFile.length()}"
                        )

                        // The compressed file replaces the original only if it exists and is
                        // non-empty; a missing tag on the source becomes MediaInfo.Blank.
                        val compressedMedia = if (compressedVideoFile.exists() && compressedVideoFile.length() != 0L) {
                            IxdaVexMedia.IxdaVexVideo(
                                tag = media.tag ?: MediaInfo.Blank,
                                videoPath = compressedVideoFile.absolutePath,
                                additionalTags = media.additionalTags
                            )
                        } else media
                        continuation.resume(compressedMedia)
                    }
                })
                .build()
                .start(editedMediaItem, compressedVideoFile.absolutePath)
        }
    }

    /**
     * Computed on every access rather than stored, so each read recreates the directory or file if
     * missing and re-applies the size limit.
     */
    val logFile: File get() {
        val file = CoreInternal.context.getDir("logs", Context.MODE_APPEND)
        if (!file.exists()) file.mkdir()

        return File(file, "default.log.txt").apply {
            // The file is deleted and recreated once it exceeds 20,000,000 bytes, which starts a
            // fresh log.
            if (this.length() > 20000000L) {
                this.delete()
            }
            if (!this.exists()) this.createNewFile()
        }
    }

    fun getVideoFile(context: Context, fileName: String): File {
        val file = context.getDir("oz_video", Context.MODE_PRIVATE)
        if (!file.exists()) file.mkdir()

        // An existing file is kept with its contents and only a missing one is created;
        // deleteOnExit registers it for removal when the JVM exits normally.
        return File(file, fileName).apply {
            if (!this.exists()) createNewFile()
            this.deleteOnExit()
        }
    }

    fun zipBitmaps(context: Context, bitmaps: List<Bitmap>): File? {
        return try {
            val dir = context.getDir("media", Context.MODE_PRIVATE)
            // A random UUID name keeps repeated calls from overwriting an earlier archive in the
            // same directory.
            val zipFile = File(dir, "${UUID.randomUUID()}.zip")
            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { outputZip ->
                val data = ByteArray(1024 * 8)
                var count: Int

                bitmaps.forEach { bitmap ->
                    ByteArrayOutputStream().use { output ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)

                        // Entry names are random too, so the archive keeps the list order but the
                        // names carry no index.
                        val entry = ZipEntry("${UUID.randomUUID()}.jpg")
                        outputZip.putNextEntry(entry)

                        BufferedInputStream(ByteArrayInputStream(output.toByteArray())).use { input ->
                            while ((input.read(data).also { count = it }) != -1) {
                                outputZip.write(data, 0, count)
                            }
                        }
                    }
                }

                // Returning from inside use closes the ZIP stream first, which writes the
                // archive's end records; any exception during compression or writing yields null
                // instead.
                zipFile
            }
        } catch (e: Exception) {
            null
        }
    }

    fun saveBitmap(context: Context, bitmap: Bitmap): String? {
        val dir = context.getDir("oz_media", Context.MODE_PRIVATE)
        return File(dir, "${UUID.randomUUID()}.jpg").let {
            FileOutputStream(it).use { stream -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream) }
            // A zero-length file means compress wrote nothing, and the caller then gets null
            // instead of a path.
            if (it.length() > 0L) it.absolutePath else null
        }
    }
}
