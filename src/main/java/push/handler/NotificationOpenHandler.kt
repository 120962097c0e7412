/*
 * Declares one suspending method that takes an Activity and an Intent.
 */
package push.handler

import android.app.Activity
import android.content.Intent

interface NotificationOpenHandler {
    suspend fun handleHMSNotificationOpenIntent(activity: Activity, intent: Intent)
}
