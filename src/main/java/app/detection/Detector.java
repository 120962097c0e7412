/*
 * Turns segmentation model output into the shared static DetectionResult. detect keeps anchors
 * whose best class score passes the threshold, converts centre boxes to corners, runs
 * class-separated non-maximum suppression and caps the count, then hands the survivors to
 * fillResult. fillResult multiplies mask coefficients with the prototype tensor, crops each mask
 * to its box, maps boxes back to original image pixels and writes everything into result. The
 * other static helpers are small array operations used by these steps and by DetectionResult.
 */
package app.detection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class Detector {

    /**
     * Replaced at the start of each detect call and filled by fillResult, which needs it assigned
     * first.
     */
    public static DetectionResult result;
    public static int maxDetections = 300;
    /**
     * Per-class offset added to boxes before suppression, so boxes of different classes lie far
     * apart and do not suppress each other; class 2 is shifted by 15360.
     */
    public static int scale = 7680;

    public static float clamp(float value, float min, float max) {
        if (value < min) value = min;
        if (value > max) value = max;
        return value;
    }

    /**
     * Starts from 0, so an empty or all-negative array yields 0.
     */
    public static float maxValue(float[] array) {
        float max = 0;

        for (float v : array) {
            if (v > max) max = v;
        }

        return max;
    }

    public static float[] maxWith(float value, float[] array) {
        float[] result = new float[array.length];

        for (int i = 0; i < array.length; i++)
            result[i] = Math.max(array[i], value);

        return result;
    }

    public static float[] minWith(float value, float[] array) {
        float[] result = new float[array.length];

        for (int i = 0; i < array.length; i++)
            result[i] = Math.min(array[i], value);

        return result;
    }

    /**
     * The first element sets the row width, so an empty list throws; each row is then replaced by
     * the list's own array, not a copy.
     */
    public static float[][] toMatrix(List<float[]> list) {
        float[][] result = new float[list.size()][list.get(0).length];

        for (int i = 0; i < list.size(); i++)
            result[i] = list.get(i);

        return result;
    }

    public static float[] range(int size) {
        float[] result = new float[size];

        for (int i = 0; i < size; i++)
            result[i] = i;

        return result;
    }

    /**
     * Like toMatrix, needs a non-empty list and stores the list's arrays by reference.
     */
    public static float[][][] toTensor(List<float[][]> list) {
        float[][][] result = new float[list.size()][list.get(0).length][list.get(0)[0].length];

        for (int i = 0; i < list.size(); i++)
            result[i] = list.get(i);

        return result;
    }

    /**
     * result[i][j][k] is the dot product of row A[i] with vector B[j][k], passed through
     * 1/(1+e^-x) when isSigmoid is true. With A as n×m and B as c×r×m, the result is n×c×r.
     */
    public static float[][][] matmul(float[][] A, float[][][] B, Boolean isSigmoid) {
        int aRows = A.length;
        int bChannels = B.length;
        int bRows = B[0].length;

        int aCols = A[0].length;
        int bCols = B[0][0].length;

        if (aCols != bCols) {
            throw new IllegalArgumentException("Incompatible matrix dimensions");
        }

        float[][][] result = new float[aRows][bChannels][bRows];
        for (int i = 0; i < aRows; i++) {
            for (int j = 0; j < bChannels; j++) {
                for (int k = 0; k < bRows; k++) {
                    result[i][j][k] = 0;
                    for (int x = 0; x < A[i].length; x++) {
                        result[i][j][k] += A[i][x] * B[j][k][x];
                    }
                    if (isSigmoid)
                        result[i][j][k] = (float) (1 / (1 + Math.exp(-result[i][j][k])));
                }
            }
        }
        return result;
    }

    /**
     * Unrecognised modes leave zeros. The sub mode adds 1, matching the inclusive-pixel areas in
     * nonMaxSuppression, e.g. 10 - 4 gives 7.
     */
    public static float[] elementwise(float[] A, float[] B, String mode) {
        float[] result = new float[A.length];

        for (int i = 0; i < A.length; i++) {
            if (Objects.equals(mode, "add"))
                result[i] = A[i] + B[i];
            else if (Objects.equals(mode, "sub"))
                result[i] = A[i] - B[i] + 1;
            else if (Objects.equals(mode, "mul"))
                result[i] = A[i] * B[i];
            else if (Objects.equals(mode, "div"))
                result[i] = A[i] / B[i];
        }
        return result;
    }

    /**
     * Leaves out the last index, which in nonMaxSuppression is the current top box, so the others
     * are compared only against it; idx [2, 0, 1] gives arr[2], arr[0].
     */
    public static float[] gather(float[] arr, int[] idx) {
        float[] result = new float[idx.length - 1];

        for (int i = 0; i < idx.length - 1; i++)
            result[i] = arr[idx[i]];

        return result;
    }

    // Utility function to convert a List<Float> to a float[]
    public static float[] toFloatArray(List<Float> list) {
        float[] result = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    // Utility function to convert a List<Integer> to an int[]
    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public static String[] toStringArray(List<String> list) {
        String[] result = new String[list.size()];

        for (int i = 0; i < list.size(); i++)
            result[i] = list.get(i);

        return result;
    }

    public static class ScoreComparator implements Comparator<Integer> {
        public final float[] scores;

        public ScoreComparator(float[] scores) {
            this.scores = scores;
        }

        @Override
        public int compare(Integer i1, Integer i2) {
            return Float.compare(scores[i1], scores[i2]);
        }
    }

    /**
     * Returns indices in ascending score order; Arrays.sort on objects is stable, so equal scores
     * keep index order. Example: [0.3, 0.9, 0.1] gives [2, 0, 1].
     */
    public static int[] argsort(float[] scores) {
        int n = scores.length;
        Integer[] indices = new Integer[n];

        // Initialize the indices array
        for (int i = 0; i < n; i++) {
            indices[i] = i;
        }

        // Sort indices based on the input scores
        Arrays.sort(indices, new ScoreComparator(scores));

        // Convert indices to an int[] array
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            result[i] = indices[i];
        }

        return result;
    }

    /**
     * detect calls this with startIndex 0, keeping the first endIndex entries.
     */
    public static int[] copyRange(int[] sourceArray, int startIndex, int endIndex) {
        int length = endIndex - startIndex;
        int[] copiedArray = new int[length];

        for (int i = 0; i < sourceArray.length; i++) {
            if (i >= startIndex && i < endIndex) {
                copiedArray[i] = sourceArray[i];
            }
        }

        return copiedArray;
    }

    /**
     * Picks originalArray at each selected position, in the order of selectedIndices.
     */
    public static int[] selectIndices(int[] originalArray, List<Integer> selectedIndices) {
        int[] filteredArray = new int[selectedIndices.size()];

        for (int i = 0; i < selectedIndices.size(); i++) {
            filteredArray[i] = originalArray[selectedIndices.get(i)];
        }

        return filteredArray;
    }

    /**
     * Greedy suppression: repeatedly keeps the highest remaining box and drops every other
     * remaining box whose IoU with it reaches threshold, until none remain. The returned indices
     * are in descending score order.
     */
    public static int[] nonMaxSuppression(float[][] boxes, float[] scores, float threshold) {
        // x1: the upper-left x coordinates of boxes
        // y1: the upper-left y coordinates of boxes
        // x2: the lower-right x coordinates of boxes
        // y2: the lower-right y coordinates of boxes
        float[] x1 = new float[boxes.length];
        float[] y1 = new float[boxes.length];
        float[] x2 = new float[boxes.length];
        float[] y2 = new float[boxes.length];

        float[] areas = new float[boxes.length]; // area of boxes

        for (int i = 0; i < boxes.length; i++) {
            x1[i] = boxes[i][0];
            y1[i] = boxes[i][1];
            x2[i] = boxes[i][2];
            y2[i] = boxes[i][3];
            // Areas count pixels inclusively, so a box from 0 to 9 is 10 wide.
            areas[i] = (boxes[i][2] - boxes[i][0] + 1) * (boxes[i][3] - boxes[i][1] + 1);
        }

        // get the score sorted index, the lowest index is the smallest value
        int[] idxBasedOnScores = argsort(scores);
        // keep the new valid index (the criteria is IOU < threshold)
        List<Integer> keepIdx = new ArrayList<>();


        float[] xx1;
        float[] xx2;
        float[] yy1;
        float[] yy2;
        float[] areasIoU;
        float[] w;
        float[] h;
        float[] ious;

        // while there is still any element inside the score array
        while (idxBasedOnScores.length > 0) {
            int lastElementIdx = idxBasedOnScores[idxBasedOnScores.length - 1];
            // got the i (already sorted) element
            // get the last element (element with the highest score)
            keepIdx.add(lastElementIdx); // keep current element

            // Intersection corners between the current box and every other remaining box.
            xx1 = maxWith(x1[lastElementIdx], gather(x1, idxBasedOnScores));
            xx2 = minWith(x2[lastElementIdx], gather(x2, idxBasedOnScores));
            yy1 = maxWith(y1[lastElementIdx], gather(y1, idxBasedOnScores));
            yy2 = minWith(y2[lastElementIdx], gather(y2, idxBasedOnScores));

            w = maxWith(0.0F, elementwise(xx2, xx1, "sub"));
            h = maxWith(0.0F, elementwise(yy2, yy1, "sub"));

            areasIoU = gather(areas, idxBasedOnScores);
            float[] intersectArea = elementwise(w, h, "mul");

            ious = new float[areasIoU.length];

            for (int i = 0; i < areasIoU.length; i++) {
                ious[i] = intersectArea[i] / (areas[lastElementIdx] + areasIoU[i] - intersectArea[i]);
            }

            List<Integer> tempList = new ArrayList<>();

            // Position i indexes both ious and idxBasedOnScores; the last position, the kept box,
            // has no IoU entry and drops out, so the loop ends once every box is kept or
            // suppressed.
            for (int i = 0; i < ious.length; i++) {
                if (ious[i] < threshold) {
                    tempList.add(i);
                }
            }
            idxBasedOnScores = selectIndices(idxBasedOnScores, tempList);
        }

        // Convert List<Integer> to int[] and return
        return toIntArray(keepIdx);
    }

    /**
     * Zeroes each value of mask i whose column k or row j falls outside its box, with half-open
     * bounds x1 <= k < x2 and y1 <= j < y2 in mask-grid units.
     */
    public static float[][][] maskInBounds(float[][][] masks, float[] x1, float[] y1, float[] x2, float[] y2, float[] rangeX, float[] rangeY) {

        float[][][] result = new float[masks.length][masks[0].length][masks[0][0].length];

        for (int i = 0; i < masks.length; i++) {
            for (int j = 0; j < masks[0].length; j++) {
                for (int k = 0; k < masks[0][0].length; k++) {
                    float criteria1 = rangeX[k] >= x1[i] ? 1 : 0;
                    float criteria2 = rangeX[k] < x2[i] ? 1 : 0;
                    float criteria3 = rangeY[j] >= y1[i] ? 1 : 0;
                    float criteria4 = rangeY[j] < y2[i] ? 1 : 0;

                    result[i][j][k] = masks[i][j][k] * (criteria1 * criteria2 * criteria3 * criteria4);
                }
            }
        }
        return result;
    }

    /**
     * Each pred row is x1, y1, x2, y2, score, class, then mask coefficients, with boxes in the
     * square model input of side imgSize; ogSize is the original height then width.
     */
    public static void fillResult(float[][] preds, float[][][] protos, int imgSize, int[] ogSize) {
        int nt = preds.length; // number of detection vectors
        int nm = preds[0].length - 4 - 2; // number of masks
        float[][] boxes = new float[nt][4];
        float[] scores = new float[nt];
        int[] classId = new int[nt];
        float[][] masks = new float[nt][nm];

        // Create arrays
        for (int i = 0; i < preds.length; i++) {
            System.arraycopy(preds[i], 0, boxes[i], 0, 4); // x1, y1, x2, y2

            scores[i] = preds[i][4]; // scores

            classId[i] = (int) preds[i][5]; // classID

            System.arraycopy(preds[i], 6, masks[i], 0, nm); // masks
        }

        // get masks
        float[][][] pMasks = matmul(masks, protos, true);

        // pMasks holds one sigmoid mask per prediction as [detection][row][column], with its row
        // and column counts taken from the prototype tensor.
        int width = pMasks.length;
        int height = pMasks[0].length;
        int depth = pMasks[0][0].length;

        float[] mboxes1 = new float[nt];
        float[] mboxes2 = new float[nt];
        float[] mboxes3 = new float[nt];
        float[] mboxes4 = new float[nt];
        float[] rangeX = range(depth);
        float[] rangeY = range(height);

        // Scale and clamp mbox coordinates
        float gain = Math.min(imgSize / (float)ogSize[0], imgSize / (float)ogSize[1]);
        // Gain is the scale that fitted the original image into imgSize; pad and padY are the
        // horizontal and vertical borders, each less 0.1. Example: imgSize 640 and ogSize {480,
        // 640} give gain 1, pad -0.1 and padY 79.9, so y 100 maps to 20.1.
        float pad = (imgSize - ogSize[1]*gain) / 2;
        float padY = (imgSize - ogSize[0]*gain) / 2;
        pad -= 0.1F;
        padY -= 0.1F;

        for (int i = 0; i < nt; i++) {
            // Box in mask-grid units: with imgSize 640 and 160 columns, x 320 becomes 80.
            mboxes1[i] = boxes[i][0] * depth / imgSize;
            mboxes2[i] = boxes[i][1] * height / imgSize;
            mboxes3[i] = boxes[i][2] * depth / imgSize;
            mboxes4[i] = boxes[i][3] * height / imgSize;

            // revert box coordinates
            boxes[i][0] = clamp((boxes[i][0] - pad) / gain, 0 , ogSize[1]);
            boxes[i][1] = clamp((boxes[i][1] - padY) / gain, 0 , ogSize[0]);
            boxes[i][2] = clamp((boxes[i][2] - pad) / gain, 0 , ogSize[1]);
            boxes[i][3] = clamp((boxes[i][3] - padY) / gain, 0 , ogSize[0]);
        }

        pMasks = maskInBounds(pMasks, mboxes1, mboxes2, mboxes3, mboxes4, rangeX, rangeY);

        result.setBoxes(boxes);
        result.setScores(scores);
        result.setClassIds(classId);
        result.setMasks(pMasks);
        // Valid only when at least one prediction survived.
        result.setValid(pMasks.length > 0);
    }

    /**
     * output is indexed [channel][anchor]: rows 0 to 3 are centre x, centre y, width and height as
     * fractions of imgSize, then numClasses class-score rows, then mask-coefficient rows. When no
     * anchor passes confThreshold, the returned result keeps its reset state, with valid false and
     * null arrays.
     */
    public static DetectionResult detect(float[][] output, float[][][] mask, int imgSize, int[] ogSize, int numClasses, float confThreshold, float iouThreshold) {

        result = new DetectionResult(); result.reset();
        int nm = output.length - numClasses - 4; // number of masks

        // Remove low confidence results
        List<Integer> keptIndices = new ArrayList<>();
        int itemCount = 0;

        for (int i = 0; i < output[0].length; i++) {
            // The best score starts at 0, so anchors whose class scores are all non-positive never
            // pass a non-negative threshold.
            float maxV = 0;
            for (int j = 0; j < numClasses; j++) {
                if (output[4 + j][i] > maxV) {
                    maxV = output[4 + j][i];
                }
            }
            if (maxV > confThreshold) {
                itemCount += 1;
                keptIndices.add(i);
            }
        }

        if (itemCount > 0) {

            float[][] kOutput = new float[itemCount][4];
            float[] keptScores = new float[itemCount];
            float[][] preds = new float[itemCount][nm + 6];

            int count = 0;

            for (Integer index : keptIndices) {
                int i = index;
                float[] temp = new float[numClasses];
                for (int j = 0; j < numClasses; j++) {
                    temp[j] = output[4 + j][i];
                }
                float score = maxValue(temp);
                float category = detection.YoloQuad.argmax(temp);

                // Half width and half height: centre x 0.5 and width 0.25 with imgSize 640 give x1
                // 240 and x2 400.
                float x0 = imgSize * output[2][i] / 2;
                float x1 = imgSize * output[3][i] / 2;
                float[] pred = preds[count];
                pred[0] = imgSize * output[0][i] - x0; // x1 based on center
                pred[1] = imgSize * output[1][i] - x1; // y1 based on center
                pred[2] = imgSize * output[0][i] + x0; // x2 based on center
                pred[3] = imgSize * output[1][i] + x1; // y2 based on center
                pred[4] = score;
                pred[5] = category;

                for (int j = 0; j < nm; j++) {
                    preds[count][6 + j] = output[4 + numClasses + j][i];
                }
                float[] b1 = kOutput[count];
                float[] b2 = preds[count];
                // Shifted copy used only for suppression; preds keeps the unshifted boxes.
                b1[0] = b2[0] + category * scale;
                b1[1] = b2[1] + category * scale;
                b1[2] = b2[2] + category * scale;
                b1[3] = b2[3] + category * scale;
                keptScores[count] = score;
                count++;
            }

            int[] keepIdx = nonMaxSuppression(kOutput, keptScores, iouThreshold);

            // Keeps the maxDetections highest-scoring survivors, since keepIdx is in descending
            // score order.
            if (keepIdx.length > maxDetections)
                keepIdx = copyRange(keepIdx, 0, maxDetections);

            float[][] newPreds = new float[keepIdx.length][nm + 6];

            for (int i = 0; i < keepIdx.length; i++) {
                newPreds[i] = preds[keepIdx[i]];
            }

            fillResult(newPreds, mask, imgSize, ogSize);
        }

        return result;
    }
}
