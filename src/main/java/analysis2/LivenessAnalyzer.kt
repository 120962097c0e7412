/*
 * Runs on-device biometry and quality checks over captured media and records each stage to the
 * journal. Both entry points first check the full-SDK flag and the license, log a start entry,
 * then turn media into bitmaps. Biometry crops and aligns one still per primary path and compares
 * neighbours with the similarity model. Quality pulls frames from videos, zip archives or photos
 * and scores each with the quality model. Results come back as a triple of overall pass, aggregate
 * score and, for quality only, a per-media map of pass and median.
 */
package analysis2

import media.analysis.Analysis
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.calnevia.live.logging.JournalEntry.Context as EntryContext
import com.calnevia.live.logging.JournalEntry.EventType
import com.calnevia.live.podium.entity.AnalysisOutput
import core.CoreInternal
import core.LogUploader
import errors.LicenseError
import app.inference.AlitaModel
import app.inference.BaseModelRunner
import app.inference.PodiumModel
import app.inference.SteveModel
import app.logging.JournalLogger
import app.capture.MediaInfo
import app.capture.IxdaVexMedia
import sdk.SdkBuild
import app.utils.fileDigest
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.UUID
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread

object LivenessAnalyzer {

    /**
     * Each model is built on first access and reused by every later call; this one scores single
     * frames for runQuality through scoreFrames.
     */
    private val qualityMetric: BaseModelRunner<Bitmap, Float> by lazy {
        AlitaModel()
    }

    /**
     * Supplies landmarks for alignFace; warmUp does not touch it, so it loads during the first
     * biometry run.
     */
    private val engine: PodiumModel by lazy {
        CoreInternal.podiumModel()
    }

    private val similarityMetric: BaseModelRunner<Pair<Bitmap, Bitmap>, Float> by lazy {
        SteveModel()
    }

    /**
     * Returns the 3:4 crop aligned by FaceAligner when the engine reports landmarks, otherwise the
     * crop unchanged; only the aligned path writes a journal entry.
     */
    private fun alignFace(framePath: String): Bitmap {
        val croppedBitmap = cropToAspect(framePath)
        // The first coordinate of each landmark is scaled by 240, the others by 320.
        val landmarks =
            engine.analyze(croppedBitmap).values.filterIsInstance<AnalysisOutput.LandmarksOutput>()
                .firstOrNull()?.landmarks
                ?.map { point ->
                    point.mapIndexed { index, value ->
                        value.toDouble() / if (index == 0) 240 else 320
                    }.toDoubleArray()
                }?.toTypedArray()

        if (landmarks != null) {
            // Logged before alignment, with the scaled landmarks and file details from
            // buildMediaInfo, which may be null.
            JournalLogger.enqueueEntry(
                EventType.ON_DEVICE_ALIGN_FACE,
                EntryContext(
                    alignFaceInfo = EntryContext.AlignFaceInfo(
                        imageInfo = buildMediaInfo(framePath),
                        faceLandmarks = landmarks.map { it.toList() }
                    )
                )
            )

            return FaceAligner.alignFace(croppedBitmap, landmarks)
        }

        return croppedBitmap
    }

    // Crops from the top-left corner to a 3:4 aspect ratio.
    private fun cropToAspect(framePath: String): Bitmap {
        val originalBitmap = BitmapFactory.decodeFile(framePath)
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height

        val ratio = 3 / 4f
        val correctWidth: Int
        val correctHeight: Int
        // Compares width/height against 3/4 without division. For 600x1000, 2400 < 3000 so the
        // height is cut to 800; for 1000x1000, 4000 > 3000 so the width is cut to 750; an exact
        // 3:4 frame is returned as decoded.
        when (compareValues(originalWidth * 4, originalHeight * 3)) {
            -1 -> {
                correctWidth = originalWidth
                correctHeight = (originalWidth / ratio).toInt()
            }

            0 -> return originalBitmap
            1 -> {
                correctWidth = (originalHeight * ratio).toInt()
                correctHeight = originalHeight
            }
            else -> return originalBitmap
        }
        // Any excess on the right or bottom is dropped.
        return Bitmap.createBitmap(originalBitmap, 0, 0, correctWidth, correctHeight)
    }

    /**
     * Any failure while hashing, measuring or decoding yields null instead of throwing. For
     * "/x/img.jpg" the extension is "jpg" and the name is "/x/img", directories included; size is
     * written height first.
     */
    private fun buildMediaInfo(framePath: String): EntryContext.OnDeviceImageInfo? =
        runCatching {
            EntryContext.OnDeviceImageInfo(
                extension = framePath.substringAfterLast("."),
                md5 = File(framePath).fileDigest() ?: "",
                name = framePath.substringBeforeLast("."),
                length = File(framePath).length(),
                size =
                BitmapFactory.decodeFile(framePath).let { "${it.height}x${it.width}" }
            )
        }.getOrNull()

