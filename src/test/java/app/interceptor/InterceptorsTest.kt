/*
 * Runs DeviceHeaderInterceptor and LoggingInterceptor inside a real OkHttpClient whose last
 * interceptor answers every call itself, so nothing leaves the process. The client helper records
 * each request that reaches that last interceptor, which exposes the headers added earlier in the
 * chain. Journal output is captured through JournalLogger.config, which is reset to a default
 * LoggingConfig after each test.
 */
package app.interceptor

import app.logging.JournalLogger
import app.logging.LoggingConfig
import core.CoreInternal
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class InterceptorsTest {

    /** A client whose last interceptor answers in place of a server: with [code], or by failing when it is null. */
    private fun client(code: Int?, vararg interceptors: Interceptor, seen: MutableList<Request> = mutableListOf()) =
        OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }.addInterceptor { chain ->
            seen += chain.request()
            // A null code makes the call fail with an IOException, the path on which the logging
            // interceptor journals the error message.
            if (code == null) throw IOException("connection refused")
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body("""{"answer":$code}""".toResponseBody("application/json".toMediaType())).build()
        }.build()

    @After
    fun tearDown() {
        // JournalLogger.config is global, so resetting it keeps the capturing observer out of
        // other tests.
        JournalLogger.config = LoggingConfig()
    }

    @Test
    fun deviceHeadersAreAddedWithAFreshTraceId() {
        CoreInternal.attach(RuntimeEnvironment.getApplication())
        val seen = mutableListOf<Request>()
        val client = client(200, DeviceHeaderInterceptor(), seen = seen)
        // Two calls are made so that the trace ids of the first and last recorded requests can be
        // compared.
        repeat(2) { client.newCall(Request.Builder().url("http://localhost/x").build()).execute().close() }
        val headers = seen.first().headers
        assertEquals("android", headers["X-Lamb-Device-Platform"])
        assertEquals(RuntimeEnvironment.getApplication().packageName, headers["X-Lamb-App-Identifier"])
        assertEquals("en", headers["X-Lamb-Device-Locale"])
        // A request that started with no headers ends up with exactly twelve headers that begin
        // with X-.
        assertEquals(12, headers.names().count { it.startsWith("X-") })
        assertNotEquals(headers["X-Lamb-TraceID"], seen.last().headers["X-Lamb-TraceID"])
    }

    @Test
    fun callsAreJournaledExceptEventSessions() {
        val journaled = mutableListOf<String>()
        // Default logging is off, and every journal line goes to the list instead.
        JournalLogger.config = LoggingConfig(allowDefaultLogging = false, journalObserver = { journaled += it })
        val json = """{"folder":"f1"}""".toRequestBody("application/json; charset=UTF-8".toMediaType())
        client(200, LoggingInterceptor()).newCall(Request.Builder().url("http://localhost/api/folders").post(json).build()).execute().close()
        assertTrue(journaled[0].startsWith("Request") && journaled[0].contains("url=http://localhost/api/folders") && journaled[0].contains("\"folder\":\"f1\""))
        assertTrue(journaled[1].startsWith("Response") && journaled[1].contains("{\"answer\":200}"))

        journaled.clear()
        client(500, LoggingInterceptor()).newCall(Request.Builder().url("http://localhost/api/folders").build()).execute().close()
        assertTrue(journaled.any { it.contains("errorCode=500") })
        journaled.clear()
        // execute() throws here, so runCatching lets the test go on to check the journaled
        // failure.
        runCatching { client(null, LoggingInterceptor()).newCall(Request.Builder().url("http://localhost/api/folders").build()).execute() }
        assertTrue(journaled.any { it.contains("message=connection refused") })

        journaled.clear()
        // A call to event_sessions journals nothing at all, even with a JSON body.
        client(200, LoggingInterceptor()).newCall(Request.Builder().url("http://localhost/api/event_sessions").post(json).build()).execute().close()
        assertEquals(emptyList<String>(), journaled)
    }
}
