/*
 * Declares one suspending method that handles an Intent using a Context.
 */
package push.handler

import android.content.Context
import android.content.Intent

interface IntentProcessor {
    suspend fun processFromContext(context: Context, intent: Intent)
}
