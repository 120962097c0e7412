package app.outcome

import app.session.Session
import org.json.JSONArray

/**
 * A type grouping information about an outcome event.
 */
interface OutcomeEvent {
    /**
     * The outcome name.
     */
    val name: String

    /**
     * The outcome session.
     */
    val session: Session

    /**
     * The outcome notification IDs as a JSON array.
     */
    val notificationIds: JSONArray

    /**
     * The outcome session time.
     */
    val sessionTime: Long

    /**
     * The outcome weight.
     */
    val weight: Float

    /**
     * The outcome timestamp.
     */
    val timestamp: Long
}