    private fun logResult(
        mode: Analysis.AnalysisType,
        similarities: List<Float>,
        averageSimilarity: Double,
        success: Boolean,
        threshold: Double
    ) {
        // Records the scores, aggregate, verdict and the threshold used, so the journal shows how
        // the verdict was reached.
        JournalLogger.enqueueEntry(
            EventType.ON_DEVICE_ANALYSIS_RESULT,
            EntryContext(
                analysisType = mode.name,
                scores = similarities,
                totalScore = averageSimilarity,
                isSuccess = success,
                threshold = threshold,
            )
        )
    }

    /**
     * The hybrid flag only selects the event type; runBiometry always passes false.
     */
    private fun logStart(
        mode: Analysis.AnalysisType,
        mediaIds: List<String>,
        modelName: String,
        isHybrid: Boolean
    ) = JournalLogger.enqueueEntry(
        if (isHybrid) EventType.HYBRID_ANALYSIS_START else EventType.ON_DEVICE_ANALYSIS_START,
        EntryContext(
            analysisType = mode.name,
            analysisMedia = mediaIds,
            modelName = modelName
        )
    )

    // Touches both lazy models so they get loaded on a background thread.
    internal fun warmUp() {
        // The thread is not joined, so callers do not wait for the models to load.
        thread {
            qualityMetric
            similarityMetric
        }
    }

    @Throws(LicenseError::class, FileNotFoundException::class)
    internal fun runBiometry(mediaList: List<IxdaVexMedia>): Triple<Boolean, Float, Map<IxdaVexMedia, Pair<Boolean, Float>>?> {
        // Both checks run before anything is logged, so a refused call leaves no start entry.
        if (!SdkBuild.IS_FULL_SDK) {
            throw LicenseError("To run the on-device analysis, please ensure you use the full SDK version")
        }
        if (!LogUploader.licenseManager
                .hasOnDeviceLiveness()
        ) {
            throw LicenseError("On-device-liveness is disabled by license")
        }

        // Lists every media file name, including media later dropped for lacking a primary path.
        logStart(
            Analysis.AnalysisType.BIOMETRY,
            mediaList.map { it.fileName },
            similarityMetric.modelFileName,
            false
        )

        // Media without a primary path are skipped; an empty result and a single path are both
        // rejected with LicenseError.
        val ots = mediaList
            .mapNotNull { it.primaryPath }
            .takeIf { it.isNotEmpty() }
            ?: throw LicenseError("No media found")

        if (ots.size < 2) {
            throw LicenseError("Media list must consist of at least 2 elements")
        }

        val alignedBitmaps = ots.map {
            val alignedFace = alignFace(it)

            // Each aligned face is also saved as a lossless PNG under a random name in the app's
            // files directory, one new file per path per call.
            val alignedFacePng =
                File(CoreInternal.appContext().filesDir, "${UUID.randomUUID()}.png")
            alignedFacePng.outputStream().use { stream ->
                alignedFace.compress(Bitmap.CompressFormat.PNG, 100, stream)
            }

            alignedFace
        }

        // n paths give n-1 scores, one per neighbouring pair in list order. A failed inference
        // counts as 0, which lowers the mean instead of aborting the run.
        val similarities = alignedBitmaps.zipWithNext().map { (bmp1, bmp2) ->
            runCatching {
                similarityMetric.infer(Pair(bmp1, bmp2)).toFloat()
            }.getOrElse {
                0f
            }
        }

        // The reported score is the mean of the adjacent-pair similarities. For scores 0.5, 0.9 and
        // 0.7, the value is 0.7, which fails the 0.84 cut.
        val averageSimilarity = similarities.average().toFloat()
        // The cut is inclusive: a mean of exactly 0.84 passes.
        val result = averageSimilarity.toDouble() >= 0.84
        logResult(Analysis.AnalysisType.BIOMETRY, similarities, averageSimilarity.toDouble(), result, 0.84)

        // Biometry gives no per-media breakdown, so the third element is null.
        return Triple(result, averageSimilarity, null)
    }

