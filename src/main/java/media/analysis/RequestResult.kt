/*
 * Groups the per-analysis results of one request under an optional folder id and overall status.
 */
package media.analysis

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RequestResult(
    val folderId: String?,
    val resolution: ResultStatus,
    val analysisResults: List<AnalysisResult>
): Parcelable
