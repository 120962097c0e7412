/*
 * Holds two optional attempt counts, single and common, with no defaults.
 */
package app.capture

data class IxdaVexAttemptsSettings(
    val singleCount: Int?,
    val commonCount: Int?,
)
