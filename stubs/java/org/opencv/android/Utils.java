// Stand-in for OpenCV's Android bitmap helpers (org.opencv.android.Utils), whose native half is in the Android
// build only. It converts through pixel arrays: a bitmap becomes an RGBA Mat (CV_8UC4), and a Mat of one
// (grey), three (RGB) or four (RGBA) 8-bit channels becomes the bitmap's pixels, as the Android helpers do.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            rgba[4 * i] = (byte) Color.red(pixels[i]);
            rgba[4 * i + 1] = (byte) Color.green(pixels[i]);
            rgba[4 * i + 2] = (byte) Color.blue(pixels[i]);
            rgba[4 * i + 3] = (byte) Color.alpha(pixels[i]);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int w = mat.cols(), h = mat.rows(), channels = mat.channels();
        // This check passes any 8-bit channel count; OpenCV's accepts only one, three or four
        // channels.
        if (w != bitmap.getWidth() || h != bitmap.getHeight() || mat.depth() != CvType.CV_8U) {
            throw new IllegalArgumentException("Mat " + mat + " does not fit bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        byte[] data = new byte[w * h * channels];
        (mat.isContinuous() ? mat : mat.clone()).get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * channels;
            int r = data[p] & 0xFF;
            int g = channels >= 3 ? data[p + 1] & 0xFF : r;
            int b = channels >= 3 ? data[p + 2] & 0xFF : r;
            int a = channels == 4 ? data[p + 3] & 0xFF : 255;
            pixels[i] = Color.argb(a, r, g, b);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
