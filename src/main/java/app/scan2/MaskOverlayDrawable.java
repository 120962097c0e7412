/*
 * Draws an overlay that shades everything outside a rectangular window with maskColor, leaving the
 * window clear. The window's edges are read once in the constructor and truncated to ints, and the
 * overall width and height are passed in rather than taken from the drawable's bounds.
 */
package app.scan2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class MaskOverlayDrawable extends Drawable {
    public final Paint borderPaint;
    public final int height;
    public final Paint maskPaint;
    public final int width;
    public final int maskTop;
    public final int maskRight;
    public final int maskBottom;
    public final int maskLeft;
    public final float strokeWidth = 8.0f;

    public MaskOverlayDrawable(RectF maskRect, int width, int height, int maskColor) {
        Intrinsics.checkNotNullParameter(maskRect, "maskRect");
        this.width = width;
        this.height = height;
        this.maskPaint = new Paint();
        this.borderPaint = new Paint();
        this.maskLeft = (int) maskRect.left;
        this.maskRight = (int) maskRect.right;
        this.maskTop = (int) maskRect.top;
        this.maskBottom = (int) maskRect.bottom;
        // The alpha of maskColor applies until setAlpha replaces it.
        this.maskPaint.setColor(maskColor);
        this.borderPaint.setColor(Color.YELLOW);
        this.borderPaint.setStrokeWidth(this.strokeWidth);
    }

    // Fills everything outside the mask rectangle
    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float fullWidth = this.width;
        float fullHeight = this.height;
        // Top and bottom bands span the full width, and the side strips cover only the rows
        // between them, so no pixel is shaded twice. Example: 1080 by 1920 with a window from
        // 100,600 to 980,1200 gives bands above row 600 and below row 1200, and strips left of
        // column 100 and right of column 980.
        canvas.drawRect(0.0f, 0.0f, fullWidth, this.maskTop, this.maskPaint);
        canvas.drawRect(0.0f, this.maskBottom, fullWidth, fullHeight, this.maskPaint);
        canvas.drawRect(0.0f, this.maskTop, this.maskLeft, this.maskBottom, this.maskPaint);
        canvas.drawRect(this.maskRight, this.maskTop, fullWidth, this.maskBottom, this.maskPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the shading paint changes; colour filters are not applied at all.
        this.maskPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // What lies beneath shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
