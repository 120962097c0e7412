/*
 * Models captured media as three parcelable kinds: a document photo, a video with optional
 * best-shot and preferred paths, and a shot-set archive. Shared properties branch on the concrete
 * kind to choose a path, so adding a kind means extending each when.
 */
package app.capture

import android.os.Parcelable
import app.utils.GsonHolder
import kotlinx.parcelize.Parcelize
import java.io.File
import kotlin.math.abs
import kotlin.random.Random

sealed class IxdaVexMedia : Parcelable {
    open val tag: MediaInfo? = null
    open val additionalTags: List<String> = emptyList()
    open val hash: String? = null

    /**
     * Not a constructor parameter, so Parcelize skips it and data-class equality and copy ignore
     * it.
     */
    open var extras: Map<String, String> = emptyMap()

    /**
     * Fixed per instance on first read, e.g. video_123456; copies and unparcelled instances draw a
     * new suffix.
     */
    val fileName: String by lazy {
        when (this) {
            is IxdaVexVideo -> "video_"
            is IxdaVexShotSet -> "shotset_"
            is IxdaVexDocumentPhoto -> "photo_"
        } + abs(Random.nextInt())
    }

    /**
     * Shot sets give null, and so does a video without a best shot.
     */
    val primaryPath: String?
        get() = when (this) {
            is IxdaVexShotSet -> null
            is IxdaVexVideo -> this.bestShotPath
            is IxdaVexDocumentPhoto -> this.photoPath
        }

    val file: File
        get() = when (this) {
            is IxdaVexVideo -> {
                // A set preferred path wins over the raw video.
                File(preferredMediaPath ?: videoPath)
            }
            is IxdaVexDocumentPhoto -> File(photoPath)
            is IxdaVexShotSet -> File(archivePath)
        }

    val isVideo: Boolean
        get() = this is IxdaVexVideo

    /**
     * Passes when no hash was recorded, always so for document photos; otherwise the file's
     * SHA-256 digest must equal the stored string.
     */
    fun verifyHash(): Boolean {
        return hash == null || GsonHolder.fileDigest(file, "SHA-256") == hash
    }

    @Parcelize
    data class IxdaVexDocumentPhoto(
        override val tag: MediaInfo,
        val photoPath: String,
        override val additionalTags: List<String>,
    ) : IxdaVexMedia() {

        constructor(tag: MediaInfo, photoPath: String) : this(tag, photoPath, emptyList())
    }

    @Parcelize
    data class IxdaVexVideo(
        override val tag: MediaInfo,
        val videoPath: String,
        val bestShotPath: String? = null,
        val preferredMediaPath: String? = null,
        override val additionalTags: List<String> = emptyList(),
        override val hash: String? = null,
    ) : IxdaVexMedia() {

        constructor(
            tag: MediaInfo,
            videoPath: String,
            bestShotPath: String?,
            preferredMediaPath: String?,
        ) : this(tag, videoPath, bestShotPath, preferredMediaPath, emptyList())

        constructor(
            tag: MediaInfo,
            videoPath: String,
            additionalTags: List<String>,
        ) : this(tag, videoPath, null, null, additionalTags)

        /**
         * Null without a best shot; the photo keeps the tag but drops additional tags.
         */
        fun toBestShotPhoto(): IxdaVexDocumentPhoto? {
            return bestShotPath?.let {
                IxdaVexDocumentPhoto(tag, it)
            }
        }
    }

    @Parcelize
    data class IxdaVexShotSet(
        override val tag: MediaInfo,
        val archivePath: String,
        override val additionalTags: List<String> = emptyList(),
        override val hash: String?,
    ) : IxdaVexMedia() {

        constructor(
            tag: MediaInfo,
            archivePath: String,
            additionalTags: List<String>,
        ) : this(tag, archivePath, additionalTags, null)
    }
}
