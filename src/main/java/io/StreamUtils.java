/*
 * Rewrites a JPEG stream so that it carries the given XMP packet in one APP1 segment. copy checks
 * the SOI marker, then walks the header segments one marker at a time. APP0 and non-XMP APP1
 * segments pass through first, the packet goes before the first other segment, and any existing
 * XMP segment is dropped. At SOS or EOI it writes the packet if it is not yet placed, then copies
 * the remaining bytes unchanged.
 */
package io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import image.metadata.XmpDirectory;

/**
 * Copies a JPEG and puts an XMP packet into it, as an APP1 segment after the JFIF and EXIF segments.
 * An XMP segment already in the image is replaced.
 */
public final class StreamUtils {
    private static final byte[] XMP_ID = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.US_ASCII);
    private static final int SOI = 0xFFD8;
    private static final int SOS = 0xFFDA;
    private static final int EOI = 0xFFD9;

    private StreamUtils() {
    }

    public static void copy(InputStream in, OutputStream out, XmpDirectory xmp) throws IOException {
        DataInputStream input = new DataInputStream(in);
        DataOutputStream output = new DataOutputStream(out);
        if (input.readUnsignedShort() != SOI) {
            throw new IOException("Not a JPEG stream");
        }
        byte[] packet = xmp.xml.getBytes(StandardCharsets.UTF_8);
        // The 16-bit length field counts itself, the identifier and the packet, so with the
        // 29-byte identifier at most 65504 packet bytes fit.
        if (XMP_ID.length + packet.length + 2 > 0xFFFF) {
            throw new IOException("XMP packet too large for one segment");
        }
        output.writeShort(SOI);
        boolean inserted = false;
        while (true) {
            int marker = input.readUnsignedShort();
            if (marker == SOS || marker == EOI) {
                if (!inserted) {
                    writeXmp(output, packet);
                }
                output.writeShort(marker);
                byte[] rest = new byte[8192];
                // Entropy-coded data after SOS has no length fields, so the rest of the stream is
                // copied in bulk.
                for (int n; (n = input.read(rest)) > 0; ) {
                    output.write(rest, 0, n);
                }
                output.flush();
                return;
            }
            // The stated length includes its own two bytes, so a length of 16 means a 14-byte
            // body.
            byte[] body = new byte[input.readUnsignedShort() - 2];
            input.readFully(body);
            boolean isXmp = marker == SegmentType.APP1.marker() && body.length >= XMP_ID.length
                    && Arrays.equals(Arrays.copyOf(body, XMP_ID.length), XMP_ID);
            boolean leading = marker == SegmentType.APP0.marker() || (marker == SegmentType.APP1.marker() && !isXmp);
            // An old XMP segment does not count as leading, so when it comes first the new packet
            // takes its place.
            if (!inserted && !leading) {
                writeXmp(output, packet);
                inserted = true;
            }
            if (!isXmp) {
                output.writeShort(marker);
                output.writeShort(body.length + 2);
                output.write(body);
            }
        }
    }

    private static void writeXmp(DataOutputStream output, byte[] packet) throws IOException {
        output.writeShort(SegmentType.APP1.marker());
        output.writeShort(XMP_ID.length + packet.length + 2);
        output.write(XMP_ID);
        output.write(packet);
    }
}
