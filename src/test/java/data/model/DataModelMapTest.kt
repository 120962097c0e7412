/*
 * Checks that a DataModelMap and the DataModel view of the same object share one store: puts,
 * removals and clear all show in getOptAnyProperty and data.
 */
package data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DataModelMapTest {

    @Test
    fun putRemoveAndClearAreSeenThroughTheModel() {
        val map = DataModelMap<Int>()
        val model: DataModel = map
        map["a"] = 1
        map.putAll(mapOf("b" to 2, "c" to 3))
        assertEquals(2, model.getOptAnyProperty("b"))
        assertEquals(3, map.size)
        assertEquals(2, map.remove("b"))
        assertNull(model.getOptAnyProperty("b"))
        assertEquals(setOf("a", "c"), map.keys)
        map.clear()
        assertEquals(0, map.size)
        assertEquals(emptyMap<String, Any?>(), model.data)
    }
}
