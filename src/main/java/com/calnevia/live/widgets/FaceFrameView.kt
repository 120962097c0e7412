/*
 * Draws the face-alignment overlay: a background-coloured fill with a see-through hole shaped as
 * an oval or rounded rectangle, an optional hint gradient fading in from one edge of the hole, and
 * an outline whose colour follows faceFitted. All geometry is built in onSizeChanged and only
 * while relativeWidth is set. Setting relativeWidth re-runs that step, so frameRatio and
 * relativeWidth need to be set before gradientOrientation, whose shader reads frameRect.
 * startFlash swaps the whole drawing for a green rectangle for 150 ms.
 */
package com.calnevia.live.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import core.LogUploader
import app.overlay.style.CameraFrameConfig
import app.overlay.style.Geometry
import app.overlay.style.Side
import app.utils.intDpToPx
import kotlin.math.roundToInt

/**
 * Custom view that display a frame of face alignment.
 */
class FaceFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : View(context, attrs, 0) {

    private val config = LogUploader.getCustomization().ui.faceFrame
    private val gradientConfig = LogUploader.getCustomization().ui.hintAnimation

    /**
     * Set only when relativeWidth is non-null; until then it stays empty and the fill draws
     * nothing.
     */
    private val viewRect: RectF = RectF()
    /**
     * Bounds of the hole, grown by the stroke width on every side.
     */
    internal val frameRect: RectF = RectF()

    private val framePath = Path()
    private val scaleMatrix = Matrix()

