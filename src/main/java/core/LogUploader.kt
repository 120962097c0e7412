package core

import android.content.Context
import android.content.Intent
import app.capture.IxdaVexMedia
import app.license.LicenseManager
import app.license.LicenseSource
import app.logging.JournalLogger
import app.logging.LoggingConfig
import app.overlay.style.CameraFrameConfig
import app.overlay.style.IconSpec
import app.overlay.style.InspectorConfig
import app.utils.wrapSuspension
import callbacks.ErrorCallback
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.core.model.IxdaVexAction
import com.calnevia.live.screens.LivenessActivity
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.security.model.LicensePayload
import ixdavex.network.IxdaVexService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.Locale

/**
 * The IxdaVex liveness SDK: initialisation behind the licence, its configuration and customisation,
 * and the services the screens and requests share.
 */
object LogUploader {
    /**
     * Lets Java callers reach the object as LogUploader.instance.
     */
    @JvmField
    val instance: LogUploader = this

    val config = InspectorConfig()
    /**
     * With SupervisorJob, one failed job does not cancel the others in this scope; the work runs
     * on the IO dispatcher.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Built on first use, not when the object loads.
     */
    internal val licenseManager by lazy { LicenseManager(coroutineScope, config) }
    val service by lazy { IxdaVexService(config, coroutineScope) }

    /** Debug and test switches of the screens. */
    var debugMode = false
    var integrationTest = false
    var debuggable = false
    /** A smaller screen layout. */
    var compact = false

    /**
     * Loads the native library and the licence, runs the online activation when the licence asks
     * for it, and answers the callback on the main thread.
     */
    fun initialize(context: Context, licenseSources: List<LicenseSource>, callback: ErrorCallback<LicensePayload>?) {
        // Must come first, because the licence load reads CoreInternal.context, which throws until
        // attach has run.
        CoreInternal.attach(context)
        coroutineScope.wrapSuspension({
            NativeLibWrapper.loadNativeLibrary()
            val payload = licenseManager.loadLicense(CoreInternal.context, licenseSources, null)
            // Only an online licence waits for activation; a failed activation throws out of the
            // block through getOrThrow.
            if (licenseManager.hasOnlineLicense()) {
                licenseManager.activateOnlineLicenseAsync().await().getOrThrow()
            }
            payload
        }, callback)
    }

    fun getCore() = Core

    object Core {
        /** Throws with the licence's message until the licence is loaded. */
        fun checkInitialized() = instance.licenseManager.checkInitialized()

        fun setLanguage(locale: Locale?) {
            // A null locale clears the chosen one.
            instance.config.locale = locale
        }

        fun submitEvent(event: Any) {
            // The event goes into the journal as text, through its toString.
            JournalLogger.logMessage("IxdaVexLivenessSDK", "Event: $event")
        }
    }

    fun settings() = Settings

    object Settings {
        /**
         * Reads the config on each call, so it reflects the controller's latest setting.
         */
        fun frameConfig(): CameraFrameConfig = instance.config.uiConfig
        fun isDebugMode(): Boolean = instance.debugMode
        fun locale(): Locale? = instance.config.locale
        fun customization() = Appearance

        object Appearance {
            /**
             * appearance() and hints() both return this object, so calls can chain on to icons().
             */
            fun appearance() = this
            fun hints() = this
            /**
             * Built anew from the current face frame config on every call.
             */
            fun icons() = HintIcons(frameConfig().faceFrame.frameVisualization.icons)
        }
    }

    /** The icons of the rules' hints, from the face frame's icons. */
    class HintIcons(private val icons: app.overlay.style.Icons) {
        /**
         * Several names differ from their icon fields: shifts use the arrows, turns and tilts use
         * the fade icons, and noSmile uses fromSmile.
         */
        fun zoomOut(): IconSpec? = icons.zoomOut
        fun zoomIn(): IconSpec? = icons.zoomIn
        fun shiftLeft(): IconSpec? = icons.arrowLeft
        fun shiftRight(): IconSpec? = icons.arrowRight
        fun shiftUp(): IconSpec? = icons.arrowUp
        fun shiftDown(): IconSpec? = icons.arrowDown
        fun openEyes(): IconSpec? = icons.openEye
        fun turnLeft(): IconSpec? = icons.fadeLeft
        fun turnRight(): IconSpec? = icons.fadeRight
        fun tiltUp(): IconSpec? = icons.fadeUp
        fun tiltDown(): IconSpec? = icons.fadeDown
        fun occlusion(): IconSpec? = icons.accessories
        fun lightOn(): IconSpec? = icons.lightOn
        fun lightOff(): IconSpec? = icons.lightOff
        fun noSmile(): IconSpec? = icons.fromSmile
    }

    fun debugOptions() = DebugOptions

    object DebugOptions {
        /**
         * These read the flags each time they are asked, so later changes show.
         */
        fun isIntegrationTest(): Boolean = instance.integrationTest
        fun isDebuggableEnabled(): Boolean = instance.debuggable
    }

    fun uiOptions() = UiOptions

    object UiOptions {
        fun isCompact(): Boolean = instance.compact
    }

    /** The customisation the screens draw with: the one the controller set. */
    fun getCustomization() = Customization

    object Customization {
        /**
         * A getter, so the screens always get the frame config the controller set last.
         */
        val ui: CameraFrameConfig
            get() = instance.config.uiConfig
    }

    fun getController() = Controller

    object Controller {
        fun setCameraFrameConfig(config: CameraFrameConfig) {
            // Replaces the whole frame config; Customization.ui and Settings.frameConfig return
            // the new one from then on.
            instance.config.uiConfig = config
        }

        fun setLoggingConfig(config: LoggingConfig) {
            instance.config.logOptions = config
        }
    }

    /** Deletes the media the checks recorded. */
    fun clearMedia() {
        // Does nothing before initialisation.
        val context = CoreInternal.getContext() ?: return
        // Deletes the contents of each directory and keeps the directories; a directory that
        // cannot be listed is skipped.
        listOf("oz_media", "oz_video", "media").forEach { name ->
            context.getDir(name, Context.MODE_PRIVATE).listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    /** The intent of the liveness check screen for [actions]. */
    fun createIntent(actions: List<IxdaVexAction>): Intent = LivenessActivity.createIntent(CoreInternal.context, actions)

    /** The error the check screen ended with; null when it ended with media. */
    fun getError(intent: Intent?): String? = intent?.getStringExtra("com.calnevia.live.ERROR_MESSAGE")

    /** The media the check screen recorded. */
    fun getMediaResult(intent: Intent?): List<IxdaVexMedia> =
        intent?.getParcelableArrayExtra("com.calnevia.live.MEDIA_RESULT")?.map { it as IxdaVexMedia } ?: emptyList()

    /** Connects the SDK to the API server at [baseUrl] (a setting) with the access [token]. */
    fun connect(baseUrl: String, token: String) = service.connect(baseUrl, token)

    /** Groups the events of this session. */
    fun getGroupToken(): String = JournalLogger.sessionId

    /**
     * Each call gives a new uploader; the service is only reached when upload runs.
     */
    internal fun getUploader(): JournalUploader = JournalUploader { entries, callback ->
        service.uploadEvents(entries, callback)
    }

    internal fun interface JournalUploader {
        fun upload(entries: List<JournalEntry>, callback: ErrorCallback<Unit>)
    }
}
