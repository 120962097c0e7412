/*
 * Ranks log severities by declaration order and parses level names case-insensitively, returning
 * null when the name is unknown.
 */
package com.calnevia.live.logging

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class LogLevel {
    DEBUG, INFO, ERROR;

    fun shouldLog(requiredLogLevel: LogLevel): Boolean {
        // INFO.shouldLog(ERROR) is true; INFO.shouldLog(DEBUG) is false.
        return requiredLogLevel.ordinal >= this.ordinal
    }

    companion object {
        fun parse(logLevel: String): LogLevel? {
            return try {
                valueOf(logLevel.uppercase(Locale.ROOT))
            } catch (t: Throwable) {
                null
            }
        }
    }
}
