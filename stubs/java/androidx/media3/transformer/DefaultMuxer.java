// Stand-in for media3's DefaultMuxer (media3-transformer is not served here): only its factory is named.
package androidx.media3.transformer;

public final class DefaultMuxer {
    public static final class Factory {
        public final long maxDelayBetweenSamplesMs;

        public Factory(long maxDelayBetweenSamplesMs) {
            this.maxDelayBetweenSamplesMs = maxDelayBetweenSamplesMs;
        }
    }
}
