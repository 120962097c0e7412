/*
 * Registered as lifecycle callbacks, it holds the last resumed activity and drops it when that
 * activity pauses; all other lifecycle events are ignored.
 */
package state

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the activity in front, so a process can be stopped where it runs. */
class ActivityStateTracker : Application.ActivityLifecycleCallbacks {
    @JvmField
    var currentActivity: Activity? = null

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The check is by identity, so a late pause of an older activity does not clear one
        // resumed after it.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
