/*
 * Wraps the remote API for folders, analyses, event logs and media uploads on top of the client
 * that connect creates. connect must run before any request: every call waits up to two seconds
 * for a client and otherwise fails with ApiNotReadyException. Folder and media requests send the
 * device payload as JSON in a multipart "payload" part, wrapped so no length is declared. Event
 * uploads run in the injected coroutine scope and report failures to a callback, while media
 * uploads retry in a loop driven by config.uploadSettings.
 */
package ixdavex.network

import app.network.ApiFactory
import api.PureLiveApi

import callbacks.ErrorCallback
import callbacks.UploadJob

import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.network.model.AddFolderResponse
import com.calnevia.live.network.model.AnalysesRequest
import com.calnevia.live.network.model.AnalysesResponse
import com.calnevia.live.network.model.EventSessionsRequest
import com.calnevia.live.network.model.FoldersResponse
import com.calnevia.live.network.model.Media

import app.overlay.style.InspectorConfig

import app.support.DeviceInfo

import errors.ApiException
import errors.ApiNotReadyException

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

import app.capture.IxdaVexMedia

import okhttp3.MultipartBody
import okhttp3.RequestBody

import okio.BufferedSink

import retrofit2.HttpException

import app.utils.gson
import app.utils.wrapSuspension

class IxdaVexService(
    private val config: InspectorConfig,
    private val coroutineScope: CoroutineScope,
    private val apiFactory: ApiFactory = ApiFactory,
    private val deviceInfo: DeviceInfo = DeviceInfo,
) {
    /**
     * Null until connect runs; getApi polls this field, so any request made before connect waits
     * on it.
     */
    private var api: PureLiveApi? = null
    /**
     * Set to the same client as api by connect; it is kept separate so event sending can wait on
     * it and fall back to api.
     */
    private var eventsApi: PureLiveApi? = null

    /** Connects to the API server at [baseUrl] with the access [token]; events go to the same server. */
    fun connect(baseUrl: String, token: String) {
        api = apiFactory.createPureLiveApi(baseUrl, token)
        eventsApi = api
    }

    internal suspend fun addFolder(
        metaData: Map<String, String>?
    ): AddFolderResponse {
        // The device payload becomes a JSON tree and the caller's metaData entries are written
        // into its existing "folder:meta_data" object, where a key already present is overwritten.
        // If the payload has no such object, metaData is not sent.
        val payload = deviceInfo.buildPayload(isDebugBuild = !config.isProduction).let { base ->
            gson.toJsonTree(base).asJsonObject?.apply {
                getAsJsonObject("folder:meta_data")?.let { metaDataJson ->
                    metaData?.forEach { (key, value) -> metaDataJson.addProperty(key, value) }
                }
            }
        }
        val payloadJson = payload.toString()

        return getApi().addFolder(
            MultipartBody.Part.createFormData(
                "payload",
                null,
                wrapRequestBody(RequestBody.create(null, payloadJson))
            )
        )
    }

    @Throws(ApiException::class)
    internal suspend fun addFolderAnalyzes(
        folderId: String,
        request: AnalysesRequest
    ): List<AnalysesResponse> = getApi().addFolderAnalyzes(folderId, request)

    @Throws(ApiException::class)
    internal suspend fun getAnalyzesForFolder(folderId: String): List<AnalysesResponse> =
        getApi().getAnalyzesForFolder(folderId)

    private suspend fun getApi(): PureLiveApi {
        // Checks every 200 ms, about ten times within the two-second limit; a timeout yields null,
        // which is turned into ApiNotReadyException.
        return withTimeoutOrNull(2_000L) {
            while (!hasApi()) delay(200)
            api
        } ?: throw ApiNotReadyException()
    }

    private suspend fun getEventsApi(): PureLiveApi {
        // If no events client appears within two seconds, it falls back to getApi, so a caller can
        // wait up to about four seconds before the exception.
        return withTimeoutOrNull(2_000L) {
            while (!hasEventsApi()) delay(200)
            eventsApi
        } ?: getApi()
    }

    internal suspend fun getFolder(folderId: String): FoldersResponse = getApi().getFolder(folderId)

    fun hasEventsApi(): Boolean = eventsApi != null

    fun hasApi(): Boolean = api != null

    // Passes the content type and body through but not the length, so the body goes out without a fixed length.
    private fun wrapRequestBody(body: RequestBody): RequestBody {
        return RequestBodyWrapper(body)
    }

    private class RequestBodyWrapper(private val body: RequestBody) : RequestBody() {
        override fun contentType() = body.contentType()
        override fun writeTo(sink: BufferedSink) {
            body.writeTo(sink)
        }
    }

    fun uploadEvents(
        entries: List<JournalEntry>,
        errorCallback: ErrorCallback<Unit>?
    ): UploadJob? {
        // Fails fast through the callback, without starting a job, only when neither client has
        // been set yet.
        if (!hasEventsApi() && !hasApi()) {
            errorCallback?.onError(ApiNotReadyException())
            return null
        }

        // The returned job comes from wrapSuspension in the injected scope, with errorCallback
        // passed through for the send's outcome.
        val job = coroutineScope.wrapSuspension(
            suspension = {
                getEventsApi().sendEvents(EventSessionsRequest(entries))
            },
            callback = errorCallback,
        )

        return job
    }

    /**
     * Uploads the media file together with its payload, retrying after timeouts, unknown hosts
     * and HTTP errors with a code of 300 or more other than 401.
     * @param analysesId identifier the media is uploaded under
     */
    @Throws(ApiException::class)
    internal suspend fun uploadMediaInternal(
        analysesId: String,
        media: IxdaVexMedia,
        onProgress: ((Int, Int) -> Unit)?
    ): Media? {
        var attempts = 0
        // The file is read into memory once and the same bytes are reused by every attempt.
        val fileBytes = media.file.readBytes()
        // Each file name maps to the tag code, or an empty string when there is no tag, then the
        // extra tags, then two video tags for video only. For example, no tag, additionalTags
        // ["a"] and a video give ["", "a", "video_selfie", "orientation_portrait"].
        val payload = deviceInfo.buildPayload(isDebugBuild = !config.isProduction).copy(
            mediaTags = mapOf(
                media.fileName to (
                    listOf(media.tag?.code ?: "") + media.additionalTags +
                        (listOf("video_selfie", "orientation_portrait").takeIf { media.isVideo }
                            ?: emptyList())
                    )
            ),
            mediaMeta = mapOf(media.fileName to media.extras),
        )

        var response: List<Media>? = null
        do {
            attempts++
            var thrownException: Throwable? = null
            response = try {
                // onProgress receives the attempt number, starting at 1, along with the progress
                // value, so callers can tell a retry's progress from the first try's.
                getApi().uploadMedia(
                    analysesId,
                    MultipartBody.Part.createFormData(
                        media.fileName,
                        media.file.name,
                        wrapRequestBody(
                            ProgressRequestBody(fileBytes) { progress ->
                                onProgress?.invoke(attempts, progress)
                            }
                        )
                    ),
                    MultipartBody.Part.createFormData(
                        "payload",
                        null,
                        wrapRequestBody(RequestBody.create(null, gson.toJson(payload)))
                    ),
                )
            } catch (t: Throwable) {
                thrownException = t
                null
            }
            // Once the attempt limit is reached, any failure is rethrown whatever its type, so the
            // loop never ends quietly after an error.
            if (thrownException != null && (attempts >= config.uploadSettings.attemptsCount)) {
                throw thrownException
            }
            when (thrownException) {
                is SocketTimeoutException,
                is TimeoutException,
                is UnknownHostException -> {
                    // Safe to retry
                }

                else -> {
                    // Rethrows non-HTTP errors other than the three network cases above, HTTP
                    // codes below 300 and 401. For example, a 500 or 404 is retried while a 401 is
                    // thrown at once.
                    if (thrownException != null &&
                        (thrownException !is HttpException ||
                            thrownException.code() < 300 || thrownException.code() == 401)
                    ) {
                        throw thrownException
                    }
                }
            }

            // Waits attemptsTimeout before the loop condition decides whether another attempt
            // runs.
            delay(config.uploadSettings.attemptsTimeout)
        } while (response == null && attempts < config.uploadSettings.attemptsCount)

        // The server answers with a list, and only its first item is returned; an empty list gives
        // null.
        return response?.firstOrNull()
    }
}
