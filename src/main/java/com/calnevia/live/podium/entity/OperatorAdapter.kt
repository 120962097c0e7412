/*
 * Reads an Operator from a JSON string by matching it against each constant's key, so "<=" gives
 * LE and an unrecognised symbol gives null.
 */
package com.calnevia.live.podium.entity

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class OperatorAdapter : TypeAdapter<Operator?>() {
    override fun read(`in`: JsonReader?): Operator? {
        val key = `in`?.nextString()
        return Operator.values().firstOrNull { it.key == key }
    }

    override fun write(out: JsonWriter?, value: Operator?) {
        // do nothing.
    }
}
