package video.metadata;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory;

import java.util.ArrayList;
import java.util.List;

import androidx.media3.exoplayer.source.MediaSource;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;

/**
 * A renderer for metadata.
 */
public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {

    /**
     * True if the output should be emitted by the renderer as soon as possible. False if the output
     * should be delayed until the presentation time of the media.
     */
    public final boolean outputImmediately;
    /**
     * Shared by stream reads and by decoding wrapped metadata. It is cleared before each use.
     */
    public final androidx.media3.extractor.metadata.MetadataInputBuffer buffer;
    public final MetadataDecoderFactory decoderFactory;
    public final MetadataOutput output;
    public final Handler handler;

    public Metadata pendingMetadata;
    /**
     * Taken from the last format read. It is copied into each buffer before decoding.
     */
    public long subsampleOffsetUs;
    // C.TIME_UNSET marks an unset time.
    public long streamOffsetUs;
    /**
     * Created for each stream in onStreamChanged from its first format. It is null after
     * onDisabled.
     */
    public androidx.media3.extractor.metadata.MetadataDecoder decoder;
    public boolean inputEnded;
    public boolean outputEnded;

    /**
     * @param output       The output.
     * @param outputLooper The looper associated with the thread on which the output should be called.
     *                     If the output makes use of standard Android UI components, then this should normally be the
     *                     looper associated with the application's main thread, which can be obtained using {@link
     *                     android.app.Activity#getMainLooper()}. Null may be passed if the output should be called
     *                     directly on the player's internal rendering thread.
     */
    public MetadataRenderer(MetadataOutput output, Looper outputLooper) {
        this(output, outputLooper, MetadataDecoderFactory.DEFAULT);
    }

    /**
     * @param output         The output.
     * @param outputLooper   The looper associated with the thread on which the output should be called.
     *                       If the output makes use of standard Android UI components, then this should normally be the
     *                       looper associated with the application's main thread, which can be obtained using {@link
     *                       android.app.Activity#getMainLooper()}. Null may be passed if the output should be called
     *                       directly on the player's internal rendering thread.
     * @param decoderFactory A decoder factory to be used to create {@link androidx.media3.extractor.metadata.MetadataDecoder}s.
     */
    public MetadataRenderer(
            MetadataOutput output, Looper outputLooper, MetadataDecoderFactory decoderFactory) {
        this(
                output,
                outputLooper,
                decoderFactory,
                false);
    }

    /**
     * @param output             The output.
     * @param outputLooper       The looper associated with the thread on which the output should be called.
     *                           If the output makes use of standard Android UI components, then this should normally be the
     *                           looper associated with the application's main thread, which can be obtained using {@link
     *                           android.app.Activity#getMainLooper()}. Null may be passed if the output should be called
     *                           directly on the player's internal rendering thread.
     * @param decoderFactory     A decoder factory to be used to create {@link androidx.media3.extractor.metadata.MetadataDecoder}s.
     * @param outputImmediately  If true, output the metadata as soon as possible instead of waiting for
     *                           the presentation time.
     */
    public MetadataRenderer(
            MetadataOutput output,
            Looper outputLooper,
            MetadataDecoderFactory decoderFactory,
            boolean outputImmediately) {
        super(5);
        this.output = Assertions.checkNotNull(output);
        // With no looper, output is called synchronously on the rendering thread.
        this.handler = outputLooper == null ? null : Util.createHandler(outputLooper, this);
        this.decoderFactory = Assertions.checkNotNull(decoderFactory);
        this.outputImmediately = outputImmediately;
        this.buffer = new androidx.media3.extractor.metadata.MetadataInputBuffer();
        // Until onStreamChanged sets it, toRendererTime fails its state check.
        this.streamOffsetUs = C.TIME_UNSET;
    }

    @Override
    public String getName() {
        return "MetadataRenderer";
    }

    @Override
    public int supportsFormat(Format format) {
        if (this.decoderFactory.supportsFormat(format)) {
            return RendererCapabilities.create(format.cryptoType == C.CRYPTO_TYPE_NONE
                    ? C.FORMAT_HANDLED
                    : C.FORMAT_UNSUPPORTED_DRM);
        } else {
            return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE);
        }
    }

    @Override
    public boolean isReady() {
        // Always true, so this renderer never holds back readiness.
        return true;
    }

    @Override
    public boolean isEnded() {
        return this.outputEnded;
    }

    @Override
    public void onPositionReset(long positionUs, boolean joining) {
        // Dropping pending metadata and clearing the end flags lets reading resume from the new
        // position.
        this.pendingMetadata = null;
        this.inputEnded = false;
        this.outputEnded = false;
    }

    @Override
    public void onStreamChanged(
            Format[] formats, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId) {
        this.decoder = this.decoderFactory.createDecoder(formats[0]);
        if (this.pendingMetadata != null) {
            // Shifts the pending time from the old offset to the new one. For example, 500 + 1000
            // - 1200 = 300. Pending metadata only exists once an offset is set, so the old offset
            // is never the unset marker here.
            this.pendingMetadata =
                    this.pendingMetadata.copyWithPresentationTimeUs(
                            (this.pendingMetadata.presentationTimeUs + this.streamOffsetUs) - offsetUs);
        }
        this.streamOffsetUs = offsetUs;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        // readMetadata reads only when nothing is pending. So each pass handles at most one
        // buffer, and the loop repeats while metadata is sent, flushing everything due up to
        // positionUs.
        boolean sentMetadata = true;
        while (sentMetadata) {
            this.readMetadata();
            sentMetadata = this.outputPendingMetadata(positionUs);
        }
    }

    @Override
    public void onDisabled() {
        this.pendingMetadata = null;
        this.decoder = null;
        this.streamOffsetUs = C.TIME_UNSET;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // submitMetadata only ever posts what 1.
        switch (msg.what) {
            case 1:
                this.emitMetadata((Metadata) msg.obj);
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Decodes the given {@code metadata} and appends all entries to {@code decodedMetadata}.
     *
     * <p>If there are entries that cannot be decoded then the original entry is appended.
     *
     * @param metadata        The metadata to decode.
     * @param decodedMetadata The list to which entries are appended.
     */
    public final void decodeMetadata(Metadata metadata, List<Metadata.Entry> decodedMetadata) {
        // Nested wrapped metadata is decoded recursively. Entries with no supported wrapped format
        // are kept as they are. A null decode result adds nothing for that entry.
        for (int i = 0; i < metadata.length(); i++) {
            Format wrappedMetadataFormat = metadata.get(i).getWrappedMetadataFormat();
            if (wrappedMetadataFormat != null && this.decoderFactory.supportsFormat(wrappedMetadataFormat)) {
                androidx.media3.extractor.metadata.MetadataDecoder decoder = this.decoderFactory.createDecoder(wrappedMetadataFormat);
                byte[] wrappedMetadataBytes =
                        Assertions.checkNotNull(metadata.get(i).getWrappedMetadataBytes());
                // Reuses the shared input buffer, discarding what it held before.
                this.buffer.clear();
                this.buffer.ensureSpaceForWrite(wrappedMetadataBytes.length);
                Util.castNonNull(this.buffer.data).put(wrappedMetadataBytes);
                this.buffer.flip();
                Metadata inner = decoder.decode(this.buffer);
                if (inner != null) {
                    this.decodeMetadata(inner, decodedMetadata);
                }
            } else {
                decodedMetadata.add(metadata.get(i));
            }
        }
    }

    public final long toRendererTime(long timeUs) {
        // Both times must be set. For example, 1_500_000 - 1_000_000 gives a renderer time of
        // 500_000.
        Assertions.checkState(timeUs != C.TIME_UNSET);
        Assertions.checkState(this.streamOffsetUs != C.TIME_UNSET);
        return timeUs - this.streamOffsetUs;
    }

    public final void submitMetadata(Metadata metadata) {
        if (this.handler != null) {
            // Delivered on the looper's thread, where handleMessage calls emitMetadata.
            this.handler.obtainMessage(1, metadata).sendToTarget();
        } else {
            this.emitMetadata(metadata);
        }
    }

    public final void emitMetadata(Metadata metadata) {
        this.output.onMetadata(metadata);
    }

    public final boolean outputPendingMetadata(long positionUs) {
        boolean metadataProcessedForPosition = false;
        // Sent at once in immediate mode. Otherwise it waits until playback reaches its
        // presentation time.
        if (this.pendingMetadata != null && (this.outputImmediately || this.pendingMetadata.presentationTimeUs <= this.toRendererTime(positionUs))) {
            this.submitMetadata(this.pendingMetadata);
            this.pendingMetadata = null;
            metadataProcessedForPosition = true;
        }
        // The output ends only after the end of input and once nothing is left pending.
        if (this.inputEnded && this.pendingMetadata == null) {
            this.outputEnded = true;
        }
        return metadataProcessedForPosition;
    }

    public final void readMetadata() {
        // At most one Metadata waits at a time, so nothing is read while one is pending.
        if (!this.inputEnded && this.pendingMetadata == null) {
            this.buffer.clear();
            FormatHolder formatHolder = this.getFormatHolder();
            int result = this.readSource(formatHolder, this.buffer, 0);
            if (result == C.RESULT_BUFFER_READ) {
                if (this.buffer.isEndOfStream()) {
                    this.inputEnded = true;
                } else if (this.buffer.timeUs >= this.getLastResetPositionUs()) {
                    this.buffer.subsampleOffsetUs = this.subsampleOffsetUs;
                    this.buffer.flip();
                    Metadata metadata = Util.castNonNull(this.decoder).decode(this.buffer);
                    if (metadata != null) {
                        List<Metadata.Entry> entries = new ArrayList<>(metadata.length());
                        this.decodeMetadata(metadata, entries);
                        // If every entry decodes to nothing, no metadata is left pending.
                        if (!entries.isEmpty()) {
                            this.pendingMetadata = new Metadata(
                                    this.toRendererTime(this.buffer.timeUs), entries);
                        }
                    }
                }
            } else if (result == C.RESULT_FORMAT_READ) {
                // Applies to every buffer read after this format.
                this.subsampleOffsetUs = Assertions.checkNotNull(formatHolder.format).subsampleOffsetUs;
            }
        }
    }
}
