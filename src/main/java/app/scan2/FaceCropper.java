/*
 * Finds one face in a bitmap and crops a portrait-shaped box around it off the main thread.
 * cropFaceAsync copies the bitmap to RGB_565, which android.media.FaceDetector requires, and
 * queues the work on a single-thread executor, so crops run one at a time in order. cropFace
 * writes its result into the shared croppedBitmap field, and cropAndPostResult reads that field on
 * the same executor thread before posting the callback to the main looper.
 */
package app.scan2;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

import app.logging.AppLogger;

/**
 * croppedBitmap is cleared before each crop. If no face is found or the crop throws, the callback
 * receives null.
 */
public final class FaceCropper {
    public Callback callback;
    public Bitmap croppedBitmap;
    public final ExecutorService executor;
    public final Handler mainHandler;

    public interface Callback {
        void onFaceCropped(Bitmap bitmap);
    }

    public FaceCropper() {
        this.executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper, so the constructor can run on any thread while results still
        // arrive on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void cropFace(Bitmap croppedImage) {
        this.croppedBitmap = null;
        Bitmap scaledCroppedImage = scaleToEvenSize(croppedImage);
        // Asks for at most one face; faces[0] stays null when none is found.
        FaceDetector detector = new FaceDetector(scaledCroppedImage.getWidth(), scaledCroppedImage.getHeight(), 1);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        detector.findFaces(scaledCroppedImage, faces);
        FaceDetector.Face face = faces[0];
        if (face != null) {
            // The box is four eye distances wide and four thirds of that tall. Example: eye
            // distance 50 gives width 200, left at mid x minus 100, top at mid y minus 121 and
            // height about 266.7.
            float cropWidth = (float) (face.eyesDistance() / 0.25d);
            PointF faceMidPoint = new PointF();
            face.getMidPoint(faceMidPoint);
            // left and top are clamped at 0, while overflow past the right and bottom is trimmed
            // from the width and height below.
            int left = Math.max((int) (faceMidPoint.x - (cropWidth / 2)), 0);
            double topOffsetRatio = 0.6d;
            int topOffset = ((int) (topOffsetRatio * cropWidth)) + 1;
            int top = Math.max((int) (faceMidPoint.y - topOffset), 0);
            float cropHeight = (float) (cropWidth / 0.75d);
            float cropRight = left + cropWidth;
            if (cropRight > scaledCroppedImage.getWidth()) {
                // Keeps the box inside the right edge by shortening it, not by moving it.
                cropWidth = scaledCroppedImage.getWidth() - left;
            }
            float cropBottom = top + cropHeight;
            if (cropBottom > scaledCroppedImage.getHeight()) {
                cropHeight = scaledCroppedImage.getHeight() - top;
            }
            float clampedBottom = top + cropHeight;
            if (clampedBottom > scaledCroppedImage.getHeight()) {
                cropHeight -= clampedBottom - scaledCroppedImage.getHeight();
            }
            float clampedRight = left + cropWidth;
            if (clampedRight > scaledCroppedImage.getWidth()) {
                cropWidth -= clampedRight - scaledCroppedImage.getWidth();
            }
            try {
                // Fractional sizes are truncated; a box that ends up empty or out of bounds makes
                // createBitmap throw, leaving croppedBitmap null.
                this.croppedBitmap = Bitmap.createBitmap(scaledCroppedImage, left, top, (int) cropWidth, (int) cropHeight);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                AppLogger.logError("cropFace-> " + e.getMessage());
            }
        } else {
            AppLogger.logError("cropFace-> no face detected from document");
        }
    }

    public static final void cropAndPostResult(FaceCropper faceCropper, Bitmap croppedBm, Callback faceCropCallback) {
        faceCropper.cropFace(croppedBm);
        // The callback runs on the main looper, with this crop's face even if a later crop ends first.
        Bitmap face = faceCropper.croppedBitmap;
        faceCropper.mainHandler.post(() -> deliverCroppedFace(faceCropCallback, face));
    }

    public static final void deliverCroppedFace(Callback faceCropCallback, Bitmap face) {
        faceCropCallback.onFaceCropped(face);
    }

    // Crops on the background executor, then reports the result on the main thread
    public final void cropFaceAsync(Bitmap documentBitmap, Callback faceCropCallback) {
        Intrinsics.checkNotNullParameter(documentBitmap, "documentBitmap");
        Intrinsics.checkNotNullParameter(faceCropCallback, "faceCropCallback");
        // The worker thread gets its own copy, so the caller's bitmap is not touched by it.
        Bitmap croppedBm = documentBitmap.copy(Bitmap.Config.RGB_565, false);
        this.callback = faceCropCallback;
        this.executor.execute(() -> cropAndPostResult(this, croppedBm, faceCropCallback));
    }

    // FaceDetector needs even bitmap dimensions
    public final Bitmap scaleToEvenSize(Bitmap bitmap) {
        // Drops one pixel from any odd side: 1001 by 750 becomes 1000 by 750.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width % 2 == 1) {
            width--;
        }
        if (height % 2 == 1) {
            height--;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
