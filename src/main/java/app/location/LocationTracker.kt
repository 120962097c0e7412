package app.location

/**
 * An interface for tracking the user location.
 */
interface LocationTracker {

    /**
     * Whether the location is captured with coarse accuracy.
     */
    var locationCoarse: Boolean

    /** Captures the last known location. */
    fun captureLastLocation()
}
