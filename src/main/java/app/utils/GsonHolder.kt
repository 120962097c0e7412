/*
 * Provides a shared Gson instance and small helpers for file hashing, bracketed tag lookup,
 * connectivity checks, size swapping and running suspend work with callback reporting.
 * wrapSuspension launches the work in the receiver scope and switches to listenerContext for
 * either outcome. On failure it turns the error into a LicenseError, parsing an HTTP error body
 * with the shared gson. GsonHolder forwards to the top-level functions for callers that go through
 * an object.
 */
package app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Size
import com.google.gson.Gson
import com.calnevia.live.network.model.ErrorResponse
import errors.LicenseError
import callbacks.UploadJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import callbacks.ErrorCallback
import java.io.File
import java.util.Locale
import kotlin.coroutines.CoroutineContext

val gson = Gson()

fun File.fileDigest(algorithm: String = "MD5"): String? {
    // Any failure, such as a missing file or an unknown algorithm name, yields null instead of
    // throwing.
    return runCatching {
        val digest = java.security.MessageDigest.getInstance(algorithm)
        this.inputStream().use { stream ->
            val buffer = ByteArray(8192)
            // Reads 8 KiB at a time until read returns -1, and hashes only the count actually
            // read, so a short final chunk adds no stale bytes.
            generateSequence { stream.read(buffer) }
                .takeWhile { it >= 0 }
                .forEach { digest.update(buffer, 0, it) }
        }
        // Each byte becomes two uppercase hex digits, so MD5 gives 32 characters; Locale.ROOT
        // keeps the formatting independent of the device locale.
        digest.digest().joinToString("") { "%02X".format(Locale.ROOT, it) }
    }.getOrNull()
}

fun extractTagValue(key: String, text: String): String? {
    // Returns the first bracketed word-character run after key, for example key "id" in "a id[x7]
    // b" gives "x7", while "id[a-b]" gives null.
    return Regex("$key\\[(\\w+)\\]").find(text)?.groupValues?.getOrNull(1)
}


fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network or no capabilities means not connected; otherwise the result is true only
    // for Wi-Fi, cellular, Ethernet or Bluetooth transports.
    val network = cm.activeNetwork ?: return false
    val links = cm.getNetworkCapabilities(network) ?: return false

    return links.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            links.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            links.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
            links.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
}

fun Size.transposeSize(): Size {
    return Size(this.height, this.width)
}

// Runs the suspension in this scope and reports its result, or the mapped error, to the callback on listenerContext.
fun <T> CoroutineScope.wrapSuspension(
    suspension: suspend () -> T,
    callback: ErrorCallback<T>?,
    listenerContext: CoroutineContext = Dispatchers.Main,
    exceptionMapper: (Throwable) -> LicenseError = { LicenseError(it.message, it) }
) = UploadJob.wrap(this@wrapSuspension.launch {
    // A null callback still runs the suspension but reports nothing; callback methods are called
    // only inside listenerContext.
    runCatching { suspension() }
        .onSuccess { data ->
            withContext(listenerContext) {
                callback?.onSuccess(data)
            }
        }
        .onFailure { error ->
            withContext(listenerContext) {
                // A LicenseError passes through unchanged, an HTTP error is rebuilt from its
                // status code and error body, and anything else goes through exceptionMapper,
                // which by default keeps the message and cause.
                callback?.let { listener ->
                    val licenseError = when (error) {
                        is LicenseError -> error

                        is retrofit2.HttpException -> runCatching {
                            // The error body is parsed as ErrorResponse; if reading or parsing
                            // throws, the result falls back to LicenseError(error).
                            error.response()?.errorBody()?.string()
                                ?.let { raw -> gson.fromJson(raw, ErrorResponse::class.java) }
                                .run { LicenseError(error.code(), "${this?.errorMessage} (${this?.errorMessage}, ${this?.errorCode})") }
                        }.getOrDefault(LicenseError(error))

                        else -> exceptionMapper(error)
                    }

                    listener.onError(licenseError)
                }
            }
        }
})

/**
 * The same helpers, for callers that name them through the holder.
 */
object GsonHolder {
    val gson: Gson = app.utils.gson

    fun fileDigest(file: File, algorithm: String): String? = file.fileDigest(algorithm)

    // Uses the defaults of wrapSuspension: results arrive on Dispatchers.Main, and the default
    // exception mapping applies.
    fun <T> runAction(scope: CoroutineScope, action: suspend () -> T, callback: ErrorCallback<T>?) =
        scope.wrapSuspension(action, callback)

    /** Hands the value on unchanged; the name says what it is. */
    fun <T> trace(name: String, value: T): T = value
}
