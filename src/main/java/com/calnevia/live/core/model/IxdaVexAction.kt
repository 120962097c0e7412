/*
 * Lists the liveness actions a capture session can request. Each action carries a rules file name,
 * a duration and a timeToEndTarget value. Being Parcelable, an action can travel in a Bundle or an
 * Intent. The hint property turns an action into an on-screen hint with configurable text, and
 * ixdaVexMediaTag gives the media tag for its recording.
 */
package com.calnevia.live.core.model

import android.os.Parcelable
import androidx.annotation.Keep
import hints.HintType
import com.calnevia.live.podium.entity.AnalysisResult
import sdkcore.CoreComponents
import app.capture.MediaInfo
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
enum class IxdaVexAction(
    val rulesFileName: String,
    val duration: Int = 5_000,
    val timeToEndTarget: Int = 2_000
) : Parcelable {
    Blank("rules_blank", 700, 0),
    OneShot("rules_one_shot", 500, 0),
    HeadDown("rules_down"),
    EyeBlink("rules_eyes"),
    HeadLeft("rules_left"),
    HeadRight("rules_right"),
    HeadUp("rules_up"),
    Scan("rules_scan"),
    Smile("rules_smile");

    /**
     * Built anew on every read, so later changes to the customization config show up, and
     * CoreComponents.config must already be set up.
     */
    internal val hint: AnalysisResult.Hint
        get() {
            val style = CoreComponents.config.customization.hints.actionHints.texts
            return when (this) {
                // These two actions share NoAction and take no custom text.
                Blank, OneShot -> AnalysisResult.Hint(HintType.NoAction)
                Scan -> AnalysisResult.Hint(HintType.Scan)
                HeadDown -> AnalysisResult.Hint(HintType.HeadDown, style.headDown)
                EyeBlink -> AnalysisResult.Hint(HintType.EyeBlink, style.eyeBlink)
                HeadLeft -> AnalysisResult.Hint(HintType.HeadLeft, style.headLeft)
                HeadRight -> AnalysisResult.Hint(HintType.HeadRight, style.headRight)
                HeadUp -> AnalysisResult.Hint(HintType.HeadUp, style.headUp)
                Smile -> AnalysisResult.Hint(HintType.Smile, style.smile)
            }
        }

    internal val ixdaVexMediaTag: MediaInfo
        get() =
            when (this) {
                Blank -> MediaInfo.Blank
                Scan -> MediaInfo.VideoSelfieScan
                HeadDown -> MediaInfo.VideoSelfieDown
                EyeBlink -> MediaInfo.VideoSelfieEyes
                HeadLeft -> MediaInfo.VideoSelfieLeft
                HeadRight -> MediaInfo.VideoSelfieRight
                HeadUp -> MediaInfo.VideoSelfieHigh
                Smile -> MediaInfo.VideoSelfieSmile
                OneShot -> MediaInfo.VideoSelfieOneShot
            }

    /**
     * An empty companion lets extension functions be declared on IxdaVexAction.Companion.
     */
    companion object
}