    @Throws(LicenseError::class)
    internal fun runQuality(
        mediaList: List<IxdaVexMedia>,
        isHybrid: Boolean
    ): Triple<Boolean, Float, Map<IxdaVexMedia, Pair<Boolean, Float>>?> {
        if (!SdkBuild.IS_FULL_SDK) {
            throw LicenseError("To run the on-device analysis, please ensure you use the full SDK version")
        }
        if (!LogUploader.licenseManager
                .hasOnDeviceLiveness()
        ) {
            throw LicenseError("On-device-liveness is disabled by license")
        }

        logStart(
            Analysis.AnalysisType.QUALITY,
            mediaList.map { it.fileName },
            qualityMetric.modelFileName,
            isHybrid
        )

        // Lower scores pass here: a medium passes when its median is at or below the threshold,
        // which is stricter in hybrid mode.
        val threshold = if (isHybrid) 0.30 else 0.50
        val allQualities = mutableListOf<Float>()
        val individualResults = mutableMapOf<IxdaVexMedia, Pair<Boolean, Float>>()

        mediaList.forEach { media ->
            val scored = scoreFrames(media)
            allQualities.addAll(scored)
            // Median of the frame scores.
            val median = scored.sorted().let { vals ->
                if (vals.isEmpty()) null
                else {
                    // For [0.2, 0.4, 0.6] mid is 1 and the median 0.4, passing at 0.50 but failing
                    // at 0.30; for [0.1, 0.3, 0.5, 0.7] it is (0.3 + 0.5) / 2 = 0.4.
                    val mid = vals.size / 2
                    if (vals.size % 2 == 0) (vals[mid - 1] + vals[mid]) / 2 else vals[mid]
                }
            }
            // A medium with no scores fails and is recorded as 1.0, which also raises the average.
            val passed = median?.let { it.toDouble() <= threshold } ?: false
            individualResults[media] = Pair(passed, median ?: 1.0f)
        }

        // With an empty media list, all() is true and the average of no medians is NaN.
        val allPassed = individualResults.values.all { it.first }
        logResult(
            Analysis.AnalysisType.QUALITY,
            allQualities,
            individualResults.values.map { it.second }.average(),
            allPassed,
            threshold
        )

        // The returned score is the mean of the per-media medians, while the log also carries
        // every raw frame score.
        return Triple(allPassed, individualResults.values.map { it.second }.average().toFloat(), individualResults)
    }

    /**
     * Any exception while opening, decoding or inferring yields an empty list, which runQuality
     * treats as a failed medium.
     */
    private fun scoreFrames(media: IxdaVexMedia): List<Float> {
        return runCatching {
            val frames: List<Bitmap> = when (media) {
                is IxdaVexMedia.IxdaVexVideo -> {
                    val retriever = MediaMetadataRetriever()
                    FileInputStream(media.videoPath).use {
                        retriever.setDataSource(it.fd)
                    }
                    // The duration metadata is in milliseconds; multiplying by 1000 gives the
                    // microseconds getFrameAtTime expects, so 4000 ms gives frames at 0, 2,000,000
                    // and 4,000,000.
                    val duration = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLong() ?: 0L) * 1000

                    // Both branches pick the start, middle and end of the video.
                    val timestamps = when (media.tag) {
                        MediaInfo.VideoSelfieScan -> listOf(0.toLong(), duration / 2, duration)
                        else -> listOf(0.toLong(), duration / 2, duration)
                    }

                    val bitmaps = timestamps.map {
                        retriever.getFrameAtTime(it, MediaMetadataRetriever.OPTION_CLOSEST)
                    }

                    // Every frame is taken before release, since the retriever is not used after
                    // this.
                    retriever.release()

                    JournalLogger.enqueueEntry(
                        EventType.ON_DEVICE_VIDEO_INFO,
                        EntryContext(
                            videoInfo = EntryContext.OnDeviceVideoInfo(
                                name = media.fileName,
                                md5 = media.file.fileDigest(),
                                duration = duration,
                                size = bitmaps
                                    .firstOrNull()
                                    ?.let { "${it.height}x${it.width}" }
                                    ?: "",
                                length = media.file.length(),
                                framesTs = timestamps
                            )
                        )
                    )

                    bitmaps
                }

                is IxdaVexMedia.IxdaVexShotSet -> {
                    // Each archive entry is read to its end and decoded as one frame, in archive
                    // order.
                    ZipInputStream(FileInputStream(media.archivePath)).use { stream ->
                        generateSequence(stream::getNextEntry).map {
                            BitmapFactory.decodeStream(ByteArrayInputStream(stream.readBytes()))
                        }.toList()
                    }
                }

                is IxdaVexMedia.IxdaVexDocumentPhoto -> {
                    JournalLogger.enqueueEntry(
                        EventType.ON_DEVICE_IMAGE_INFO,
                        EntryContext(
                            imageInfo = buildMediaInfo(media.photoPath)
                        )
                    )

                    listOf(BitmapFactory.decodeFile(media.photoPath))
                }
            }

            // Because runCatching is inline, this return exits scoreFrames directly.
            if (frames.isEmpty()) return emptyList()

            frames.map { qualityMetric.infer(it).toFloat() }
        }.getOrElse { emptyList() }
    }
}
