/*
 * Lists the states an analysis can report: parameterless singletons for lifecycle stages, and data
 * classes carrying a hint, a restart rule, a failure or a captured bitmap.
 */
package com.calnevia.live.podium.entity

import android.graphics.Bitmap
import androidx.annotation.Keep
import app.overlay.style.IconSpec
import hints.HintType

@Keep
sealed class AnalysisResult {
    object Initial : AnalysisResult()
    object Ready : AnalysisResult()
    object Finished : AnalysisResult()
    object Pending : AnalysisResult()
    object Cancelled : AnalysisResult()
    object Empty : AnalysisResult()
    object Loading : AnalysisResult()
    object Stopped : AnalysisResult()
    data class Hint(val messageResId: Int, val icon: IconSpec? = null, val text: String? = null) : AnalysisResult() {
        /**
         * Builds a hint from the type's message resource alone, so the icon is always null.
         */
        constructor(type: HintType, text: String? = null) : this(type.messageResId, null, text)
    }
    data class Restart(val rule: Rule? = null) : AnalysisResult()
    data class Failure(val throwable: Throwable) : AnalysisResult()
    data class OneShotSuccess(val bitmap: Bitmap) : AnalysisResult()
}
