package com.calnevia.live.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.TextureView
import android.view.View
import app.logging.JournalLogger

/**
 * A [TextureView] that can be adjusted to a specified aspect ratio.
 */
class AutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {
    /**
     * Default ratio is 3:4 (width:height) until setAspectRatio gets two positive values.
     */
    private var ratio: Size = Size(3, 4)

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the
     * ratio calculated from the parameters. Note that the actual sizes of parameters don't matter,
     * that is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width Relative horizontal size
     * @param height Relative vertical size
     */
    fun setAspectRatio(width: Int, height: Int) {
        require(width >= 0 && height >= 0) { "Size cannot be negative." }
        // A zero width or height leaves the previous ratio in place, but a layout pass is still
        // requested.
        Size(width, height).takeIf { it.width > 0 && it.height > 0 }?.let { this.ratio = it }
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Scales the view so its laid-out height matches the parent's height, e.g. parent 1200 px,
        // view 900 px gives 1.333.
        val parentScale = (parent as? View)?.let { it.height / (bottom - top).toFloat() } ?: 1.0f
        if (this.scaleX != parentScale || this.scaleY != parentScale) {
            JournalLogger.logMessage("IxdaVexLivenessSDK", "  preview scale - $parentScale")
            scaleX = parentScale
            scaleY = parentScale
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Fits the ratio inside the spec, e.g. 3:4 with 1080x1920: 4*1080 < 3*1920, so 1080x1440.
        // Integer division rounds down.
        if (ratio.height * width < ratio.width * height) {
            setMeasuredDimension(width, ratio.height * width / ratio.width)
        } else {
            setMeasuredDimension(ratio.width * height / ratio.height, height)
        }
    }
}
