package callbacks

import errors.LicenseError

/**
 * Receives the result of an asynchronous call, or its error.
 */
interface ErrorCallback<T> {
    /**
     * wrapSuspension calls exactly one of these, on its listener context.
     */
    fun onSuccess(result: T)
    fun onError(error: LicenseError)
}
