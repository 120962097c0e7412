package app.platform

/** Platform calls that not every platform level has. */
open class PlatformSupport {
    /** Platforms without Throwable.addSuppressed keep no suppressed exceptions. */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {}
}
