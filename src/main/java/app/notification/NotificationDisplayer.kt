package app.notification

import app.model.Notification

/**
 * Implementations suspend while showing; the result reports whether display happened.
 */
internal interface NotificationDisplayer {

    /**
     * Launches display logic for the notification.
     *
     * @return `true` if the notification was displayed, `false` otherwise.
     */
    suspend fun displayNotification(notification: Notification): Boolean
}