    /**
     * CLEAR erases the fill under framePath; the hardware layer set in init keeps that erase
     * inside this view's layer.
     */
    private val clearPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = 0
        this.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        val backgroundConfig = LogUploader.getCustomization().ui.background
        this.style = Paint.Style.FILL
        this.color = backgroundConfig.backgroundColor.getColor(context, backgroundConfig.backgroundAlpha)
    }

    private val flashPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.GREEN
    }

    /** Paint to draw the frame stroke.  */
    private val frameStrokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        this.strokeWidth = config.strokeWidth.intDpToPx(context)
        this.color = config.strokeFaceNotAlignedColor.getColor(context, config.strokeAlpha)
    }

    private val gradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
    }

    private var flash: Boolean = false
    internal var debugVisualization: Boolean = false

    internal var faceRect: RectF? = null

    /**
     * Specifies whether the face is within a frame or not.
     */
    var faceFitted: Boolean = false
        set(value) {
            // Recolours and redraws only on a real change; the assignment below runs either way.
            if (field != value) {
                val strokeColor = when (value) {
                    true -> config.strokeFaceAlignedColor
                    else -> config.strokeFaceNotAlignedColor
                }
                frameStrokePaint.color = strokeColor.getColor(context, config.strokeAlpha)
                invalidate()
            }
            field = value
        }

    internal var frameRatio: Float = 0.75f

    /**
     * Runs from the delayed post in startFlash to end the flash.
     */
    private fun clearFlash(frameView: FaceFrameView) {
        frameView.setFlash(false)
        frameView.invalidate()
    }

    private fun setFlash(value: Boolean) {
        flash = value
        invalidate()
    }

    /**
     * Each call posts its own 150 ms clear, so a second call during a flash is ended by the first
     * call's clear.
     */
    fun startFlash() {
        val handler =  Handler(Looper.getMainLooper())
        val weakView = this
        setFlash(true)
        handler.postDelayed({clearFlash(weakView)}, 150)
    }

    /**
     * The local config shadows the field; the fill colour comes from a new CameraFrameConfig
     * without the alpha used at construction.
     */
    fun applyColorScheme(context: Context) {
        val config = CameraFrameConfig()
        fillPaint.color = config.background.backgroundColor.getColor(context)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A flash returns early, so no hole, gradient or outline is drawn while it lasts.
        if (flash) {
            canvas.drawRect(viewRect, flashPaint)
            return
        }

        // The order matters: fill first, then clear the hole, then paint the gradient into the
        // cleared hole.
        canvas.drawRect(viewRect, fillPaint)
        canvas.drawPath(framePath, clearPaint)
        canvas.drawPath(framePath, gradientPaint)

        // The saved state is restored in finally so the scale never leaks to later drawing.
        val count = canvas.save()
        canvas.concat(scaleMatrix)

        try {
            canvas.drawPath(framePath, frameStrokePaint)
        } finally {
            canvas.restoreToCount(count)
        }
    }

    /**
     * Specifies width of the frame
     * relative to the frame height derived from [frameRatio].
     */
    internal var relativeWidth: Float? = null
        set(value) {
            // Rebuilds geometry with the current size, since a real size change may not follow.
            if (value != field) {
                field = value
                onSizeChanged(width, height, width, height)
                invalidate()
            }
        }

    internal var gradientOrientation: Side? = null
        set(value) {
            // The shader is built from frameRect as it is now, so a later resize does not move the
            // gradient.
            if (field != value) {
                val gradientColor = gradientConfig.hintGradientColor.getColor(
                    context,
                    gradientConfig.hintGradientOpacity
                )
                val colorStart = gradientColor
                val colorEnd = Color.TRANSPARENT
                with(gradientPaint) {
                    // reset() also clears the anti-alias flag set at construction.
                    reset()
                    // Each gradient starts at the named edge in full hint colour and fades to
                    // transparent over 30% of the frame; TOP and null both use the top edge.
                    shader = when(value) {
                        Side.LEFT -> {
                            val gradient = 0.3f
                            LinearGradient(
                                frameRect.left,
                                0f,
                                frameRect.left + frameRect.width() * gradient,
                                0f,
                                intArrayOf(colorStart, colorEnd),
                                null,
                                Shader.TileMode.CLAMP
                            )
                        }

                        Side.RIGHT -> {
                            val gradient = 0.3f
                            LinearGradient(
                                frameRect.right,
                                0f,
                                frameRect.right - frameRect.width() * gradient,
                                0f,
                                intArrayOf(colorStart, colorEnd),
                                null,
                                Shader.TileMode.CLAMP
                            )
                        }

                        Side.BOTTOM -> {
                            val gradient = 0.3f
                            LinearGradient(
                                0f,
                                frameRect.bottom,
                                0f,
                                frameRect.bottom - frameRect.height() * gradient,
                                intArrayOf(colorStart, colorEnd),
                                null,
                                Shader.TileMode.CLAMP
                            )
                        }

                        else -> {
                            LinearGradient(
                                0f,
                                frameRect.top,
                                0f,
                                frameRect.top + frameRect.height() * 0.3f,
                                intArrayOf(colorStart, colorEnd),
                                null,
                                Shader.TileMode.CLAMP
                            )
                        }
                    }
                }
                invalidate()
                field = value
            }
        }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        val strokePadding = config.strokePadding.intDpToPx(context) * 1.5f
        val geometryType = config.geometryType
        relativeWidth?.let {
            // Example: height 1000, width 600, frameRatio 0.75 and relativeWidth 0.6 give initialH
            // 750, offsetY 75, computedW 450 (below 570), h 225, decX 300 and decY 500.
            val initialH = (frameRatio * this.height)
            val offsetY = (initialH - this.width) / 2f
            // If the scaled width would reach 95% of the view width, 90% of the view width is
            // used.
            val computedW = (initialH * it).takeIf { w -> w < (this.width * 0.95f) } ?: (this.width * 0.9f)
            // Half-sizes and center are rounded to whole pixels
            val h = (computedW / 2f).roundToInt()
            // Half-height: the half-width scaled by the geometry's aspect ratio.
            val a = (h * geometryType.aspectRatio).roundToInt()
            // Equals initialH/2 - (initialH - width)/2, which is width/2, so the frame is always
            // centred horizontally.
            val decX = (initialH / 2f - offsetY).roundToInt()
            val decY = (this.height / 2f).roundToInt()
            viewRect.set(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
            )
            frameRect.set(
                decX - h - frameStrokePaint.strokeWidth,
                decY - a - frameStrokePaint.strokeWidth,
                decX + h + frameStrokePaint.strokeWidth,
                decY + a + frameStrokePaint.strokeWidth,
            )
        }

        // Scale 0 collapses the stroke path, so no outline is drawn.
        if (config.strokeWidth == 0) {
            scaleMatrix.setScale(0f, 0f)
        } else {
            // Grows the outline about the frame centre by strokePadding in total. For example, a
            // padding of 12 px on a 300 px wide frame gives 1.04, which is 6 px per side.
            scaleMatrix.setScale(
                1f + (strokePadding) / frameRect.width(),
                1f + (strokePadding) / frameRect.height(),
                frameRect.centerX(),
                frameRect.centerY(),
            )
        }

        framePath.reset()
        // Narrow and Wide give an oval; Rectangle rounds its corners by cornerRadius.
        when (geometryType) {
            Geometry.Narrow,
            Geometry.Wide,
            -> {
                framePath.addOval(frameRect, Path.Direction.CW)
            }
            is Geometry.Rectangle -> {
                geometryType.cornerRadius.also {
                    framePath.addRoundRect(frameRect, it.toFloat(), it.toFloat(), Path.Direction.CW)
                }
            }
        }
    }

    init {
        setWillNotDraw(false)
        // A layer is needed so the CLEAR paint has pixels to erase.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    companion object
}
