package com.calnevia.live.podium.entity

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads one JSON string and returns the UnionOperator with that key, or null.
 */
class UnionOperatorAdapter : TypeAdapter<UnionOperator>() {
    override fun read(reader: JsonReader?): UnionOperator? {
        // A null reader gives a null token, which matches no key, so the result is null.
        val token = reader?.nextString()
        return UnionOperator.values().find { it.key == token }
    }

    override fun write(writer: JsonWriter?, operator: UnionOperator?) {
    }
}
