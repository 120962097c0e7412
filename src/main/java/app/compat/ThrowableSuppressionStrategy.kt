/*
 * Attaches a suppressed exception to a cause. It calls Throwable.addSuppressed directly when the
 * SDK level read from Build.VERSION is at least 19 or cannot be read, and otherwise defers to
 * PlatformSupport.
 */
package app.compat

import android.annotation.SuppressLint
import app.platform.PlatformSupport

@SuppressLint("NewApi")
open class ThrowableSuppressionStrategy : PlatformSupport() {
    object VersionHolder {
        // Read reflectively; null when the SDK level is not available.
        @JvmField
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")[null] as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }

    fun isSdkAtLeast(version: Int): Boolean {
        // A missing or non-positive level counts as new enough, so runs off a device take the
        // direct path.
        return VersionHolder.sdkInt?.let { it >= version } ?: true
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
