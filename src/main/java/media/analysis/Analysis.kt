/*
 * Describes one analysis request: check type, execution mode, captured media, free-form parameters
 * and upload strategy, packed as a Parcelable.
 */
package media.analysis

import android.os.Parcelable
import app.capture.IxdaVexMedia
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class Analysis(
    val type: AnalysisType,
    val mode: AnalysisMode,
    val mediaList: List<IxdaVexMedia>,
    val params: Map<String, @RawValue Any?> = emptyMap(),
    val strategy: UploadStrategy = UploadStrategy.UPLOAD_COMPRESSED
) : Parcelable {

    enum class UploadStrategy {
        UPLOAD_ORIGINAL,
        UPLOAD_COMPRESSED,
        UPLOAD_BEST_SHOT,
        UPLOAD_NOTHING;
    }

    enum class AnalysisMode {
        ON_DEVICE,
        SERVER_BASED,
        HYBRID;
    }

    enum class AnalysisType {
        BIOMETRY,
        QUALITY,
        DOCUMENTS;
    }

    /**
     * Declared outside the constructor, so Parcelize does not write it, and data-class equals,
     * copy and toString ignore it.
     */
    var results: List<ResultMedia> = emptyList()
}
