package errors

/**
 * An error of the SDK, with the API or licence error code when there is one.
 */
open class LicenseError protected constructor(message: String?, cause: Throwable?, val apiErrorCode: Int?) :
    RuntimeException(message, cause) {
    constructor() : this(null, null, null)
    constructor(message: String?) : this(message, null, null)
    /**
     * Takes the cause's message, which may be null.
     */
    constructor(cause: Throwable) : this(cause.message, cause, null)
    constructor(message: String?, cause: Throwable?) : this(message, cause, null)
    /**
     * A code given here becomes apiErrorCode; the constructors without a code leave it null.
     */
    constructor(code: Int, message: String) : this(message, null, code)
    constructor(code: Int, cause: Throwable) : this(cause.message, cause, code)
}
