package core

/**
 * Receives an error that happened in the background.
 */
fun interface ErrorHandler {
    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun onError(throwable: Throwable)
}
