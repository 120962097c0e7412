/*
 * Turns a JSON array of callback strings into a list of PodiumCallback, keeping order and count,
 * so ["restart","x"] becomes [RESTART, null].
 */
package com.calnevia.live.podium.entity

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import app.utils.GsonHolder

class PodiumCallbacksAdapter : TypeAdapter<List<PodiumCallback?>>() {
    override fun read(reader: JsonReader): List<PodiumCallback?> {
        reader.beginArray()
        // Takes one string per element until hasNext is false. An object, array or JSON null
        // element makes nextString throw.
        return generateSequence {
            if (reader.hasNext()) reader.nextString()
            else null
        }.map {
            // The string passed on to the key lookup is whatever GsonHolder.trace returns for this
            // tag and value.
            GsonHolder.trace("callback", it)
        }.map { str ->
            // Unknown keys become null entries.
            PodiumCallback.values().firstOrNull { it.key == str }
        }.toList().also {
            // The sequence is lazy, so endArray runs only after toList has consumed every element.
            reader.endArray()
        }
    }

    override fun write(out: JsonWriter?, value: List<PodiumCallback?>?) {
        // do nothing.
    }
}
