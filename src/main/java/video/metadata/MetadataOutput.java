package video.metadata;

import x2.Metadata;

/**
 * Receives metadata output.
 */
public interface MetadataOutput {

    /**
     * Called when there is metadata associated with the current playback time.
     *
     * @param metadata The metadata.
     */
    void onMetadata(Metadata metadata);
}
