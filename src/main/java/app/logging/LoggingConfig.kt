/*
 * Turns Logcat and file logging on or off and sets an optional journal observer.
 */
package app.logging

data class LoggingConfig(
    val allowDefaultLogging: Boolean = true,
    val allowFileLogging: Boolean = true,
    val journalObserver: IxdaVexTextListener? = null,
)
