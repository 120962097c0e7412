/*
 * Uploads a byte array as an octet-stream body, writing it in 8192-byte chunks and reporting the
 * cumulative percentage after each chunk.
 */
package ixdavex.network

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Sends the bytes in chunks and reports the share sent so far, in percent.
 */
class ProgressRequestBody(private val bytes: ByteArray, private val onProgress: (Int) -> Unit) : RequestBody() {
    override fun contentType(): MediaType = "application/octet-stream".toMediaType()

    override fun contentLength(): Long = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        var sent = 0
        while (sent < bytes.size) {
            val count = minOf(CHUNK, bytes.size - sent)
            sink.write(bytes, sent, count)
            sent += count
            // Integer percent: 8192 of 20000 bytes reports 40, and the last chunk reports 100.
            onProgress(sent * 100 / bytes.size)
        }
        if (bytes.isEmpty()) onProgress(100)
    }

    private companion object {
        const val CHUNK = 8192
    }
}
