// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader): the Android build's native library is
// for Android only, so this loads the desktop build's library that org.openpnp:opencv ships for this machine.
package org.opencv.android;

public class OpenCVLoader {
    /** Loads OpenCV's native library; false when it cannot be loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
