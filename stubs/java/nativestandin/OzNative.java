// Stand-in for the IxdaVex maker's native library liboz_native (behind NativeLibWrapper), which is not to be
// had here. stubs/native/oz_native.c is the JNI library the app loads; each of its functions forwards to the
// method of the same name below. It checks no licence (isLicenseValid always answers false), holds no
// activation-token key (getJWTToken answers an empty key), decodes no real encrypted model (decryptAsset reads
// the asset as a plain stand-in model file for the stand-in Interpreter; a file of the same name in the folder
// that the system property nativestandin.models names is read instead, so tests bring their own models), and
// its byte "encryption" is a
// reversible XOR, not real secrecy. The YUV helpers do their real copying.
package nativestandin;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.tensorflow.lite.Interpreter;

public final class OzNative {
    private static final byte MASK = 0x5A;

    private OzNative() {
    }

    public static Interpreter decryptAsset(AssetManager assets, String filename) throws IOException {
        String models = System.getProperty("nativestandin.models");
        if (models != null && new File(models, filename).isFile()) {
            return new Interpreter(ByteBuffer.wrap(Files.readAllBytes(new File(models, filename).toPath())));
        }
        try (InputStream in = assets.open(filename)) {
            return new Interpreter(ByteBuffer.wrap(in.readAllBytes()));
        }
    }

    public static boolean isLicenseValid(byte[] publicKey, byte[] payload, byte[] signature) {
        return false;
    }

    public static String getJWTToken() {
        return "";
    }

    public static byte[] encryptByteArray(byte[] bytes) {
        byte[] out = bytes.clone();
        for (int i = 0; i < out.length; i++) out[i] ^= MASK;
        return out;
    }

    public static byte[] decryptByteArray(byte[] bytes) {
        return encryptByteArray(bytes);
    }

    /** Copies length bytes, swapping each pair (VU to UV). */
    public static boolean putPairsSwapped(ByteBuffer dst, int dstOffset, byte[] src, int srcOffset, int length) {
        if (length % 2 != 0 || srcOffset + length > src.length || dstOffset + length > dst.capacity()) return false;
        for (int i = 0; i < length; i += 2) {
            dst.put(dstOffset + i, src[srcOffset + i + 1]);
            dst.put(dstOffset + i + 1, src[srcOffset + i]);
        }
        return true;
    }

    /** Copies a cropW x cropH crop of a plane, pixel by pixel, honouring both sides' row and pixel strides. */
    public static boolean extractPlaneCropped(ByteBuffer src, int srcRowStride, int srcPixelStride, int cropX, int cropY,
                                              int cropW, int cropH, byte[] dst, int dstOffset, int dstRowStride,
                                              int dstPixelStride) {
        if (cropW <= 0 || cropH <= 0) return false;
        int lastSrc = (cropY + cropH - 1) * srcRowStride + (cropX + cropW - 1) * srcPixelStride;
        int lastDst = dstOffset + (cropH - 1) * dstRowStride + (cropW - 1) * dstPixelStride;
        if (lastSrc >= src.capacity() || lastDst >= dst.length) return false;
        for (int y = 0; y < cropH; y++) {
            for (int x = 0; x < cropW; x++) {
                dst[dstOffset + y * dstRowStride + x * dstPixelStride] =
                        src.get((cropY + y) * srcRowStride + (cropX + x) * srcPixelStride);
            }
        }
        return true;
    }

    /** Takes the interleaved UV pairs of an NV12 chroma plane from (cropX, cropY) on, row by row, into dst. */
    public static boolean sampleNV12(byte[] src, byte[] dst, int cropX, int cropY, int srcStride) {
        int x0 = cropX & ~1;
        int rowWidth = srcStride - x0;
        if (rowWidth <= 0) return false;
        int rows = (dst.length + rowWidth - 1) / rowWidth;
        if ((cropY / 2 + rows - 1) * srcStride + x0 + Math.min(rowWidth, dst.length) > src.length) return false;
        for (int i = 0; i < dst.length; i++) {
            dst[i] = src[(cropY / 2 + i / rowWidth) * srcStride + x0 + i % rowWidth];
        }
        return true;
    }

    /** Copies a width x height block from (cropX, cropY) of src into dst at dstOffset, row by row. */
    public static boolean copyPlane(byte[] src, int cropX, int cropY, int srcStride, ByteBuffer dst, int dstOffset,
                                    int dstStride, int width, int height) {
        if (width <= 0 || height <= 0) return false;
        if ((cropY + height - 1) * srcStride + cropX + width > src.length
                || dstOffset + (height - 1) * dstStride + width > dst.capacity()) return false;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst.put(dstOffset + y * dstStride + x, src[(cropY + y) * srcStride + cropX + x]);
            }
        }
        return true;
    }
}
