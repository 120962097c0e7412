/*
 * Exposes a DataModel as a MutableMap keyed by property name. Writes go through setOptAnyProperty
 * and reads through getOptAnyProperty, while size, keys and containment read the inherited data
 * map directly.
 */
package data.model

open class DataModelMap<V>(parent: DataModel? = null, path: String? = null)
    : DataModel(parent, path), MutableMap<String, V> {

    override fun get(key: String) = getOptAnyProperty(key) as V?
    override fun put(key: String, value: V) = value.also { setOptAnyProperty(key, it) }
    /**
     * Removing and clearing set each property to null rather than deleting the key directly; clear
     * copies the keys first, so writes made during the loop cannot disturb the iteration.
     */
    override fun remove(key: String) = getOptAnyProperty(key).also { setOptAnyProperty(key, null) } as V?
    override fun clear() = data.keys.toList().forEach { key -> setOptAnyProperty(key, null) }
    override fun containsKey(key: String) = data.containsKey(key)
    override fun containsValue(value: V) = data.containsValue(value)
    override fun putAll(from: Map<out String, V>) = from.forEach { (key, value) -> setOptAnyProperty(key, value) }
    /**
     * entries and values are new collections built from data, so changes made to them do not reach
     * the model; keys, by contrast, returns data.keys itself.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<String, V>>
        get() = data.entries.mapNotNull { entry ->
            if (entry is MutableMap.MutableEntry<*, *>)
                @Suppress("UNCHECKED_CAST") entry as MutableMap.MutableEntry<String, V>?
            else
                null
        }.toMutableSet()
    override val keys: MutableSet<String> get() = data.keys
    override val size: Int get() = data.size
    override val values: MutableCollection<V>
        get() = data.values.map { value ->
            @Suppress("UNCHECKED_CAST")
            value as V
        }.toMutableList()
    override fun isEmpty() = data.isEmpty()
}
