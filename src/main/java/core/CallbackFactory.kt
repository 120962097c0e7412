/*
 * Adapts two Kotlin functions into an ErrorCallback, forwarding each callback method to its
 * matching function.
 */
package core

import callbacks.ErrorCallback
import errors.LicenseError

/**
 * Builds an ErrorCallback from two functions.
 */
object CallbackFactory {
    fun <T> create(onSuccess: (T) -> Unit, onError: (LicenseError) -> Unit): ErrorCallback<T> = object : ErrorCallback<T> {
        override fun onSuccess(result: T) = onSuccess(result)
        override fun onError(error: LicenseError) = onError(error)
    }
}
