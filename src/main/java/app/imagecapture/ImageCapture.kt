/*
 * Receives camera frames as YUV_420_888 images on a dedicated handler thread, hands each frame to
 * the callback, and then feeds the same frame to every registered H.264 recorder. Each
 * VideoEncoder configures a MediaCodec encoder, adds itself to the shared recorders list under
 * lock, and runs its own thread that drains encoded output into an MP4 muxer. Encoders get input
 * only from the image listener, so a recorder encodes only while frames arrive on the surface.
 * close releases the recorders first, then the reader, then stops the handler thread.
 */
package app.imagecapture

import android.graphics.ImageFormat
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import core.ErrorHandler
import app.support.PrefsStore
import java.io.File
import java.io.IOException

/**
 * width and height set both the reader size and the frame size of every encoder; usePlanarFormat
 * asks for the semi-planar input path, which is used only when the codec accepts it.
 */
class ImageCapture(private val width: Int, private val height: Int, private val usePlanarFormat: Boolean, onImageAvailable: (DetectionResult) -> Unit) {
    private val handlerThread = HandlerThread("ImageCapture")
    /**
     * With a maximum of two images, acquireLatestImage skips stale frames, and every acquired
     * image must be closed or the reader stalls.
     */
    private val imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2)
    private val recorders = ArrayList<VideoEncoder>()
    /**
     * Guards recorders, which the listener thread, encoder construction, release and close all
     * touch.
     */
    private val lock = Any()

    init {
        handlerThread.start()
        // One Reusable is shared by all DetectionResults; frames are delivered one after another
        // on the single handler thread.
        val reusable = DetectionResult.Reusable()
        imageReader.setOnImageAvailableListener({ reader ->
            val image = reader.acquireLatestImage()

            if (image != null) {
                val detectionImage = DetectionResult(image, reusable)
                onImageAvailable(detectionImage)

                // Recorders are fed after the callback and before the image is closed, so
                // queueFrame must copy everything it needs out of the frame synchronously.
                synchronized(lock) {
                    recorders.forEach { recorder ->
                        recorder.queueFrame(detectionImage)
                    }
                }

                image.close()
            }
        }, Handler(handlerThread.looper))
    }

    val surface: Surface
        get() = imageReader.surface

    /**
     * The new encoder starts receiving frames as soon as its constructor finishes, because its
     * init adds it to recorders.
     */
    @Throws(IOException::class)
    fun createRecorder(outputFile: File, bitrate: Int, frameRate: Int, orientation: Int?, errorHandler: ErrorHandler): Releasable = VideoEncoder(outputFile, bitrate, frameRate, orientation, errorHandler)

    fun close() {
        synchronized(lock) {
            // A copy is iterated because release removes the encoder from recorders; the nested
            // synchronized in release re-enters the lock already held by this thread.
            recorders.toList().forEach { recorder ->
                recorder.release()
            }
        }
        runCatching { imageReader.close() }
        handlerThread.quit()
    }

    interface Releasable {
        fun release()
    }

    /**
     * Acts as its own ErrorHandler, so failures in both the drain thread and queueFrame go through
     * onError.
     */
    inner class VideoEncoder @Throws(IOException::class) constructor(outputFile: File, bitrate: Int, frameRate: Int, orientation: Int?, private val errorHandler: ErrorHandler): Releasable, ErrorHandler {
        private val codec: MediaCodec

        private val planarFormat: Boolean

        init {
            val format = MediaFormat.createVideoFormat("video/avc", width, height).apply {
                if (bitrate > 0) {
                    setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
                }

                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                // A negative interval requests a key frame only at the start of the stream.
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, -1)
            }

            // Takes the first available AVC encoder that is also in exynosEncoders; that set is
            // empty on the listed models, so those fall back to the first AVC encoder.
            val preferredEncoder = avcEncoderNames.filter(exynosEncoders::contains).firstOrNull()

            // Falls back to the first AVC encoder when no preferred one is present
            ImageCapture.preferredEncoder = preferredEncoder ?: avcEncoderNames.first()

            // first() above throws NoSuchElementException when no AVC encoder exists, so
            // construction fails before this point and the !! holds.
            codec = MediaCodec.createByCodecName(ImageCapture.preferredEncoder!!)

            // Records the input layout that queueFrame must write: true means raw semi-planar
            // bytes in the ByteBuffer, false means writing through the codec's input Image. If
            // configuring for semi-planar throws CodecException, the code configures again with
            // the flexible format.
            planarFormat = try {
                if(usePlanarFormat && Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    true
                } else {
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    false
                }
            } catch(e: MediaCodec.CodecException) {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                false
            }

            // The encoder registers only after start, so the listener never queues into an
            // unstarted codec.
            codec.start()
            synchronized(lock) {
                recorders.add(this)
            }
        }

        // Drains encoded output into the muxer, which is created on the first regular sample
        private val thread = kotlin.concurrent.thread(name = "ImageCapture.Recorder") {
            val bufferInfo = MediaCodec.BufferInfo()
            var muxerPair: Pair<MediaMuxer, Int>? = null

            try {
                while(!Thread.interrupted()) {
                    // The 10 ms timeout keeps the interrupt check frequent; negative results such
                    // as try-again or format-changed are ignored.
                    val index = codec.dequeueOutputBuffer(bufferInfo, 10L)

                    if(index >= 0) {
                        try {
                            // Config and end-of-stream buffers are skipped; continue still passes
                            // through finally, so the buffer is released.
                            if(bufferInfo.flags and (MediaCodec.BUFFER_FLAG_CODEC_CONFIG or MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                continue
                            }

                            // The muxer is created at the first real sample so that
                            // codec.outputFormat is final; addTrack has to come before start.
                            muxerPair = muxerPair ?: MediaMuxer(outputFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).apply {
                                if(orientation != null) {
                                    setOrientationHint(orientation)
                                }
                            }.let {
                                it to it.addTrack(codec.outputFormat).also { _ ->
                                    it.start()
                                }
                            }

                            val (muxer, track) = muxerPair

                            muxer.writeSampleData(track, codec.getOutputBuffer(index)!!, bufferInfo)
                        } finally {
                            codec.releaseOutputBuffer(index, false)
                        }
                    }
                }
            } catch(e: Exception) {
                // Any exception ends draining and is reported, but the muxer below is still
                // finalised.
                onError(e)
            }

            // No muxer exists if no sample was ever written, so no file is finalised in that case;
            // failures while stopping or releasing are swallowed.
            if(muxerPair != null) {
                muxerPair.first.let { muxer ->
                    runCatching { muxer.stop() }
                    runCatching { muxer.release() }
                }
            }
        }

        fun queueFrame(image: DetectionResult) {
            try {
                // If no input buffer frees up within 10 ms, the frame is dropped.
                val index = codec.dequeueInputBuffer(10L)

                if(index >= 0) {
                    if(planarFormat) {
                        codec.getInputBuffer(index)!!.let { buffer ->
                            val offset = buffer.position()
                            val bytes = image.yuvBytes()

                            if(image.hasSeparatePlanes()) {
                                // For 640x480 the frame holds 460800 bytes, so yEnd is 307200 luma
                                // bytes and bytes.size / 6 gives 76800 bytes per chroma plane.
                                val yEnd = bytes.size * 2 / 3

                                buffer.put(bytes, 0, yEnd)
                                YuvPlanes.interleaveChroma(buffer, bytes, yEnd, bytes.size / 6)
                            } else {
                                buffer.put(bytes)
                            }

                            codec.queueInputBuffer(index, offset, bytes.size, image.timestampUs(), 0)
                        }
                    } else {
                        codec.getInputBuffer(index)!!.let { buffer ->
                            val offset = buffer.position()
                            val inputImage = codec.getInputImage(index)

                            if(inputImage != null) {
                                image.writeTo(inputImage)

                                // The declared size is one YUV420 frame, for example 640*480*3/2 =
                                // 460800 bytes.
                                codec.queueInputBuffer(index, offset, image.width * image.height * 3 / 2, image.timestampUs(), 0)
                            } else {
                                // Queuing an empty buffer gives the dequeued index back to the
                                // codec.
                                codec.queueInputBuffer(index, 0, 0, image.timestampUs(), 0)
                            }
                        }
                    }
                }
            } catch(e: Exception) {
                onError(e)
            }
        }

        /**
         * Besides forwarding the error, every failure stores true under the fixed preference key.
         */
        override fun onError(throwable: Throwable) {
            errorHandler.onError(throwable)
            PrefsStore.putBoolean("com.calnevia.live.KEY_DISABLE_EXYNOS_ENCODER", true)
        }

        override fun release() {
            // remove returns true only on the first call, so a repeat call does nothing. The join
            // lets the drain thread finish the muxer before the codec is stopped.
            if(synchronized(lock) {
                    recorders.remove(this)
                }) {
                thread.interrupt()
                thread.join()
                runCatching(codec::stop)
                runCatching(codec::release)
            }
        }
    }

    companion object {
        // Encoders picked ahead of the others; none on the listed models
        private val exynosEncoders: Set<String> = when(Build.MODEL) {
            "SM-J120F", "SM-J120H", "SM-J700H", "samsung SM-G920F", "samsung SM-A600FN" -> {
                emptySet()
            }
            else -> setOf(
                "OMX.Exynos.AVC.Encoder"
            )
        }
        /**
         * Gathered once when the class loads, in MediaCodecList order.
         */
        val avcEncoderNames: List<String> = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { codecInfo ->
            codecInfo.isEncoder && codecInfo.supportedTypes.contains("video/avc")
        }.map(MediaCodecInfo::getName).toList()
        /**
         * Overwritten by each VideoEncoder construction with the encoder it chose.
         */
        var preferredEncoder: String? = ""
    }
}
