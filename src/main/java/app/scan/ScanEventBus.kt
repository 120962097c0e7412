package app.scan

object ScanEventBus {

    /**
     * Holds a single listener; setting a new one replaces the old.
     */
    private var listener: EventListener? = null

    // Receives dispatched scan events
    interface EventListener {
        fun onEvent(event: Any)
    }

    // Registers the listener that receives events
    fun setListener(eventListener: EventListener) {
        listener = eventListener
    }

    fun clearListener() {
        listener = null
    }

    fun dispatch(event: Any) {
        // Events sent while no listener is registered are dropped.
        listener?.onEvent(event)
    }
}
