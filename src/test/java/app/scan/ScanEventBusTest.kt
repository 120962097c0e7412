/*
 * Checks that ScanEventBus holds only one listener: setting a second replaces the first, and after
 * clearListener a dispatched event reaches no one.
 */
package app.scan

import org.junit.Assert.assertEquals
import org.junit.Test

class ScanEventBusTest {

    @Test
    fun deliversToTheOneListenerAndDropsWithoutOne() {
        val first = mutableListOf<Any>()
        val second = mutableListOf<Any>()
        ScanEventBus.setListener(object : ScanEventBus.EventListener { override fun onEvent(event: Any) { first += event } })
        ScanEventBus.setListener(object : ScanEventBus.EventListener { override fun onEvent(event: Any) { second += event } })
        ScanEventBus.dispatch("a")
        ScanEventBus.clearListener()
        // An event dispatched with no listener is dropped without an error.
        ScanEventBus.dispatch("b")
        assertEquals(emptyList<Any>(), first)
        assertEquals(listOf<Any>("a"), second)
    }
}
