package app.scan2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import lm.g_2;
import lm.m_2;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import app.detection.DetectionResult;

import xl.l_2;
import xl.x_2;

import zl.a_2;

public final class DocumentValidator {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        // Orders contours by bounding-box width, widest first
        public static final class MrzAreaComparator<T> implements Comparator {
            @Override
            public final int compare(Object t, Object t2) {
                zn.f_2 boundingRect = Imgproc.e((zn.d_2) t2);
                zn.f_2 boundingRect2 = Imgproc.e((zn.d_2) t);
                return a_2.a(Integer.valueOf(boundingRect.c), Integer.valueOf(boundingRect2.c));
            }
        }

        public Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * Kotlin default-argument bridge. Mask bit 16 (the fifth argument) makes variance 5.
         */
        public static int validateDocument$default(Companion companion, Mat mat, DetectionResult detectionResult, String str, float f, int i, int i2, Object obj) {
            if ((i2 & 16) != 0) {
                i = 5;
            }
            return companion.validateDocument(mat, detectionResult, str, f, i);
        }

        // Returns 0 when valid, 1 when the MRZ is missing or too narrow, 2 when the MRZ is too blurry
        public final int validateDocument(Mat mat, DetectionResult detections, String docType, float minWidthRatio, int variance) {
            m_2.g(mat, "mat");
            m_2.g(detections, "detections");
            m_2.g(docType, "docType");
            String[] labels = detections.getLabels();
            m_2.f(labels, "detections.getLabels()");
            // Without an mrz label, only the exact strings ARE-New_front, ARE-Old_front and Visa
            // pass. Each is matched by hashCode and then equals.
            if (!l_2.t(labels, "mrz")) {
                int hashCode = docType.hashCode();
                if (hashCode == -2141322671) {
                    if (docType.equals("ARE-New_front")) {
                        return 0;
                    }
                } else if (hashCode == -21740136) {
                    if (docType.equals("ARE-Old_front")) {
                        return 0;
                    }
                } else if (hashCode == 2666593 && docType.equals("Visa")) {
                    return 0;
                }
                return 1;
            }
            String[] labels2 = detections.getLabels();
            m_2.f(labels2, "detections.getLabels()");
            // Box indices 1 and 3 are used as the MRZ top and bottom edges.
            float[] mrzBox = detections.getBoxes()[l_2.H(labels2, "mrz")];
            // With mat.c() of 1000, marginX is 20 and w is 959. A box height of 100 gives marginY
            // 5 and h 109.
            int marginX = (int) (mat.c() * 0.02d);
            int marginY = (int) ((mrzBox[3] - mrzBox[1]) * 0.05d);
            int y = rm.k_2.b(((int) mrzBox[1]) - marginY, 0);
            int w = (mat.c() - (marginX * 2)) - 1;
            int h = ((int) (mrzBox[3] - mrzBox[1])) + (marginY * 2) - 1;
            // Keeps y + h within mat.r().
            if (y + h > mat.r()) {
                h = mat.r() - y;
            }
            zn.f_2 bbox = new zn.f_2(marginX + 1, y + 1, w - 1, h - 1);
            Mat cropped = new Mat(mat, bbox);
            Mat gray = new Mat();
            Imgproc.g(cropped.clone(), gray, 6);
            Mat blurAndGray = new Mat();
            Imgproc.a(gray, blurAndGray, new zn.h_2(5.0d, 5.0d), 0.0d);
            Mat binary = new Mat();
            Imgproc.o(blurAndGray, binary, 0.0d, 255.0d, 9);
            // The kernel size is gray.c() / 30 by 1. Example: 31 by 1 when gray.c() is 959.
            Mat kernal = Imgproc.l(0, new zn.h_2(gray.c() / 30, 1.0d));
            Mat morph = new Mat();
            Imgproc.m(binary, morph, 3, kernal);
            List<zn.d_2> contours = new ArrayList<>();
            Imgproc.j(morph, contours, new Mat(), 0, 2);
            List mrzAreas = new ArrayList();
            for (zn.d_2 contour : contours) {
                zn.f_2 contRect = Imgproc.e(contour);
                // Keeps contours whose c / d is at least 2, using integer division.
                if (contRect.c / contRect.d >= 2) {
                    mrzAreas.add(contour);
                }
            }
            x_2.l0(mrzAreas, new MrzAreaComparator<>());
            int areaCount;
            // Passport expects two MRZ lines and every other type three. Too few candidates gives
            // 1.
            if (m_2.b(docType, "Passport")) {
                areaCount = 2;
            } else {
                areaCount = 3;
            }
            // After the sort, only the widest areaCount contours are kept.
            List finalMrzAreas = new ArrayList(x_2.o0(mrzAreas, areaCount));
            if (finalMrzAreas.size() < areaCount) {
                return 1;
            }
            Iterator it2 = finalMrzAreas.iterator();
            while (it2.hasNext()) {
                zn.f_2 maxArea = Imgproc.e((zn.d_2) it2.next());
                // Each kept line must span at least minWidthRatio of the crop width.
                if (((double) maxArea.c) / gray.c() < ((double) minWidthRatio)) {
                    return 1;
                }
            }
            // Laplacian variance as a sharpness measure
            Mat smallMat = new Mat();
            Imgproc.b(gray, smallMat, 3, 1);
            zn.b_2 mean = new zn.b_2();
            zn.b_2 standardDeviation = new zn.b_2();
            Core.i(smallMat, mean, standardDeviation);
            // Variance is the standard deviation squared. Below the threshold, default 5, the crop
            // counts as blurry.
            double var = Math.pow(standardDeviation.j(0, 0)[0], 2.0d);
            if (var < variance) {
                return 2;
            }
            return 0;
        }
    }
}
