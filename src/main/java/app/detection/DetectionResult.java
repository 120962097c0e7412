/*
 * Holds one image's detections as parallel arrays indexed by detection: corner boxes, scores,
 * class ids, masks and display labels. setLabels must follow setClassIds, because it sizes and
 * indexes by the class ids. keepBestPerClass shrinks the arrays to one detection per class using
 * Detector's list helpers, and reset empties everything.
 */
package app.detection;

import java.util.ArrayList;
import java.util.List;
import org.opencv.core.MatOfPoint;

import detection.DocSchema;

public class DetectionResult {

    public float[][] boxes; // x1, y1, x2, y2
    public float[] scores;
    public int[] classIds;
    public float[][][] masks;
    public String[] labels;
    public boolean valid;

    public void setDetections(List<MatOfPoint> detections) {

    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setScores(float[] scores) {
        this.scores = scores;
    }

    public void setClassIds(int[] classIds) {
        this.classIds = classIds;
    }

    /**
     * Each detection's label is the name at its class id in the given table, so the table must
     * cover every id. When DocSchema's field-name map has that name as a key, the mapped value is
     * stored instead.
     */
    public void setLabels(String[] labels) {
        DocSchema.initFieldNameMap();
        this.labels = new String[classIds.length];
        for (int i = 0; i < classIds.length; i++)
            if(DocSchema.getFieldNameMap().containsKey(labels[classIds[i]]))
                this.labels[i] = DocSchema.getFieldNameMap().get(labels[classIds[i]]);
            else this.labels[i] = labels[classIds[i]];
    }

    public void setBoxes(float[][] boxes) {
        this.boxes = boxes;
    }

    public void setMasks(float[][][] masks) {
        this.masks = masks;
    }

    public float[][] getBoxes() {
        return boxes;
    }

    public boolean isValid() {
        return valid;
    }

    public String[] getLabels() {
        return labels;
    }

    public int size() {
        return boxes.length;
    }


    public float[][][] getMasks() {
        return masks;
    }

    public String tag;
    public boolean hasOverlap = false;

    /**
     * Keeps the highest-scoring detection of each class id, with classes in order of first
     * appearance; on equal scores the earlier one stays. hasOverlap is set when two detections of
     * one class both score above 0.4. Example: ids [3, 1, 3] with scores [0.5, 0.9, 0.7] give ids
     * [3, 1], scores [0.7, 0.9] and hasOverlap true. Labels and masks must be set and at least one
     * detection must exist, because toMatrix reads the first row.
     */
    public void keepBestPerClass() {
        List<Integer> classIndex = new ArrayList<>();
        List<Float> mScores = new ArrayList<>();
        List<String> mLabels = new ArrayList<>();
        List<float[]> mBoxes = new ArrayList<>();
        List<float[][]> mMasks = new ArrayList<>();
        int mSize = 0;

        for (int i = 0; i < size(); i++) {
            if (!classIndex.contains(classIds[i])) {
                classIndex.add(mSize, classIds[i]);
                mScores.add(mSize, scores[i]);
                mLabels.add(mSize, labels[i]);
                mBoxes.add(mSize, boxes[i]);
                mMasks.add(mSize, masks[i]);
                mSize++;
            } else {
                int idx = classIndex.indexOf(classIds[i]);
                if (scores[i] > 0.4 && mScores.get(idx) > 0.4)
                    hasOverlap = true;
                if (scores[i] > mScores.get(idx)) {
                    classIndex.set(idx, classIds[i]);
                    mScores.set(idx, scores[i]);
                    mLabels.set(idx, labels[i]);
                    mBoxes.set(idx, boxes[i]);
                    mMasks.set(idx, masks[i]);
                }
            }
        }

        boxes = Detector.toMatrix(mBoxes);
        classIds = Detector.toIntArray(classIndex);
        scores = Detector.toFloatArray(mScores);
        labels = Detector.toStringArray(mLabels);
        masks = Detector.toTensor(mMasks);
    }

    public void reset() {
        this.boxes = null;
        this.masks = null;
        this.classIds = null;
        this.labels = null;
        this.scores = null;
        this.valid = false;
        this.hasOverlap = false;
    }
}
