/*
 * Reads EBML variable-length integers in two stages tracked by state: stage 0 reads the first byte
 * and derives the total length from its highest set bit, stage 1 reads the remaining bytes and
 * decodes them. state goes back to 0 after each result, and length stays readable through
 * getLength until the next varint starts.
 */
package app.ebml;

import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

public final class VarintReader {
    /**
     * Entry i is the marker bit of a varint that is i + 1 bytes long.
     */
    public static final long[] VARINT_LENGTH_MASKS = new long[]{128, 64, 32, 16, 8, 4, 2, 1};
    public final byte[] buffer = new byte[8];
    public int length;
    public int state;

    public long readVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maxLength) throws IOException {
        if (this.state == 0) {
            if (!input.readFully(this.buffer, 0, 1, allowEndOfInput)) {
                // Returns -1 only when the input ends before the first byte and allowEndOfInput
                // permits that.
                return -1;
            }
            int foundLength = findVarintLength(this.buffer[0] & 255);
            this.length = foundLength;
            if (foundLength == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            this.state = 1;
        }
        int currentLength = this.length;
        if (currentLength > maxLength) {
            // Returns -2 for a varint longer than the caller allows, leaving its remaining bytes
            // unread on the input.
            this.state = 0;
            return -2;
        }
        if (currentLength != 1) {
            // If this read throws, state stays 1, so the next call skips the first byte and reads
            // only the rest.
            input.readFully(this.buffer, 1, currentLength - 1);
        }
        this.state = 0;
        return decodeValue(this.buffer, this.length, removeLengthMask);
    }

    public int getLength() {
        return this.length;
    }

    public void resetState() {
        this.state = 0;
        this.length = 0;
    }

    public static long decodeValue(byte[] bytes, int length, boolean removeLengthMask) {
        // Example: bytes 0x40 0x05 with length 2 and the mask removed: 0x40 loses bit 64 to give
        // 0, then 0 shifted by 8 and ORed with 5 gives 5.
        long value = bytes[0] & 255;
        if (removeLengthMask) {
            value &= ~VARINT_LENGTH_MASKS[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | (bytes[i] & 255);
        }
        return value;
    }

    public static int findVarintLength(int firstByte) {
        // Scans from the top bit down: 0x80 gives 1, 0x20 gives 3, 0x01 gives 8, and 0 gives -1.
        int i = 0;
        while (true) {
            long[] masks = VARINT_LENGTH_MASKS;
            if (i >= masks.length) {
                return -1;
            }
            if ((masks[i] & firstByte) != 0) {
                return i + 1;
            }
            i++;
        }
    }
}
