package util

import android.util.Log
import com.fenvabex.mfl.face.SDK

/** The face SDK's log: debug, info and log lines when SDK.enableDebug is set, errors always. */
object Logger {
    private const val TAG = "EFR-MobileSDK"

    /**
     * enableDebug is read on each call, so a change takes effect at the next line.
     */
    @JvmStatic
    fun debug(text: String) {
        if (SDK.getInstance().enableDebug) Log.d(TAG, text)
    }

    @JvmStatic
    fun info(text: String) {
        if (SDK.getInstance().enableDebug) Log.i(TAG, text)
    }

    @JvmStatic
    fun log(text: String) = debug(text)

    @JvmStatic
    fun error(text: String) {
        // Errors are written whatever enableDebug is.
        Log.e(TAG, text)
    }
}
