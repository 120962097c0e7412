package app.scan

/** The face SDK's encrypted command, on its way to Dart as "livenessCommand". */
data class LivenessEvent(val command: String)
