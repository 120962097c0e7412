package app.logging

/**
 * Observes each journal entry that is recorded, as its JSON text.
 */
fun interface IxdaVexTextListener {
    /**
     * A fun interface, so a Kotlin lambda can be passed directly.
     */
    fun onEntry(text: String)
}
