// Stand-in for media3's Transformer (androidx.media3:media3-transformer is not served here): a video transcoder
// is an engine that is not rebuilt. It takes the calls the app makes and reports every export as failed, so
// callers keep their original media.
package androidx.media3.transformer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Transformer {
    public interface Listener {
        default void onCompleted(Composition composition, ExportResult exportResult) {
        }

        default void onError(Composition composition, ExportResult exportResult, ExportException exportException) {
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<Listener> listeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The factory is ignored here, whereas media3 uses it to write the output.
         */
        public Builder setMuxerFactory(DefaultMuxer.Factory muxerFactory) {
            return this;
        }

        public Builder addListener(Listener listener) {
            listeners.add(listener);
            return this;
        }

        public Transformer build() {
            return new Transformer(context, listeners);
        }
    }

    private final Context context;
    private final List<Listener> listeners;

    private Transformer(Context context, List<Listener> listeners) {
        this.context = context;
        this.listeners = new ArrayList<>(listeners);
    }

    public void start(EditedMediaItem editedMediaItem, String path) {
        Composition composition = new Composition(editedMediaItem);
        // This stub never writes the output path; every start fails, unlike media3.
        ExportException error = new ExportException("No video encoder on this machine");
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Listener listener : listeners) listener.onError(composition, new ExportResult(), error);
        });
    }
}
