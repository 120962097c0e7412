/*
 * Outcome for a single captured media item, recording whether it was processed on device and its
 * optional score.
 */
package media.analysis

import media.analysis.Analysis.AnalysisType
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResultMedia(
    val resolution: ResultStatus?,
    val type: AnalysisType,
    val isOnDevice: Boolean,
    val sourceMedia: SourceMedia,
    val confidenceScore: Float? = null,
): Parcelable
