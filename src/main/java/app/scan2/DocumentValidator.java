/*
 * Decides whether an image, with its detection result, shows a readable mrz area. validateDocument
 * takes the detector's mrz box, crops a full-width band around it, turns text into white blobs
 * with Otsu thresholding and a wide horizontal closing, then keeps wide contours as text lines. It
 * needs two lines for Passport and three otherwise, each covering at least minWidthRatio of the
 * band width, and finally rejects blurry crops by Laplacian variance.
 */
package app.scan2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import app.detection.DetectionResult;


import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.core.Size;

public final class DocumentValidator {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        // Orders contours by bounding-box width, widest first
        public static final class MrzAreaComparator<T> implements Comparator {
            @Override
            public final int compare(Object t, Object t2) {
                // Arguments are swapped to sort descending: widths 50 in t and 80 in t2 give
                // Integer.compare(80, 50), which is 1, so the 80-wide contour goes first.
                Rect boundingRect = Imgproc.boundingRect((MatOfPoint) t2);
                Rect boundingRect2 = Imgproc.boundingRect((MatOfPoint) t);
                return Integer.compare(boundingRect.width, boundingRect2.width);
            }
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static int validateDocument$default(Companion companion, Mat mat, DetectionResult detectionResult, String docType, float minWidthRatio, int variance, int mask, Object unused) {
            // Only bit 16 of mask is checked; when set, variance falls back to 5 and the passed
            // value is ignored.
            if ((mask & 16) != 0) {
                variance = 5;
            }
            return companion.validateDocument(mat, detectionResult, docType, minWidthRatio, variance);
        }

        // Returns 0 when valid, 1 when the MRZ is missing or too narrow, 2 when the MRZ is too blurry
        public final int validateDocument(Mat mat, DetectionResult detections, String docType, float minWidthRatio, int variance) {
            Intrinsics.checkNotNullParameter(mat, "mat");
            Intrinsics.checkNotNullParameter(detections, "detections");
            Intrinsics.checkNotNullParameter(docType, "docType");
            String[] labels = detections.getLabels();
            // Without an mrz label, only the exact strings ARE-New_front, ARE-Old_front and Visa
            // pass.
            if (!Arrays.asList(labels).contains("mrz")) {
                if (docType.equals("ARE-New_front") || docType.equals("ARE-Old_front") || docType.equals("Visa")) {
                    return 0;
                }
                return 1;
            }
            // Uses the first mrz box; indices 1 and 3 serve as top and bottom y, and its x extent
            // is not used, so the crop spans the full width less margins.
            float[] mrzBox = detections.getBoxes()[Arrays.asList(labels).indexOf("mrz")];
            // With mat.cols() of 1000, marginX is 20 and w is 959. A box height of 100 gives marginY
            // 5 and h 109.
            int marginX = (int) (mat.cols() * 0.02d);
            int marginY = (int) ((mrzBox[3] - mrzBox[1]) * 0.05d);
            int y = Math.max(((int) mrzBox[1]) - marginY, 0);
            int w = (mat.cols() - (marginX * 2)) - 1;
            int h = ((int) (mrzBox[3] - mrzBox[1])) + (marginY * 2) - 1;
            // Keeps y + h within mat.rows().
            if (y + h > mat.rows()) {
                h = mat.rows() - y;
            }
            // Insets the rectangle by one pixel: with the example above it starts at x 21 with
            // width 958, ending at column 979, and has height 108.
            Rect bbox = new Rect(marginX + 1, y + 1, w - 1, h - 1);
            Mat cropped = new Mat(mat, bbox);
            Mat gray = new Mat();
            Imgproc.cvtColor(cropped.clone(), gray, Imgproc.COLOR_BGR2GRAY);
            Mat blurAndGray = new Mat();
            // A sigma of 0 lets OpenCV derive it from the 5 by 5 kernel.
            Imgproc.GaussianBlur(gray, blurAndGray, new Size(5.0d, 5.0d), 0.0d);
            Mat binary = new Mat();
            // Otsu picks the threshold itself, so the 0.0 argument is ignored; inverting makes
            // dark text white, the foreground that findContours traces.
            Imgproc.threshold(blurAndGray, binary, 0.0d, 255.0d, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
            // The kernel size is gray.cols() / 30 by 1. Example: 31 by 1 when gray.cols() is 959.
            Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(gray.cols() / 30, 1.0d));
            Mat morph = new Mat();
            // Closing with the wide flat kernel bridges gaps between characters on a row, so each
            // text line becomes one blob.
            Imgproc.morphologyEx(binary, morph, Imgproc.MORPH_CLOSE, kernel);
            List<MatOfPoint> contours = new ArrayList<>();
            // RETR_EXTERNAL keeps outer outlines only, so holes inside a line blob add no
            // contours.
            Imgproc.findContours(morph, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
            List mrzAreas = new ArrayList();
            for (MatOfPoint contour : contours) {
                Rect contRect = Imgproc.boundingRect(contour);
                // Keeps contours whose width / height is at least 2, using integer division.
                if (contRect.width / contRect.height >= 2) {
                    mrzAreas.add(contour);
                }
            }
            mrzAreas.sort(new MrzAreaComparator<>());
            int areaCount;
            if (docType.equals("Passport")) {
                areaCount = 2;
            } else {
                areaCount = 3;
            }
            // Takes the widest areaCount candidates into a new list, detached from mrzAreas.
            List finalMrzAreas = new ArrayList(mrzAreas.subList(0, Math.min(areaCount, mrzAreas.size())));
            if (finalMrzAreas.size() < areaCount) {
                return 1;
            }
            Iterator areas = finalMrzAreas.iterator();
            while (areas.hasNext()) {
                Rect lineRect = Imgproc.boundingRect((MatOfPoint) areas.next());
                // With 959 columns and a ratio of 0.8, a line needs at least 768 pixels of width.
                if (((double) lineRect.width) / gray.cols() < minWidthRatio) {
                    return 1;
                }
            }
            // Laplacian variance as a sharpness measure
            Mat laplacian = new Mat();
            // CV_16S keeps negative responses that an 8-bit unsigned output would clip; kernel
            // size 1 uses the basic 3 by 3 aperture.
            Imgproc.Laplacian(gray, laplacian, CvType.CV_16S, 1);
            MatOfDouble mean = new MatOfDouble();
            MatOfDouble standardDeviation = new MatOfDouble();
            Core.meanStdDev(laplacian, mean, standardDeviation);
            // Squares the standard deviation over the whole gray crop; with the default threshold
            // of 5, a deviation below about 2.24 returns 2.
            double var = Math.pow(standardDeviation.get(0, 0)[0], 2.0d);
            if (var < variance) {
                return 2;
            }
            return 0;
        }
    }
}
