package com.calnevia.live.podium.entity

/**
 * Finds the Transformation with exactly this key, or returns null when none matches.
 */
object KeyLookup: (String) -> Transformation? {

    override fun invoke(key: String): Transformation? {
        return Transformation.values().find { it.key == key }
    }
}
