package errors

/**
 * The licence could not be loaded or is not loaded yet.
 */
class LicenseException(message: String) : RuntimeException(message)
