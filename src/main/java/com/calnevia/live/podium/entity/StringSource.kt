package com.calnevia.live.podium.entity

import com.google.gson.stream.JsonReader

// Yields the remaining strings of the current array, then null to end the sequence
class StringSource(private val reader: JsonReader) : () -> String? {

    override fun invoke(): String? {
        val result = if (reader.hasNext()) {
            // Gson's nextString also accepts numbers, but a nested array or object throws.
            reader.nextString()
        } else {
            null
        }
        return result
    }
}
