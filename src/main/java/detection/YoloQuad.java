/*
 * Finds documents and fields in an OpenCV image with a YOLO segmentation model and turns the masks
 * into corner polygons. detectFields and detectDocumentQuad letterbox the Mat to a square
 * gray-padded input, store it as a Bitmap in the shared static field, and run the detector.
 * findQuads then thresholds each mask, keeps its largest outer contour and maps it back to
 * original pixel coordinates. The geometry helpers sortCorners, hasRightAngles, checkQuadShape and
 * isSquareLike test a corner set, and warpQuad rectifies the image from four ordered corners.
 */
package detection;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

import app.detection.DetectionResult;

public class YoloQuad {
    /**
     * The last letterboxed input built by detectFields, detectDocumentQuad or predictMask; each of
     * those calls replaces it.
     */
    public static Bitmap bitmap;

    /**
     * Reads only the first two entries of each array. For example, (3,4) and (1,2) give 3 + 8 =
     * 11.
     */
    public static double dotProduct(double[] a, double[] b) {
        return (a[0] * b[0]) + (a[1] * b[1]);
    }

    /**
     * Compares with exact equality and returns the first match, or -1 if there is none.
     * sortCorners passes values copied from the same array, so an exact match always exists there.
     */
    public static int indexOf(double[] a, double n) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == n) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first element is the starting maximum, and the strict comparison keeps the earliest
     * index on ties: {0.2, 0.7, 0.7} gives 1. An empty array gives 0.
     */
    public static int argmax(float[] a) {
        float v = 0;
        int index = 0;
        for (int i = 0; i < a.length; i++) {
            if (i == 0) {
                v = a[i];
                continue;
            }
            if (a[i] > v) {
                index = i;
                v = a[i];
            }
        }
        return index;
    }

    // 1: a corner lies outside rect, 2: quad is too small compared to rect, 0: ok
    public static int checkQuadShape(Point[] points, RectF rect, double maxKillEps) {
        float left = rect.left;
        float right = rect.right;
        float top = rect.top;
        float bottom = rect.bottom;
        // The bounds are inclusive, so a corner lying exactly on a rect edge still passes.
        for (Point p : points) {
            if (p.x < left || p.x > right) {
                return 1;
            }
            if (p.y < top || p.y > bottom) {
                return 1;
            }
        }

        // W is the edge from corner 0 to 1 and H the edge from 1 to 2, so the points must be
        // ordered corners. Example: for a 1000 by 600 rect and maxKillEps 0.2 the threshold is
        // 120000, so a 300 by 300 quad (90000) returns 2.
        double W = Math.sqrt(Math.pow((points[0].x - points[1].x), 2) + Math.pow((points[0].y - points[1].y), 2));
        double H = Math.sqrt(Math.pow((points[1].x - points[2].x), 2) + Math.pow((points[1].y - points[2].y), 2));
        if (W * H < (Math.abs((left - right) * (top - bottom)) * maxKillEps)) {
            return 2;
        }
        return 0;
    }

    /**
     * Each mask gives at most one contour, and masks with no foreground are skipped, so the
     * returned list can be shorter than decoded and its indices can differ from the mask indices.
     * origSize is {rows, cols}. Example: a 640 mask for a 920 by 1440 image gives ratio =
     * min(640/920, 640/1440) = 0.444, dx = 0 and dy = (640 - 920 * 0.444) / 2, about 116, which
     * matches the top padding letterbox adds.
     */
    public static List<MatOfPoint> findQuads(float[][][] decoded, int[] origSize) {
        float[][] mask = decoded[0];
        int width = mask.length;
        int height = mask.length;
        int decodedW = mask[0].length;

        double ratio = Math.min(width / (double) origSize[0], width / (double) origSize[1]);
        double dx = (width - origSize[1] * ratio) / 2;
        double dy = (width - origSize[0] * ratio) / 2;

        List<MatOfPoint> quads = new ArrayList<>();

        for (float[][] v : decoded) {
            Mat mat = new Mat(height, decodedW, CvType.CV_32F);
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < decodedW; j++) {
                    // The test is strict, so a score of exactly 0.5 counts as background; the
                    // binary image is then converted to 8-bit as findContours requires.
                    mat.put(i, j, v[i][j] > .5 ? 1.0f : 0.0f);
                }
            }
            mat.convertTo(mat, CvType.CV_8U);
            List<MatOfPoint> contours = new ArrayList<>();
            // RETR_EXTERNAL keeps only outer boundaries, so holes inside a mask are ignored;
            // CHAIN_APPROX_SIMPLE keeps only the end points of straight runs.
            Imgproc.findContours(mat, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
            if (contours.size() > 0) {
                Point[] points = largestContour(contours).toArray();
                // map letterboxed coordinates back to the original image
                for (Point p : points) {
                    p.x = (p.x - dx) / ratio;
                    // Clamps x to the range 0 to cols and y to the range 0 to rows after undoing
                    // the padding offset and the scale.
                    p.x = Math.max(0, Math.min(origSize[1], p.x));

                    p.y = (p.y - dy) / ratio;
                    p.y = Math.max(0, Math.min(origSize[0], p.y));
                }
                MatOfPoint quad = new MatOfPoint();
                quad.fromArray(points);

                quads.add(quad);
            }

        }
        return quads;
    }

    // resizes keeping the aspect ratio and pads to a square of new_shape
    public static Mat letterbox(Mat im, int new_shape, Scalar color) {
        Mat resized = new Mat();
        int shape = im.rows();
        int w = im.cols();
        int top, bottom, left, right;
        // A square input is only resized and gets no padding.
        if (shape == w) {
            Imgproc.resize(im, resized, new Size((double) new_shape, (double) new_shape));
        } else {
            if (w > shape) {
                // Example: a 920 by 1440 image letterboxed to 640 gives h = (int)(920 * 640 /
                // 1440) = 408, top = 116 and bottom = 116. When the padding is odd, the extra row
                // goes to the bottom, and the extra column to the right.
                int h = (int) (shape * ((float) new_shape / w));
                Imgproc.resize(im, resized, new Size(new_shape, h));
                top = (new_shape - h) / 2;
                bottom = new_shape - (h + top);
                right = left = 0;
            } else {
                int nw = (int) (w * ((float) new_shape / shape));
                Imgproc.resize(im, resized, new Size(nw, new_shape));
                left = (new_shape - nw) / 2;
                right = new_shape - (nw + left);
                top = bottom = 0;
            }
            Core.copyMakeBorder(resized, resized, top, bottom, left, right, Core.BORDER_CONSTANT, color);
        }
        return resized;
    }

    /**
     * Changes the caller's points in place and writes the warped image back into in, which is also
     * returned. The offsets push corner 0 up-left, 1 up-right, 2 down-right and 3 down-left by 20
     * pixels, so the corners must come in that order, as sortCorners gives them. orig is {width,
     * height} of the output.
     */
    public static Mat warpQuad(Mat in, Point[] points, int[] orig) {
        List<Point> srcList = new ArrayList<>();

        points[0].x -= 20;
        points[0].y -= 20;
        points[1].x += 20;
        points[1].y -= 20;
        points[2].x += 20;
        points[2].y += 20;
        points[3].x -= 20;
        points[3].y += 20;

        Collections.addAll(srcList, points);

        List<Point> dstPointsList = new ArrayList<>();

        dstPointsList.add(new Point(0, 0));
        dstPointsList.add(new Point(orig[0] - 1, 0));
        dstPointsList.add(new Point(orig[0] - 1, orig[1] - 1));
        dstPointsList.add(new Point(0, orig[1] - 1));

        Mat srcPoints = Converters.vector_Point2f_to_Mat(srcList);
        Mat dstPoints = Converters.vector_Point2f_to_Mat(dstPointsList);
        Mat m = Imgproc.getPerspectiveTransform(srcPoints, dstPoints);
        Imgproc.warpPerspective(in, in, m, new Size(orig[0], orig[1]));

        return in;
    }

    public static DetectionResult detectFields(Mat in, YoloDetector yoloDetector, int input_size, String[] names) {
        DetectionResult res;

        int[] orig_size = {in.rows(), in.cols()};
        Mat x = letterbox(in, input_size, new Scalar(114, 114, 114));
        bitmap = Bitmap.createBitmap(x.cols(), x.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(x, bitmap);

        // orig_size is {rows, cols}, which findQuads needs in order to undo the letterbox.
        res = yoloDetector.detect(bitmap, orig_size);
        // An invalid result is returned as it came from the detector, with no labels and no quads
        // set.
        if (res.isValid()) {
            res.setLabels(names);
            // Labels are set before keepBestPerClass, and the masks are read only after it, so the
            // contours come from the masks that are left.
            res.keepBestPerClass();

            List<MatOfPoint> qs = findQuads(res.getMasks(), orig_size);

            res.setDetections(qs);
        }
        return res;
    }

    /**
     * The contour with the largest area wins; on ties the first is kept. An empty list returns
     * null.
     */
    public static MatOfPoint largestContour(List<MatOfPoint> cnt) {
        MatOfPoint rt = null;
        for (MatOfPoint t : cnt) {
            if (rt == null) {
                rt = t;
            } else if (Imgproc.contourArea(t) > Imgproc.contourArea(rt)) {
                rt = t;
            }
        }
        return rt;
    }

    /**
     * Returns an empty MatOfPoint when detection fails or no mask has foreground, so callers have
     * to check for empty.
     */
    public static MatOfPoint detectDocumentQuad(Mat in, YoloDetector yoloDetector, int input_size) {
        DetectionResult res;

        MatOfPoint quad = new MatOfPoint();

        int[] orig_size = {in.rows(), in.cols()};
        Mat x = letterbox(in, input_size, new Scalar(114, 114, 114));
        bitmap = Bitmap.createBitmap(x.cols(), x.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(x, bitmap);

        res = yoloDetector.detect(bitmap, orig_size);
        if (res.isValid())
        {
            res.setLabels(new String[]{"doc_quad"});
            res.keepBestPerClass();

            List<MatOfPoint> contours = findQuads(res.getMasks(), orig_size);
            if (contours.size() > 0) {
                double mxArea = 0;
                int mxIdx = 0;

                for (int i = 0; i < contours.size(); i++) {
                    double a = Imgproc.contourArea(contours.get(i));
                    // The strict comparison keeps the first contour when two areas are equal.
                    if (mxArea < a) {
                        mxArea = a;
                        mxIdx = i;
                    }
                }
                MatOfPoint2f srcPoints = new MatOfPoint2f(contours.get(mxIdx).toArray());

                MatOfPoint2f tmp = new MatOfPoint2f();

                // The tolerance is 10% of the closed perimeter: a 2000-pixel outline allows 200
                // pixels of deviation. This coarse setting merges nearby vertices, but the result
                // can still have any number of points.
                Imgproc.approxPolyDP(srcPoints, tmp, 0.1 * Imgproc.arcLength(srcPoints, true), true);
                // Depth 4 is CV_32S, the integer type that MatOfPoint holds.
                tmp.convertTo(quad, 4);
            }
        }
        return quad;
    }

    /**
     * Compares edge 0 to 1 with edge 1 to 2 and returns true when the first is at least as long.
     * Equal lengths also give true: a 1440 by 920 quad with corners in sortCorners order gives
     * true.
     */
    public static boolean isSquareLike(Point[] points) {
        double W = Math.sqrt(Math.pow((points[0].x - points[1].x), 2) + Math.pow((points[0].y - points[1].y), 2));
        double H = Math.sqrt(Math.pow((points[1].x - points[2].x), 2) + Math.pow((points[1].y - points[2].y), 2));

        return !(H > W);
    }

    // checks that every corner angle of the quad is within angleEps of 90 degrees
    public static boolean hasRightAngles(Point[] points, double angleEps) {
        // The wrap-around uses 3 and 0 as fixed indices, so the method expects exactly four
        // points.
        for (int i = 0; i < points.length; i++) {
            int iMoins = i + 1;
            int iPlus = i - 1;

            if (i == 0) {
                iPlus = 3;
            } else if (i == 3) {
                iMoins = 0;
            }

            double current;
            current = dotProduct(new double[]{points[iPlus].x - points[i].x, points[iPlus].y - points[i].y},
                    new double[]{points[i].x - points[iMoins].x, points[i].y - points[iMoins].y});

            // Dividing by both edge lengths turns the dot product into the cosine of the corner
            // angle. A zero-length edge from duplicate corners gives NaN, and (int)NaN is 0, so
            // the check fails for any angleEps below 90.
            current = current / Math.sqrt(dotProduct(new double[]{points[i].x - points[iMoins].x, points[i].y - points[iMoins].y},
                    new double[]{points[i].x - points[iMoins].x, points[i].y - points[iMoins].y}));

            current = current / Math.sqrt(dotProduct(new double[]{points[iPlus].x - points[i].x, points[iPlus].y - points[i].y},
                    new double[]{points[iPlus].x - points[i].x, points[iPlus].y - points[i].y}));

            // The angle is truncated to whole degrees before the test; with angleEps 10 the
            // accepted range is 80 to 100.
            int angle = (int) Math.toDegrees(Math.acos(current));
            if (angle - 180 >= 0) {
                angle = 360 - angle;
            }

            if (angle < 90 - angleEps || angle > 90 + angleEps) {
                return false;
            }

        }
        return true;
    }

    public static float[] predictMask(Mat in, TfliteClassifier maskPredictor, int input_size) {
        Mat x = letterbox(in, input_size, new Scalar(114, 114, 114));
        bitmap = Bitmap.createBitmap(x.cols(), x.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(x, bitmap);
        // Returns the classifier output as is; the model input is the letterboxed image, padded
        // gray.
        return maskPredictor.classify(bitmap);
    }

    /**
     * x is scaled by letterbox_size[0]/orig_size[0] and y by letterbox_size[1]/orig_size[1]. Both
     * are truncated to int, and dx is then subtracted from y only. Example: orig {1440, 920},
     * letterbox {640, 640}, dx 116 maps (720, 460) to (320, 204). The input array is not modified.
     */
    public static Point[] scalePoints(Point[] points, int[] orig_size, int[] letterbox_size, int dx) {
        double w_scale = (letterbox_size[0] / (double) orig_size[0]);
        double h_scale = (letterbox_size[1] / (double) orig_size[1]);

        Point[] ret = points.clone();
        for (int i = 0; i < points.length; i++) {
            int px = (int) (points[i].x * w_scale);
            int py = (int) (points[i].y * h_scale) - dx;
            ret[i] = new Point(px, py);
        }
        return ret;
    }

    /**
     * The first element is the starting maximum, so all-negative input works. An empty array gives
     * 0.
     */
    public static double maxValue(float[] v) {
        double maxV = 0;
        for (int i = 0; i < v.length; i++) {
            if (i == 0) {
                maxV = v[i];
            } else if (v[i] > maxV) {
                maxV = v[i];
            }
        }
        return maxV;
    }

    // orders the corners by their angle around the centroid
    public static Point[] sortCorners(Point[] points) {
        Point[] ret = new Point[points.length];

        double c_x = 0.;
        double c_y = 0.;
        for (Point point : points) {
            c_x += point.x / points.length;
            c_y += point.y / points.length;
        }
        double[] angles = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            // The arguments of atan2 are (x, y), not (y, x), and the result is negated, which sets
            // where the ordering begins.
            angles[i] = -1 * Math.atan2((points[i].x - c_x), (points[i].y - c_y));
        }

        double[] tmp = angles.clone();
        Arrays.sort(tmp);
        int index = 0;
        // Sorted angles fill slots 1, 2 and 3, and the largest goes to slot 0. Example: corners
        // (0,0), (10,0), (10,10), (0,10) around centroid (5,5) have angles 135, -135, -45 and 45
        // degrees, so the result is (0,0), (10,0), (10,10), (0,10): top-left, top-right,
        // bottom-right, bottom-left. This logic assumes four points.
        for (int i = 0; i < points.length; i++) {
            if (i < 3) {
                index = i + 1;
            }
            if (i == 3) {
                index = 0;
            }
            // indexOf returns the first match, so two corners with the same angle put the same
            // point into two slots.
            ret[index] = points[indexOf(angles, tmp[i])];
        }
        return ret;
    }
}
