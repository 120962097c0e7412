/*
 * Runs a batch of liveness and biometry analyses and reports one combined result. A request is
 * assembled with Builder, and run hands it to a fresh Runner. The Runner first checks media hashes
 * and runs the on-device and hybrid analyses locally. It then uploads whatever media the server
 * must see to a folder, registers the server-side analyses and polls until they finish. Locally
 * produced results are merged with server results into a RequestResult, which reaches the listener
 * through the CallbackFactory callbacks. Status updates are posted on the main dispatcher along
 * the way, and the request's own media files are deleted on each success path.
 */
package analysis

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.network.model.AnalysesRequest
import com.calnevia.live.network.model.Media
import media.analysis.Analysis
import media.analysis.AnalysisResult
import media.analysis.ResultStatus
import media.analysis.SourceMedia
import media.analysis.ResultMedia
import media.analysis.RequestResult
import analysis2.LivenessAnalyzer
import app.logging.JournalLogger
import app.overlay.style.InspectorConfig
import app.support.FileHelper
import core.CallbackFactory
import core.CoreInternal
import core.LogUploader
import app.capture.MediaInfo
import app.capture.IxdaVexMedia
import errors.LicenseError
import errors.NoAnalysesError
import errors.ServiceUnavailableError
import ixdavex.network.IxdaVexService
import app.utils.GsonHolder
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * The constructor is private, so within this file instances come only from Builder.build, which
 * rejects a request with neither analyses nor media.
 */
