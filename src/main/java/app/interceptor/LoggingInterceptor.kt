package app.interceptor

import com.calnevia.live.logging.JournalEntry
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okio.Buffer
import app.logging.JournalLogger

/**
 * An OkHttp interceptor that records outgoing requests and their responses
 * through the [JournalLogger], except for event session calls.
 *
 * It captures the URL, method, trace ID, JSON request bodies and the start of
 * response bodies. Data of the authorize endpoint is left out.
 */
internal class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestUrl = request.url
        val requestTraceIdHeader = request.header("X-Lamb-TraceID")
        // Event session calls are excluded from request and response entries, so only their
        // traffic goes unlogged.
        val logRequestAndResponse = !requestUrl.toString().endsWith("/api/event_sessions")
        val isAuthorizeEndpoint = requestUrl.toString()
            .contains("/api/authorize")

        // Log the request details before it is sent.
        if (logRequestAndResponse) {
            // Only JSON bodies (of any charset) are read, and authorize request bodies are never
            // written to the journal.
            val requestBody = if (request.body?.contentType()?.let { it.type == MEDIA_TYPE_JSON.type && it.subtype == MEDIA_TYPE_JSON.subtype } == true && !isAuthorizeEndpoint) {
                // A body that fails to serialize is logged as null rather than failing the
                // request.
                runCatching {
                    Buffer().use { buffer ->
                        request.body?.writeTo(buffer)
                        val body = buffer.readUtf8()
                        buffer.clear()
                        body
                    }
                }.getOrNull()
            } else {
                null
            }
            JournalLogger.enqueueEntry(
                eventType = JournalEntry.EventType.REQUEST,
                context = JournalEntry.Context(
                    url = requestUrl.toString(),
                    method = request.method,
                    requestId = requestTraceIdHeader,
                    parameters = requestBody?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
                )
            )
        }

        // Proceed with the request and capture the result, whether it's a success or a failure.
        val responseResult = runCatching { chain.proceed(request) }

        // If a response was received, log it as a response or as a server error.
        responseResult.getOrNull()?.let { response ->
            val responseBodyString = response.peekBody(2048).string() // Peek to avoid consuming the body
            if (logRequestAndResponse) {
                if (response.isSuccessful) {
                    JournalLogger.enqueueEntry(
                        eventType = JournalEntry.EventType.RESPONSE,
                        context = JournalEntry.Context(
                            requestId = requestTraceIdHeader,
                            response = if (isAuthorizeEndpoint) "<<confidential data deleted>>" else responseBodyString
                        )
                    )
                } else {
                    // Non-2xx responses are recorded twice: as an error with the status code and
                    // as a server-level message.
                    JournalLogger.logError(
                        message = responseBodyString,
                        error = JournalEntry.Context.ErrorContext(
                            requestId = requestTraceIdHeader,
                            errorCode = response.code
                        )
                    )
                    JournalLogger.logMessage(
                        tag = "server",
                        message = "request $requestUrl returned error: $responseBodyString"
                    )
                }
            }
        }

        // If the request failed, log the exception.
        responseResult.exceptionOrNull()?.let { exception ->
            if (logRequestAndResponse) {
                // Transport failures have no status code, so only the trace ID links the error to
                // its request.
                JournalLogger.logError(
                    message = exception.message,
                    error = JournalEntry.Context.ErrorContext(requestId = requestTraceIdHeader)
                )
                JournalLogger.logMessage(
                    tag = "server",
                    message = "request $requestUrl failed with error: ${exception.message}"
                )
            }
        }

        // Return the original response or rethrow the original exception.
        return responseResult.getOrThrow()
    }

    companion object {
        private val MEDIA_TYPE_JSON = "application/json".toMediaType()
    }
}
