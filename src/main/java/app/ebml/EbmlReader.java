/*
 * Reads EBML elements one call at a time, reporting them to a set handler; reset clears its state.
 */
package app.ebml;

import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

public interface EbmlReader {
    boolean readElement(ExtractorInput input) throws IOException;

    void reset();

    void setEventHandler(EbmlEventHandler ebmlEventHandler);
}
