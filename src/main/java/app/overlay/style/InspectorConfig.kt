package app.overlay.style

import android.util.Size
import app.capture.IxdaVexAttemptsSettings
import app.support.DeviceInfo
import app.utils.GsonHolder
import app.logging.JournalLogger
import app.logging.LoggingConfig
import app.podium.PodiumRulesLoader
import app.support.PrefsStore
import com.calnevia.live.customization.ABFlags
import com.calnevia.live.logging.LogLevel
import java.util.Locale

class InspectorConfig(
    val preferences: PrefsStore = PrefsStore,
    val ozLogger: JournalLogger = JournalLogger,
) {
    var attemptsCount: IxdaVexAttemptsSettings? = null
    var attemptsTimeout: Long? = null
    var locale: Locale? = null
    var uiConfig: CameraFrameConfig = CameraFrameConfig()
    var enabled: Boolean = false
    var logOptions: LoggingConfig = LoggingConfig()
        set(value) {
            // The logger receives the new config before the field changes.
            value.also { ozLogger.config = it }
            field = value
        }
    var ready: Boolean = false
    var deviceInfo: DeviceInfo? = null
    /**
     * The defaults pass the init checks: 2 attempts is within 1..5 and a timeout of 0 is not
     * negative.
     */
    var uploadSettings: IxdaVexUploadMediaSettings = IxdaVexUploadMediaSettings(2, 0L)
    var flags: ABFlags = ABFlags()
    val customization = Customization()
    /** False marks the payloads sent to the server as coming from a debug build. */
    var isProduction: Boolean = true
    /** Whether the check uses the rear camera instead of the front one. */
    var useRearCamera: Boolean = false

    /**
     * Нужно ли отправлять кадры, полученные на устройстве
     */
    val isSendOnDeviceFrames: Boolean
        get() = flags.sendOnDeviceFrames == true

    /**
     * Нужно ли отправлять лучший кадр попытки
     */
    val isSendBestShot: Boolean
        get() = flags.sendBestShot == true

    /**
     * Нужно ли сохранять видео неудачных попыток
     */
    val isSaveFailedActionVideo: Boolean
        get() = flags.saveFailedActionVideo == true

    /**
     * Настройки записи из A/B флагов
     */
    private val _cc get() = flags.recordSettings

    /**
     * Uses 10,000,000 when the record settings or their bitrate are missing.
     */
    val bitrate: Int
        get() = _cc?.bitrate ?: 10000000

    val recordSize: Size?
        get() = _cc?.resolution?.run {
            // Always landscape: a 720x1280 resolution becomes Size(1280, 720). Null when there are
            // no record settings or no resolution.
            if (width > height) Size(width, height)
            else Size(height, width)
        }

    /**
     * Запретить ли одновременную запись в несколько выходов
     */
    val isDisallowMultipleOutputs: Boolean
        get() = flags.disallowMultipleOutputs ?: true

    /**
     * A missing flag means true here, unlike the send flags, which mean false when missing.
     */
    val isOptimizeSemiPlanar: Boolean
        get() = flags.optimizeSemiPlanar ?: true

    /**
     * Fallback значение `shortActionDuration`,
     * используемое если A/B тесты не вернули необходимый параметр.
     */
    var fallbackShortActionDuration: Int? = null

    /**
     * Длительность короткого действия. Значения `null` или не больше `0` дают `null`.
     */
    val shortActionDuration: Int?
        get() {
            // The fallback applies only when the flag is null. A flag value of 0 gives null, not
            // the fallback.
            val value = flags.shortActionDuration ?: fallbackShortActionDuration
            return value.takeIf { it != null && it > 0 }
        }

    /**
     * Null flags change nothing.
     */
    fun applyFlags(flags: ABFlags?) {
        when (flags) {
            null -> return
            else -> {
                flags.attemptsCount?.let {
                    this.attemptsCount = IxdaVexAttemptsSettings(it.single, it.common)
                }

                flags.logLevel?.let {
                    val level = LogLevel.parse(it)

                    // A level string that cannot be parsed sets ERROR instead of keeping the
                    // current level.
                    ozLogger.minLogLevel = level ?: LogLevel.ERROR
                }

                // Runs before this.flags is set. If getOrThrow throws, flags and stored prefs keep
                // their old values, but attemptsCount and the log level are already applied.
                flags.podiumRules?.let { value ->
                    PodiumRulesLoader.updateRulesFromAb(value).getOrThrow()
                }
                this.flags = flags
                // the last property is not persisted
                preferences.putValues(
                    "com.calnevia.live.KEY_AB_TESTING_CONFIGS" to GsonHolder.gson.toJson(flags.copy(
                        flags.component1(),
                        flags.component2(),
                        flags.component3(),
                        flags.component4(),
                        flags.component5(),
                        flags.component6(),
                        flags.component7(),
                        flags.component8(),
                        flags.component9(),
                        flags.component10(),
                        null
                    ))
                )
            }
        }
        return
    }

}
