package app.scan

/**
 * Shape of the JSON sent to Flutter under "livenessResult"; livenessActionResult is null when no
 * check result came back.
 */
data class LivenessResult(
    val faceResult: FaceResultData,
    val livenessActionResult: LivenessActionResultData?,
    val lastWarningMessage: String
)
