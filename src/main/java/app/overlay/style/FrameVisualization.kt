package app.overlay.style

import app.overlay.R
import app.overlay.style.Color2.ColorRes
import app.overlay.style.Icons as FrameIcons

/**
 * The gradient defaults to the same resource as the aligned stroke.
 */
data class FrameVisualization(
    val enabled: Boolean = true,
    val icons: FrameIcons = FrameIcons(),
    val gradientColor: Color2 = ColorRes(R.color.face_aligned),
)
