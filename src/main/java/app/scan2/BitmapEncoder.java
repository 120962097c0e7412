/*
 * Encodes a bitmap as a Base64 JPEG string through a static companion, retrying compression at
 * lower quality until the JPEG bytes fit under MAX_SIZE_BYTES.
 */
package app.scan2;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapEncoder {
    public static final Companion Companion = new Companion(null);
    /**
     * 358400 is 350 times 1024; the limit applies to the JPEG bytes, and the Base64 string is
     * about a third longer.
     */
    private static final int MAX_SIZE_BYTES = 358400;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Lowers the JPEG quality in steps of 5 until the encoded image fits the size limit
        public final String toBase64Jpeg(Bitmap bm) {
            Intrinsics.checkNotNullParameter(bm, "bm");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            while (true) {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                if (baos.toByteArray().length <= BitmapEncoder.MAX_SIZE_BYTES) {
                    // NO_WRAP: the string has no line breaks.
                    return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                }
                quality -= 5;
                // Clears the previous attempt so the next size check measures only the new JPEG.
                baos.reset();
            }
        }
    }
}
