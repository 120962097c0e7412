/*
 * Draws the outline of a polygon given as OpenCV points, joining each vertex to the next and the
 * last back to the first with linePaint. Both public fields must be set before the first draw, and
 * the alpha and colour filter setters have no effect.
 */
package app.scan2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class PolygonDrawable extends Drawable {
    public Paint linePaint;
    public org.opencv.core.Point[] vertices;

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    // Draws the closed outline through all vertices
    @Override
    public void draw(Canvas canvas) {
        int i = 0;
        while (true) {
            org.opencv.core.Point[] points = this.vertices;
            if (i < points.length) {
                org.opencv.core.Point pt1 = points[i];
                // With four vertices this draws four lines, the last from points[3] to points[0];
                // a single vertex draws a zero-length line to itself.
                org.opencv.core.Point pt2 = i == points.length - 1 ? points[0] : points[i + 1];
                // Coordinates are truncated to whole pixels.
                int x1 = (int) pt1.x;
                int y1 = (int) pt1.y;
                int x2 = (int) pt2.x;
                int y2 = (int) pt2.y;
                canvas.drawLine(x1, y1, x2, y2, this.linePaint);
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public int getOpacity() {
        // What lies beneath shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
