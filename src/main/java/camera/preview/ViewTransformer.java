package camera.preview;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Size;

import androidx.camera.view.b_2;

import androidx.camera.core.MeteringPointFactory;

import androidx.camera.core.impl.utils.Threads;

/**
 * Point factory that keeps a matrix computed by {@link b_2} for the last given size.
 */
public class ViewTransformer extends MeteringPointFactory {
    public static final PointF DEFAULT_POINT = new PointF(2, 2);

    public final b_2 previewView;
    /**
     * Null when the last size given to {@link #updateTransform} had a zero width or height.
     */
    public Matrix matrix;

    public ViewTransformer(b_2 previewView) {
        this.previewView = previewView;
    }

    /**
     * Recomputes the matrix for the given size; a zero width or height clears it.
     */
    public void updateTransform(Size resolution, int rotationDegrees) {
        // Writers run on the main thread. The lock guards matrix for any other thread that reads
        // it.
        Threads.checkMainThread();
        synchronized (this) {
            // A zero dimension gives no usable transform, so the matrix is cleared instead.
            if (resolution.getWidth() == 0 || resolution.getHeight() == 0) {
                matrix = null;
            } else {
                matrix = previewView.c(resolution, rotationDegrees);
            }
        }
    }

    /**
     * Maps a point of the view through the last matrix; without one it gives DEFAULT_POINT.
     */
    @Override
    protected PointF convertPoint(float x, float y) {
        float[] point = {x, y};
        synchronized (this) {
            if (matrix == null) {
                return DEFAULT_POINT;
            }
            matrix.mapPoints(point);
        }
        return new PointF(point[0], point[1]);
    }
}