class AnalysisRequest private constructor(
    val analyses: List<Analysis>,
    val media: Set<IxdaVexMedia>,
    val metaData: HashMap<String, String>,
    val folderId: String?,
) {

    /**
     * Idle is sent before each local analysis and again before the server phase. UploadingMedia is
     * sent from each upload progress callback, where index is zero-based within the pending
     * uploads and from is their count.
     */
    sealed class Status {
        object Idle : Status()
        data class UploadingMedia(
            val media: IxdaVexMedia,
            val index: Int,
            val from: Int,
            val uploadCount: Int,
            val percentage: Int?
        ) :
            Status()
    }

    /**
     * onStatus has an empty default body, so implementers only need to handle the outcome
     * callbacks; Runner delivers status on Dispatchers.Main.
     */
    interface Listener {
        fun onSuccess(requestResult: RequestResult)
        fun onError(error: LicenseError)
        fun onStatus(status: Status) {}
    }

    /**
     * Each call builds a new Runner from LogUploader's service, config and coroutine scope, so no
     * state is shared between runs apart from those objects.
     */
    fun run(listener: Listener) =
        Runner(
            LogUploader.service,
            JournalLogger,
            LivenessAnalyzer,
            LogUploader.config,
            LogUploader.coroutineScope
        ).run(this, listener)

    /**
     * The fields are public and build passes the same collection objects to the request without
     * copying them, so mutating the builder after build also changes the built request. Analyses
     * have no add method and are set through the field.
     */
    class Builder {
        var analyses: MutableList<Analysis> = mutableListOf()
        var media: MutableSet<IxdaVexMedia> = mutableSetOf()
        var metaData: HashMap<String, String> = hashMapOf()
        var folderId: String? = null

        // putAll overwrites any value already stored under the same key.
        fun addMetaData(metaData: Map<String, String>) = apply {
            this.metaData.putAll(metaData)
        }

        // The set drops a medium that is equal to one already added.
        fun addMedia(media: IxdaVexMedia) = apply {
            this.media.add(media)
        }

        // It throws only when both collections are empty, so a request with media but no analyses
        // is valid; it just uploads and ends with an empty result list.
        fun build(): AnalysisRequest {
            if (media.isEmpty() && analyses.isEmpty()) {
                throw NoAnalysesError()
            }

            return AnalysisRequest(
                analyses, media, metaData, folderId = folderId
            )
        }
    }

    companion object

    class Runner(
        private val service: IxdaVexService,
        private val ozLogger: JournalLogger,
        private val onDeviceAnalyzer: LivenessAnalyzer,
        private val config: InspectorConfig,
        private val coroutineScope: CoroutineScope,
    ) {

        /**
         * Each analysis is sent with metadata index set to its position, plus the server ids of
         * those refs whose media appears in its mediaList; refs without an id are dropped. The
         * reply is matched back by that index, falling back to the same position. For example, [A,
         * B] answered with [{index 1, id x}, {index 0, id y}] yields y→A and x→B. An analysis
         * matched to nothing gets a null key, and several null keys collapse so only the last
         * survives.
         */
        private suspend fun addServerAnalyses(
            analyses: List<Analysis>,
            folderId: String,
            mediaRefs: List<SourceMedia>
        ): Map<String?, Analysis> {
            val analysesRequest = analyses.mapIndexed { index, it ->
                AnalysesRequest.AnalyseRequest(
                    it.type.name,
                    mapOf("index" to index),
                    mediaRefs.filter { mediaRef ->
                        it.mediaList.any { m -> m == mediaRef.media }
                    }.mapNotNull { it.mediaId },
                    it.params
                )
            }

            val addedAnalyses = service.addFolderAnalyzes(
                folderId,
                AnalysesRequest(
                    analysesRequest
                )
            )

            return analyses.mapIndexed { index, analysis ->
                Pair(
                    (addedAnalyses.firstOrNull {
                        it.metaData?.get("index") == index
                    }
                        ?: addedAnalyses.getOrNull(index))?.analyseId,
                    analysis
                )
            }.toMap()
        }

        /**
         * Each deletion is wrapped on its own, so a failing file does not stop the rest, and the
         * boolean result of delete is ignored.
         */
        private fun deleteMedia(media: Set<IxdaVexMedia>) {
            media.forEach {
                runCatching {
                    it.file.delete()
                }
            }
        }

        /**
         * A medium without a tag is journaled with an empty tag name.
         */
        private fun toJournalEntry(analysisRequest: AnalysisRequest) =
            JournalEntry.Context.AnalysisRequest(
                analyses = analysisRequest.analyses.map { analysis ->
                    JournalEntry.Context.AnalysisRequest.Analysis(
                        type = analysis.type.name,
                        mode = analysis.mode.name,
                        media = analysis.mediaList.map { it.fileName }
                    )
                },
                media = analysisRequest.media.map { medium ->
                    JournalEntry.Context.AnalysisRequest.Media(
                        tag = medium.tag?.name ?: "",
                        path = medium.file.path,
                        name = medium.fileName,
                    )
                },
                folderMeta = analysisRequest.metaData,
                folderId = analysisRequest.folderId,
            )

        /**
         * Analyses run one after another, with Idle sent before each. Only BIOMETRY and QUALITY
         * are handled locally; any other type throws inside runCatching and, like any analyzer
         * exception, becomes an error result for that analysis alone, so the rest still run.
         * QUALITY is told whether the analysis is HYBRID.
         */
        private fun analyzeOnDevice(
            onStatus: (Status) -> Unit,
            analyses: List<Analysis>
        ): List<AnalysisResult> {
            return analyses.map { analysis ->
                onStatus(Status.Idle)
                runCatching {
                    val (result, confidence, mediaResults) =
                        when (analysis.type) {
                            Analysis.AnalysisType.BIOMETRY -> {
                                onDeviceAnalyzer.runBiometry(analysis.mediaList)
                            }
                            Analysis.AnalysisType.QUALITY -> {
                                onDeviceAnalyzer.runQuality(
                                    analysis.mediaList,
                                    analysis.mode === Analysis.AnalysisMode.HYBRID
                                )
                            }
                            else -> throw LicenseError("Not supported")
                        }
                    AnalysisResult(
                        result,
                        analysis,
                        confidence,
                        mediaResults
                    )
                }.getOrElse {
                    // The error-carrying AnalysisResult keeps the failed analysis attached so it
                    // can still be reported.
                    AnalysisResult(it, analysis)
                }
            }
        }

        /**
         * Decides what each hybrid result medium contributes to the upload. Results whose analysis
         * or strategy is null, or whose source media is null, contribute nothing. A video that
         * succeeded inside an outcome that did not fail is transformed according to the strategy.
         * Every other medium is passed on as it is.
         */
        private suspend fun getHybridMediaToUpload(
            onDeviceOutcomes: List<AnalysisResult>,
        ): List<IxdaVexMedia> {
            return onDeviceOutcomes.flatMap { outcome ->
                outcome.resultMedia.mapNotNull { result ->
                    val uploadMode = outcome.analysis?.strategy ?: return@mapNotNull null
                    result.sourceMedia.media?.let {
                        // Media that is not a video or not successfully analysed is kept unchanged
                        val uploadedMedium =
                            if (it.isVideo && result.resolution == ResultStatus.SUCCESS &&
                                outcome.resolution != ResultStatus.FAILED
                            ) {
                                when (uploadMode) {
                                    // If compression throws, the original video is uploaded
                                    // instead.
                                    Analysis.UploadStrategy.UPLOAD_COMPRESSED ->
                                        runCatching { FileHelper.compressVideo(it) }.getOrDefault(it)
                                    // Only IxdaVexVideo can yield a best shot; a null best shot
                                    // falls back to the original medium.
                                    Analysis.UploadStrategy.UPLOAD_BEST_SHOT ->
                                        (it as? IxdaVexMedia.IxdaVexVideo)?.toBestShotPhoto() ?: it
                                    Analysis.UploadStrategy.UPLOAD_ORIGINAL -> it
                                    // A null here is dropped by mapNotNull, so nothing from this
                                    // medium is uploaded.
                                    Analysis.UploadStrategy.UPLOAD_NOTHING -> null
                                }
                            } else {
                                it
                            }
                        // The confidence is written into extras as a string, empty when absent.
                        // For media passed through unchanged, this mutates the same object the
                        // request holds.
                        uploadedMedium?.let { medium ->
                            medium.extras = medium.extras + mapOf(
                                "on-device-liveness-confidence" to
                                    (result.confidenceScore?.toString() ?: "")
                            )
                        }
                        uploadedMedium
                    }
                }
            }
        }

        /**
         * Grabs three frames (start, a point partway through, and end), scales each to 240×320
         * without keeping the aspect ratio, and zips them. Any exception makes it return null. The
         * metadata duration is in milliseconds and is multiplied by 1000 to get the microseconds
         * that getFrameAtTime takes. A missing duration becomes 0, and then all three frames come
         * from time 0.
         */
        private fun zipVideoFrames(media: IxdaVexMedia.IxdaVexVideo): File? =
            runCatching {
                val metadataRetriever = MediaMetadataRetriever()
                FileInputStream(media.videoPath).use { metadataRetriever.setDataSource(it.fd) }
                val duration =
                    (metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLong()
                        ?: 0L) * 1000

                val frames = mutableListOf<Bitmap?>()
                frames.add(
                    metadataRetriever.getFrameAtTime(
                        0,
                        MediaMetadataRetriever.OPTION_CLOSEST
                    )
                )

                // With a 4000 ms video (4,000,000 µs), the middle frame is taken at 1,600,000 µs
                // for VideoSelfieScan and at 2,000,000 µs otherwise.
                val divideFrac =
                    if (media.tag == MediaInfo.VideoSelfieScan) {
                        2.5
                    } else {
                        2.0
                    }
                frames.add(
                    metadataRetriever.getFrameAtTime(
                        (duration / divideFrac).toLong(),
                        MediaMetadataRetriever.OPTION_CLOSEST
                    )
                )

                frames.add(
                    metadataRetriever.getFrameAtTime(
                        duration,
                        MediaMetadataRetriever.OPTION_CLOSEST
                    )
                )

                metadataRetriever.release()

                // Frames the retriever could not produce are null and are skipped, so the zip may
                // hold fewer than three images.
                FileHelper.zipBitmaps(
                    CoreInternal.context,
                    frames.mapNotNull {
                        it?.let { bitmap ->
                            val width = 240
                            val height = 320
                            // false disables filtering during scaling.
                            Bitmap.createScaledBitmap(bitmap, width, height, false)
                        }
                    }
                )
            }.getOrNull()

        /**
         * The body runs through GsonHolder.runAction in the Runner's scope. Its RequestResult goes
         * to the first CallbackFactory callback, and a LicenseError goes to the second.
         */
        fun run(
            analysisRequest: AnalysisRequest,
            listener: Listener
        ) = GsonHolder.runAction<RequestResult>(
            coroutineScope,
            {
                // Deletes only the request's own media set, not files derived from it such as
                // compressed videos or zipped frames. The overall status is the highest resolution
                // by ResultStatus declaration order, and an empty list gives FAILED. For example,
                // a media-only request finishes with its folder id and status FAILED.
                fun onSuccess(
                    analysisId: String?,
                    analysisResults: List<AnalysisResult>
                ): RequestResult {
                    deleteMedia(analysisRequest.media)

                    val analysisStatus =
                        analysisResults
                            .map { it.resolution }
                            .maxOrNull() ?: ResultStatus.FAILED

                    return RequestResult(
                        analysisId,
                        analysisStatus,
                        analysisResults
                    )
                }

                // Each status is launched as a separate coroutine on the main dispatcher, so the
                // runner never waits for the listener.
                val statusUpdater: (Status) -> Unit = { status ->
                    CoroutineScope(Dispatchers.Main).launch {
                        listener.onStatus(status)
                    }
                }

                // Analyses are grouped by mode; an analysis whose mode is none of these three
                // falls into no group and is not run.
                val serverBased =
                    analysisRequest.analyses.filter {
                        it.mode == Analysis.AnalysisMode.SERVER_BASED
                    }
                val hybrid =
                    analysisRequest.analyses.filter {
                        it.mode == Analysis.AnalysisMode.HYBRID
                    }
                val onDevice =
                    analysisRequest.analyses.filter {
                        it.mode == Analysis.AnalysisMode.ON_DEVICE
                    }

                // check throws IllegalStateException before anything is journaled or analyzed if
                // any medium referenced by an analysis fails hash verification; media added only
                // through the request's media set are not checked here.
                analysisRequest.analyses.flatMap { it.mediaList }.forEach {
                    check(it.verifyHash()) { "Media files validation failed" }
                }

                ozLogger.enqueueEntry(
                    JournalEntry.EventType.ANALYSIS_REQUEST_RUN,
                    JournalEntry.Context(
                        analysisRequest = toJournalEntry(analysisRequest)
                    )
                )

                // On-device analyses run before hybrid ones, and both finish before any upload
                // starts.
                val onDeviceOutcomes: List<AnalysisResult> = analyzeOnDevice(
                    statusUpdater,
                    onDevice
                )

                val hybridOutcomes = analyzeOnDevice(
                    statusUpdater,
                    hybrid
                )

                // The media of server-based analyses join the request's media, and so does whatever
                // the hybrid analyses chose to upload.
                val requestMedia =
                    analysisRequest.media + serverBased.flatMap { it.mediaList }.toSet()

                // Hybrid media are collected after the local hybrid run because the choice depends
                // on each medium's local result.
                val hybridMediaToUpload = getHybridMediaToUpload(hybridOutcomes)
                val needUploadMedia: Set<IxdaVexMedia> =
                    requestMedia + hybridMediaToUpload.toSet()
                // With nothing to upload, no network call is made and the result carries a null
                // analysis id.
                if (needUploadMedia.isEmpty()) {
                    return@runAction onSuccess(
                        null,
                        onDeviceOutcomes + hybridOutcomes
                    )
                }
                // The API check comes only after local work, so requests that need no upload never
                // depend on the service.
                if (!service.hasApi()) {
                    throw ServiceUnavailableError()
                }

                // The folder id returned by the upload doubles as the analysis id of the result.
                val (analysisId, mediaRefs) =
                    uploadMedia(
                        needUploadMedia,
                        analysisRequest.metaData,
                        analysisRequest.folderId,
                        statusUpdater
                    )

                // Despite its name, hybridFailedOutcomes collects outcomes with no non-SUCCESS
                // media, which are final as they stand; an outcome with no result media also lands
                // there. An outcome with any failed media is rebuilt as a server analysis over
                // just those media. For example, v1 SUCCESS and v2 FAILED becomes a server
                // analysis over [v2] that carries v1's result.
                val hybridFailedOutcomes = mutableListOf<AnalysisResult>()
                val hybridCommonOutcome = mutableListOf<Analysis>()

                for (hybridOutcome in hybridOutcomes) {
                    val (failedResults, successResults) =
                        hybridOutcome.resultMedia.partition { result ->
                            result.resolution != ResultStatus.SUCCESS
                        }
                    if (failedResults.isNotEmpty()) {
                        val failedMedia = failedResults.mapNotNull {
                            it.sourceMedia.media
                        }
                        val commonAnalysisItem =
                            Analysis(
                                hybridOutcome.type,
                                hybridOutcome.mode,
                                failedMedia,
                                hybridOutcome.params
                                    ?: emptyMap()
                            ).apply {
                                // The carried success results are appended to the server's
                                // per-media results in waitForServerResults.
                                results = successResults
                            }
                        hybridCommonOutcome.add(
                            commonAnalysisItem
                        )
                    } else {
                        hybridFailedOutcomes.add(hybridOutcome)
                    }
                }

                // When no server work is left, the request ends after the upload, reporting the
                // folder id.
                if (serverBased.isEmpty() && hybridCommonOutcome.isEmpty()) {
                    return@runAction onSuccess(analysisId, onDeviceOutcomes + hybridFailedOutcomes)
                }

                statusUpdater(Status.Idle)

                // Server-based analyses and rebuilt hybrid analyses are registered in one call,
                // producing a map keyed by server analysis id.
                val addedAnalyses = addServerAnalyses(
                    serverBased + hybridCommonOutcome, analysisId, mediaRefs
                )

                val serverAnalysesResults = waitForServerResults(
                    analysisId,
                    addedAnalyses,
                    mediaRefs
                )

                // Results are ordered server first, then final hybrid, then on-device, which
                // differs from the order in the earlier returns.
                return@runAction onSuccess(
                    analysisId,
                    serverAnalysesResults + hybridFailedOutcomes + onDeviceOutcomes
                )
            },
            CallbackFactory.create(
                { requestResult: RequestResult ->
                    ozLogger.enqueueEntry(
                        JournalEntry.EventType.ANALYSIS_REQUEST_RESULT,
                        JournalEntry.Context(
                            requestResult = requestResult
                        )
                    )
                    // userId is cleared after every request on both the success and the error
                    // path.
                    ozLogger.userId = null
                    listener.onSuccess(requestResult)
                },
                { error: LicenseError ->
                    ozLogger.logError("Analysis request failure - ${error.message}, trace - ${error.stackTraceToString()}")
                    ozLogger.userId = null
                    listener.onError(error)
                }
            )
        )

        /**
         * Reuses the given folder or creates one, then lists what it already holds. The request
         * media are queued along with optional extras (a best-shot photo and zipped frames), and
         * the queue is de-duplicated by file name. Files whose name is already present are
         * skipped, and the rest are uploaded one by one with progress updates. Refs are built for
         * all folder media, old and new, and are linked back to a request medium by file name.
         */
        private suspend fun uploadMedia(
            medias: Set<IxdaVexMedia>,
            metaData: Map<String, String>,
            folderId: String?,
            onStatus: (Status) -> Unit
        ): Pair<String, List<SourceMedia>> {
            // Metadata is sent only when a new folder is created; a supplied folderId keeps its
            // existing metadata.
            val uploadFolderId = folderId ?: service.addFolder(metaData).folderId
            val uploadFolder = service.getFolder(uploadFolderId)
            val uploadedMedia = uploadFolder.media
            val uploadedMediaUrls = uploadedMedia.map { it.originalName }

            val mediaToUpload = mutableListOf<IxdaVexMedia>()

            fun addMediaToUpload(media: IxdaVexMedia) {
                mediaToUpload.add(media)
                // The best shot is uploaded as a PhotoSelfie document photo when config asks for
                // it and the video has a path.
                if (config.isSendBestShot
                    && media is IxdaVexMedia.IxdaVexVideo
                    && media.bestShotPath != null
                ) {
                    mediaToUpload.add(
                        IxdaVexMedia.IxdaVexDocumentPhoto(
                            MediaInfo.PhotoSelfie,
                            media.bestShotPath
                        )
                    )
                }
                // The zipped frames are uploaded as a shot set only if the zip exists and is
                // non-empty.
                if (config.isSendOnDeviceFrames && media is IxdaVexMedia.IxdaVexVideo) {
                    zipVideoFrames(media)?.let { zippedVideos ->
                        if (zippedVideos.exists() && zippedVideos.length() > 0) {
                            mediaToUpload.add(
                                IxdaVexMedia.IxdaVexShotSet(
                                    media.tag,
                                    zippedVideos.absolutePath,
                                    listOf("supp_ondeviceframe"),
                                )
                            )
                        }
                    }
                }
            }

            medias.forEach { addMediaToUpload(it) }
            // distinctBy keeps the first medium of each file name, and names already stored in the
            // folder as originalName are skipped.
            val pendingMedia = mediaToUpload
                .distinctBy {
                    it.file.name
                }
                .filter {
                    !uploadedMediaUrls.contains(it.file.name)
                }
            val newlyUploadedMedia = mutableListOf<Media>()
            pendingMedia.forEachIndexed { index, mediaToUploadUrl ->
                val result =
                    service.uploadMediaInternal(
                        uploadFolderId,
                        mediaToUploadUrl
                    ) { uploadedCount: Int, percentage: Int ->
                        onStatus(
                            Status.UploadingMedia(
                                mediaToUploadUrl,
                                index,
                                pendingMedia.size,
                                uploadedCount,
                                percentage
                            )
                        )
                    }
                // A null upload result is skipped silently, and that medium then gets no ref.
                result?.let {
                    newlyUploadedMedia.add(it)
                }
            }

            // Extras such as best-shot photos and frame zips are not in medias, so their refs
            // carry a null media.
            val mediaRefs = (uploadedMedia + newlyUploadedMedia).map {
                val ref = medias.firstOrNull { media ->
                    media.file.name == it.originalName
                }

                SourceMedia(
                    media = ref,
                    mediaId = it.mediaId,
                    mediaType = it.mediaType,
                    tags = it.tags,
                    name = it.originalName
                )
            }

            return Pair(uploadFolderId, mediaRefs)
        }

        /**
         * The whole poll runs under a 120-second withTimeout, which throws
         * TimeoutCancellationException when exceeded. It waits 2 s before the first fetch. It maps
         * every analysis in the folder, including ones this request did not add; those have no
         * matching item and default to QUALITY, SERVER_BASED and empty media.
         */
        private suspend fun waitForServerResults(
            uploadId: String,
            analyses: Map<String?, Analysis>,
            mediaRefs: List<SourceMedia>
        ): List<AnalysisResult> {
            return withTimeout(120000L) {
                // Poll every two seconds until no analysis is still processing
                delay(2000)
                var analysesResults = service.getAnalyzesForFolder(uploadId)

                while (analysesResults.any { it.isProcessing }) {
                    delay(2000)
                    analysesResults = service.getAnalyzesForFolder(uploadId)
                }

                analysesResults.map { analysisResult ->
                    val analysisItem = analyses[analysisResult.analyseId]
                    // The server's resolution is matched to a ResultStatus name
                    // case-insensitively, and an unknown value becomes FAILED.
                    val status = ResultStatus.values().firstOrNull {
                        it.name.equals(analysisResult.resolution, true)
                    } ?: ResultStatus.FAILED

                    // Each medium's server id comes from its ref, and the per-media result is the
                    // one whose source image or video id matches.
                    val mediaResults = analysisItem?.mediaList?.map { media ->
                        val mediaId = mediaRefs.find { ref -> ref.media == media }?.mediaId
                        val resultMedia =
                            analysisResult.resultsMedia?.firstOrNull {
                                it.sourceImageId == mediaId || it.sourceVideoId == mediaId
                            }

                        ResultMedia(
                            resolution = status,
                            type = analysisItem.type,
                            isOnDevice = false,
                            sourceMedia = mediaRefs.find { it.media == media }
                                ?: SourceMedia(media),
                            confidenceScore = resultMedia?.resultsData?.confidenceSpoofing?.toFloat()
                        )
                    }?.plus(
                        analysisItem.results
                    )

                    // BIOMETRY takes the biometry confidence. Other types take the spoofing
                    // confidence, or else the mean of the per-media scores: 0.2 and 0.6 give 0.4,
                    // while no scores give NaN. An error is attached only when the status is
                    // FAILED.
                    AnalysisResult(
                        resolution = status,
                        type = analysisItem?.type ?: Analysis.AnalysisType.QUALITY,
                        mode = analysisItem?.mode ?: Analysis.AnalysisMode.SERVER_BASED,
                        resultMedia = mediaResults ?: emptyList(),
                        confidenceScore =
                            if (analysisItem?.type == Analysis.AnalysisType.BIOMETRY) {
                                analysisResult.resultsData?.confidenceBiometry
                            } else {
                                (
                                    analysisResult.resultsData?.confidenceSpoofing
                                        ?: mediaResults?.mapNotNull { it.confidenceScore }?.average()
                                    )
                            }?.toFloat(),
                        analysisId = analysisResult.analyseId,
                        error =
                            AnalysisResult.AnalysisError(
                                analysisResult.errorMessage,
                                analysisResult.errorCode
                            ).takeIf { status == ResultStatus.FAILED },
                        serverRawResponse = GsonHolder.gson.toJson(analysisResult)
                    )
                }
            }
        }
    }
}
