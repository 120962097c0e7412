package errors

/** The API server answered with an error. */
class ApiException(code: Int, message: String) : LicenseError(code, message)

/** No connection to the API server is set. */
class ApiNotReadyException : LicenseError("No connection to the API server is set")

/** The request needs the API server, and none is connected. */
class ServiceUnavailableError : LicenseError("The analysis needs the API server, which is not available")

/** The request holds no analysis. */
class NoAnalysesError : LicenseError("The request has no analyses")
