/*
 * Immutable record of one liveness action, its elapsed seconds as text, and status.
 */
package app.scan

data class LivenessActionResultData(val livenessAction: String, val elapsedSec: String, val processStatus: String) {

}
