package data.model

/**
 * A model whose properties live in [data], keyed by name; a model may sit under a parent at a path.
 * Setting a property to null removes it.
 */
open class DataModel(val parent: DataModel? = null, val path: String? = null) {
    val data: MutableMap<String, Any?> = mutableMapOf()

    fun getOptAnyProperty(name: String): Any? = data[name]

    fun setOptAnyProperty(name: String, value: Any?) {
        // Because null values are removed, a key present in data always holds a non-null value,
        // and an absent key reads as null.
        if (value == null) data.remove(name) else data[name] = value
    }
}
