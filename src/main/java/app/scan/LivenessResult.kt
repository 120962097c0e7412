package app.scan

/**
 * Shape of the JSON sent to Flutter under "livenessResult"; livenessActionResult is null when no
 * check result came back, lastWarningMessage when the SDK gave no warning.
 */
data class LivenessResult(
    val faceResult: FaceResultData,
    val livenessActionResult: LivenessActionResultData?,
    val lastWarningMessage: String?
)
