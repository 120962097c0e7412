package media.analysis

import android.os.Parcelable
import app.capture.IxdaVexMedia
import kotlinx.parcelize.Parcelize

/**
 * The media a result is about: the local media when there is one, and what the server knows of it.
 */
@Parcelize
data class SourceMedia(
    val media: IxdaVexMedia?,
    val mediaId: String? = null,
    val mediaType: String? = null,
    val tags: List<String>? = null,
    val name: String? = null,
) : Parcelable
