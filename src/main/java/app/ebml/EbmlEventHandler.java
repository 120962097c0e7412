package app.ebml;

import e4.q_2;

import java.io.IOException;

import x2.b0_2;

/**
 * Callbacks keyed by element id. Binary elements get the size and the input instead of a decoded
 * value.
 */
public interface EbmlEventHandler {
    void endMasterElement(int id) throws b0_2;
    int getElementType(int id);
    boolean isMasterElement(int id);
    void onStringElement(int id, String value) throws b0_2;
    void onFloatElement(int id, double value) throws b0_2;
    void onBinaryElement(int id, int size, q_2 input) throws IOException;
    void onIntegerRangeElement(int id, long first, long second) throws b0_2;
    void onIntegerElement(int id, long value) throws b0_2;
}
