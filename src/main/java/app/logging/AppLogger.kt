package app.logging

import android.util.Log

/** The document reader's log: lines when enabled (DocumentReaderSDK.setSDKEnableLogs), errors always. */
object AppLogger {
    private const val TAG = "MDR"
    /**
     * Gates only log and warn. Errors are written either way.
     */
    var enable = false

    fun log(text: String) {
        if (enable) Log.d(TAG, text)
    }

    fun warn(text: String) {
        if (enable) Log.w(TAG, text)
    }

    /**
     * Lets Java call AppLogger.logError without INSTANCE.
     */
    @JvmStatic
    fun logError(text: String) {
        Log.e(TAG, text)
    }

    fun error(text: String, e: Throwable) {
        Log.e(TAG, text, e)
    }
}
