// Stand-in for a CameraX class that is not public (the preview view's transform, which the camera.preview
// ViewTransformer takes): it maps view coordinates to a surface's normalized coordinates, as the preview fills the view.
package androidx.camera.view;

import android.graphics.Matrix;
import android.util.Size;
import android.view.View;

/**
 * How a camera surface fills a preview view: scaled to fill it, centred, and turned by the rotation.
 */
public class b_2 {
    public final View view;

    public b_2(View view) {
        this.view = view;
    }

    /**
     * The matrix from view coordinates to normalized coordinates (0 to 1) of a surface of the given resolution.
     */
    public Matrix c(Size resolution, int rotationDegrees) {
        boolean turned = rotationDegrees % 180 != 0;
        float contentWidth = turned ? resolution.getHeight() : resolution.getWidth();
        float contentHeight = turned ? resolution.getWidth() : resolution.getHeight();
        float scale = Math.max(view.getWidth() / contentWidth, view.getHeight() / contentHeight);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(view.getWidth() - contentWidth * scale) / 2, -(view.getHeight() - contentHeight * scale) / 2);
        matrix.postScale(1 / (contentWidth * scale), 1 / (contentHeight * scale));
        matrix.postRotate(-rotationDegrees, 0.5f, 0.5f);
        return matrix;
    }
}
