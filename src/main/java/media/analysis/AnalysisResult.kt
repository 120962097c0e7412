/*
 * Holds the outcome of an analysis along with per-media results, and offers two constructors that
 * build it from an Analysis: one from a thrown error, one from a pass or decline verdict. Both
 * copy type, mode and params from the request and map each media item to a ResultMedia marked as
 * on-device.
 */
package media.analysis

import media.analysis.Analysis.AnalysisMode
import media.analysis.Analysis.AnalysisType
import android.os.Parcelable
import app.capture.IxdaVexMedia
import errors.LicenseError
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class AnalysisResult(
    val resolution: ResultStatus,
    val type: AnalysisType,
    val mode: AnalysisMode,
    val resultMedia: List<ResultMedia>,
    val confidenceScore: Float? = null,
    val analysis: Analysis? = null,
    val analysisId: String? = null,
    val params: Map<String, @RawValue Any?>? = null,
    val error: AnalysisError? = null,
    val serverRawResponse: String? = null,
) : Parcelable {

    /**
     * Marks the whole result and every media item FAILED; apiErrorCode is filled only when the
     * throwable is a LicenseError.
     */
    constructor(throwable: Throwable, analysis: Analysis) : this (
        resolution = ResultStatus.FAILED,
        type = analysis.type,
        mode = analysis.mode,
        analysis = analysis,
        resultMedia = analysis.mediaList.map {
            ResultMedia(
                resolution = ResultStatus.FAILED,
                type = analysis.type,
                isOnDevice = true,
                sourceMedia = SourceMedia(it)
            )
        },
        params = analysis.params,
        error = AnalysisError(throwable.message, (throwable as? LicenseError)?.apiErrorCode)
    )

    constructor(passed: Boolean, analysis: Analysis, confidence: Float?, mediaResults: Map<IxdaVexMedia, Pair<Boolean, Float?>>?) : this(
        resolution = if (passed) ResultStatus.SUCCESS else ResultStatus.DECLINED,
        type = analysis.type,
        mode = analysis.mode,
        resultMedia = analysis.mediaList.map {
            // Media missing from mediaResults, or a null map, inherit the overall verdict with no
            // score; for example, passed=false gives DECLINED with a null confidence.
            val result = mediaResults?.get(it) ?: (passed to null)
            ResultMedia(
                resolution = if (result.first) ResultStatus.SUCCESS else ResultStatus.DECLINED,
                type = analysis.type,
                isOnDevice = true,
                sourceMedia = SourceMedia(it),
                confidenceScore = result.second
            )
        },
        confidenceScore = confidence,
        analysis = analysis,
        params = analysis.params,
    )

    /**
     * Message and code both stay null when the throwable has no message and is not a LicenseError.
     */
    @Parcelize
    data class AnalysisError(
        val message: String? = null,
        val apiErrorCode: Int? = null,
    ) : Parcelable
}
