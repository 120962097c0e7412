package sdkcore

import app.overlay.style.InspectorConfig
import core.LogUploader

/**
 * The SDK's shared components, as the actions read them.
 */
object CoreComponents {
    /**
     * Read through on every access, so a config replaced in LogUploader is seen at once.
     */
    val config: InspectorConfig
        get() = LogUploader.config
}
