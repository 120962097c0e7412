/*
 * Declares the callbacks an EBML element reader reports to: queries for an id's element type and
 * whether it is a master, one method per decoded value kind, binary data left on the input, and a
 * master element's end.
 */
package app.ebml;

import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

import androidx.media3.common.ParserException;

public interface EbmlEventHandler {
    void endMasterElement(int id) throws ParserException;
    int getElementType(int id);
    boolean isMasterElement(int id);
    void onStringElement(int id, String value) throws ParserException;
    void onFloatElement(int id, double value) throws ParserException;
    void onBinaryElement(int id, int size, ExtractorInput input) throws IOException;
    void onIntegerRangeElement(int id, long first, long second) throws ParserException;
    void onIntegerElement(int id, long value) throws ParserException;
}
