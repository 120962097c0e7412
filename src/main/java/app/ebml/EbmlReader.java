package app.ebml;

import e4.q_2;

import java.io.IOException;

/**
 * Reads one element from input per readElement call and reports it to the handler set through
 * setEventHandler.
 */
public interface EbmlReader {
    boolean readElement(q_2 input) throws IOException;

    void reset();

    void setEventHandler(EbmlEventHandler ebmlEventHandler);
}
