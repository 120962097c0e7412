/*
 * Checks, using peeks only, whether an input starts with an EBML header, searching at most the
 * first 1024 bytes or the whole input if shorter. readEbmlHeader slides a four-byte window to find
 * the header id, reads the header size varint, then walks each child as an id varint and a size
 * varint, skipping its data. The shared position field counts every byte peeked so far, and
 * readVarint adds each varint's length to it, so the walk succeeds only if the children end
 * exactly at the header's declared end.
 */
package app.ebml;

import androidx.media3.common.C;
import androidx.media3.common.util.ParsableByteArray;

import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

public final class EbmlHeaderReader {
    public int position;
    public final ParsableByteArray buffer = new ParsableByteArray(8);

    public boolean readEbmlHeader(ExtractorInput input) throws IOException {
        long inputLength = input.getLength();
        int maxEbmlHeaderSize = 1024;
        // Example: a 600-byte input caps the search at 600, while an unknown length keeps the cap
        // at 1024.
        if (inputLength != C.LENGTH_UNSET && inputLength <= 1024) {
            maxEbmlHeaderSize = (int) inputLength;
        }
        input.peekFully(this.buffer.getData(), 0, 4);
        long varint = this.buffer.readUnsignedInt();
        this.position = 4;
        // Scan byte by byte for the EBML header id 0x1A45DFA3
        while (varint != 0x1A45DFA3) {
            this.position++;
            if (this.position == maxEbmlHeaderSize) {
                return false;
            }
            input.peekFully(this.buffer.getData(), 0, 1);
            // Shifts the window one byte left, keeps 32 bits and appends the new byte, so it holds
            // the last four bytes peeked.
            varint = ((varint << 8) & 0xFFFFFF00L) | (this.buffer.getData()[0] & 255);
        }
        long ebmlHeaderSize = readVarint(input);
        // Taken after the size varint, so headerEnd counts from the first child byte.
        long headerStart = this.position;
        if (ebmlHeaderSize == Long.MIN_VALUE) {
            return false;
        }
        long headerEnd = headerStart + ebmlHeaderSize;
        if (inputLength != C.LENGTH_UNSET && headerEnd >= inputLength) {
            return false;
        }
        while (true) {
            int currentPosition = this.position;
            if (currentPosition >= headerEnd) {
                // A child whose data runs past the declared end leaves position beyond headerEnd
                // and fails here.
                return currentPosition == headerEnd;
            }
            if (readVarint(input) == Long.MIN_VALUE) {
                return false;
            }
            long childSize = readVarint(input);
            if (childSize < 0 || childSize > Integer.MAX_VALUE) {
                return false;
            }
            if (childSize != 0) {
                int dataSize = (int) childSize;
                // Skips the child's payload without reading it; position follows so the end check
                // stays exact.
                input.advancePeekPosition(dataSize);
                this.position += dataSize;
            }
        }
    }

    /**
     * Peeks one varint and returns it with the length marker bit cleared, or Long.MIN_VALUE when
     * the first byte is zero. Leading zero bits give the extra bytes: 0x42 0x86 has one, so mask
     * is 64, the first byte yields 0x02 and the value is 0x0286, that is 646.
     */
    public final long readVarint(ExtractorInput input) throws IOException {
        input.peekFully(this.buffer.getData(), 0, 1);
        int firstByte = this.buffer.getData()[0] & 255;
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }
        int mask = 128;
        int extraBytes = 0;
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }
        int value = firstByte & (~mask);
        input.peekFully(this.buffer.getData(), 1, extraBytes);
        for (int i = 0; i < extraBytes; i++) {
            value = (value << 8) + (this.buffer.getData()[i + 1] & 255);
        }
        this.position += extraBytes + 1;
        return value;
    }
}
