package app.outcome

/**
 * An interface to send outcome events.
 */
internal interface OutcomeEventSender {

    /**
     * Sends an outcome event with the given [name].
     *
     * @return The resulting outcome event.
     */
    suspend fun sendOutcomeEvent(name: String): OutcomeEvent

    /**
     * Sends an outcome event with the given [name] that also has a [value] (weight).
     *
     * @return The resulting outcome event.
     */
    suspend fun sendOutcomeEventWithValue(name: String, value: Float): OutcomeEvent

    /**
     * Sends a unique outcome event with the given [name].
     *
     * @return The resulting outcome event.
     */
    suspend fun sendUniqueOutcomeEvent(name: String): OutcomeEvent

    /**
     * Sends a session end outcome event for the given [sessionTime].
     *
     * @return The resulting outcome event.
     */
    suspend fun sendSessionEndOutcomeEvent(sessionTime: Long): OutcomeEvent
}
