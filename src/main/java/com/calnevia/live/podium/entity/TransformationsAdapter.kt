package com.calnevia.live.podium.entity

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a JSON array of key strings into a list of Transformation values.
 */
class TransformationsAdapter : TypeAdapter<List<Transformation>>() {
    override fun read(reader: JsonReader): List<Transformation>? {
        reader.beginArray()
        // StringSource returns null once the array runs out, ending the sequence, and unknown keys
        // are dropped, so ["abs", "foo"] yields [ABS].
        val result = generateSequence(StringSource(reader))
            .mapNotNull(KeyLookup)
            .toList()
        // endArray only succeeds here because the sequence has already read every element.
        reader.endArray()
        return result
    }

    override fun write(writer: JsonWriter?, value: List<Transformation>?) {
    }
}
